/*
 * Stores MotivoPNP rows through the inherited ORMLite DAO and deduplicates inserts by the CODIGO
 * column. An unseen code creates a row; a known one copies the stored id into the argument, so
 * later atualizar or deletar calls target that row. buscarTodosMotivos copies the query result
 * into an array, and limparTabela empties the table, sending failures to both loggers rather than
 * throwing.
 */
package br.com.evmevo.entrega.controller;

import android.content.Context;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.BaseController;
import br.com.evmevo.entrega.core.database.dao.BaseDatabase;
import br.com.evmevo.entrega.model.MotivoPNP;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

public class MotivoPNPController extends BaseController {

    public MotivoPNPController(Context ctx, BaseDatabase database) throws Exception {
        super(ctx, database);
    }

    public synchronized void inserir(MotivoPNP obj) throws Exception {
        Dao<MotivoPNP, Long> controllerDAO = getControllerDAO(MotivoPNP.class);
        if (obj != null) {
            // queryForFirst gives null when the code is absent, and that is the only case that
            // writes a row.
            MotivoPNP pnp = controllerDAO.queryBuilder().where().eq("CODIGO", obj.getCodigoMotivo()).queryForFirst();
            if (pnp == null) {
                controllerDAO.create(obj);
            } else {
                obj.setId(pnp.getId());
            }
        }
    }

    synchronized public void atualizar(MotivoPNP obj) throws Exception {
        Dao<MotivoPNP, Long> controllerDAO = getControllerDAO(MotivoPNP.class);
        controllerDAO.update(obj);
    }

    synchronized void deletar(MotivoPNP obj) throws Exception {
        Dao<MotivoPNP, Long> controllerDAO = getControllerDAO(MotivoPNP.class);
        controllerDAO.delete(obj);
    }

    public MotivoPNP[] buscarTodosMotivos() throws Exception {
        Dao<MotivoPNP, Long> controllerDAO = getControllerDAO(MotivoPNP.class);

        // An empty table yields a zero-length array, not null.
        return controllerDAO.queryBuilder().query().toArray(new MotivoPNP[]{});
    }

    synchronized public void limparTabela() {
        try {
            Dao<MotivoPNP, Long> controllerDAO = getControllerDAO(MotivoPNP.class);
            ConnectionSource cs = controllerDAO.getConnectionSource();

            // Rows are deleted and the table itself stays.
            TableUtils.clearTable(cs, MotivoPNP.class);
        } catch (Exception ex) {
            ExceptionFormaterUtil.toLog(ex);
            LoggerDados.gravaLog("Exception: " + ex, "Erro: ", getClass());
        }
    }
}
