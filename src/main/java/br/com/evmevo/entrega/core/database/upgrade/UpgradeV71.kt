package br.com.evmevo.entrega.core.database.upgrade

import android.database.sqlite.SQLiteDatabase

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil
import br.com.evmevo.entrega.core.common.LoggerDados
import br.com.evmevo.entrega.core.database.dao.DatabaseUpgrade
import br.com.evmevo.entrega.model.HiveModuleLocalEntity

import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils

/**
 * Database upgrade step for version 71. It first adds a CNPJ TEXT column to ENTREGA and then
 * creates the HiveModuleLocalEntity table that HiveModuleDao writes to.
 */
class UpgradeV71 : DatabaseUpgrade(){

    override fun getUpgradeVersion(): Int = 71

    override fun upgradeDatabase(sqLiteDatabase: SQLiteDatabase?, connectionSource: ConnectionSource?) {
        LoggerDados.gravaLog("Database Upgrade executando V${getUpgradeVersion()}", "Info", this::class.java)

        try{sqLiteDatabase!!.execSQL("ALTER TABLE ENTREGA ADD COLUMN CNPJ TEXT")}
        catch (ex : Exception){ ExceptionFormaterUtil.toLog(ex) }

        // Kept in its own try block so a failed ALTER, for example a column that already exists,
        // does not stop the table from being created.
        try{TableUtils.createTable(connectionSource, HiveModuleLocalEntity::class.java)}
        catch (ex : Exception){ ExceptionFormaterUtil.toLog(ex) }
    }
}
