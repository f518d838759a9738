/*
 * Looks up Route rows by id and inserts, updates or deletes them; persist returns the new rowid
 * and throws on a duplicate id.
 */
package br.com.evmevo.entrega.shared_database.data.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import br.com.evmevo.entrega.shared_database.data.model.Route

@Dao
interface RouteDAO {

    @Query(
        value = "SELECT * from Route where id = :id"
    )
    suspend fun getById(id: Long): Route?

    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun persist(route: Route): Long

    /**
     * Matches by primary key; an unknown id changes nothing.
     */
    @Update
    suspend fun update(route: Route)

    @Delete
    suspend fun delete(route: Route)

}
