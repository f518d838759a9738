/*
 * Schema step 57 adds columns to NOTA_FISCAL, MOTIVO, ENTREGA_ORDENACAO and OCORRENCIA. There is
 * one ALTER per try, so any single failure is logged and the remaining statements still run.
 */
package br.com.evmevo.entrega.core.database.upgrade;

import android.database.sqlite.SQLiteDatabase;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.DatabaseUpgrade;

import com.j256.ormlite.support.ConnectionSource;

public class UpgradeV57 extends DatabaseUpgrade {

    @Override
    public void upgradeDatabase(SQLiteDatabase database, ConnectionSource connectionSource) throws Exception {

        LoggerDados.gravaLog("Database Upgrade executando V" + getUpgradeVersion(), "Info", getClass());

        try{
            // No DEFAULT is given, so rows already stored get NULL in the new text columns.
            database.execSQL( "ALTER TABLE NOTA_FISCAL ADD COLUMN CAMINHO_FOTO_MOTIVO VARCHAR");
        }catch(Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }

        try{
            database.execSQL( "ALTER TABLE NOTA_FISCAL ADD COLUMN DATA_EVIDENCIA VARCHAR");
        }catch(Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }

        try{
            // Existing MOTIVO rows read back NULL rather than zero in this integer column.
            database.execSQL( "ALTER TABLE MOTIVO ADD COLUMN EXIGE_FOTO INTEGER");
        }catch(Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }

        try{
            // If ENTREGA_ORDENACAO does not exist, SQLite raises a no-such-table error, which is
            // logged, and the next statement still runs.
            database.execSQL( "ALTER TABLE ENTREGA_ORDENACAO ADD COLUMN CODLGO_CLIENTE INTEGER");
        }catch(Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }

        try{
            database.execSQL( "ALTER TABLE OCORRENCIA ADD COLUMN DATA_PREVISTA_CHEGADA_DEPOSITO_FOXTROT VARCHAR");
        }catch(Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }


    }

    @Override
    public int getUpgradeVersion() {
        return 57;
    }
}
