/*
 * Database upgrade step 60 logs its start and creates four troca-related tables through ORMLite.
 * Each creation has its own try block, so a failing table, such as one that already exists, is
 * logged and the next one is still attempted. None of these steps makes the method throw.
 */
package br.com.evmevo.entrega.core.database.upgrade;

import android.database.sqlite.SQLiteDatabase;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.DatabaseUpgrade;
import br.com.evmevo.entrega.model.ItemTrocaReposicao;
import br.com.evmevo.entrega.model.MotivoTroca;
import br.com.evmevo.entrega.model.SKUTroca;
import br.com.evmevo.entrega.model.Troca;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

public class UpgradeV60 extends DatabaseUpgrade {

    @Override
    public void upgradeDatabase(SQLiteDatabase database, ConnectionSource connectionSource) throws Exception {
        LoggerDados.gravaLog("Database Upgrade executando V" + this.getUpgradeVersion(), "Info", getClass());

        try {
            // This creation is kept separate from the others: if the ItemTrocaReposicao table
            // cannot be created, Troca, MotivoTroca and SKUTroca are still tried.
            TableUtils.createTable(connectionSource, ItemTrocaReposicao.class);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }

        try {
            TableUtils.createTable(connectionSource, Troca.class);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }

        try {
            TableUtils.createTable(connectionSource, MotivoTroca.class);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }

        try {
            TableUtils.createTable(connectionSource, SKUTroca.class);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }

    @Override
    public int getUpgradeVersion() {
        return 60;
    }

}
