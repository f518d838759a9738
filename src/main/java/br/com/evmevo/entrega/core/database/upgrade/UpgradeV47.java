/*
 * Schema step 47 adds the integer FIM_ESTADIA_ENVIADO column to INICIO_ESTADIA, logging any
 * failure instead of rethrowing it so the upgrade continues.
 */
package br.com.evmevo.entrega.core.database.upgrade;

import android.database.sqlite.SQLiteDatabase;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.DatabaseUpgrade;

import com.j256.ormlite.support.ConnectionSource;

public class UpgradeV47 extends DatabaseUpgrade {

    @Override
    public void upgradeDatabase(SQLiteDatabase database, ConnectionSource connectionSource) throws Exception {

        LoggerDados.gravaLog("Database Upgrade executando V" + getUpgradeVersion(), "Info", getClass());

        try {
            // Existing rows get NULL in the new column. On a table that already has the column,
            // SQLite raises a duplicate-column error here, which the catch absorbs.
            database.execSQL( "ALTER TABLE INICIO_ESTADIA ADD COLUMN FIM_ESTADIA_ENVIADO INTEGER");
        }catch(Exception e){
            ExceptionFormaterUtil.toLog(e);
        }

    }

    @Override
    public int getUpgradeVersion() {
        return 47;
    }
}
