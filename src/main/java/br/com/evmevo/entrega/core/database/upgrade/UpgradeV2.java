/*
 * Schema step numbered 2 that builds the ORMLite table for the Log model from its mapping.
 */
package br.com.evmevo.entrega.core.database.upgrade;

import android.database.sqlite.SQLiteDatabase;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.DatabaseUpgrade;
import br.com.evmevo.entrega.model.Log;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

/**
 * Cria o log
 */
public class UpgradeV2 extends DatabaseUpgrade {

    @Override
    public int getUpgradeVersion() {
        return 2;
    }

    @Override
    public void upgradeDatabase(SQLiteDatabase db, ConnectionSource connectionSource) throws Exception {
        LoggerDados.gravaLog("Database Upgrade executando V2", "Info", getClass());
        try {
            // If the table already exists, createTable throws. The catch only logs the error, so
            // this step completes without passing it on.
            TableUtils.createTable(connectionSource, Log.class);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }

}
