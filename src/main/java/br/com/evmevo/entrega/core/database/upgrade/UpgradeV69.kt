package br.com.evmevo.entrega.core.database.upgrade

import android.database.sqlite.SQLiteDatabase

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil
import br.com.evmevo.entrega.core.common.LoggerDados
import br.com.evmevo.entrega.core.database.dao.DatabaseUpgrade

import com.j256.ormlite.support.ConnectionSource

/**
 * Database upgrade step for version 69. It adds the OBRIGATORIO boolean column to AVALIACAO with
 * raw SQL, and every failure is logged instead of thrown.
 */
class UpgradeV69 : DatabaseUpgrade(){
    override fun getUpgradeVersion(): Int = 69

    override fun upgradeDatabase(sqLiteDatabase: SQLiteDatabase?, connectionSource: ConnectionSource?) {
        LoggerDados.gravaLog("Database Upgrade executando V${getUpgradeVersion()}", "Info", this::class.java)

        // If sqLiteDatabase is null, the !! throws inside the try and is logged like a SQL error.
        // Running the step twice fails on the duplicate column in the same way.
        try{sqLiteDatabase!!.execSQL("ALTER TABLE AVALIACAO ADD COLUMN OBRIGATORIO BOOLEAN")}
        catch (ex : Exception){ ExceptionFormaterUtil.toLog(ex) }
    }
}
