/*
 * Stores the line items of invoices as a Room table, each row belonging to one invoice through
 * invoiceId.
 */
package br.com.evmevo.entrega.shared_database.data.model

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import java.math.BigDecimal

/**
 * Indexing invoiceId lets the cascade from an invoice and item lookups avoid scanning the whole
 * table.
 */
@Entity(
    foreignKeys = [ForeignKey(entity = Invoice::class, parentColumns = ["id"], childColumns = ["invoiceId"], onDelete = ForeignKey.CASCADE)],
    indices = [Index("externalId"), Index("invoiceId")]
)
data class InvoiceItem(
    @PrimaryKey(autoGenerate = true)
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
