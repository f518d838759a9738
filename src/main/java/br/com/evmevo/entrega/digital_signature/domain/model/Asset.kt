/*
 * Describes an item by quantity and unit price, and derives its total cost.
 */
package br.com.evmevo.entrega.digital_signature.domain.model

import java.math.BigDecimal

data class Asset(
    val businessId: Long,
    val description: String,
    val unitOfMeasurement: String,
    val quantity: Byte,
    val unitaryValue: BigDecimal) {
    /**
     * Recomputed on each read, for example quantity 3 at 2.50 gives 7.50.
     */
    val totalCost: BigDecimal get() = unitaryValue * BigDecimal(quantity.toInt())
}
