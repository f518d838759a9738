/*
 * Saves an OcorrenciaNotaFiscal and then its item occurrences, and loads one back by its ID
 * column. inserir creates the parent row unconditionally. When getListaItemWrapper is non-null, it
 * links each item to the parent object and passes it to a fresh OcorrenciaItemNotaFiscalController
 * on the same context and database. Updates, deletes and the clear touch only the parent table.
 */
package br.com.evmevo.entrega.controller;

import android.content.Context;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.BaseController;
import br.com.evmevo.entrega.core.database.dao.BaseDatabase;
import br.com.evmevo.entrega.model.OcorrenciaItemNotaFiscal;
import br.com.evmevo.entrega.model.OcorrenciaNotaFiscal;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

public class OcorrenciaNotaFiscalController extends BaseController {

    public OcorrenciaNotaFiscalController(Context ctx, BaseDatabase database) throws Exception {
        super(ctx, database);
    }

    synchronized public void inserir(OcorrenciaNotaFiscal obj) throws Exception {
        Dao<OcorrenciaNotaFiscal, Long> controllerDAO = getControllerDAO(OcorrenciaNotaFiscal.class);

        if (obj != null) {

            // The parent is created before any item, so the row the items reference already
            // exists. There is no lookup, so each call adds a new parent row.
            controllerDAO.create(obj);

            if(obj.getListaItemWrapper() != null){
            OcorrenciaItemNotaFiscalController ocorrenciaItemNotaFiscalController =
                    new OcorrenciaItemNotaFiscalController(this.getContext(),this.getDatabase());

            for(OcorrenciaItemNotaFiscal ocorrenciaItemNF : obj.getListaItemWrapper()){
                // Items are linked to the caller's object itself, not to a re-read row, so the
                // link carries whatever id create left on obj.
                ocorrenciaItemNF.notaFiscal = obj;
                ocorrenciaItemNotaFiscalController.inserir(ocorrenciaItemNF);
                }
            }
        }
    }

    public OcorrenciaNotaFiscal buscarOcorrenciaNotaFiscal(Long idOcorrenciaNotaFiscal) throws Exception {
        Dao<OcorrenciaNotaFiscal, Long> controllerDAO = getControllerDAO(OcorrenciaNotaFiscal.class);
        // Returns null when no row has that ID.
        return controllerDAO.queryBuilder().where().eq("ID", idOcorrenciaNotaFiscal).queryForFirst();
    }

    synchronized public void atualizar(OcorrenciaNotaFiscal obj) throws Exception {
        Dao<OcorrenciaNotaFiscal, Long> controllerDAO = getControllerDAO(OcorrenciaNotaFiscal.class);

        controllerDAO.update(obj);
    }

    synchronized public void deletar(OcorrenciaNotaFiscal obj) throws Exception {
        Dao<OcorrenciaNotaFiscal, Long> controllerDAO = getControllerDAO(OcorrenciaNotaFiscal.class);

        controllerDAO.delete(obj);
    }

    synchronized public void limparTabela() {
        try {
            Dao<OcorrenciaNotaFiscal, Long> controllerDAO = getControllerDAO(OcorrenciaNotaFiscal.class);
            ConnectionSource cs = controllerDAO.getConnectionSource();

            // Item rows are not cleared here.
            TableUtils.clearTable(cs, OcorrenciaNotaFiscal.class);
        } catch (Exception ex) {
            ExceptionFormaterUtil.toLog(ex);
            LoggerDados.gravaLog("Exception: " + ex, "Erro: ", getClass());
        }
    }
}
