/*
 * Room database bundling the changed-customer and customer tables at schema version 4, with one
 * DAO accessor per table.
 */
package br.com.evmevo.entrega.customer_details.data.database

import androidx.room.Database
import androidx.room.RoomDatabase

import br.com.evmevo.entrega.customer_details.domain.model.ChangedCustomer
import br.com.evmevo.entrega.customer_details.domain.model.Customer

/**
 * Opening a file from an older version needs matching migrations, such as Migration2to3, to be
 * added when the database is built.
 */
@Database(
    entities = [ChangedCustomer::class, Customer::class],
    version = 4,
    exportSchema = false
)
abstract class CustomerDatabase : RoomDatabase() {
    abstract fun changedCustomerDao(): ChangedCustomerDAO
    abstract fun customerDao(): CustomerDAO
}
