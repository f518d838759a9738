/*
 * Reduces a lending-domain invoice to the number and series that the digital-signature invoice
 * carries.
 */
package br.com.evmevo.entrega.temporary_lending.data.transform

import br.com.evmevo.entrega.temporary_lending.domain.model.Invoice
import br.com.evmevo.entrega.temporary_lending.exception.NullInformationException
import br.com.evmevo.entrega.digital_signature.domain.model.Invoice as DigitalSignatureInvoice

class DigitalSignatureInvoiceTransformImpl : DigitalSignatureInvoiceTransform {

    override fun transform(from: Invoice): DigitalSignatureInvoice {
        try {
            // Both values are required; a null in either becomes NullInformationException through
            // the catch below.
            val number = from.number!!
            val series = from.series!!

            return DigitalSignatureInvoice(number = number, series = series)
        } catch (e: NullPointerException) {
            throw NullInformationException()
        }
    }
}
