/*
 * Delivery record linking a customer business id to an optional name and address, with an invoice
 * count that defaults to zero.
 */
package br.com.evmevo.entrega.customer_details.domain.model

data class Delivery(
    val id: Long,
    val externalId: Long,
    val customerBusinessId: Long,
    val customerName: String?,
    val customerAddress: String?,
    val invoiceQuantity: Int = 0
)
