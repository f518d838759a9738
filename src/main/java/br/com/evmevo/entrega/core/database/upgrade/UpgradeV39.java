/*
 * Schema step numbered 39. It creates the TrocaEquipe and MotoristaEquipe tables, adds three text
 * columns to OCORRENCIA and adds COLUMN_TEMPO_PREVISTO to ROTA. The six steps run in order, each
 * in its own try block, so a failing step is logged and the next one still runs.
 */
package br.com.evmevo.entrega.core.database.upgrade;

import android.database.sqlite.SQLiteDatabase;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.DatabaseUpgrade;
import br.com.evmevo.entrega.model.MotoristaEquipe;
import br.com.evmevo.entrega.model.TrocaEquipe;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

public class UpgradeV39 extends DatabaseUpgrade {
    public int getUpgradeVersion() {
        return 39;
    }

    public void upgradeDatabase(SQLiteDatabase db, ConnectionSource connectionSource) throws Exception {
        LoggerDados.gravaLog("Database Upgrade executando V" + getUpgradeVersion(), "Info", getClass());

        try {
            // The two tables are created separately, so if one already exists, that does not stop
            // the other from being created.
            TableUtils.createTable(connectionSource, TrocaEquipe.class);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }

        try {
            TableUtils.createTable(connectionSource, MotoristaEquipe.class);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }

        try {
            db.execSQL("ALTER TABLE OCORRENCIA ADD COLUMN CPF_MOTORISTA VARCHAR");
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }

        try {
            // The period start and end are declared VARCHAR, so they are held as text rather than
            // as a SQLite date, and existing rows get NULL.
            db.execSQL("ALTER TABLE OCORRENCIA ADD COLUMN DATA_INICIO_PERIODO_DIRIGINDO VARCHAR");
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }

        try {
            db.execSQL("ALTER TABLE OCORRENCIA ADD COLUMN DATA_FIM_PERIODO_DIRIGINDO VARCHAR");
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }

        try {
            db.execSQL("ALTER TABLE ROTA ADD COLUMN COLUMN_TEMPO_PREVISTO VARCHAR");
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }
}
