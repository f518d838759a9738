/*
 * Stores invoices as a Room table, each row tied to one delivery through deliveryId.
 */
package br.com.evmevo.entrega.shared_database.data.model

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import java.math.BigDecimal

/**
 * Deleting the delivery deletes its invoices, and the cascade carries on to their items and item
 * asset links.
 */
@Entity(
    foreignKeys = [ForeignKey(entity = Delivery::class, parentColumns = ["id"], childColumns = ["deliveryId"], onDelete = ForeignKey.CASCADE)],
    indices = [Index("externalId"), Index("deliveryId")]
)
data class Invoice(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val externalId: Long,
    val deliveryId: Long,
    val number: String?,
    val series: String?,
    val type: String?,
    val value: BigDecimal?
)
