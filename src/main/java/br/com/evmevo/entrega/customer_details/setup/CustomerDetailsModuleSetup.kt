/*
 * Holds the module's shared dependencies as a process-wide singleton: repositories supplied by the
 * host app and a Room database. initModule must run before any DAO getter, closeDatabase or
 * clearDatabase, because those read the lateinit customerDatabase and throw if it was never
 * assigned. initApi only forwards to CustomerApiClient. The execute-visit-reason repositories are
 * set separately through setExecuteVisitReasonRepositories. initDatabaseInMemory replaces the
 * database reference, so calling it after initModule points every later DAO at the in-memory
 * store.
 */
package br.com.evmevo.entrega.customer_details.setup

import android.content.Context
import androidx.room.Room
import br.com.evmevo.entrega.customer_details.data.api.CustomerApiClient
import br.com.evmevo.entrega.customer_details.data.database.ChangedCustomerDAO
import br.com.evmevo.entrega.customer_details.data.database.CustomerDAO
import br.com.evmevo.entrega.customer_details.data.database.CustomerDatabase
import br.com.evmevo.entrega.customer_details.data.database.migration.Migration1to2
import br.com.evmevo.entrega.customer_details.data.database.migration.Migration2to3
import br.com.evmevo.entrega.customer_details.data.database.migration.Migration3to4
import br.com.evmevo.entrega.customer_details.domain.repository.DeliveryRepository
import br.com.evmevo.entrega.customer_details.domain.repository.ExchangeRepository
import br.com.evmevo.entrega.customer_details.domain.repository.ExecuteVisitReasonRepository
import java.net.URL

object CustomerDetailsModuleSetup {

    /**
     * Assigned only through initModule; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var deliveryRepository: DeliveryRepository
        private set
    lateinit var exchangeRepository: ExchangeRepository
        private set
    /**
     * Unlike the two above, these have public setters, so they can be assigned directly as well as
     * through setExecuteVisitReasonRepositories; both have the same type and differ only by the
     * field that holds them.
     */
    lateinit var executeDeliveryRepository: ExecuteVisitReasonRepository
    lateinit var executeCollectionRepository: ExecuteVisitReasonRepository
    /**
     * Every DAO getter, closeDatabase and clearDatabase go through this one reference.
     */
    private lateinit var customerDatabase: CustomerDatabase

    fun initModule(
        context: Context,
        deliveryRepository: DeliveryRepository,
        exchangeRepository: ExchangeRepository
    ) {
        this.deliveryRepository = deliveryRepository
        this.exchangeRepository = exchangeRepository
        // The database is built last, after both repositories are stored.
        this.initDatabase(context)
    }

    fun initApi(baseUrl: URL, sessionId: String, vehicleLicensePlate: String) {
        CustomerApiClient.initApi(baseUrl, sessionId, vehicleLicensePlate)
    }

    private fun initDatabase(context: Context) {
        // Room applies these migrations in sequence to bring an older on-disk "customer-db" to the
        // current schema; if a stored version has no path through them, Room fails when opening
        // the database.
        customerDatabase =
            Room.databaseBuilder(context, CustomerDatabase::class.java, "customer-db")
                .addMigrations(
                    Migration1to2(),
                    Migration2to3(),
                    Migration3to4()
                )
                .build()
    }

    fun initDatabaseInMemory(context: Context) {
        // Its contents live only as long as this instance, and queries may run on the main thread
        // here, unlike the file-backed database.
        customerDatabase =
            Room.inMemoryDatabaseBuilder(context, CustomerDatabase::class.java)
                .allowMainThreadQueries()
                .build()
    }

    fun closeDatabase() {
        // The reference is kept after closing, so later DAO getters still reach the closed
        // database until an init method reassigns it.
        customerDatabase.close()
    }

    /**
     * Each call asks whichever database is current, so DAOs fetched before a reassignment keep the
     * old one.
     */
    fun getCustomerDao(): CustomerDAO = customerDatabase.customerDao()
    fun getChangedCustomerDao(): ChangedCustomerDAO = customerDatabase.changedCustomerDao()

    fun setExecuteVisitReasonRepositories(
        executeDeliveryRepository: ExecuteVisitReasonRepository,
        executeCollectionRepository: ExecuteVisitReasonRepository
    ) {
        this.executeDeliveryRepository = executeDeliveryRepository
        this.executeCollectionRepository = executeCollectionRepository
    }

    /**
     * Empties every table but keeps the schema and the database itself.
     */
    fun clearDatabase() = customerDatabase.clearAllTables()

}
