/*
 * Persists OcorrenciaItemNotaFiscal rows through the inherited ORMLite DAO with plain create,
 * update and delete, plus a full table clear. OcorrenciaNotaFiscalController calls inserir for
 * each item after setting the item's notaFiscal, so the parent row is already written when an item
 * is created.
 */
package br.com.evmevo.entrega.controller;

import android.content.Context;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.BaseController;
import br.com.evmevo.entrega.core.database.dao.BaseDatabase;
import br.com.evmevo.entrega.model.OcorrenciaItemNotaFiscal;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

public class OcorrenciaItemNotaFiscalController extends BaseController {

    public OcorrenciaItemNotaFiscalController(Context ctx, BaseDatabase database) throws Exception {
        super(ctx, database);

    }

    synchronized public void inserir(OcorrenciaItemNotaFiscal obj) throws Exception {
        Dao<OcorrenciaItemNotaFiscal, Long> controllerDAO = getControllerDAO(OcorrenciaItemNotaFiscal.class);

        if (obj != null) {
            // No duplicate check is made, so every call with a non-null item creates a row.
            controllerDAO.create(obj);
        }
    }

    synchronized public void atualizar(OcorrenciaItemNotaFiscal obj) throws Exception {
        Dao<OcorrenciaItemNotaFiscal, Long> controllerDAO = getControllerDAO(OcorrenciaItemNotaFiscal.class);

        controllerDAO.update(obj);
    }

    synchronized public void deletar(OcorrenciaItemNotaFiscal obj) throws Exception {
        Dao<OcorrenciaItemNotaFiscal, Long> controllerDAO = getControllerDAO(OcorrenciaItemNotaFiscal.class);

        controllerDAO.delete(obj);
    }

    synchronized public void limparTabela() {
        try {
            Dao<OcorrenciaItemNotaFiscal, Long> controllerDAO = getControllerDAO(OcorrenciaItemNotaFiscal.class);
            ConnectionSource cs = controllerDAO.getConnectionSource();

            // clearTable leaves the table in place. Errors go to both loggers and are not
            // rethrown, so the caller continues as if the clear succeeded.
            TableUtils.clearTable(cs, OcorrenciaItemNotaFiscal.class);
        } catch (Exception ex) {
            ExceptionFormaterUtil.toLog(ex);
            LoggerDados.gravaLog("Exception: " + ex, "Erro: ", getClass());
        }
    }
}
