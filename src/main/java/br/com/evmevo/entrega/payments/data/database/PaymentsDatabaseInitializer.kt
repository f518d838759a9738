/*
 * Holds the one PaymentsDatabase; an init method must run before tokenDao or close, or the
 * lateinit field throws.
 */
package br.com.evmevo.entrega.payments.data.database

import android.content.Context
import androidx.room.Room

object PaymentsDatabaseInitializer {

    private lateinit var paymentsDatabase: PaymentsDatabase

    fun init(context: Context) {
        paymentsDatabase = Room
            .databaseBuilder(context, PaymentsDatabase::class.java, "payments-db")
            .build()
    }

    /**
     * Data lives only as long as this instance, and queries may run on the main thread.
     */
    fun initInMemory(context: Context) {
        paymentsDatabase = Room
            .inMemoryDatabaseBuilder(context, PaymentsDatabase::class.java)
            .allowMainThreadQueries()
            .build()
    }

    fun close() = paymentsDatabase.close()

    fun tokenDao() = paymentsDatabase.tokenDao()
}
