package br.com.evmevo.entrega.core.database.upgrade;

import android.database.sqlite.SQLiteDatabase;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.DatabaseUpgrade;
import br.com.evmevo.entrega.model.MotivoPNP;
import br.com.evmevo.entrega.model.PNP;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

/**
 * Version 25 step. It adds the PNP and MotivoPNP tables.
 */
public class UpgradeV25 extends DatabaseUpgrade {

    @Override
    public int getUpgradeVersion() {
        return 25;
    }

    @Override
    public void upgradeDatabase(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) throws Exception {
        // The log call sits inside the first try. Each table is created in its own try, so a
        // failure on PNP does not skip MotivoPNP; errors are only logged.
        try {
            LoggerDados.gravaLog("Database Upgrade executando V25", "Info", getClass());
            TableUtils.createTable(connectionSource, PNP.class);
        }catch (Exception e){
            ExceptionFormaterUtil.toLog(e);
        }
        try {
            TableUtils.createTable(connectionSource, MotivoPNP.class);
        }catch (Exception e){
            ExceptionFormaterUtil.toLog(e);
        }
    }
}
