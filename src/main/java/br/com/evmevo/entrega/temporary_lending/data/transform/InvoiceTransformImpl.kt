/*
 * Copies an invoice's header fields into the domain model, leaving its item list to be filled
 * separately.
 */
package br.com.evmevo.entrega.temporary_lending.data.transform

import br.com.evmevo.entrega.temporary_lending.domain.model.Invoice

class InvoiceTransformImpl : InvoiceTransform {

    /**
     * The stored value becomes totalCost. invoiceItems starts as an empty mutable list, not copied
     * from the source.
     */
    override fun transform(from: br.com.evmevo.entrega.shared_database.data.model.Invoice) = Invoice(
        id = from.id,
        number = from.number,
        series = from.series,
        totalCost = from.value,
        invoiceItems = mutableListOf()
    )
}
