/*
 * Room DAO for the customer table. Rows can be found by local id or by businessId, and each lookup
 * returns null when nothing matches.
 */
package br.com.evmevo.entrega.customer_details.data.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import br.com.evmevo.entrega.customer_details.domain.model.Customer

@Dao
interface CustomerDAO {

    @Query("SELECT * FROM customer WHERE id = :id")
    suspend fun getById(id: Long): Customer?

    @Query("SELECT * FROM customer WHERE businessId = :businessId")
    suspend fun getByBusinessId(businessId: Long): Customer?

    @Insert
    suspend fun insert(customer: Customer)

    /**
     * The whole collection is inserted in one transaction, and a duplicate key aborts it.
     */
    @Insert
    suspend fun insertMultiple(customers: Collection<Customer>)

    @Update
    suspend fun update(customer: Customer)

    @Delete
    suspend fun delete(customer: Customer)
}
