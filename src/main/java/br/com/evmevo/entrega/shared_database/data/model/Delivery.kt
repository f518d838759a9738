/*
 * Room table of deliveries, each tied through foreign keys to one Route row and one Customer row.
 */
package br.com.evmevo.entrega.shared_database.data.model

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import java.math.BigDecimal

@Entity(
    foreignKeys = [ForeignKey(entity = Route::class, parentColumns = ["id"], childColumns = ["routeId"], onDelete = ForeignKey.CASCADE),
        ForeignKey(entity = Customer::class, parentColumns = ["id"], childColumns = ["customerId"], onDelete = ForeignKey.CASCADE)],
    indices = [Index("externalId"), Index("routeId"), Index("customerId")]
)
data class Delivery(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val externalId: Long,
    val routeId: Long,
    val customerId: Long,
    val value: BigDecimal?
)
