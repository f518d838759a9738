/*
 * Models an invoice with its items and builds a hyphenated number-series label.
 */
package br.com.evmevo.entrega.temporary_lending.domain.model

import java.math.BigDecimal

data class Invoice (
    val id: Long,
    val number: String?,
    val series: String?,
    val totalCost: BigDecimal? = null,
    var invoiceItems: List<InvoiceItem> = ArrayList()

)  {
    /**
     * A null part prints as the text null, e.g. "12-null".
     */
    fun getFullInvoiceNumber(): String{
        return "$number-$series"
    }
}
