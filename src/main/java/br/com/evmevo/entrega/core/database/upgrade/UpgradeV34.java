/*
 * Schema step numbered 34. It adds TIPO_FROTA to ROTA and six VARCHAR columns to CONDIGURACAO_MDM.
 * Each ALTER TABLE runs in its own try block, so one that fails, for example on a column left over
 * from a partial earlier run, is logged and the remaining columns are still added.
 */
package br.com.evmevo.entrega.core.database.upgrade;

import android.database.sqlite.SQLiteDatabase;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.DatabaseUpgrade;

import com.j256.ormlite.support.ConnectionSource;

public class UpgradeV34 extends DatabaseUpgrade {
    public int getUpgradeVersion() {
        return 34;
    }

    public void upgradeDatabase(SQLiteDatabase db, ConnectionSource connectionSource) throws Exception {
        LoggerDados.gravaLog("Database Upgrade executando V" + getUpgradeVersion(), "Info", getClass());
        try {
            // Existing ROTA rows get NULL in the new column, since no DEFAULT is given.
            db.execSQL("ALTER TABLE ROTA ADD COLUMN TIPO_FROTA VARCHAR");
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }

        try {
            // Every CONDIGURACAO_MDM column added here is declared VARCHAR, which gives TEXT
            // affinity even to the minute and percentage columns.
            db.execSQL("ALTER TABLE CONDIGURACAO_MDM ADD COLUMN COLUMN_MINUTOS_PREVISTO_ESTADIA VARCHAR");
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }

        try {
            db.execSQL("ALTER TABLE CONDIGURACAO_MDM ADD COLUMN COLUMN_MINUTOS_INTERJORNADA VARCHAR");
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }

        try {
            db.execSQL("ALTER TABLE CONDIGURACAO_MDM ADD COLUMN COLUMN_PERCENTUAL_DISPERSAO_ESTADIA VARCHAR");
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }


        try {
            db.execSQL("ALTER TABLE CONDIGURACAO_MDM ADD COLUMN COLUMN_TIPO_TIVERGENCIA_ESTADIA VARCHAR");
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }


        try {
            db.execSQL("ALTER TABLE CONDIGURACAO_MDM ADD COLUMN COLUMN_TIPO_AUSENCIA_ESTADIA VARCHAR");
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }


        // This is the last step; upgradeDatabase then ends without rethrowing any of the failures
        // logged above.
        try {
            db.execSQL("ALTER TABLE CONDIGURACAO_MDM ADD COLUMN COLUMN_TIPO_INTERJORNADA_INCOMPLETA VARCHAR");
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }
}
