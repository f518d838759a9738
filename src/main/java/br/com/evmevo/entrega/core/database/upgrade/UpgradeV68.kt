package br.com.evmevo.entrega.core.database.upgrade

import android.database.sqlite.SQLiteDatabase

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil
import br.com.evmevo.entrega.core.common.LoggerDados
import br.com.evmevo.entrega.core.database.dao.DatabaseUpgrade
import br.com.evmevo.entrega.model.TeamRoom

import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils

/**
 * Database upgrade step for version 68. It logs that it is running and creates the TeamRoom table
 * with ORMLite TableUtils. An exception, for example from an existing table, is only logged and
 * the upgrade continues.
 */
class UpgradeV68 : DatabaseUpgrade(){

    override fun getUpgradeVersion(): Int = 68

    override fun upgradeDatabase(sqLiteDatabase: SQLiteDatabase?, connectionSource: ConnectionSource?) {
        LoggerDados.gravaLog("Database Upgrade executando V${getUpgradeVersion()}", "Info", this::class.java)

        try{TableUtils.createTable(connectionSource, TeamRoom::class.java)}
        catch (ex : Exception){ ExceptionFormaterUtil.toLog(ex) }
    }
}
