/*
 * Builds a digital-signature invoice item from a lending-domain item and its invoice, nesting the
 * converted invoice and the container and case assets. Sequence and selected quantity come from
 * the caller unchanged, not from the item.
 */
package br.com.evmevo.entrega.temporary_lending.data.transform

import br.com.evmevo.entrega.temporary_lending.domain.model.Invoice
import br.com.evmevo.entrega.temporary_lending.domain.model.InvoiceItem
import br.com.evmevo.entrega.temporary_lending.exception.NullInformationException
import br.com.evmevo.entrega.digital_signature.domain.model.InvoiceItem as DigitalSignatureInvoiceItem

class DigitalSignatureInvoiceItemTransformImpl(
    private val assetTransform: DigitalSignatureAssetTransformImpl,
    private val invoiceTransform: DigitalSignatureInvoiceTransformImpl
) : DigitalSignatureInvoiceItemTransform {

    override fun transform(
        from: InvoiceItem,
        invoice: Invoice,
        sequence: Short,
        quantitySelected: Int
    ): DigitalSignatureInvoiceItem? {
        try {
            val id = from.id
            // Description and product business id are mandatory; if either is missing, the !!
            // throws and the catch reports NullInformationException.
            val description = from.description!!
            // Container and case may each be absent and then come back null; the item is built
            // either way.
            val containerAsset = assetTransform.transform(from.container)
            val caseAsset = assetTransform.transform(from.case)
            // The invoice is converted here, so an invoice missing its number or series makes the
            // whole item fail.
            val invoiceItem = invoiceTransform.transform(invoice)
            val productBusinessId = from.productBusinessId!!

            return DigitalSignatureInvoiceItem(
                id = id,
                invoice = invoiceItem,
                sequence = sequence,
                productBusinessId = productBusinessId,
                description = description,
                quantitySelected = quantitySelected,
                container = containerAsset,
                case = caseAsset
            )
        } catch (e: NullPointerException) {
            throw NullInformationException()
        }
    }
}
