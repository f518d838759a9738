/*
 * Contract for turning a digital-signature result invoice back into the lending view's invoice
 * model.
 */
package br.com.evmevo.entrega.temporary_lending.data.transform

import br.com.evmevo.entrega.digital_signature.domain.model.ResultInvoice
import br.com.evmevo.entrega.temporary_lending.view.model.Invoice

interface DigitalSignatureResultInvoiceTransform {

    fun transform(from: ResultInvoice): Invoice
}
