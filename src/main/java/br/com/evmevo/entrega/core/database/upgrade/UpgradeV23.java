/*
 * Schema step numbered 23. It adds two columns to OCORRENCIA with raw SQL, then creates the Evento
 * table. Each part has its own try, and every failure is only logged.
 */
package br.com.evmevo.entrega.core.database.upgrade;

import android.database.sqlite.SQLiteDatabase;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.DatabaseUpgrade;
import br.com.evmevo.entrega.model.Evento;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

public class UpgradeV23 extends DatabaseUpgrade {

    @Override
    public int getUpgradeVersion() {
        return 23;
    }

    @Override
    public void upgradeDatabase(SQLiteDatabase db, ConnectionSource connectionSource) throws Exception {
        LoggerDados.gravaLog("Database Upgrade executando V23", "Info", getClass());

        try {
            // Both ALTERs share this try. If TIPO_EVENTO already exists, SQLite rejects the first
            // statement with a duplicate-column error, and DATA_DESLIGAMENTO is not attempted in
            // that run.
            db.execSQL("ALTER TABLE OCORRENCIA ADD COLUMN TIPO_EVENTO INTEGER");
            db.execSQL("ALTER TABLE OCORRENCIA ADD COLUMN DATA_DESLIGAMENTO VARCHAR");
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }

        try {
            TableUtils.createTable(connectionSource, Evento.class);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }

}
