/*
 * Schema step numbered 36. It adds PERMITE_OBSERVACAO and DETALHE_OBSERVACAO to PERGUNTA, each in
 * its own try block, so the second still runs when the first fails.
 */
package br.com.evmevo.entrega.core.database.upgrade;

import android.database.sqlite.SQLiteDatabase;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.DatabaseUpgrade;

import com.j256.ormlite.support.ConnectionSource;

public class UpgradeV36 extends DatabaseUpgrade {
    public int getUpgradeVersion() {
        return 36;
    }

    public void upgradeDatabase(SQLiteDatabase db, ConnectionSource connectionSource) throws Exception {
        LoggerDados.gravaLog("Database Upgrade executando V" + getUpgradeVersion(), "Info", getClass());
        try {
            // SQLite has no separate boolean type, so this column takes NUMERIC affinity, and
            // existing rows hold NULL rather than false.
            db.execSQL("ALTER TABLE PERGUNTA ADD COLUMN PERMITE_OBSERVACAO BOOLEAN");
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }


        try {
            db.execSQL("ALTER TABLE PERGUNTA ADD COLUMN DETALHE_OBSERVACAO VARCHAR");
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }
}
