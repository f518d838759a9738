/*
 * Database upgrade step for version 64. It logs that it is running and then creates the Kpi table
 * through ORMLite TableUtils. Any exception, such as the table already existing, is logged and
 * swallowed, so this step never propagates a failure.
 */
package br.com.evmevo.entrega.core.database.upgrade

import android.database.sqlite.SQLiteDatabase

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil
import br.com.evmevo.entrega.core.common.LoggerDados
import br.com.evmevo.entrega.core.database.dao.DatabaseUpgrade
import br.com.evmevo.entrega.model.Kpi

import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils

class UpgradeV64 : DatabaseUpgrade(){

    override fun getUpgradeVersion(): Int = 64

    override fun upgradeDatabase(sqLiteDatabase: SQLiteDatabase?, connectionSource: ConnectionSource?) {
        LoggerDados.gravaLog("Database Upgrade executando V${getUpgradeVersion()}", "Info", this::class.java)
        try{TableUtils.createTable(connectionSource, Kpi::class.java)}
        catch (ex : Exception){ ExceptionFormaterUtil.toLog(ex) }
    }
}
