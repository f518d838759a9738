/*
 * Schema step numbered 12 that rebuilds eighteen ORMLite tables from scratch. It drops each one,
 * then creates the same eighteen again from the current model mappings, so every row they held is
 * discarded. The Envelope table, which UpgradeV1 creates, is in neither list and keeps its data.
 * Drop errors are logged and swallowed, so the create phase still runs. Create errors are logged
 * and rethrown.
 */
package br.com.evmevo.entrega.core.database.upgrade;

import android.database.sqlite.SQLiteDatabase;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.DatabaseUpgrade;
import br.com.evmevo.entrega.model.Autenticacao;
import br.com.evmevo.entrega.model.ConfiguracoesMDM;
import br.com.evmevo.entrega.model.Deposito;
import br.com.evmevo.entrega.model.Entrega;
import br.com.evmevo.entrega.model.ItemNotaFiscal;
import br.com.evmevo.entrega.model.Mensagem;
import br.com.evmevo.entrega.model.Motivo;
import br.com.evmevo.entrega.model.NotaFiscal;
import br.com.evmevo.entrega.model.Ocorrencia;
import br.com.evmevo.entrega.model.OcorrenciaDeposito;
import br.com.evmevo.entrega.model.OcorrenciaItemNotaFiscal;
import br.com.evmevo.entrega.model.OcorrenciaNotaFiscal;
import br.com.evmevo.entrega.model.Parada;
import br.com.evmevo.entrega.model.ParadaProgramada;
import br.com.evmevo.entrega.model.PontoInteresse;
import br.com.evmevo.entrega.model.Rota;
import br.com.evmevo.entrega.position.data.ConfiguracaoPerseguicao;
import br.com.evmevo.entrega.position.data.Posicao;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

public class UpgradeV12 extends DatabaseUpgrade {

    @Override
    public int getUpgradeVersion() {
        // Reports 12, which matches the V12 in this step's log message.
        return 12;
    }

    @Override
    public void upgradeDatabase(SQLiteDatabase db, ConnectionSource connectionSource) throws Exception {
        LoggerDados.gravaLog("Database Upgrade Executando V12", "Info", getClass());

        try {
            // The third argument, true, tells ORMLite to ignore errors from each DROP statement. A
            // table that does not exist therefore does not stop the sequence, and the list goes on
            // to the next class.
            TableUtils.dropTable(connectionSource, OcorrenciaItemNotaFiscal.class, true);
            TableUtils.dropTable(connectionSource, OcorrenciaNotaFiscal.class, true);
            TableUtils.dropTable(connectionSource, Ocorrencia.class, true);
            TableUtils.dropTable(connectionSource, Posicao.class, true);
            TableUtils.dropTable(connectionSource, Autenticacao.class, true);
            TableUtils.dropTable(connectionSource, ConfiguracoesMDM.class, true);
            TableUtils.dropTable(connectionSource, PontoInteresse.class, true);
            TableUtils.dropTable(connectionSource, Deposito.class, true);
            TableUtils.dropTable(connectionSource, Motivo.class, true);
            TableUtils.dropTable(connectionSource, ItemNotaFiscal.class, true);
            TableUtils.dropTable(connectionSource, NotaFiscal.class, true);
            TableUtils.dropTable(connectionSource, Entrega.class, true);
            TableUtils.dropTable(connectionSource, Parada.class, true);
            TableUtils.dropTable(connectionSource, ParadaProgramada.class, true);
            TableUtils.dropTable(connectionSource, Rota.class, true);
            TableUtils.dropTable(connectionSource, OcorrenciaDeposito.class, true);
            TableUtils.dropTable(connectionSource, Mensagem.class, true);
            TableUtils.dropTable(connectionSource, ConfiguracaoPerseguicao.class, true);
        } catch (Exception e) {
            // An exception that still escapes the drop list is only logged, and the method falls
            // through to the create block. Tables after the failing drop keep their rows, so the
            // later create for one of them can fail with an already-exists error.
            ExceptionFormaterUtil.toLog(e);
        }
        // In this block the first failure skips every later create. It is logged and rethrown, so
        // the upgrade does not count as done while some of the dropped tables are missing.
        try {
            // These creates use plain CREATE TABLE rather than createTableIfNotExists, so a table
            // left behind by the drop phase makes its create throw. For example, if Posicao
            // survived, this first call fails and none of the seventeen tables after it are built.
            TableUtils.createTable(connectionSource, Posicao.class);
            TableUtils.createTable(connectionSource, Autenticacao.class);
            TableUtils.createTable(connectionSource, ConfiguracoesMDM.class);
            TableUtils.createTable(connectionSource, PontoInteresse.class);
            TableUtils.createTable(connectionSource, Deposito.class);
            TableUtils.createTable(connectionSource, Motivo.class);
            TableUtils.createTable(connectionSource, NotaFiscal.class);
            TableUtils.createTable(connectionSource, ItemNotaFiscal.class);
            TableUtils.createTable(connectionSource, Ocorrencia.class);
            TableUtils.createTable(connectionSource, Entrega.class);
            TableUtils.createTable(connectionSource, ParadaProgramada.class);
            TableUtils.createTable(connectionSource, Parada.class);
            TableUtils.createTable(connectionSource, Rota.class);
            TableUtils.createTable(connectionSource, OcorrenciaDeposito.class);
            TableUtils.createTable(connectionSource, Mensagem.class);
            TableUtils.createTable(connectionSource, OcorrenciaNotaFiscal.class);
            TableUtils.createTable(connectionSource, OcorrenciaItemNotaFiscal.class);
            TableUtils.createTable(connectionSource, ConfiguracaoPerseguicao.class);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
            throw e;
        }

    }

}
