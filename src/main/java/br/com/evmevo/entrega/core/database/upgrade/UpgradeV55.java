/*
 * Schema step 55 creates the table mapped by the EntregaOrdenacao class, logging any failure
 * instead of rethrowing it.
 */
package br.com.evmevo.entrega.core.database.upgrade;

import android.database.sqlite.SQLiteDatabase;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.DatabaseUpgrade;
import br.com.evmevo.entrega.model.EntregaOrdenacao;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

public class UpgradeV55 extends DatabaseUpgrade {

    @Override
    public void upgradeDatabase(SQLiteDatabase database, ConnectionSource connectionSource) throws Exception {

        LoggerDados.gravaLog("Database Upgrade executando V" + getUpgradeVersion(), "Info", getClass());

        try {
            // createTable issues CREATE TABLE without IF NOT EXISTS. On a device where the table
            // already exists this throws, and the catch logs it and keeps the existing table and
            // its rows.
            TableUtils.createTable(connectionSource, EntregaOrdenacao.class);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }

    }

    @Override
    public int getUpgradeVersion() {
        return 55;
    }
}
