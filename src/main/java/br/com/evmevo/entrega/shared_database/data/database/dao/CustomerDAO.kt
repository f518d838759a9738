/*
 * Looks up, inserts, updates and deletes Customer rows; persist returns the new rowid and, with
 * ABORT, throws rather than replacing a row whose id already exists.
 */
package br.com.evmevo.entrega.shared_database.data.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import br.com.evmevo.entrega.shared_database.data.model.Customer

@Dao
interface CustomerDAO {

    @Query(
        value = "SELECT * FROM Customer where id = :id"
    )
    suspend fun getById(id: Long): Customer?

    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun persist(customer: Customer): Long

    /**
     * Matches by primary key; a customer whose id is not stored changes nothing.
     */
    @Delete
    suspend fun delete(customer: Customer)

    @Update
    suspend fun update(customer: Customer)
}
