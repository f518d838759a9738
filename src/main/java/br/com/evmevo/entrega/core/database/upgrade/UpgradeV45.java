/*
 * Adds columns to the OCORRENCIA table as schema step 45. Each ALTER runs in its own try, so a
 * failing statement is logged and the statements after it still run.
 */
package br.com.evmevo.entrega.core.database.upgrade;

import android.database.sqlite.SQLiteDatabase;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.DatabaseUpgrade;

import com.j256.ormlite.support.ConnectionSource;

public class UpgradeV45 extends DatabaseUpgrade {

    @Override
    public void upgradeDatabase(SQLiteDatabase database, ConnectionSource connectionSource) throws Exception {

        // The version in the log text comes from getUpgradeVersion, so this message and the
        // returned number stay in step.
        LoggerDados.gravaLog("Database Upgrade executando V" + getUpgradeVersion(), "Info", getClass());

        try {
            // No DEFAULT is given, so SQLite fills the new column with NULL for rows already in
            // the table.
            database.execSQL("ALTER TABLE OCORRENCIA ADD COLUMN DATA_ROTEIRIZACAO_ORDEM_MOBILE TEXT");
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
        try {
            database.execSQL( "ALTER TABLE OCORRENCIA ADD COLUMN SEQUENCIA_FOXTROT INTEGER");
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
        try {
            database.execSQL( "ALTER TABLE OCORRENCIA ADD COLUMN COD_ENTREGA_PREVISTA INTEGER");
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
        try {
            database.execSQL( "ALTER TABLE OCORRENCIA ADD COLUMN DATA_ROTEIRIZACAO_ORDEM_MOBILE VARCHAR");
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }

    }

    @Override
    public int getUpgradeVersion() {
        return 45;
    }
}
