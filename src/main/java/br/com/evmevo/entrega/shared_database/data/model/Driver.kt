/*
 * Room table of drivers, holding a name with a generated local key and indexed externalId and
 * businessId columns.
 */
package br.com.evmevo.entrega.shared_database.data.model

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    indices = [Index("externalId"), Index("businessId")]
)
data class Driver(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val externalId: Long,
    val businessId: Long,
    val name: String
)
