/*
 * Database upgrade step for version 72. It drops the CONFIGURACOES, LOCK_COMUNICACAO and APLICACAO
 * tables with raw SQL and logs any exception instead of throwing it.
 */
package br.com.evmevo.entrega.core.database.upgrade

import android.database.sqlite.SQLiteDatabase

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil
import br.com.evmevo.entrega.core.common.LoggerDados
import br.com.evmevo.entrega.core.database.dao.DatabaseUpgrade

import com.j256.ormlite.support.ConnectionSource

class UpgradeV72 : DatabaseUpgrade(){

    override fun getUpgradeVersion(): Int = 72

    override fun upgradeDatabase(sqLiteDatabase: SQLiteDatabase?, connectionSource: ConnectionSource?) {
        LoggerDados.gravaLog("Database Upgrade executando V${getUpgradeVersion()}", "Info", this::class.java)
        try {
            // IF EXISTS keeps a missing table from raising an error. All three drops share one
            // try, so an exception in one drop skips the drops after it.
            sqLiteDatabase!!.execSQL("DROP TABLE IF EXISTS CONFIGURACOES")
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS LOCK_COMUNICACAO")
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS APLICACAO")

        } catch (ex: Exception) { ExceptionFormaterUtil.toLog(ex) }
    }
}
