/*
 * Stores MotivosNaoRecolha rows through the inherited ORMLite DAO. inserir creates a row only when
 * no row matches the object's codigo in the COLUMN_CODIGO column. inserirLst writes a whole array
 * in one batch with createOrUpdate, which matches on id instead. buscarTodosMotivos returns the
 * query list, and limparTabela empties the table, only logging failures.
 */
package br.com.evmevo.entrega.controller;

import android.content.Context;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.database.dao.BaseController;
import br.com.evmevo.entrega.core.database.dao.BaseDatabase;
import br.com.evmevo.entrega.model.MotivosNaoRecolha;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.util.List;
import java.util.concurrent.Callable;

public class MotivoNaoRecolhaController extends BaseController {

    public MotivoNaoRecolhaController(Context ctx, BaseDatabase database) throws Exception {
        super(ctx, database);
    }

    synchronized public void inserir(MotivosNaoRecolha obj) throws Exception {
        // Only inserir calls the inherited openDatabase before taking the DAO; the other methods
        // here go straight to getControllerDAO.
        this.openDatabase();
        Dao<MotivosNaoRecolha, Long> controllerDAO = getControllerDAO(MotivosNaoRecolha.class);
        if (obj != null) {
            MotivosNaoRecolha motivosNaoRecolha = controllerDAO.queryBuilder().where().eq("COLUMN_CODIGO", obj.getCodigo()).queryForFirst();
            // When a matching row exists, the argument is left untouched, including its id. Unlike
            // the sibling controllers, a later atualizar on it therefore depends on whatever id
            // the caller already set.
            if (motivosNaoRecolha == null) {
                controllerDAO.create(obj);
            }
        }
    }

    synchronized public void atualizar(MotivosNaoRecolha obj) throws Exception {
        Dao<MotivosNaoRecolha, Long> controllerDAO = getControllerDAO(MotivosNaoRecolha.class);
        controllerDAO.update(obj);
    }

    synchronized void deletar(MotivosNaoRecolha obj) throws Exception {
        Dao<MotivosNaoRecolha, Long> controllerDAO = getControllerDAO(MotivosNaoRecolha.class);
        controllerDAO.delete(obj);
    }

    public List<MotivosNaoRecolha> buscarTodosMotivos() throws Exception {
        Dao<MotivosNaoRecolha, Long> controllerDAO = getControllerDAO(MotivosNaoRecolha.class);

        return controllerDAO.queryBuilder().query();
    }

    synchronized public void limparTabela() {
        try {
            Dao<MotivosNaoRecolha, Long> controllerDAO = getControllerDAO(MotivosNaoRecolha.class);
            ConnectionSource cs = controllerDAO.getConnectionSource();

            TableUtils.clearTable(cs, MotivosNaoRecolha.class);
        } catch (Exception ex) {
            ExceptionFormaterUtil.toLog(ex);
        }
    }

    /**
     * This method is not synchronized, unlike inserir, so calls on the same controller are not
     * serialized by its lock. A null array writes nothing; otherwise each element is created or
     * updated by id inside one batch task.
     */
    public void inserirLst(final MotivosNaoRecolha[] motivos) throws Exception {
        final Dao<MotivosNaoRecolha, Long> dao = getControllerDAO(MotivosNaoRecolha.class);
        if (motivos != null) {
            dao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (MotivosNaoRecolha item : motivos) {
                        dao.createOrUpdate(item);
                    }
                    return null;
                }
            });
        }
    }
}
