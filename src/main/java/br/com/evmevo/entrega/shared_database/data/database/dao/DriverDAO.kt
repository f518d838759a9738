/*
 * Looks up Driver rows by id and inserts, updates or deletes them; persist returns the new rowid.
 */
package br.com.evmevo.entrega.shared_database.data.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import br.com.evmevo.entrega.shared_database.data.model.Driver

@Dao
interface DriverDAO {

    @Query(
        value = "SELECT * from Driver where id = :id"
    )
    suspend fun getById(id: Long): Driver?

    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun persist(driver: Driver): Long

    @Update
    suspend fun update(driver: Driver)

    /**
     * Matches by primary key; an unknown id changes nothing.
     */
    @Delete
    suspend fun delete(driver: Driver)

}
