/*
 * Schema step numbered 38. It creates the ResumoRota table through ORMLite and nothing else.
 */
package br.com.evmevo.entrega.core.database.upgrade;

import android.database.sqlite.SQLiteDatabase;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.DatabaseUpgrade;
import br.com.evmevo.entrega.model.ResumoRota;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

public class UpgradeV38 extends DatabaseUpgrade {
    public int getUpgradeVersion() {
        return 38;
    }

    public void upgradeDatabase(SQLiteDatabase db, ConnectionSource connectionSource) throws Exception {
        LoggerDados.gravaLog("Database Upgrade executando V" + getUpgradeVersion(), "Info", getClass());

        try {
            // createTable issues CREATE TABLE without IF NOT EXISTS, so on a database that already
            // has the table it throws; the catch logs this and the upgrade returns normally.
            TableUtils.createTable(connectionSource, ResumoRota.class);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }
}
