/*
 * Upgrades the schema from version 2 to 3. It creates the Driver, Route, Delivery, Invoice and
 * InvoiceItem tables with their foreign keys and indexes, and recreates InvoiceItemAsset empty
 * against the new keys. It then rebuilds Asset, Customer and DistributionCenter through temporary
 * tables to rename or add columns. Tables are created parent first, following the foreign key
 * chain from Driver through Route, Delivery, Invoice and InvoiceItem to InvoiceItemAsset. Room
 * checks the result against the entity classes when the database opens, so every column type,
 * nullability, key and index name here must match them.
 */
package br.com.evmevo.entrega.shared_database.data.database.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration2to3 : Migration(2, 3) {

    override fun migrate(database: SupportSQLiteDatabase) {
        createDriverTable(database)
        createRouteTable(database)
        createDeliveryTable(database)
        createInvoiceTable(database)
        createInvoiceItemTable(database)
        migrateInvoiceItemAssetTable(database)
        migrateAssetTable(database)
        migrateCustomer(database)
        // SQLite resolves foreign keys by table name when rows are written, so Route and Delivery
        // can reference Customer and DistributionCenter before those tables are rebuilt here.
        migrateDistributionCenter(database)
    }

    private fun createDriverTable(database: SupportSQLiteDatabase) {
        // AUTOINCREMENT keeps ids from being reused after deletes; SQLite tracks the highest id in
        // sqlite_sequence.
        database.execSQL(
            """
        CREATE TABLE IF NOT EXISTS `Driver` (
        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
        `externalId` INTEGER NOT NULL,
        `businessId` INTEGER NOT NULL,
        `name` TEXT NOT NULL)
        """
        )
        // Index names follow Room's index_Table_column pattern, which Room compares when it
        // validates the schema.
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_Driver_externalId` ON `Driver` (`externalId`)")
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_Driver_businessId` ON `Driver` (`businessId`)")
    }

    private fun createRouteTable(database: SupportSQLiteDatabase) {
        // Both foreign keys cascade deletes, so removing a driver or a distribution center removes
        // its routes when foreign key enforcement is on; distributionCenterId may be null, and a
        // null key is not checked.
        database.execSQL(
            """
        CREATE TABLE IF NOT EXISTS `Route` (
        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
        `externalId` INTEGER NOT NULL,
        `businessId` INTEGER NOT NULL,
        `driverId` INTEGER NOT NULL,
        `distributionCenterId` INTEGER,
        FOREIGN KEY(`driverId`) REFERENCES `Driver`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE,
        FOREIGN KEY(`distributionCenterId`) REFERENCES `DistributionCenter`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE)
        """
        )
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_Route_externalId` ON `Route` (`externalId`)")
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_Route_businessId` ON `Route` (`businessId`)")
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_Route_driverId` ON `Route` (`driverId`)")
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_Route_distributionCenterId` ON `Route` (`distributionCenterId`)")
    }

    private fun createDeliveryTable(database: SupportSQLiteDatabase) {
        // Delivery hangs off both Route and Customer, and deleting either parent cascades to its
        // deliveries.
        database.execSQL(
            """
        CREATE TABLE IF NOT EXISTS `Delivery` (
        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
        `externalId` INTEGER NOT NULL,
        `routeId` INTEGER NOT NULL,
        `customerId` INTEGER NOT NULL,
        `value` TEXT,
        FOREIGN KEY(`routeId`) REFERENCES `Route`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE,
        FOREIGN KEY(`customerId`) REFERENCES `Customer`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE)
        """
        )
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_Delivery_externalId` ON `Delivery` (`externalId`)")
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_Delivery_routeId` ON `Delivery` (`routeId`)")
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_Delivery_customerId` ON `Delivery` (`customerId`)")
    }

    private fun createInvoiceTable(database: SupportSQLiteDatabase) {
        // Deleting a delivery cascades to its invoices, and from there down to invoice items and
        // their asset links.
        database.execSQL(
            """
        CREATE TABLE IF NOT EXISTS `Invoice` (
        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
        `externalId` INTEGER NOT NULL,
        `deliveryId` INTEGER NOT NULL,
        `number` TEXT,
        `series` TEXT,
        `type` TEXT,
        `value` TEXT,
        FOREIGN KEY(`deliveryId`) REFERENCES `Delivery`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE)
        """
        )
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_Invoice_externalId` ON `Invoice` (`externalId`)")
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_Invoice_deliveryId` ON `Invoice` (`deliveryId`)")
    }
    
    private fun createInvoiceItemTable(database: SupportSQLiteDatabase) {
        // loanable and giveBackStatus are nullable INTEGER columns; InvoiceItemDAO treats loanable
        // = 1 as loanable, so a null there counts as not loanable.
        database.execSQL(
            """
        CREATE TABLE IF NOT EXISTS `InvoiceItem` (
        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
        `externalId` INTEGER NOT NULL,
        `invoiceId` INTEGER NOT NULL,
        `productBusinessId` INTEGER,
        `description` TEXT, 
        `quantity` TEXT,
        `unitOfMeasurement` TEXT,
        `giveBackStatus` INTEGER,
        `loanable` INTEGER,
        FOREIGN KEY(`invoiceId`) REFERENCES `Invoice`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE)
        """
        )
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_InvoiceItem_externalId` ON `InvoiceItem` (`externalId`)")
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_InvoiceItem_invoiceId` ON `InvoiceItem` (`invoiceId`)")
    }

    // The old rows are discarded; the table is recreated empty with the new foreign keys.
    private fun migrateInvoiceItemAssetTable(database: SupportSQLiteDatabase) {
        // Dropping first frees the name and removes the old table's indexes with it, so the three
        // indexes below are created fresh.
        database.execSQL("DROP TABLE InvoiceItemAsset")

        // A link row cascades away when its invoice item, container asset or case asset is
        // deleted; caseAssetId may be null for items without a case.
        database.execSQL(
            """
        CREATE TABLE IF NOT EXISTS `InvoiceItemAsset` (
        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
        `invoiceItemId` INTEGER NOT NULL,
        `containerAssetId` INTEGER NOT NULL,
        `caseAssetId` INTEGER,
        FOREIGN KEY(`invoiceItemId`) REFERENCES `InvoiceItem`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE,
        FOREIGN KEY(`containerAssetId`) REFERENCES `Asset`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE,
        FOREIGN KEY(`caseAssetId`) REFERENCES `Asset`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE)
        """
        )

        database.execSQL("CREATE INDEX IF NOT EXISTS `index_InvoiceItemAsset_containerAssetId` ON `InvoiceItemAsset` (`containerAssetId`)")
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_InvoiceItemAsset_invoiceItemId` ON `InvoiceItemAsset` (`invoiceItemId`)")
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_InvoiceItemAsset_caseAssetId` ON `InvoiceItemAsset` (`caseAssetId`)")
    }

    // Rebuilds the table so that `internalId` becomes `externalId`.
    private fun migrateAssetTable(database: SupportSQLiteDatabase) {
        // capacity changes from DOUBLE to INTEGER affinity: a copied 3.0 is stored as 3, while 2.5
        // stays a real value, because SQLite converts only when no precision is lost.
        database.execSQL(
            """
        CREATE TABLE IF NOT EXISTS `AssetTmp` (
        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
        `externalId` INTEGER NOT NULL,
        `businessId` INTEGER NOT NULL,
        `description` TEXT NOT NULL,
        `unitOfMeasurement` TEXT NOT NULL,
        `capacity` INTEGER,
        `value` TEXT NOT NULL)
        """
        )

        // internalId is read into externalId by position. Ids keep their values, and SQLite raises
        // the AUTOINCREMENT counter to the largest copied id, so new inserts never collide with
        // them.
        database.execSQL(
            """
        INSERT INTO `AssetTmp` 
        (`id`,
        `externalId`,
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
        `unitOfMeasurement`, 
        `capacity`,
        `value`
        FROM `Asset`
        """
        )

        // Dropping Asset also drops its old indexes; they are rebuilt after the rename so that
        // they attach to the new table under the names Room expects.
        database.execSQL("DROP TABLE `Asset`")

        database.execSQL("ALTER TABLE `AssetTmp` RENAME TO `Asset`")

        database.execSQL("CREATE INDEX IF NOT EXISTS `index_Asset_externalId` ON `Asset` (`externalId`)")
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_Asset_businessId` ON `Asset` (`businessId`)")
    }

    // Rebuilds the table to add the `state` column, left empty for existing rows.
    private fun migrateDistributionCenter(database: SupportSQLiteDatabase) {
        database.execSQL(
            """
        CREATE TABLE IF NOT EXISTS `DistributionCenterTmp` (
        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
        `companyId` TEXT NOT NULL,
        `branchId` TEXT NOT NULL,
        `companyName` TEXT NOT NULL,
        `address` TEXT NOT NULL,
        `city` TEXT,
        `state` TEXT,
        `identificationNumber` TEXT NOT NULL)
        """
        )

        // The SELECT fills state with a literal NULL, since the old table has no such column to
        // read.
        database.execSQL(
            """
        INSERT INTO `DistributionCenterTmp` (
        `id`,
        `companyId`,
        `branchId`,
        `companyName`,
        `address`,
        `city`,
        `state`,
        `identificationNumber`
        )
        SELECT
        `id`,
        `companyId`,
        `branchId`,
        `companyName`,
        `address`,
        `city`,
        NULL,
        `identificationNumber`
        FROM `DistributionCenter`
        """
        )

        database.execSQL("DROP TABLE `DistributionCenter`")

        database.execSQL("ALTER TABLE `DistributionCenterTmp` RENAME TO `DistributionCenter`")

        // This composite index serves DistributionCenterDAO.findByCompanyAndBranch, which filters
        // on both columns.
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_DistributionCenter_companyId_branchId` ON `DistributionCenter` (`companyId`, `branchId`)")
    }

    // Rebuilds the table to add the `neighborhood` column, left empty for existing rows.
    private fun migrateCustomer(database: SupportSQLiteDatabase) {
        // tradingName, address and meetsPreReviewForTemporaryLending are NOT NULL, so the copy
        // aborts if any existing row holds null in one of them.
        database.execSQL(
            """
        CREATE TABLE IF NOT EXISTS `CustomerTmp` (
        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
        `businessId` INTEGER NOT NULL, 
        `companyName` TEXT, 
        `tradingName` TEXT NOT NULL, 
        `distributionCenterBusinessId` TEXT, 
        `address` TEXT NOT NULL,
        `city` TEXT,
        `state` TEXT,
        `neighborhood` TEXT,
        `identificationNumber` TEXT,
        `meetsPreReviewForTemporaryLending` INTEGER NOT NULL,
        `daysToExpireLending` INTEGER)
        """
        )

        // Columns pair by position; neighborhood gets a literal NULL because version 2 holds no
        // value for it.
        database.execSQL(
            """
        INSERT INTO `CustomerTmp` (
        `id`,
        `businessId`,
        `companyName`,
        `tradingName`,
        `distributionCenterBusinessId`,
        `address`,
        `city`,
        `state`,
        `neighborhood`,
        `identificationNumber`,
        `meetsPreReviewForTemporaryLending`,
        `daysToExpireLending`
        ) 
        SELECT 
        `id`,
        `businessId`,
        `companyName`,
        `tradingName`,
        `distributionCenterBusinessId`,
        `address`,
        `city`,
        `state`,
        NULL,
        `identificationNumber`,
        `meetsPreReviewForTemporaryLending`,
        `daysToExpireLending`
        FROM Customer 
        """
        )

        database.execSQL("DROP TABLE `Customer`")

        // The rename must come after the drop, since the target name stays taken until then.
        database.execSQL("ALTER TABLE `CustomerTmp` RENAME TO `Customer`")

        // The businessId index is created only after the rename, so that it belongs to the final
        // table.
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_Customer_businessId` ON `Customer` (`businessId`)")
    }

}
