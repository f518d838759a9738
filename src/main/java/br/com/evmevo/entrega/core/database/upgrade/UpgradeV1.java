/*
 * Schema step numbered 1. It writes a warning and an info log line, then builds a starting set of
 * fifteen ORMLite tables, one per model class, each from that class's mapping. Every create goes
 * through the connection source in the listed order. Any create failure is logged and then
 * rethrown to the caller.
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
import br.com.evmevo.entrega.model.Envelope;
import br.com.evmevo.entrega.model.ItemNotaFiscal;
import br.com.evmevo.entrega.model.Mensagem;
import br.com.evmevo.entrega.model.Motivo;
import br.com.evmevo.entrega.model.NotaFiscal;
import br.com.evmevo.entrega.model.Ocorrencia;
import br.com.evmevo.entrega.model.OcorrenciaDeposito;
import br.com.evmevo.entrega.model.Parada;
import br.com.evmevo.entrega.model.PontoInteresse;
import br.com.evmevo.entrega.model.Rota;
import br.com.evmevo.entrega.position.data.Posicao;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

public class UpgradeV1 extends DatabaseUpgrade {

    @Override
    public int getUpgradeVersion() {
        // Reports 1, which matches the V1 named in this step's log message.
        return 1;
    }

    @Override
    public void upgradeDatabase(SQLiteDatabase db, ConnectionSource connectionSource) throws Exception {
        // This warning-level marker is written before any table is created, so it is logged even
        // when the creates below fail.
        LoggerDados.gravaLog("### BASE ZERADA ###", "Warning", getClass());
        LoggerDados.gravaLog("Database Upgrade Executando V1", "Info", getClass());
        // All creates share one try, so the first failure skips every later table in the list. The
        // error is logged and rethrown, so the step fails.
        try {
            // TableUtils.createTable issues a plain CREATE TABLE, so it throws if the table
            // already exists. For example, running this step on a database that still holds the
            // Envelope table fails on this first call.
            TableUtils.createTable(connectionSource, Envelope.class);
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
            TableUtils.createTable(connectionSource, Parada.class);
            TableUtils.createTable(connectionSource, Rota.class);
            TableUtils.createTable(connectionSource, OcorrenciaDeposito.class);
            TableUtils.createTable(connectionSource, Mensagem.class);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
            throw e;
        }

    }

}
