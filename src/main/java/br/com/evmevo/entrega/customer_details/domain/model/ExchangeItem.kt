/*
 * One item in an exchange, identified by product business id and SKU.
 */
package br.com.evmevo.entrega.customer_details.domain.model

data class ExchangeItem(
    val productBusinessId: Int,
    val productSku: String
)
