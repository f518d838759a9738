/*
 * Stores MotivoEstadia rows through the inherited ORMLite DAO, with two insert paths that match
 * rows differently. inserir checks the CODIGO column and, on a hit, only copies the stored id into
 * the argument. inserirLst instead runs createOrUpdate for each element inside one callBatchTasks
 * call, and that call matches on the object's id. bancoPopulado reports whether the table holds
 * any row, and limparTabela empties it, logging failures to both loggers instead of throwing.
 */
package br.com.evmevo.entrega.controller;

import android.content.Context;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.BaseController;
import br.com.evmevo.entrega.core.database.dao.BaseDatabase;
import br.com.evmevo.entrega.model.MotivoEstadia;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.util.concurrent.Callable;

public class MotivoEstadiaController extends BaseController {

    public MotivoEstadiaController(Context ctx, BaseDatabase database) throws Exception {
        super(ctx, database);
    }

    public synchronized void inserir(MotivoEstadia obj) throws Exception {
        Dao<MotivoEstadia, Long> controllerDAO = getControllerDAO(MotivoEstadia.class);
        if (obj != null) {
            // A null result means this code is new. Otherwise the argument takes the existing id,
            // nothing is written, and later updates target that row.
            MotivoEstadia estadia = controllerDAO.queryBuilder().where().eq("CODIGO", obj.getCodigoMotivo()).queryForFirst();
            if (estadia == null) {
                controllerDAO.create(obj);
            } else {
                obj.setId(estadia.getId());
            }
        }
    }

    public MotivoEstadia getMotivoByCodigo(long codMotivo) throws Exception {
        Dao<MotivoEstadia, Long> controllerDAO = getControllerDAO(MotivoEstadia.class);
        // Returns null when no row has the code.
        return controllerDAO.queryBuilder().where().eq("CODIGO", codMotivo).queryForFirst();
    }

    public synchronized void inserirLst(final MotivoEstadia[] obj) throws Exception {
        final Dao<MotivoEstadia, Long> dao = getControllerDAO(MotivoEstadia.class);

        if (obj != null) {
            // A null array skips the batch entirely. Otherwise the loop runs as one batch task on
            // the DAO, and an exception from any element leaves the loop and reaches the caller.
            dao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (MotivoEstadia estadia : obj) {

                        // createOrUpdate decides by id, not by CODIGO. An element whose id matches
                        // a stored row is updated and any other is created, so two elements with
                        // the same code and no id both become rows.
                        dao.createOrUpdate(estadia);
                    }
                    return null;
                }
            });
        }
    }

    synchronized public void atualizar(MotivoEstadia obj) throws Exception {
        Dao<MotivoEstadia, Long> controllerDAO = getControllerDAO(MotivoEstadia.class);
        controllerDAO.update(obj);
    }

    synchronized void deletar(MotivoEstadia obj) throws Exception {
        Dao<MotivoEstadia, Long> controllerDAO = getControllerDAO(MotivoEstadia.class);
        controllerDAO.delete(obj);
    }

    public boolean bancoPopulado() throws Exception {
        Dao<MotivoEstadia, Long> controllerDAO = getControllerDAO(MotivoEstadia.class);
        return controllerDAO.queryBuilder().countOf() > 0;
    }

    public MotivoEstadia[] buscarTodosMotivos() throws Exception {
        Dao<MotivoEstadia, Long> controllerDAO = getControllerDAO(MotivoEstadia.class);

        return controllerDAO.queryBuilder().query().toArray(new MotivoEstadia[]{});
    }

    synchronized public void limparTabela() {
        try {
            Dao<MotivoEstadia, Long> controllerDAO = getControllerDAO(MotivoEstadia.class);
            ConnectionSource cs = controllerDAO.getConnectionSource();

            TableUtils.clearTable(cs, MotivoEstadia.class);
        } catch (Exception ex) {
            ExceptionFormaterUtil.toLog(ex);
            LoggerDados.gravaLog("Exception: " + ex, "Erro: ", getClass());
        }
    }
}
