/*
 * Persists Motivo rows through an ORMLite DAO taken from the inherited getControllerDAO, and looks
 * them up by the CODIGO column. inserir keeps one row per code: a new code creates a row, while a
 * known code only copies the stored id back into the argument. A later atualizar or deletar on
 * that object then reaches the existing row. Writes and the clear are synchronized on the
 * controller instance; the reads are not.
 */
package br.com.evmevo.entrega.controller;

import android.content.Context;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.database.dao.BaseController;
import br.com.evmevo.entrega.core.database.dao.BaseDatabase;
import br.com.evmevo.entrega.model.Motivo;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

public class MotivoController extends BaseController {

    public MotivoController (Context ctx, BaseDatabase database) throws Exception {
        super(ctx, database);
    }

    synchronized public void inserir(Motivo obj) throws Exception {
        Dao<Motivo, Long> controllerDAO = getControllerDAO(Motivo.class);
        if (obj != null) {
            try {
                // queryForFirst yields null when no row has this code. For example, if code 7 is
                // absent a row is created; if code 7 is present, obj takes that row's id and
                // nothing is written.
                Motivo motivo = controllerDAO.queryBuilder().where().eq("CODIGO", obj.getCodigoMotivo()).queryForFirst();
                if (motivo == null) {
                    controllerDAO.create(obj);
                } else {
                    obj.setId(motivo.getId());
                }
            } catch(Exception ex) {
                // Query and insert failures are logged and rethrown to the caller.
                ExceptionFormaterUtil.toLog(ex);
                throw ex;
            }
        }
    }

    synchronized public void atualizar(Motivo obj) throws Exception {
        Dao<Motivo, Long> controllerDAO = getControllerDAO(Motivo.class);
        controllerDAO.update(obj);
    }

    synchronized void deletar(Motivo obj) throws Exception {
        Dao<Motivo, Long> controllerDAO = getControllerDAO(Motivo.class);
        controllerDAO.delete(obj);
    }

    public Motivo[] buscarTodosMotivos() throws Exception {
        Dao<Motivo, Long> controllerDAO = getControllerDAO(Motivo.class);

        return controllerDAO.queryBuilder().query().toArray(new Motivo[] {});
    }

    synchronized public void limparTabela() {
        try {
            Dao<Motivo, Long> controllerDAO = getControllerDAO(Motivo.class);
            ConnectionSource cs = controllerDAO.getConnectionSource();

            // clearTable deletes every row but keeps the table. Any failure is only logged, so
            // callers get no signal that the clear did not happen.
            TableUtils.clearTable(cs, Motivo.class);
        } catch (Exception ex) {
            ExceptionFormaterUtil.toLog(ex);
        }
    }

    public Motivo buscarMotivo(Long codMotivo) throws Exception {
        Dao<Motivo, Long> controllerDAO = getControllerDAO(Motivo.class);
        // Returns null when no row matches codMotivo.
        return controllerDAO.queryBuilder().where().eq("CODIGO",codMotivo).queryForFirst();
    }
}
