/*
 * Maps a digital-signature result to the lending view's invoice, keeping the number and exposing
 * the success flag as condition.
 */
package br.com.evmevo.entrega.temporary_lending.data.transform

import br.com.evmevo.entrega.digital_signature.domain.model.ResultInvoice
import br.com.evmevo.entrega.temporary_lending.view.model.Invoice

class DigitalSignatureResultInvoiceTransformImpl : DigitalSignatureResultInvoiceTransform {

    override fun transform(from: ResultInvoice): Invoice {
        return Invoice(
            number = from.number,
            condition = from.success
        )
    }
}
