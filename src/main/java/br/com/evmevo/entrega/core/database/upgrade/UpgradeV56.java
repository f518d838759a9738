/*
 * Schema step 56 adds the INICIO_SEGUNDA_HORA_ENTREGA and FIM_SEGUNDA_HORA_ENTREGA columns to
 * ENTREGA. Each is in its own try, so one failing does not block the other.
 */
package br.com.evmevo.entrega.core.database.upgrade;

import android.database.sqlite.SQLiteDatabase;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.DatabaseUpgrade;

import com.j256.ormlite.support.ConnectionSource;

public class UpgradeV56 extends DatabaseUpgrade {

    @Override
    public void upgradeDatabase(SQLiteDatabase database, ConnectionSource connectionSource) throws Exception {

        LoggerDados.gravaLog("Database Upgrade executando V" + getUpgradeVersion(), "Info", getClass());

        try{
            // Existing rows get NULL for both new columns, and VARCHAR gives them TEXT affinity in
            // SQLite.
            database.execSQL( "ALTER TABLE ENTREGA ADD COLUMN INICIO_SEGUNDA_HORA_ENTREGA VARCHAR");
        }catch(Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }

        try{
            // This runs even if the first ALTER failed, because the catch above logs that error
            // and lets execution continue.
            database.execSQL( "ALTER TABLE ENTREGA ADD COLUMN FIM_SEGUNDA_HORA_ENTREGA VARCHAR");
        }catch(Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }

    }

    @Override
    public int getUpgradeVersion() {
        return 56;
    }
}
