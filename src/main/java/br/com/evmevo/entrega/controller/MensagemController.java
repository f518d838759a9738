/*
 * Stores messages tagged with the current route id from RotaPreferenceHelper. It reads them by
 * route, by status, or as the newest received one, and moves statuses in bulk through
 * UpdateBuilder: NAO_LIDA to LIDA and NAO_ENVIADA to ENVIADA. Every method is synchronized and
 * goes through the base controller's DAO without opening or releasing the database. Route-based
 * reads return null when no route id is set.
 */
package br.com.evmevo.entrega.controller;

import android.content.Context;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.common.RotaPreferenceHelper;
import br.com.evmevo.entrega.core.database.dao.BaseController;
import br.com.evmevo.entrega.core.database.dao.BaseDatabase;
import br.com.evmevo.entrega.model.Mensagem;
import br.com.evmevo.entrega.model.domain.StatusMensagem;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

public class MensagemController extends BaseController {

    public MensagemController(Context context, BaseDatabase database) throws Exception {
        super(context, database);
    }

    public synchronized void inserir(Mensagem obj) throws Exception {
        Dao<Mensagem, ?> daoDevolucao = getControllerDAO(Mensagem.class);
        if (obj != null) {
            // Concatenating with "" yields a String. When getRotaId() returns null, the stored
            // route code becomes the four-letter text null.
            obj.setCodigoRota(RotaPreferenceHelper.getRotaId() + "");
            daoDevolucao.create(obj);
        }
    }

    public synchronized void atualizar(Mensagem obj) throws Exception {
        Dao<Mensagem, ?> daoMensagem = getControllerDAO(Mensagem.class);
        daoMensagem.update(obj);
    }

    public synchronized void deletar(Mensagem obj) throws Exception {
        Dao<Mensagem, ?> daoMensagem = getControllerDAO(Mensagem.class);
        daoMensagem.delete(obj);
    }

    /**
     * Issues one UPDATE over every NAO_LIDA row of every route. Rows in any other status are left
     * untouched.
     */
    public synchronized void marcaTodasComoLida() throws Exception {
        Dao<Mensagem, ?> daoMensagem = getControllerDAO(Mensagem.class);

        UpdateBuilder<Mensagem, ?> updateBuilder = daoMensagem.updateBuilder();
        updateBuilder.where().eq("STATUS", StatusMensagem.NAO_LIDA.getValor());
        updateBuilder.updateColumnValue("STATUS", StatusMensagem.LIDA.getValor());

        updateBuilder.update();
    }

    /**
     * Although declared to throw, failures are logged twice and swallowed.
     */
    public synchronized void limparTabela() throws Exception {
        try {
            Dao<Mensagem, ?> daoImportGeral = getControllerDAO(Mensagem.class);
            ConnectionSource connectionSource = daoImportGeral.getConnectionSource();
            TableUtils.clearTable(connectionSource, Mensagem.class);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
            LoggerDados.gravaLog("Exception: " + e, "Erro: ", this.getClass());
        }
    }

    /**
     * Returns null, not an empty list, when no route id is set. Otherwise it returns every message
     * whose CODIGO_ROTA equals the current id.
     */
    public synchronized List<Mensagem> buscarTodasMensagensDaRotaAtual() throws Exception {
        Dao<Mensagem, ?> daoMensagem = getControllerDAO(Mensagem.class);
        String rotaId = RotaPreferenceHelper.getRotaId();
        List<Mensagem> mensagems = null;

        if (rotaId != null) {
            QueryBuilder<Mensagem, ?> queryBuilder = daoMensagem.queryBuilder();
            queryBuilder.where().eq("CODIGO_ROTA", rotaId);

            mensagems = queryBuilder.query();
        }
        return mensagems;
    }

    /**
     * Returns NAO_ENVIADA messages of every route, not only the current one.
     */
    public synchronized List<Mensagem> buscarTodasMensagensNaoEnviadas() throws Exception {
        Dao<Mensagem, ?> daoMensagemList = getControllerDAO(Mensagem.class);
        QueryBuilder<Mensagem, ?> queryBuilder = daoMensagemList.queryBuilder();
        queryBuilder.where().eq("STATUS", StatusMensagem.NAO_ENVIADA.getValor());

        return queryBuilder.query();
    }

    /**
     * Flips every NAO_ENVIADA row to ENVIADA in one statement across all routes, matching the
     * selection of buscarTodasMensagensNaoEnviadas.
     */
    public synchronized void atualizaNaoEnviadasParaEnviada() throws Exception {
        Dao<Mensagem, ?> daoMensagem = getControllerDAO(Mensagem.class);
        UpdateBuilder<Mensagem, ?> updateBuilder = daoMensagem.updateBuilder();

        updateBuilder.where().eq("STATUS", StatusMensagem.NAO_ENVIADA.getValor());
        updateBuilder.updateColumnValue("STATUS", StatusMensagem.ENVIADA.getValor());

        updateBuilder.update();
    }

    /**
     * Returns null when no route id is set or no message matches.
     */
    public synchronized Mensagem buscarUltimaMensagemRecebida() throws Exception {
        Dao<Mensagem, ?> daoMensagem = getControllerDAO(Mensagem.class);

        Mensagem mensagem = null;

        String rotaId = RotaPreferenceHelper.getRotaId();

        if (rotaId != null) {
            // Received messages have no recipient; newest first
            QueryBuilder<Mensagem, ?> queryBuilder = daoMensagem.queryBuilder();
            queryBuilder.where().isNull("DESTINATARIO").and().eq("CODIGO_ROTA", rotaId);
            // Descending DATA_ENVIO puts the latest message first, so queryForFirst returns it.
            // Rows with equal send dates come back in an order the database chooses.
            queryBuilder.orderBy("DATA_ENVIO", false);
            mensagem = queryBuilder.queryForFirst();
        }

        return mensagem;
    }
}
