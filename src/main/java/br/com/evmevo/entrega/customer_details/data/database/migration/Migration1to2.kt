package br.com.evmevo.entrega.customer_details.data.database.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Version 2 gave the customer its reference point (version 1 is not in the tree: this is what the
 * later schema implies, since Changed_Customer only gains the column in 3 to 4).
 */
class Migration1to2 : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `customer` ADD COLUMN `referencePoint` TEXT")
    }
}
