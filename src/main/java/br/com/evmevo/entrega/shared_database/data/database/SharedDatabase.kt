/*
 * Declares the Room database for the delivery data: nine entity tables, each reached through its
 * own DAO. Field types that SQLite cannot hold directly are converted by DatabaseConverters. Room
 * generates the concrete class, so callers build one instance and take DAOs from it instead of
 * opening tables themselves.
 */
package br.com.evmevo.entrega.shared_database.data.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import br.com.evmevo.entrega.core.DatabaseConverters

import br.com.evmevo.entrega.shared_database.data.database.dao.AssetDAO
import br.com.evmevo.entrega.shared_database.data.database.dao.CustomerDAO
import br.com.evmevo.entrega.shared_database.data.database.dao.DeliveryDAO
import br.com.evmevo.entrega.shared_database.data.database.dao.DistributionCenterDAO
import br.com.evmevo.entrega.shared_database.data.database.dao.DriverDAO
import br.com.evmevo.entrega.shared_database.data.database.dao.InvoiceDAO
import br.com.evmevo.entrega.shared_database.data.database.dao.InvoiceItemAssetDAO
import br.com.evmevo.entrega.shared_database.data.database.dao.InvoiceItemDAO
import br.com.evmevo.entrega.shared_database.data.database.dao.RouteDAO
import br.com.evmevo.entrega.shared_database.data.model.Asset
import br.com.evmevo.entrega.shared_database.data.model.Customer
import br.com.evmevo.entrega.shared_database.data.model.Delivery
import br.com.evmevo.entrega.shared_database.data.model.DistributionCenter
import br.com.evmevo.entrega.shared_database.data.model.Driver
import br.com.evmevo.entrega.shared_database.data.model.Invoice
import br.com.evmevo.entrega.shared_database.data.model.InvoiceItem
import br.com.evmevo.entrega.shared_database.data.model.InvoiceItemAsset
import br.com.evmevo.entrega.shared_database.data.model.Route

/**
 * Raise the version whenever an entity's columns, indexes or keys change. Every step from an older
 * version needs a Migration passed to the builder, or Room refuses to open an existing file at the
 * new version. With exportSchema false, no schema JSON is written for review or for migration
 * tests.
 */
@Database(
    entities = [
        Asset::class,
        Customer::class,
        Delivery::class,
        DistributionCenter::class,
        Driver::class,
        Invoice::class,
        InvoiceItem::class,
        InvoiceItemAsset::class,
        Route::class
    ],
    version = 4,
    exportSchema = false
)
@TypeConverters(DatabaseConverters::class)
abstract class SharedDatabase: RoomDatabase() {

    /**
     * Each accessor returns a Room-generated DAO bound to this database instance.
     */
    abstract fun assetDAO(): AssetDAO
    abstract fun customerDAO(): CustomerDAO
    abstract fun deliveryDAO(): DeliveryDAO
    abstract fun distributionCenterDAO(): DistributionCenterDAO
    abstract fun driverDAO(): DriverDAO
    abstract fun invoiceDAO(): InvoiceDAO
    abstract fun invoiceItemAssetDAO(): InvoiceItemAssetDAO
    abstract fun invoiceItemDAO(): InvoiceItemDAO
    abstract fun routeDAO(): RouteDAO

}
