/*
 * Stores Troca records with their ItemTrocaReposicao children through ORMLite and sends a new
 * troca to the server. enviarSolicitacaoDeTroca first saves locally through
 * inserirCriacaoTrocaMobile and then posts a PROCESSA_TROCA envelope through Postador. inserir
 * instead upserts by the COD_TROCA code inside a DAO batch and attaches the items to the stored
 * row. Item writes go through an ItemTrocaReposicaoController built on this controller's
 * getDatabase, so they share its database. The read methods query by client code, or by a zero
 * business code keyed by request date.
 */
package br.com.evmevo.entrega.controller;

import android.content.Context;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.communication.CommandBase;
import br.com.evmevo.entrega.core.communication.Postador;
import br.com.evmevo.entrega.core.communication.WebServiceConfig;
import br.com.evmevo.entrega.core.database.dao.BaseController;
import br.com.evmevo.entrega.core.database.dao.BaseDatabase;
import br.com.evmevo.entrega.model.ItemTrocaReposicao;
import br.com.evmevo.entrega.model.ParteMensagem;
import br.com.evmevo.entrega.model.Troca;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class TrocaController extends BaseController {

    /**
     * Null until the first successful getInstance. A construction failure is only logged, so it
     * can stay null.
     */
    private static volatile TrocaController instance;

    public TrocaController(Context context, BaseDatabase baseDatabase) throws Exception {
        super(context, baseDatabase);
    }

    public static synchronized TrocaController getInstance() {
        if (instance == null) {
            try {
                instance = new TrocaController(EntregaFacilApplication.getContext(), null);
            } catch (Exception e) {
                ExceptionFormaterUtil.toLog(e);
            }
        }
        return instance;
    }

    /**
     * The local insert runs before the post. inserirCriacaoTrocaMobile logs and swallows failures
     * inside its own try, so the post still runs after them. Anything thrown here, including a
     * NullPointerException from a null instance, is logged and rethrown.
     */
    public static void enviarSolicitacaoDeTroca(Troca troca) throws Exception {
        try {
            getInstance().inserirCriacaoTrocaMobile(troca);
            Postador.CriaEnvelope(
                    CommandBase.PROCESSA_TROCA,
                    WebServiceConfig.getFullFrag() + "/ProcessaCommando", ParteMensagem.criaParteMensagem(troca));

        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
            throw e;
        }
    }

    /**
     * A null troca only opens and releases the database.
     */
    public synchronized void inserir(final Troca troca) throws Exception {
        openDatabase();
        try {
        final Dao<Troca, Long> dao = getControllerDAO(Troca.class);

        if (troca != null) {
            // Groups the code lookup, the possible create and the item inserts into one ORMLite
            // batch.
            dao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {

                    // This nested open has its own release in the finally below, so the inner and
                    // outer opens are each paired.
                    openDatabase();
                    try {
                    List<Troca> trocas = new ArrayList<>();

                    // A troca without a code skips the lookup and leaves the list empty, so it is
                    // always created.
                    if (troca.getCodigoTrocaReposicao() != null) {
                        trocas = dao.queryBuilder().where().
                                eq("COD_TROCA", troca.getCodigoTrocaReposicao()).
                                query();
                    }

                    Troca trocaGravada;

                    if (trocas == null || trocas.size() == 0) {

                        dao.create(troca);
                        // Reads the created row back by the id create assigned, so items point at
                        // the stored instance, also for a troca that has no code.
                        trocaGravada = dao.queryForId(troca.getId());
                    } else {
                        // When rows share the code, the first is used. The incoming troca's own
                        // fields are not written over it.
                        trocaGravada = trocas.get(0);
                    }

                    ItemTrocaReposicaoController itemTrocaReposicaoController = new ItemTrocaReposicaoController(EntregaFacilApplication.getContext(), getDatabase());

                    // Items are inserted on every call, also when the troca already existed, and
                    // each one is linked to the stored row.
                    for (ItemTrocaReposicao item : troca.getItensTrocaReposicao()) {
                        item.setTroca(trocaGravada);
                        itemTrocaReposicaoController.inserir(item);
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
     * Always creates the troca, with no lookup by code, and links the items to the passed object
     * itself. Errors from the create or the item inserts are logged and not thrown, and
     * releaseDatabase runs afterwards either way.
     */
    public synchronized void inserirCriacaoTrocaMobile(Troca troca) throws Exception {
        openDatabase();
        Dao<Troca, Long> dao = getControllerDAO(Troca.class);

        if (troca != null) {
            try {
                dao.create(troca);
                ItemTrocaReposicaoController itemTrocaReposicaoController = new ItemTrocaReposicaoController(EntregaFacilApplication.getContext(), getDatabase());

                for (ItemTrocaReposicao item : troca.getItensTrocaReposicao()) {
                    item.setTroca(troca);
                    itemTrocaReposicaoController.inserir(item);
                }
            } catch (Exception e) {
                ExceptionFormaterUtil.toLog(e);
            }
        }

        releaseDatabase();
    }

    public synchronized void limparTabelas() throws Exception {
        openDatabase();
        try {
            Dao dao = getControllerDAO(Troca.class);
            TableUtils.clearTable(dao.getConnectionSource(), Troca.class);
            // The item table is cleared along with the troca table, using the same connection
            // source taken from the Troca DAO.
            TableUtils.clearTable(dao.getConnectionSource(), ItemTrocaReposicao.class);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
        releaseDatabase();
    }

    /**
     * Opens only when no database is held, but releases in either case.
     */
    public List<Troca> buscarTrocasPorCliente(Long codCliente) throws Exception {
        if (getDatabase() == null) {
            openDatabase();
        }

        Dao<Troca, Long> dao = getControllerDAO(Troca.class);
        List<Troca> trocas = dao.queryBuilder().where().
                eq("CODIGO_CLIENTE_NEGOCIO", codCliente).
                query();
        releaseDatabase();
        return trocas;
    }

    public List<Troca> buscarTrocasComSkuPorCliente(Long codCliente) throws Exception {
        if (getDatabase() == null) {
            openDatabase();
        }

        Dao<Troca, Long> dao = getControllerDAO(Troca.class);

        List<Troca> trocas = dao.queryBuilder().where().
                eq("CODIGO_CLIENTE_NEGOCIO", codCliente).
                query();

        // Replaces each troca's item list with a separate per-troca query that includes SKU data.
        for (Troca troca : trocas) {
            troca.setItensTrocaReposicao(buscarItensTrocaComSku(troca));
        }

        releaseDatabase();
        return trocas;
    }

    private List<ItemTrocaReposicao> buscarItensTrocaComSku(Troca troca) throws Exception {
        // Unlike the write paths, this item controller is built with a null database.
        ItemTrocaReposicaoController itemTrocaReposicaoController = new ItemTrocaReposicaoController(EntregaFacilApplication.getContext(), null);
        return itemTrocaReposicaoController.buscarItensComSkuPorTroca(troca);
    }

    public List<Troca> buscarTodasTrocas() throws Exception {
        Dao<Troca, Long> daoTroca = getControllerDAO(Troca.class);
        return daoTroca.queryBuilder().
                query();
    }

    /**
     * Collects the trocas whose COD_TROCA_NEGOCIO equals 0 and keys them by getDataSolicitacao. If
     * two share a date, the later one in the query result replaces the earlier.
     */
    public Map<String, Troca> buscarTrocasCriadasNoMobile() throws Exception {
        Dao<Troca, Long> daoTroca = getControllerDAO(Troca.class);
        int codigoNegocioDefault = 0;

        List<Troca> trocas = daoTroca.queryBuilder().where().
                eq("COD_TROCA_NEGOCIO", codigoNegocioDefault).
                query();

        Map<String, Troca> map = new HashMap<>();

        for (Troca troca : trocas) {
            map.put(troca.getDataSolicitacao(), troca);
        }

        return map;
    }
}
