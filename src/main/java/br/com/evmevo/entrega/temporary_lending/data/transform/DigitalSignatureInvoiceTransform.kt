/*
 * Contract for converting a lending-domain invoice into the digital-signature module's invoice.
 */
package br.com.evmevo.entrega.temporary_lending.data.transform

import br.com.evmevo.entrega.temporary_lending.domain.model.Invoice
import br.com.evmevo.entrega.digital_signature.domain.model.Invoice as DigitalSignatureInvoice

interface DigitalSignatureInvoiceTransform {

    fun transform(from: Invoice): DigitalSignatureInvoice
}
