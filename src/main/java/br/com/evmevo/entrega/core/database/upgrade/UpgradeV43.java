/*
 * Schema step numbered 43. It adds NOME_ANEXO and COD_CATEGORIA_PDV_CRITICO to OCORRENCIA, each
 * ALTER in its own try block, so a failure is logged and the other statement still runs.
 */
package br.com.evmevo.entrega.core.database.upgrade;

import android.database.sqlite.SQLiteDatabase;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.DatabaseUpgrade;

import com.j256.ormlite.support.ConnectionSource;

public class UpgradeV43 extends DatabaseUpgrade {

    @Override
    public void upgradeDatabase(SQLiteDatabase database, ConnectionSource connectionSource) throws Exception {
        LoggerDados.gravaLog("Database Upgrade executando V" + getUpgradeVersion(), "Info", getClass());

        try {
            database.execSQL("ALTER TABLE OCORRENCIA ADD COLUMN NOME_ANEXO VARCHAR");
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }

        try {
            // SMALLINT takes INTEGER affinity in SQLite, so no narrower range is enforced on
            // stored values, and existing rows hold NULL.
            database.execSQL("ALTER TABLE OCORRENCIA ADD COLUMN COD_CATEGORIA_PDV_CRITICO SMALLINT");
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }

    @Override
    public int getUpgradeVersion() {
        return 43;
    }
}
