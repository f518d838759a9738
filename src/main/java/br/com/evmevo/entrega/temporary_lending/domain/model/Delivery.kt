/*
 * Groups one delivery's route, customer and invoices under an external identifier.
 */
package br.com.evmevo.entrega.temporary_lending.domain.model

data class Delivery(
    val externalId: Long,
    val route: Route?,
    val customer: Customer?,
    val invoices: MutableList<Invoice> = mutableListOf()
)
