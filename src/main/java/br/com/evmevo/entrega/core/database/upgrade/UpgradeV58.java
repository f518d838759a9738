/*
 * Schema step 58 adds one integer column to CONDIGURACAO_MDM, logging any failure through
 * ExceptionFormaterUtil instead of rethrowing it.
 */
package br.com.evmevo.entrega.core.database.upgrade;

import android.database.sqlite.SQLiteDatabase;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.DatabaseUpgrade;

import com.j256.ormlite.support.ConnectionSource;

public class UpgradeV58 extends DatabaseUpgrade {

    @Override
    public void upgradeDatabase(SQLiteDatabase database, ConnectionSource connectionSource) throws Exception {

        LoggerDados.gravaLog("Database Upgrade executando V" + getUpgradeVersion(), "Info", getClass());

        try{
            // Rows already present get NULL. If the column already exists, SQLite reports a
            // duplicate column name, which the catch logs.
            database.execSQL( "ALTER TABLE CONDIGURACAO_MDM ADD COLUMN COLUMN_PERCENTUAL_DISPERSAO_TAXA_DESCARGA INTEGER");
        }catch(Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }

    }

    @Override
    public int getUpgradeVersion() {
        return 58;
    }
}
