/*
 * Database upgrade step 63 adds an integer SEQUENCIA_REALIZADA column to the OCORRENCIA table with
 * raw SQL.
 */
package br.com.evmevo.entrega.core.database.upgrade;

import android.database.sqlite.SQLiteDatabase;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.DatabaseUpgrade;

import com.j256.ormlite.support.ConnectionSource;

public class UpgradeV63 extends DatabaseUpgrade {

    @Override
    public void upgradeDatabase(SQLiteDatabase database, ConnectionSource connectionSource) throws Exception {
        LoggerDados.gravaLog("Database Upgrade executando V" + this.getUpgradeVersion(), "Info", getClass());

        try {
            // Existing rows get NULL in the new column. If the column already exists, SQLite
            // rejects the ALTER and the error is only logged.
            database.execSQL("ALTER TABLE OCORRENCIA ADD COLUMN SEQUENCIA_REALIZADA INTEGER");
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }

    @Override
    public int getUpgradeVersion() {
        return 63;
    }

}
