/*
 * Schema step 53 adds the integer PODE_ENVIAR column to OCORRENCIA, logging any failure through
 * ExceptionFormaterUtil so the upgrade still completes.
 */
package br.com.evmevo.entrega.core.database.upgrade;

import android.database.sqlite.SQLiteDatabase;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.DatabaseUpgrade;

import com.j256.ormlite.support.ConnectionSource;

public class UpgradeV53 extends DatabaseUpgrade {

    @Override
    public void upgradeDatabase(SQLiteDatabase database, ConnectionSource connectionSource) throws Exception {

        LoggerDados.gravaLog("Database Upgrade executando V" + getUpgradeVersion(), "Info", getClass());

        try {
            // With no DEFAULT, rows stored before this step read back NULL in the new column
            // rather than zero.
            database.execSQL( "ALTER TABLE OCORRENCIA ADD COLUMN PODE_ENVIAR INTEGER");
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
       }

    }

    @Override
    public int getUpgradeVersion() {
        return 53;
    }
}
