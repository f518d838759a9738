/*
 * Schema step numbered 42. It creates the CategoriaPdvCritico table if absent and adds
 * RAIO_ADERENCIA to PONTO_INTERESSE, each in its own try block.
 */
package br.com.evmevo.entrega.core.database.upgrade;

import android.database.sqlite.SQLiteDatabase;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.DatabaseUpgrade;
import br.com.evmevo.entrega.model.CategoriaPdvCritico;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

public class UpgradeV42 extends DatabaseUpgrade{

    @Override
    public void upgradeDatabase(SQLiteDatabase db, ConnectionSource connectionSource) throws Exception {
        LoggerDados.gravaLog("Database Upgrade executando V" + getUpgradeVersion(), "Info", getClass());
        try {

            // createTableIfNotExists adds IF NOT EXISTS, so an existing table is left alone
            // instead of raising an error, unlike the plain createTable used in the earlier steps.
            TableUtils.createTableIfNotExists(connectionSource, CategoriaPdvCritico.class);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }

        try {
            // Existing points of interest get NULL in this INTEGER column.
            db.execSQL("ALTER TABLE PONTO_INTERESSE ADD COLUMN RAIO_ADERENCIA INTEGER");
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }

    @Override
    public int getUpgradeVersion() {
        return 42;
    }
}
