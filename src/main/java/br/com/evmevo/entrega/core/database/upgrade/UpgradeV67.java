/*
 * Database upgrade step 67 rebuilds the ENTREGA table with the SQLite copy-and-rename pattern,
 * keeping the 27 columns listed here, and then drops TELEFONE. All steps share one try block with
 * no explicit transaction. A failure stops at that step, leaves the earlier steps applied and is
 * only logged.
 */
package br.com.evmevo.entrega.core.database.upgrade;

import android.database.sqlite.SQLiteDatabase;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.DatabaseUpgrade;

import com.j256.ormlite.support.ConnectionSource;

public class UpgradeV67 extends DatabaseUpgrade {

    @Override
    public void upgradeDatabase(SQLiteDatabase database, ConnectionSource connectionSource) throws Exception {
        LoggerDados.gravaLog("Database Upgrade executando V" + this.getUpgradeVersion(), "Info", getClass());

        try {
            // The columns are declared without types, so in SQLite they have no type affinity and
            // copied values keep their storage class.
            database.execSQL("CREATE TABLE ENTREGA_NEW(" +
                    "COD_ENTREGA" + "," +
                    "CODIGO_CLIENTE_NEGOCIO" + "," +
                    "NOME_CLIENTE" + "," +
                    "ENDERECO" + "," +
                    "VALOR_ENTREGA" + "," +
                    "ITEM_DEVOLVIDO" + "," +
                    "SEQUENCIA_PREVISTA" + "," +
                    "STATUS_DEVOLUCAO" + "," +
                    "COD_MOTIVO_DEVOLUCAO" + "," +
                    "COD_PONTO_INTERESSE" + "," +
                    "COD_ROTA" + "," +
                    "STATUS" + "," +
                    "TOKEN" + "," +
                    "COD_TAXA_DESCARGA" + "," +
                    "STATUS_ENVIO_DEVOLUCAO_N" + "," +
                    "ATIVAR_PESQUISA_ENTREGA" + "," +
                    "INSTRUCAO" + "," +
                    "INICIO_HORA_ENTREGA" + "," +
                    "FIM_HORA_ENTREGA" + "," +
                    "INICIO_SEGUNDA_HORA_ENTREGA" + "," +
                    "FIM_SEGUNDA_HORA_ENTREGA" + "," +
                    "PREVISAO_ENTREGA" + "," +
                    "TEMPO_ATENDIMENTO" + "," +
                    "ENTREGA_FOX_ID" + "," +
                    "KM_PREVISTO" + "," +
                    "HORARIO_INICIO_RETORNO" + "," +
                    "HORARIO_FIM_RETORNO" + ")");

            // SELECT * copies by position, not by name. ENTREGA must have exactly these 27 columns
            // in this order, or SQLite rejects the insert and the drop and rename that follow are
            // skipped.
            database.execSQL("INSERT INTO ENTREGA_NEW SELECT * FROM ENTREGA");

            // The old table must be dropped before the rename, because ENTREGA_NEW cannot take a
            // name that is still in use.
            database.execSQL("DROP TABLE ENTREGA");

            database.execSQL("ALTER TABLE ENTREGA_NEW RENAME TO ENTREGA");

            database.execSQL("DROP TABLE IF EXISTS TELEFONE");

        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }

    @Override
    public int getUpgradeVersion() {
        return 67;
    }

}
