/*
 * Schema step 48 rebuilds the Parada table from the current Parada class mapping by dropping it
 * and creating it again, which discards the rows it held.
 */
package br.com.evmevo.entrega.core.database.upgrade;

import android.database.sqlite.SQLiteDatabase;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.DatabaseUpgrade;
import br.com.evmevo.entrega.model.Parada;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

public class UpgradeV48 extends DatabaseUpgrade {

    @Override
    public void upgradeDatabase(SQLiteDatabase database, ConnectionSource connectionSource) throws Exception {

        LoggerDados.gravaLog("Database Upgrade executando V" + getUpgradeVersion(), "Info", getClass());

        try{
            // The true flag makes ORMLite ignore errors from the drop, so a missing table does not
            // stop the step.
            TableUtils.dropTable(connectionSource, Parada.class, true);
        }catch(Exception e){
            ExceptionFormaterUtil.toLog(e);
        }

        try{
            // This must follow the drop, because createTable issues a plain CREATE TABLE, which
            // fails while the table still exists.
            TableUtils.createTable(connectionSource, Parada.class);
        }catch(Exception e){
            ExceptionFormaterUtil.toLog(e);
        }

    }

    @Override
    public int getUpgradeVersion() {
        return 48;
    }
}
