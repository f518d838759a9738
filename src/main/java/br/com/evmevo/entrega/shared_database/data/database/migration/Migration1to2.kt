/*
 * Upgrades the schema from version 1 to 2 by renaming two columns: Asset.unit becomes
 * unitOfMeasurement, and InvoiceItemAsset.internalId becomes invoiceItemId. Each table is rebuilt
 * under a temporary name, filled from the old table, and swapped in by a drop and a rename,
 * keeping the other columns. Room runs the whole step in one transaction, so a failing statement
 * leaves the version 1 schema intact.
 */
package br.com.evmevo.entrega.shared_database.data.database.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration1to2 : Migration(1, 2) {

    override fun migrate(database: SupportSQLiteDatabase) {
        migrateAsset(database)
        migrateInvoiceItemAsset(database)
    }

    // Columns are renamed by rebuilding the table and copying its rows over.
    private fun migrateInvoiceItemAsset(database: SupportSQLiteDatabase) {
        database.execSQL(
            """
                CREATE TABLE IF NOT EXISTS `InvoiceItemAssetTmp` 
                (`id` INTEGER NOT NULL,
                `invoiceItemId` INTEGER NOT NULL,
                `containerId` INTEGER NOT NULL,
                `caseId` INTEGER,
                PRIMARY KEY(`id`))
                """
        )

        // The INSERT and SELECT lists pair by position, so internalId lands in invoiceItemId, and
        // a null caseId is copied as null.
        database.execSQL(
            """
            INSERT INTO `InvoiceItemAssetTmp` 
            (`id`,
            `invoiceItemId`,
            `containerId`,
            `caseId`)
            SELECT
            `id`,
            `internalId`,
            `containerId`,
            `caseId`
            FROM `InvoiceItemAsset`
            """
        )

        database.execSQL("DROP TABLE `InvoiceItemAsset`")

        // The rename only succeeds after the drop has freed the name.
        database.execSQL("ALTER TABLE `InvoiceItemAssetTmp` RENAME TO `InvoiceItemAsset`")
    }

    // Columns are renamed by rebuilding the table and copying its rows over.
    private fun migrateAsset(database: SupportSQLiteDatabase) {
        database.execSQL(
            """
                CREATE TABLE IF NOT EXISTS `AssetTmp` 
                (`id` INTEGER NOT NULL,
                `internalId` INTEGER NOT NULL,
                `businessId` INTEGER NOT NULL,
                `description` TEXT NOT NULL,
                `unitOfMeasurement` TEXT NOT NULL,
                `capacity` DOUBLE,
                `value` TEXT NOT NULL,
                PRIMARY KEY(`id`))
                """
        )

        // unit is read into unitOfMeasurement by position; a null in unit, description or value
        // would abort the copy, because those new columns are NOT NULL.
        database.execSQL(
            """
            INSERT INTO `AssetTmp` 
            (`id`,
            `internalId`,
            `businessId`,
            `description`, 
            `unitOfMeasurement`, 
            `capacity`,
            `value`)
            SELECT
            `id`,
            `internalId`,
            `businessId`,
            `description`, 
            `unit`, 
            `capacity`,
            `value`
            FROM `Asset`
            """
        )

        database.execSQL("DROP TABLE `Asset`")

        database.execSQL("ALTER TABLE `AssetTmp` RENAME TO `Asset`")
    }

}
