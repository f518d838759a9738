/*
 * Schema step numbered 29 that creates the MotivosNaoRecolha table through ORMLite.
 */
package br.com.evmevo.entrega.core.database.upgrade;

import android.database.sqlite.SQLiteDatabase;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.DatabaseUpgrade;
import br.com.evmevo.entrega.model.MotivosNaoRecolha;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

public class UpgradeV29 extends DatabaseUpgrade{

    @Override
    public int getUpgradeVersion() {
        return 29;
    }

    @Override
    public void upgradeDatabase(SQLiteDatabase db, ConnectionSource connectionSource) throws Exception {
        LoggerDados.gravaLog("Database Upgrade executando V29", "Info", getClass());

        try{
            // This is a plain createTable, so an existing MotivosNaoRecolha table makes it throw.
            // Unlike UpgradeV27, the catch only logs the error, and the method returns without
            // rethrowing.
            TableUtils.createTable(connectionSource, MotivosNaoRecolha.class);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }
}
