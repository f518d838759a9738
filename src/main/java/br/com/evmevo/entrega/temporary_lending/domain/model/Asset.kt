/*
 * Holds an asset's identifiers, description, unit, byte-sized quantity and monetary value.
 */
package br.com.evmevo.entrega.temporary_lending.domain.model

import java.math.BigDecimal

data class Asset(
    val id: Long,
    val businessId: Long,
    val description: String,
    val unitOfMeasurement: String,
    val quantity: Byte,
    val value: BigDecimal
)
