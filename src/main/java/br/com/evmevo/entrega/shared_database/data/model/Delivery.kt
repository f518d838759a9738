package br.com.evmevo.entrega.shared_database.data.model

import java.math.BigDecimal

/**
 * value may be null, and equality is scale-sensitive, so 2.0 differs from 2.00.
 */
data class Delivery(
    val id: Long = 0,
    val externalId: Long,
    val routeId: Long,
    val customerId: Long,
    val value: BigDecimal?
)
