/*
 * Schema step numbered 40. It adds INICIO_ESTADIA_ENVIADO to INICIO_ESTADIA and logs the failure
 * if the table is missing or the column already exists.
 */
package br.com.evmevo.entrega.core.database.upgrade;

import android.database.sqlite.SQLiteDatabase;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.DatabaseUpgrade;

import com.j256.ormlite.support.ConnectionSource;

public class UpgradeV40 extends DatabaseUpgrade {

    @Override
    public int getUpgradeVersion() {
        return 40;
    }

    @Override
    public void upgradeDatabase(SQLiteDatabase database, ConnectionSource connectionSource) throws Exception {
        LoggerDados.gravaLog("Database Upgrade executando V" + getUpgradeVersion(), "Info", getClass());

        try {
            // INTEGER affinity with no default, so rows already in INICIO_ESTADIA read NULL here
            // rather than 0.
            database.execSQL("ALTER TABLE INICIO_ESTADIA ADD COLUMN INICIO_ESTADIA_ENVIADO INTEGER");
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }

}
