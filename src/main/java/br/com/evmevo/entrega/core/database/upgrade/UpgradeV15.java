/*
 * Schema step numbered 15 that adds the MotivoEstadia table through ORMLite.
 */
package br.com.evmevo.entrega.core.database.upgrade;

import android.database.sqlite.SQLiteDatabase;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.DatabaseUpgrade;
import br.com.evmevo.entrega.model.MotivoEstadia;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

public class UpgradeV15 extends DatabaseUpgrade {

    @Override
    public int getUpgradeVersion() {
        return 15;
    }

    @Override
    public void upgradeDatabase(SQLiteDatabase db, ConnectionSource connectionSource) throws Exception {
        LoggerDados.gravaLog("Database Upgrade executando V15", "Info", getClass());
        try {
            // Plain createTable throws when the table already exists. That error, like any other
            // here, is only logged, so the method returns without throwing.
            TableUtils.createTable(connectionSource, MotivoEstadia.class);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }

}
