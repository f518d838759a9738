/*
 * Room DAO over the changed_customer table, which holds edited customer contact rows. It offers
 * suspend lookup, listing, insert, update and delete of domain ChangedCustomer entities.
 */
package br.com.evmevo.entrega.customer_details.data.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import br.com.evmevo.entrega.customer_details.domain.model.ChangedCustomer

@Dao
interface ChangedCustomerDAO {

    /**
     * Returns null when no row has the id.
     */
    @Query("SELECT * FROM changed_customer WHERE id = :id")
    suspend fun getById(id: Long): ChangedCustomer?

    @Query("SELECT * FROM changed_customer")
    suspend fun getChangedCustomers(): List<ChangedCustomer>

    @Insert
    suspend fun insert(changedCustomer: ChangedCustomer)

    @Insert
    suspend fun insertMultiple(changedCustomer: Collection<ChangedCustomer>)

    @Update
    suspend fun update(changedCustomer: ChangedCustomer)

    @Delete
    suspend fun delete(changedCustomer: ChangedCustomer)
}
