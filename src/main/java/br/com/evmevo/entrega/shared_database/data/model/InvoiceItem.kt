package br.com.evmevo.entrega.shared_database.data.model

import java.math.BigDecimal

/**
 * Generated equals compares quantity with BigDecimal scale, so 2.0 and 2.00 make unequal items.
 */
data class InvoiceItem(
    val id: Long = 0,
    val externalId: Long,
    val invoiceId: Long,
    val productBusinessId: Long?,
    val description: String?,
    val quantity: BigDecimal?,
    val unitOfMeasurement: String?,
    val giveBackStatus: Short?,
    val loanable: Boolean?
)
