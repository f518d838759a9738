/*
 * Schema step numbered 44. It adds UTILILZA_TOKEN_NO_BONUS_AS to ROTA as a SMALLINT column and
 * logs the failure instead of throwing if the statement fails.
 */
package br.com.evmevo.entrega.core.database.upgrade;

import android.database.sqlite.SQLiteDatabase;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.DatabaseUpgrade;

import com.j256.ormlite.support.ConnectionSource;

public class UpgradeV44 extends DatabaseUpgrade{

    @Override
    public void upgradeDatabase(SQLiteDatabase db, ConnectionSource connectionSource) throws Exception {
        LoggerDados.gravaLog("Database Upgrade executando V" + getUpgradeVersion(), "Info", getClass());

        try {
            // SQLite gives SMALLINT INTEGER affinity, and rows already in ROTA read NULL until the
            // value is written.
            db.execSQL("ALTER TABLE ROTA ADD COLUMN UTILILZA_TOKEN_NO_BONUS_AS SMALLINT");
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }

    @Override
    public int getUpgradeVersion() {
        return 44;
    }
}
