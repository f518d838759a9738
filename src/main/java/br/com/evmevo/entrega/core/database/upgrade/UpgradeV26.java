/*
 * Schema step numbered 26. It runs its statement directly on the SQLiteDatabase handle rather than
 * through ORMLite table mappings.
 */
package br.com.evmevo.entrega.core.database.upgrade;

import android.database.sqlite.SQLiteDatabase;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.DatabaseUpgrade;

import com.j256.ormlite.support.ConnectionSource;

/**
 * Add KM PREVISTO na tabela de entrega
 */
public class UpgradeV26 extends DatabaseUpgrade {

    @Override
    public int getUpgradeVersion() {
        return 26;
    }

    @Override
    public void upgradeDatabase(SQLiteDatabase db, ConnectionSource connectionSource) throws Exception {
        LoggerDados.gravaLog("Database Upgrade V26: ", "Info", getClass());

        try {
            // SQLite refuses ADD COLUMN for a column that already exists. That duplicate-column
            // error is only logged, so running this step again still returns normally.
            db.execSQL("ALTER TABLE ENTREGA ADD COLUMN KM_PREVISTO INTEGER");
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }
}
