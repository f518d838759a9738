/*
 * Schema step numbered 30 that adds two columns each to ROTA and OCORRENCIA. It issues raw ALTER
 * TABLE statements on the SQLiteDatabase handle, one per executaAlter call.
 */
package br.com.evmevo.entrega.core.database.upgrade;

import android.database.sqlite.SQLiteDatabase;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.DatabaseUpgrade;

import com.j256.ormlite.support.ConnectionSource;

public class UpgradeV30 extends DatabaseUpgrade {

    @Override
    public int getUpgradeVersion() {
        return 30;
    }

    @Override
    public void upgradeDatabase(SQLiteDatabase db, ConnectionSource connectionSource) throws Exception {
        LoggerDados.gravaLog("Database Upgrade executando V30", "Info", getClass());

        // Each ALTER runs on its own. One that fails does not skip the ones after it, and the error
        // is only logged.
        try{
            executaAlter(db, "ALTER TABLE ROTA ADD COLUMN COLUMN_UTILILZA_BONUS_AS SMALLINT");
            executaAlter(db, "ALTER TABLE ROTA ADD COLUMN COLUMN_TIPO_SEGMENTO VARCHAR");
            executaAlter(db, "ALTER TABLE OCORRENCIA ADD COLUMN PONTUACAO_PDV SMALLINT");
            executaAlter(db, "ALTER TABLE OCORRENCIA ADD COLUMN DESCRICAO_AVALICAO VARCHAR");
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }

    /**
     * Runs one SQL statement and catches any exception itself, logging it, so the caller sees no
     * failure. One such failure is the duplicate-column error SQLite raises when the table already
     * has the column.
     */
    private void executaAlter(SQLiteDatabase db, String sql) {
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }
}
