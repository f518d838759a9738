/*
 * Keeps MotivoTroca rows through the inherited ORMLite DAO. inserir adds a row only for a codigo
 * not yet in the CODIGO column, buscarTodosMotivos returns every row as a list, and limparTabela
 * deletes all rows. inserir and limparTabela are synchronized on the instance; buscarTodosMotivos
 * is not. The clear logs its failures and returns normally.
 */
package br.com.evmevo.entrega.controller;

import android.content.Context;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.database.dao.BaseController;
import br.com.evmevo.entrega.core.database.dao.BaseDatabase;
import br.com.evmevo.entrega.model.MotivoTroca;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

public class MotivoTrocaController extends BaseController {

    public MotivoTrocaController(Context ctx, BaseDatabase database) throws Exception {
        super(ctx, database);
    }

    /**
     * Looks up by getCodigo. A match gives obj the stored id instead of a new row. Errors are
     * logged and thrown.
     */
    synchronized public void inserir(MotivoTroca obj) throws Exception {
        Dao<MotivoTroca, Long> controllerDAO = getControllerDAO(MotivoTroca.class);
        // A null argument is ignored, though the DAO has already been fetched above.
        if (obj != null) {
            try {
                MotivoTroca motivoTroca = controllerDAO.queryBuilder().where().eq("CODIGO", obj.getCodigo()).queryForFirst();
                if (motivoTroca == null) {
                    controllerDAO.create(obj);
                } else {
                    obj.setId(motivoTroca.getId());
                }
            } catch (Exception ex) {
                ExceptionFormaterUtil.toLog(ex);
                throw ex;
            }
        }
    }

    public List<MotivoTroca> buscarTodosMotivos() throws Exception {
        Dao<MotivoTroca, Long> controllerDAO = getControllerDAO(MotivoTroca.class);
        // Returns an empty list rather than null when no row is stored.
        return controllerDAO.queryBuilder().query();
    }

    synchronized public void limparTabela() {
        try {
            Dao<MotivoTroca, Long> controllerDAO = getControllerDAO(MotivoTroca.class);
            ConnectionSource cs = controllerDAO.getConnectionSource();

            // clearTable removes the rows but leaves the table, so later inserts still have a
            // table to write into.
            TableUtils.clearTable(cs, MotivoTroca.class);
        } catch (Exception ex) {
            ExceptionFormaterUtil.toLog(ex);
        }
    }
}
