/*
 * Moves the schema from version 2 to 3 by creating the changed-customer table, with an integer id
 * key and four nullable phone columns.
 */
package br.com.evmevo.entrega.customer_details.data.database.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration2to3 : Migration(2, 3) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // SQLite table names ignore case, so the DAO's lowercase changed_customer queries reach
        // this table.
        database.execSQL("""
            CREATE TABLE `Changed_Customer` (
            `id` INTEGER NOT NULL, 
            `phoneNumber1` TEXT, 
            `phoneNumber2` TEXT, 
            `phoneNumber3` TEXT, 
            `cellPhoneNumber` TEXT, 
            PRIMARY KEY(`id`))
            """)
    }
}
