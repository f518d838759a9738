/*
 * Database upgrade step 59 logs its start, then creates the tables for four recolha model classes
 * through ORMLite's table mapping. All four creations share one try block. The first failure, such
 * as a table that already exists, skips the remaining creations, and the error is only logged, so
 * the upgrade still returns normally.
 */
package br.com.evmevo.entrega.core.database.upgrade;

import android.database.sqlite.SQLiteDatabase;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.DatabaseUpgrade;
import br.com.evmevo.entrega.model.recolha.DocumentoRecolha;
import br.com.evmevo.entrega.model.recolha.ItemRecolha2;
import br.com.evmevo.entrega.model.recolha.MotivoNaoRecolha2;
import br.com.evmevo.entrega.model.recolha.Recolha;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

public class UpgradeV59 extends DatabaseUpgrade {

    @Override
    public void upgradeDatabase(SQLiteDatabase database, ConnectionSource connectionSource) throws Exception {
        LoggerDados.gravaLog("Database Upgrade executando V" + this.getUpgradeVersion(), "Info", getClass());

        try {
            // Order matters only for what survives a failure: if the Recolha table fails, none of
            // the three later tables is created.
            TableUtils.createTable(connectionSource, Recolha.class);
            TableUtils.createTable(connectionSource, ItemRecolha2.class);
            TableUtils.createTable(connectionSource, DocumentoRecolha.class);
            TableUtils.createTable(connectionSource, MotivoNaoRecolha2.class);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }

    }

    @Override
    public int getUpgradeVersion() {
        return 59;
    }

}
