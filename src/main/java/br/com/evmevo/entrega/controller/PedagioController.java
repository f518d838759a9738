package br.com.evmevo.entrega.controller;

import android.content.Context;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.BaseController;
import br.com.evmevo.entrega.core.database.dao.BaseDatabase;
import br.com.evmevo.entrega.model.Pedagio;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

public class PedagioController extends BaseController {

    /**
     * Shared instance created lazily by getInstance. The synchronized getter guards creation.
     */
    private static volatile PedagioController instance;

    /**
     * Metodo implementa o Singleton.
     */
    public static synchronized PedagioController getInstance() {
        // If the constructor throws, the error is only logged and null is returned. The next call
        // tries again because instance stays null.
        if (instance == null) {
            try {
                instance = new PedagioController(EntregaFacilApplication.getContext(), null);
            } catch (Exception exception) {
                ExceptionFormaterUtil.toLog(exception);
                LoggerDados.gravaLog("Exception: " + exception, "Erro: ", PedagioController.class);
            }
        }

        return instance;
    }

    public PedagioController(final Context context, final BaseDatabase database) throws Exception {
        super(context, database);
    }

    /**
     * Metodo para selecionar todas os pedagios inseridas.
     * <p>
     * return {@link List<Pedagio>} Pedagios
     */
    public List<Pedagio> buscatTodosPedagios() throws Exception {

        Dao<Pedagio, Long> pedagiosDAO = getControllerDAO(Pedagio.class);

        return pedagiosDAO.queryBuilder().query();
    }

    /**
     * Metodo que insere um pedagio na base de dados.
     *
     * @param pedagio Pedagio que será inserida na base de dados.
     * @throws Exception Exception exception.
     */
    public synchronized Pedagio inserir(Pedagio pedagio) throws Exception {

        Dao<Pedagio, Long> pedagioDAO = getControllerDAO(Pedagio.class);

        // Returns the same object that was created, or null when the input is null.
        if (pedagio != null) {
            pedagioDAO.create(pedagio);
            return pedagio;
        }
        return null;
    }

    /**
     * Metodo para buscar determinado pedagio na base de dados.
     *
     * @throws Exception Exception exception.
     */
    public synchronized Pedagio buscarPedagioPeloId(long id) throws Exception {

        Dao<Pedagio, Long> pedagioDAO = getControllerDAO(Pedagio.class);

        // Returns null when no row has this ID.
        return pedagioDAO.queryBuilder().where()
                .eq("ID", id)
                .queryForFirst();
    }

    /**
     * Metodo para buscar determinado pedagio pelo status de envio na base de dados.
     *
     * @param status status do pedagio.
     * @return pedagios
     * @throws Exception Exception exception.
     */
    public synchronized List<Pedagio> buscarPedagiosPeloStatus(boolean status) throws Exception {

        Dao<Pedagio, Long> pedagioDAO = getControllerDAO(Pedagio.class);

        return pedagioDAO.queryBuilder().where()
                .eq("STATUS_ENVIO", status)
                .query();
    }

    /**
     * Metodo que atualiza o status dde envio do pedagio.
     *
     * @param pedagios Lista de pedagios.
     * @throws Exception Exececa.
     */
    public synchronized void atualizarPedagiosEnviado(List<Pedagio> pedagios) throws Exception {

        Dao<Pedagio, Long> pedagioDAO = getControllerDAO(Pedagio.class);

        // A null or empty list does nothing.
        if (pedagios != null && pedagios.size() > 0) {
            for (Pedagio pedagio : pedagios) {
                // Each toll is reloaded by id, so the stored row is what gets updated. Every id
                // must exist; a missing row ends the loop with an exception after earlier rows
                // were already saved.
                Pedagio pedagioEnviado = buscarPedagioPeloId(pedagio.getId());
                pedagioEnviado.setStatusEnvio(true);

                pedagioDAO.update(pedagioEnviado);
            }
        }
    }

    /**
     * Metodo que busca o valor total dos pedagios de acordo com o status de envio.
     *
     * @return valor total do pedagio.
     * @throws Exception Exececa.
     */
    public synchronized double buscarValorTotalPedagio() throws Exception {

        double totalPedagio = 0;

        // Only tolls already sent (STATUS_ENVIO true) are summed. For example, sent totals 5.40
        // and 7.10 give 12.50, and no sent tolls give 0.
        List<Pedagio> pedagios = buscarPedagiosPeloStatus(true);

        if (pedagios != null && pedagios.size() > 0) {
            for (Pedagio pedagio : pedagios) {
                totalPedagio += pedagio.getTotal();
            }
        }

        return totalPedagio;
    }

    /**
     * Metodo que deleta o pedagio.
     *
     * @param pedagio Obj pedagio.
     * @throws Exception Exececa.
     */
    public synchronized void deletar(Pedagio pedagio) throws Exception {

        Dao<Pedagio, Long> pedagioDAO = getControllerDAO(Pedagio.class);

        pedagioDAO.delete(pedagio);
    }

    /**
     * Limpa todos os dados da tabela de pedagios.
     *
     */
    public synchronized void limparTabela() {
        try {
            Dao<Pedagio, Long> pedagioDAO = getControllerDAO(Pedagio.class);
            TableUtils.clearTable(pedagioDAO.getConnectionSource(), Pedagio.class);
        } catch (Exception exception) {
            ExceptionFormaterUtil.toLog(exception);
            LoggerDados.gravaLog("Exception: " + exception, "Erro: ", getClass());
        }
    }
}
