/*
 * Schema step numbered 35. It creates the PosicaoPrevistoRealizado table and adds three FLOAT
 * columns to ROTA, each step in its own try block, so a failure is logged and the others still
 * run.
 */
package br.com.evmevo.entrega.core.database.upgrade;

import android.database.sqlite.SQLiteDatabase;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.DatabaseUpgrade;
import br.com.evmevo.entrega.model.PosicaoPrevistoRealizado;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

public class UpgradeV35 extends DatabaseUpgrade {
    public int getUpgradeVersion() {
        return 35;
    }

    public void upgradeDatabase(SQLiteDatabase db, ConnectionSource connectionSource) throws Exception {
        LoggerDados.gravaLog("Database Upgrade executando V" + getUpgradeVersion(), "Info", getClass());
        try {
            // Plain createTable throws if the table exists, and the catch keeps that from blocking
            // the ROTA columns below.
            TableUtils.createTable(connectionSource, PosicaoPrevistoRealizado.class);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }


        try {
            // FLOAT gives REAL affinity in SQLite, and existing rows read NULL for these values
            // until they are written.
            db.execSQL("ALTER TABLE ROTA ADD COLUMN COLUMN_VALOR_DIARIA_HOSPEDAGEM FLOAT");
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }


        try {
            db.execSQL("ALTER TABLE ROTA ADD COLUMN COLUMN_VALOR_PERNOITE_VEICULO FLOAT");
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }


        try {
            db.execSQL("ALTER TABLE ROTA ADD COLUMN COLUMN_VALOR_REFEICAO FLOAT");
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }
}
