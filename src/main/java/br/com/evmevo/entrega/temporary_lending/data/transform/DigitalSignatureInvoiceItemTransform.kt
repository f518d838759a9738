/*
 * Contract for building a digital-signature invoice item from a lending-domain item, its invoice,
 * a caller-supplied sequence and a selected quantity.
 */
package br.com.evmevo.entrega.temporary_lending.data.transform

import br.com.evmevo.entrega.temporary_lending.domain.model.Invoice
import br.com.evmevo.entrega.temporary_lending.domain.model.InvoiceItem
import br.com.evmevo.entrega.digital_signature.domain.model.InvoiceItem as DigitalSignatureInvoiceItem

interface DigitalSignatureInvoiceItemTransform {

    fun transform(from: InvoiceItem, invoice: Invoice, sequence: Short, quantitySelected: Int): DigitalSignatureInvoiceItem?
}
