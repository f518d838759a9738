/*
 * Stores routes as a Room table, each row assigned to one driver and optionally to one
 * distribution center.
 */
package br.com.evmevo.entrega.shared_database.data.model

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Deleting the driver or the distribution center deletes its routes, and a null
 * distributionCenterId skips that foreign-key check.
 */
@Entity(
    foreignKeys = [ForeignKey(entity = Driver::class, parentColumns = ["id"], childColumns = ["driverId"], onDelete = ForeignKey.CASCADE),
        ForeignKey(entity = DistributionCenter::class, parentColumns = ["id"], childColumns = ["distributionCenterId"], onDelete = ForeignKey.CASCADE)],
    indices = [Index("externalId"), Index("businessId"), Index("driverId"), Index("distributionCenterId")]
)
data class Route(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val externalId: Long,
    val businessId: Long,
    val driverId: Long,
    val distributionCenterId: Long?
)
