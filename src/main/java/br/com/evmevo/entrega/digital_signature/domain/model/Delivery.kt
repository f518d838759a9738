/*
 * Links a delivery's external id to its route and customer.
 */
package br.com.evmevo.entrega.digital_signature.domain.model

data class Delivery(
    val externalId: Long,
    val route: Route,
    val customer: Customer)
