/*
 * Keeps one Room database instance for the whole process and hands out its DAOs. Either
 * initDatabase or initDatabaseInMemory must run before any other member is used. initDatabase
 * opens a file-backed database and applies schema migrations. initDatabaseInMemory builds an
 * empty, short-lived database that also accepts queries on the main thread. Calling an init method
 * again replaces the instance, so later getter calls return DAOs from the new database.
 */
package br.com.evmevo.entrega.shared_database.setup

import android.content.Context

import androidx.room.Room

import br.com.evmevo.entrega.shared_database.data.database.SharedDatabase
import br.com.evmevo.entrega.shared_database.data.database.dao.AssetDAO
import br.com.evmevo.entrega.shared_database.data.database.dao.CustomerDAO
import br.com.evmevo.entrega.shared_database.data.database.dao.DeliveryDAO
import br.com.evmevo.entrega.shared_database.data.database.dao.DistributionCenterDAO
import br.com.evmevo.entrega.shared_database.data.database.dao.DriverDAO
import br.com.evmevo.entrega.shared_database.data.database.dao.InvoiceDAO
import br.com.evmevo.entrega.shared_database.data.database.dao.InvoiceItemAssetDAO
import br.com.evmevo.entrega.shared_database.data.database.dao.InvoiceItemDAO
import br.com.evmevo.entrega.shared_database.data.database.dao.RouteDAO
import br.com.evmevo.entrega.shared_database.data.database.migration.Migration1to2
import br.com.evmevo.entrega.shared_database.data.database.migration.Migration2to3

object SharedDatabaseModuleSetup {
    /**
     * Reading this before an init method has run throws UninitializedPropertyAccessException, and
     * so does every getter below.
     */
    private lateinit var sharedDatabase: SharedDatabase

    fun initDatabase(context: Context) {
        // The migrations upgrade the schema one version at a time, first from 1 to 2 and then from
        // 2 to 3. If a stored database is on a version that no registered migration covers, Room
        // fails when it opens it.
        sharedDatabase = Room.databaseBuilder(
            context, SharedDatabase::class.java, "shared-db"
        )
            .addMigrations(Migration1to2(), Migration2to3())
            .build()
    }

    fun initDatabaseInMemory(context: Context) {
        // No migrations are added because this database always starts empty, and all of its data
        // is lost once it is closed.
        sharedDatabase = Room.inMemoryDatabaseBuilder(context, SharedDatabase::class.java)
            .allowMainThreadQueries()
            .build()
    }

    fun closeDatabase() {
        // The reference stays set after closing, so the getters still return DAOs tied to the
        // closed database until an init method runs again.
        sharedDatabase.close()
    }

    fun clearDatabase() {
        // Deletes the rows of every table but keeps the schema, so the database stays open and
        // usable afterwards.
        sharedDatabase.clearAllTables()
    }

    fun getAssetDao(): AssetDAO {
        return sharedDatabase.assetDAO()
    }

    fun getCustomerDao(): CustomerDAO {
        return sharedDatabase.customerDAO()
    }

    fun getDistributionCenterDao(): DistributionCenterDAO {
        return sharedDatabase.distributionCenterDAO()
    }

    fun getInvoiceItemAssetDao(): InvoiceItemAssetDAO {
        return sharedDatabase.invoiceItemAssetDAO()
    }

    fun getDeliveryDao(): DeliveryDAO {
        return sharedDatabase.deliveryDAO()
    }

    fun getDriverDao(): DriverDAO {
        return sharedDatabase.driverDAO()
    }

    fun getInvoiceDao(): InvoiceDAO {
        return sharedDatabase.invoiceDAO()
    }

    fun getInvoiceItemDao(): InvoiceItemDAO {
        return sharedDatabase.invoiceItemDAO()
    }

    fun getRouteDao(): RouteDAO {
        return sharedDatabase.routeDAO()
    }
}
