/*
 * Schema step 52 adds the VALOR and DESCRICAO columns to OCORRENCIA. Each ALTER is in its own try,
 * so a failure is logged and the other still runs.
 */
package br.com.evmevo.entrega.core.database.upgrade;

import android.database.sqlite.SQLiteDatabase;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.DatabaseUpgrade;

import com.j256.ormlite.support.ConnectionSource;

public class UpgradeV52 extends DatabaseUpgrade {

    @Override
    public void upgradeDatabase(SQLiteDatabase database, ConnectionSource connectionSource) throws Exception {

        LoggerDados.gravaLog("Database Upgrade executando V" + getUpgradeVersion(), "Info", getClass());

        try {
            // SQLite gives a DOUBLE column REAL affinity, so values are stored as floating point,
            // and rows already present get NULL.
            database.execSQL( "ALTER TABLE OCORRENCIA ADD COLUMN VALOR DOUBLE");
        } catch (Exception e ) {
            ExceptionFormaterUtil.toLog(e);
        }

        try {
            database.execSQL( "ALTER TABLE OCORRENCIA ADD COLUMN DESCRICAO VARCHAR");
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }

    @Override
    public int getUpgradeVersion() {
        return 52;
    }
}
