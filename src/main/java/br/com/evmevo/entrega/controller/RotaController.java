/*
 * Stores delivery routes in the local ORMLite database and reports whether any route is stored.
 * getInstance lazily builds one shared controller on the application context, and every instance
 * method other than the constructor wraps its DAO work in openDatabase and releaseDatabase.
 * inserir saves a route together with its deliveries and loaded materials by handing each child to
 * EntregaController and MaterialCarregadoController, both built on this controller's database. All
 * methods except the constructor are synchronized.
 */
package br.com.evmevo.entrega.controller;

import android.content.Context;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.BaseController;
import br.com.evmevo.entrega.core.database.dao.BaseDatabase;
import br.com.evmevo.entrega.model.Entrega;
import br.com.evmevo.entrega.model.MaterialCarregado;
import br.com.evmevo.entrega.model.Rota;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.util.List;
import java.util.concurrent.Callable;

public class RotaController extends BaseController {

    private static volatile RotaController instance;

    /**
     * Metodo implementa o Singleton.
     */
    public static synchronized RotaController getInstance() {
        // A failed construction is only logged, so this returns null and the next call tries
        // again.
        if (instance == null) {
            try {
                instance = new RotaController(EntregaFacilApplication.getContext(), null);
            } catch (Exception exception) {
                ExceptionFormaterUtil.toLog(exception);
            }
        }
        return instance;
    }

    /**
     * Construtor.
     */
    public RotaController(final Context context, final BaseDatabase database) throws Exception {
        super(context, database);
    }

    /**
     * Metodo que insere uma rota na base de dados.
     *
     * @param rota Rota que será inserida na base de dados.
     * @throws Exception Exception exception.
     */
    public synchronized void inserir(final Rota rota) throws Exception {
        openDatabase();

        // The outer finally releases the opening made above, whether rota is null, the batch
        // succeeds or it throws.
        try {
        final Dao<Rota, Long> rotaDAO = getControllerDAO(Rota.class);

        if (rota != null) {

            // ORMLite's callBatchTasks runs the whole callable as one batch of operations on this
            // DAO, so the route and all its children are written together.
            rotaDAO.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // This nested opening is matched by the release in the inner finally, leaving
                    // the outer opening to the outer finally.
                    openDatabase();
                    try {
                    Rota rotaAInserir;
                    // Looking the route up by CODIGO first keeps a resent route from being stored
                    // twice; the children are linked to whatever row is found.
                    List<Rota> rotaList = rotaDAO.queryBuilder().where().eq("CODIGO", rota.getCodigoRota()).query();

                    if (rotaList == null || rotaList.size() == 0) {
                        rotaDAO.create(rota);
                        // Re-querying after create yields the stored row. Example: code 10
                        // unknown, so it is created and read back; code 10 already stored, so that
                        // row is reused and the passed rota is not written.
                        rotaList = rotaDAO.queryBuilder().where().eq("CODIGO", rota.getCodigoRota()).query();

                        rotaAInserir = rotaList.get(0);
                    } else {
                        rotaAInserir = rotaList.get(0);
                    }

                    // Passing getDatabase() makes the child inserts use the same database as this
                    // batch.
                    EntregaController entregaController = new EntregaController(EntregaFacilApplication.getContext(), getDatabase());
                    for (Entrega entrega : rota.getEntregas()) {
                        entrega.setRota(rotaAInserir);
                        entregaController.inserir(entrega);
                    }

                    MaterialCarregadoController materialCarregadoController = new MaterialCarregadoController(EntregaFacilApplication.getContext(), getDatabase());

                    // Materials are optional; a null list skips this step.
                    if (rota.getMateriaisCarregados() != null) {
                        for (MaterialCarregado materialCarregado : rota.getMateriaisCarregados()) {
                            materialCarregado.setRota(rotaAInserir);
                            materialCarregadoController.inserir(materialCarregado);
                        }
                    }

                    } finally {
                        releaseDatabase();
                    }
                    return null;
                }
            });
        }
        } finally {
            releaseDatabase();
        }
    }

    /**
     * Metodo que atualiza a rota.
     *
     * @param rota Rota que sera atualizada.
     * @throws Exception Exececa.
     */
    public synchronized void atualizar(Rota rota) throws Exception {
        openDatabase();

        Dao<Rota, Long> rotaDAO = getControllerDAO(Rota.class);

        rotaDAO.update(rota);

        releaseDatabase();
    }

    /**
     * Metodo que deleta a rota.
     *
     * @param rota Rota que sera deleteda.
     * @throws Exception Exececa.
     */
    public synchronized void deletar(Rota rota) throws Exception {
        openDatabase();

        Dao<Rota, Long> rotaDAO = getControllerDAO(Rota.class);

        rotaDAO.delete(rota);

        releaseDatabase();
    }

    /**
     * Metodo que busca a rota.
     *
     * @return Rota Rota.
     * @throws Exception Exececa.
     */
    public synchronized Rota buscarRota() throws Exception {
        openDatabase();

        Rota rota = null;
        Dao<Rota, Long> rotaDAO = getControllerDAO(Rota.class);

        // Only the first row of an unordered query is returned, or null when the table is empty.
        List<Rota> rotaList = rotaDAO.queryBuilder().query();
        if (rotaList != null && rotaList.size() > 0) {
            rota = rotaList.get(0);
        }

        releaseDatabase();
        return rota;
    }

    /**
     * Limpa todos os dados da tabela de rotas.
     *
     * @throws Exception Erro ao abrir ou liberar o banco.
     */
    public synchronized void limparTabela() throws Exception {
        openDatabase();

        try {
            Dao<Rota, Long> rotaDAO = getControllerDAO(Rota.class);
            // A failed clear is logged and swallowed so releaseDatabase below still runs; errors
            // from opening or releasing still propagate.
            TableUtils.clearTable(rotaDAO.getConnectionSource(), Rota.class);
        } catch (Exception exception) {
            ExceptionFormaterUtil.toLog(exception);
            LoggerDados.gravaLog("Exception: " + exception, "Erro: ", getClass());
        }

        releaseDatabase();
    }

    /**
     * Metodo para verificar se tem rota em andamento.
     *
     * @return existe rota em andamento
     * @throws Exception Exception
     */
    public synchronized boolean isRotaEmAndamento() throws Exception {
        openDatabase();

        final Dao<Rota, Long> rotaDAO = getControllerDAO(Rota.class);
        // Any stored row counts as a route in progress; zero rows gives false.
        boolean existeRotaEmAndamento = rotaDAO.queryBuilder().countOf() > 0;

        releaseDatabase();

        return existeRotaEmAndamento;
    }
}
