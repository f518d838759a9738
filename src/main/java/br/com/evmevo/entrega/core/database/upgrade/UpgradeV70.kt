package br.com.evmevo.entrega.core.database.upgrade

import android.database.sqlite.SQLiteDatabase

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil
import br.com.evmevo.entrega.core.common.LoggerDados
import br.com.evmevo.entrega.core.database.dao.DatabaseUpgrade

import com.j256.ormlite.support.ConnectionSource

/**
 * Database upgrade step for version 70. It adds the CODIGO_UNIDADE_NEGOCIO_CLIENTE VARCHAR column
 * to ENTREGA with raw SQL. Any exception, including a null database hitting the !! or a column
 * that already exists, is logged and not rethrown.
 */
class UpgradeV70 : DatabaseUpgrade(){

    override fun getUpgradeVersion(): Int = 70

    override fun upgradeDatabase(sqLiteDatabase: SQLiteDatabase?, connectionSource: ConnectionSource?) {
        LoggerDados.gravaLog("Database Upgrade executando V${getUpgradeVersion()}", "Info", this::class.java)
        try{sqLiteDatabase!!.execSQL("ALTER TABLE ENTREGA ADD COLUMN CODIGO_UNIDADE_NEGOCIO_CLIENTE VARCHAR")}
        catch (ex : Exception){ ExceptionFormaterUtil.toLog(ex) }
    }
}
