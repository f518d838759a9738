/*
 * Room database whose only table is token, with date columns handled by the shared
 * DatabaseConverters.
 */
package br.com.evmevo.entrega.payments.data.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import br.com.evmevo.entrega.payments.data.model.Token

@Database(entities = [Token::class], version = 1, exportSchema = false)
@TypeConverters(br.com.evmevo.entrega.core.DatabaseConverters::class)
abstract class PaymentsDatabase : RoomDatabase() {
    /**
     * Room generates this accessor's implementation.
     */
    abstract fun tokenDao(): TokenDAO
}
