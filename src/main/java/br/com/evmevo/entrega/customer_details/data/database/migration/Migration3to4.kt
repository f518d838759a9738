package br.com.evmevo.entrega.customer_details.data.database.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Changed_Customer (made in 2 to 3 without it) gets the edited reference point.
 */
class Migration3to4 : Migration(3, 4) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `Changed_Customer` ADD COLUMN `referencePoint` TEXT")
    }
}
