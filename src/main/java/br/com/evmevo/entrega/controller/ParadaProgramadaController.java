package br.com.evmevo.entrega.controller;

import android.content.Context;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.BaseController;
import br.com.evmevo.entrega.core.database.dao.BaseDatabase;
import br.com.evmevo.entrega.model.ParadaProgramada;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

/**
 * Unlike the other controllers, none of these methods is synchronized, so concurrent calls on one
 * instance are not serialized.
 */
public class ParadaProgramadaController extends BaseController {

    /**
     * Construtor passando context da aplicação como parametro.
     */
    public ParadaProgramadaController(final Context context, final BaseDatabase database) throws Exception {
        super(context, database);
    }

    /**
     *  Metodo para inserir parada programa na tabela.
     *
     * @throws Exception Exception.
     */
    public void inserir(final ParadaProgramada paradaProgramada) throws Exception {

        final Dao<ParadaProgramada, Long> paradaProgramadaDAO = getControllerDAO(ParadaProgramada.class);

        // A null scheduled stop is skipped silently.
        if (paradaProgramada != null) {
            paradaProgramadaDAO.create(paradaProgramada);
        }
    }

    /**
     *  Metodo para alterar a parada programa na tabla.
     *
     *  @throws Exception Exception.
     */
    public void atualizar(ParadaProgramada paradaProgramada) throws Exception {

        final Dao<ParadaProgramada, Long> paradaProgramadaDAO = getControllerDAO(ParadaProgramada.class);

        paradaProgramadaDAO.update(paradaProgramada);
    }

    /**
     *  Metodo para deletar a parada programa na tabela.
     *
     * @throws Exception Exception.
     */
    public void deletar(ParadaProgramada paradaProgramada) throws Exception {

        final Dao<ParadaProgramada, Long> paradaProgramadaDAO = getControllerDAO(ParadaProgramada.class);

        paradaProgramadaDAO.delete(paradaProgramada);
    }

    /**
     *  Metodo para buscar parada programa na tabela.
     *
     * @throws Exception Exception.
     */
    public ParadaProgramada buscarParadaProgramada() throws Exception {

        final Dao<ParadaProgramada, Long> paradaProgramadaDAO = getControllerDAO(ParadaProgramada.class);

        // Returns null on an empty table. With no where or order clause, which row is first is not
        // defined when several exist.
        return paradaProgramadaDAO.queryBuilder().queryForFirst();
    }


    /**
     * Limpa todos os dados da tabela de paradas programadas.
     *
     */
    public void limparTabela() {
        try {
            Dao<ParadaProgramada, Long> paradaProgramadaDAO = getControllerDAO(ParadaProgramada.class);
            // Failures are logged and swallowed, so the caller cannot tell a cleared table from a
            // failed clear.
            TableUtils.clearTable(paradaProgramadaDAO.getConnectionSource(), ParadaProgramada.class);
        } catch (Exception exception) {
            ExceptionFormaterUtil.toLog(exception);
            LoggerDados.gravaLog("Exception: " + exception, "Erro: ", getClass());
        }
    }
}
