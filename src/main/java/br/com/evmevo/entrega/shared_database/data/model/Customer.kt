/*
 * Room table of customers, keyed by a generated local id and indexed on businessId for lookups by
 * that identifier.
 */
package br.com.evmevo.entrega.shared_database.data.model

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    indices = [Index("businessId")]
)
data class Customer(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val businessId: Long,
    val companyName: String?,
    val tradingName: String,
    val distributionCenterBusinessId: String? = null,
    val address: String,
    val city: String?,
    val state: String?,
    val neighborhood: String?,
    val identificationNumber: String?,
    val meetsPreReviewForTemporaryLending: Boolean,
    val daysToExpireLending: Int?
)
