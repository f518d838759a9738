/*
 * Looks up Delivery rows by local id or by externalId and writes them; persist returns the new
 * rowid, and an insert clashing with an existing id throws.
 */
package br.com.evmevo.entrega.shared_database.data.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import br.com.evmevo.entrega.shared_database.data.model.Delivery

@Dao
interface DeliveryDAO {

    @Query(
        value = "SELECT * from Delivery where id = :id"
    )
    suspend fun getById(id: Long): Delivery?

    @Query(
        value = "SELECT * from Delivery where externalId = :externalId"
    )
    /**
     * Returns null when nothing matches; the externalId index lets this lookup avoid a full table
     * scan.
     */
    suspend fun getByExternalId(externalId: Long): Delivery?

    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun persist(delivery: Delivery): Long

    @Update
    suspend fun update(delivery: Delivery)

    @Delete
    suspend fun delete(delivery: Delivery)

}
