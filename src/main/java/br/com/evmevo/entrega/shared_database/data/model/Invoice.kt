package br.com.evmevo.entrega.shared_database.data.model

import java.math.BigDecimal

/**
 * Generated equals compares value with BigDecimal scale, so 1.0 and 1.00 make unequal invoices.
 */
data class Invoice(
    val id: Long = 0,
    val externalId: Long,
    val deliveryId: Long,
    val number: String?,
    val series: String?,
    val type: String?,
    val value: BigDecimal?
)
