/*
 * Contract for storing a digital signature from an integer action code, nullable customer and
 * distribution-center ids, and a list of invoice results.
 */
package br.com.evmevo.entrega.digital_signature.domain.repository

import br.com.evmevo.entrega.digital_signature.domain.model.ResultInvoice

interface DigitalSignatureRepository {
    fun createDigitalSignature(
        action: Int,
        customerBusinessId: Long?,
        distributionCenterId: String?,
        resultInvoices: List<ResultInvoice>
    )
}
