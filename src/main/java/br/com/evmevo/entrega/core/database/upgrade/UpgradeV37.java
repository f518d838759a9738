/*
 * Schema step numbered 37. It adds TIPO_RESPOSTA to PERGUNTA and TAXA_DESCARGA_RESPONDIDA to
 * TAXA_DESCARGA, logging and skipping either statement if it fails.
 */
package br.com.evmevo.entrega.core.database.upgrade;

import android.database.sqlite.SQLiteDatabase;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.DatabaseUpgrade;

import com.j256.ormlite.support.ConnectionSource;

public class UpgradeV37 extends DatabaseUpgrade {
    public int getUpgradeVersion() {
        return 37;
    }

    public void upgradeDatabase(SQLiteDatabase db, ConnectionSource connectionSource) throws Exception {
        LoggerDados.gravaLog("Database Upgrade executando V" + getUpgradeVersion(), "Info", getClass());
        try {
            // INTEGER affinity with no default, so existing questions read NULL here.
            db.execSQL("ALTER TABLE PERGUNTA ADD COLUMN TIPO_RESPOSTA INTEGER");
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }

        try {
            // If TAXA_DESCARGA is absent, this ALTER fails and is only logged, leaving the column
            // missing without stopping the upgrade.
            db.execSQL("ALTER TABLE TAXA_DESCARGA ADD COLUMN TAXA_DESCARGA_RESPONDIDA BOOLEAN");
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }
}
