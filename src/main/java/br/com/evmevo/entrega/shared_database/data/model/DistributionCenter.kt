/*
 * Room table of distribution centers, keyed by a generated id.
 */
package br.com.evmevo.entrega.shared_database.data.model

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    indices = [Index("companyId", "branchId")]
)
data class DistributionCenter(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val companyId: String,
    val branchId: String,
    val companyName: String,
    val address: String,
    val city: String?,
    val state: String?,
    val identificationNumber: String
)
