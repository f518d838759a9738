/*
 * Writes and reads OcorrenciaDeposito rows through the inherited ORMLite DAO. Unlike the Motivo
 * controllers, inserir does no lookup first, so each call with a non-null object adds a new row.
 * buscaDeposito then returns only the first row the query yields. Writes and the clear are
 * synchronized on the controller instance.
 */
package br.com.evmevo.entrega.controller;

import android.content.Context;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.BaseController;
import br.com.evmevo.entrega.core.database.dao.BaseDatabase;
import br.com.evmevo.entrega.model.OcorrenciaDeposito;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

public class OcorrenciaDepositoController extends BaseController{

    public OcorrenciaDepositoController(Context ctx, BaseDatabase database) throws Exception {
        super(ctx, database);
    }

    synchronized public void inserir(OcorrenciaDeposito obj) throws Exception {
        Dao<OcorrenciaDeposito, Long> controllerDAO = getControllerDAO(OcorrenciaDeposito.class);

        if (obj != null) {
            // Repeated calls with equal data create repeated rows; only null is skipped.
            controllerDAO.create(obj);
        }
    }

    synchronized public void atualizar(OcorrenciaDeposito obj) throws Exception {
        Dao<OcorrenciaDeposito, Long> controllerDAO = getControllerDAO(OcorrenciaDeposito.class);

        controllerDAO.update(obj);
    }

    synchronized public void deletar(OcorrenciaDeposito obj) throws Exception {
        Dao<OcorrenciaDeposito, Long> controllerDAO = getControllerDAO(OcorrenciaDeposito.class);

        controllerDAO.delete(obj);
    }

    public OcorrenciaDeposito buscaDeposito() throws Exception {
        Dao<OcorrenciaDeposito, Long> controllerDAO = getControllerDAO(OcorrenciaDeposito.class);

        // No ordering or filter is set, so when there are several rows the one returned is
        // whichever the database yields first. An empty table gives null.
        return controllerDAO.queryBuilder().queryForFirst();
    }

    synchronized public void limparTabela() {
        try {
            Dao<OcorrenciaDeposito, Long> controllerDAO = getControllerDAO(OcorrenciaDeposito.class);
            ConnectionSource cs = controllerDAO.getConnectionSource();

            // Errors are logged and swallowed.
            TableUtils.clearTable(cs, OcorrenciaDeposito.class);
        } catch (Exception ex) {
            ExceptionFormaterUtil.toLog(ex);
            LoggerDados.gravaLog("Exception: " + ex, "Erro: ", getClass());
        }
    }
}
