package br.com.evmevo.entrega.shared_database.data.model

import java.math.BigDecimal

/**
 * Equality uses BigDecimal.equals, so values 1.0 and 1.00 are unequal.
 */
data class Asset(
    val id: Long = 0,
    val externalId: Long,
    val businessId: Long,
    val description: String,
    val unitOfMeasurement: String,
    val capacity: Byte?,
    val value: BigDecimal
)
