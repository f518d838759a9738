/*
 * Stores PNP rows through the inherited ORMLite DAO. inserir keeps one row per CODIGO, copying the
 * stored id into the argument when the code already exists. bancoPopulado checks for any row, and
 * the two reads return either the first row or all rows. Writes and limparTabela are synchronized
 * on this instance; the reads are not.
 */
package br.com.evmevo.entrega.controller;

import android.content.Context;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.BaseController;
import br.com.evmevo.entrega.core.database.dao.BaseDatabase;
import br.com.evmevo.entrega.model.PNP;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

public class PNPController extends BaseController {

    public PNPController(Context ctx, BaseDatabase database) throws Exception {
        super(ctx, database);
    }

    public synchronized void inserir(PNP obj) throws Exception {
        Dao<PNP, Long> controllerDAO = getControllerDAO(PNP.class);

        if (obj != null) {
            PNP pnpInserida = controllerDAO.queryBuilder().where().eq("CODIGO", obj.getCodigo()).queryForFirst();

            // A new code creates a row. For example, inserting code 3 twice stores one row, and
            // the second object ends up with that row's id.
            if (pnpInserida == null) {
                controllerDAO.create(obj);
            } else {
                obj.setId(pnpInserida.getId());
            }
        }
    }

    synchronized public void atualizar(PNP obj) throws Exception {
        Dao<PNP, Long> controllerDAO = getControllerDAO(PNP.class);
        controllerDAO.update(obj);
    }

    synchronized public void deletar(PNP obj) throws Exception {
        Dao<PNP, Long> controllerDAO = getControllerDAO(PNP.class);
        controllerDAO.delete(obj);
    }

    public boolean bancoPopulado() throws Exception {
        Dao<PNP, Long> controllerDAO = getControllerDAO(PNP.class);
        // countOf counts the whole table, so this is true from the first stored row onward.
        return controllerDAO.queryBuilder().countOf() > 0;
    }

    synchronized public void limparTabela() {
        try {
            Dao<PNP, Long> controllerDAO = getControllerDAO(PNP.class);
            ConnectionSource cs = controllerDAO.getConnectionSource();

            TableUtils.clearTable(cs, PNP.class);
        } catch (Exception ex) {
            ExceptionFormaterUtil.toLog(ex);
            LoggerDados.gravaLog("Exception: " + ex, "Erro: ", getClass());
        }
    }

    public PNP buscarParadaProgramada() throws Exception {
        Dao<PNP, Long> controllerDAO = getControllerDAO(PNP.class);
        // With no ordering set, the row returned depends on the database's order; the result is
        // null when the table is empty.
        return  controllerDAO.queryBuilder().queryForFirst();
    }

    public List<PNP> buscarParadasProgramadas() throws Exception {
        Dao<PNP, Long> controllerDAO = getControllerDAO(PNP.class);
        return controllerDAO.queryBuilder().query();
    }
}
