/*
 * Room table of assets, with a generated local key beside two indexed outside identifiers.
 */
package br.com.evmevo.entrega.shared_database.data.model

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import java.math.BigDecimal

@Entity(
    indices = [Index("externalId"), Index("businessId")]
)
data class Asset(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val externalId: Long,
    val businessId: Long,
    val description: String,
    val unitOfMeasurement: String,
    val capacity: Byte?,
    val value: BigDecimal
)
