/*
 * Saves a NotaFiscal together with its children, and reads notas back by delivery code or by
 * number. inserir keeps one row per COD_NOTA_FISCAL, then fetches that stored row and hands it to
 * ItemNotaFiscalController and DocumentoComodatoController, so each item and comodato document of
 * the argument points at the persisted nota. The child controllers are new instances on the same
 * database, taken from getDatabase, so their synchronized methods lock those instances rather than
 * this one. Reads, updates, deletes and the clear work on the NotaFiscal table alone.
 */
package br.com.evmevo.entrega.controller;

import android.content.Context;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.BaseController;
import br.com.evmevo.entrega.core.database.dao.BaseDatabase;
import br.com.evmevo.entrega.model.DocumentoComodato;
import br.com.evmevo.entrega.model.ItemNotaFiscal;
import br.com.evmevo.entrega.model.NotaFiscal;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

public class NotaFiscalController extends BaseController {

    public NotaFiscalController(Context ctx, BaseDatabase database) throws Exception {
        super(ctx, database);
    }

    synchronized public void inserir(NotaFiscal obj) throws Exception {
        Dao<NotaFiscal, Long> controllerDAO = getControllerDAO(NotaFiscal.class);

        NotaFiscal nfInserida = null;

        if (obj != null) {
            NotaFiscal notaFiscalExistente = controllerDAO.queryBuilder().where().eq("COD_NOTA_FISCAL", obj.getCodigoNF()).queryForFirst();

            if (notaFiscalExistente == null) {
                controllerDAO.create(obj);

                // Re-reading by COD_NOTA_FISCAL after create gives the children the row as stored
                // in the table, rather than the caller's object.
                nfInserida = controllerDAO.queryBuilder().where().eq("COD_NOTA_FISCAL", obj.getCodigoNF()).queryForFirst();
            } else {
                // For a known code the argument adopts the stored id and no nota row is written.
                // Its items and documents below are still passed on to their controllers.
                obj.setId(notaFiscalExistente.getId());
                nfInserida = notaFiscalExistente;
            }

            ItemNotaFiscalController itemNFController = new ItemNotaFiscalController(EntregaFacilApplication.getContext(), getDatabase());

            // getItensNF is iterated without a null check, so callers must supply a list, empty if
            // there are no items. The comodato documents below are optional.
            for (ItemNotaFiscal itemNF : obj.getItensNF()) {
                itemNF.setNotaFiscal(nfInserida);
                itemNFController.inserir(itemNF);
            }

            DocumentoComodatoController documentoComodatoController = new DocumentoComodatoController(EntregaFacilApplication.getContext(), getDatabase());

            if (obj.getDocumentosComodato() != null) {
                for (DocumentoComodato documentoComodato : obj.getDocumentosComodato()) {
                    documentoComodato.setNotaFiscal(nfInserida);
                    documentoComodatoController.inserir(documentoComodato);
                }
            }
        }
    }

    public List<NotaFiscal> buscarTodasNotasFiscais() throws Exception {
        Dao<NotaFiscal, Long> controllerDAO = getControllerDAO(NotaFiscal.class);

        return controllerDAO.queryBuilder().query();
    }

    public NotaFiscal buscarNotaFiscal(String numeroNF) throws Exception {
        Dao<NotaFiscal, Long> controllerDAO = getControllerDAO(NotaFiscal.class);

        List<NotaFiscal> notasFiscais = controllerDAO.queryBuilder().where().eq("NUM_NOTA_FISCAL", numeroNF).query();

        // Returns the first match in query order, or null when the number is not found.
        return notasFiscais == null || notasFiscais.isEmpty() ? null : notasFiscais.get(0);
    }

    public List<NotaFiscal> buscarNotasFiscais(long codigoEntrega) throws Exception {
        Dao<NotaFiscal, Long> controllerDAO = getControllerDAO(NotaFiscal.class);

        return controllerDAO.queryBuilder().where().eq("COD_ENTREGA", codigoEntrega).query();
    }

    synchronized public List<NotaFiscal> obterNotasFiscaisPeloIdEntrega(long idEntrega) throws Exception {
        Dao<NotaFiscal, Long> controllerDAO = getControllerDAO(NotaFiscal.class);

        // Filters on the same COD_ENTREGA column as buscarNotasFiscais; the difference is that
        // this method holds the instance lock while querying.
        return controllerDAO.queryBuilder().where().eq("COD_ENTREGA", idEntrega).query();
    }

    synchronized public void atualizar(NotaFiscal obj) throws Exception {
        Dao<NotaFiscal, Long> controllerDAO = getControllerDAO(NotaFiscal.class);

        controllerDAO.update(obj);
    }

     synchronized public void deletar(NotaFiscal obj) throws Exception {
         Dao<NotaFiscal, Long> controllerDAO = getControllerDAO(NotaFiscal.class);

         controllerDAO.delete(obj);
    }

    synchronized public void limparTabela() {
        try {
            Dao<NotaFiscal, Long> controllerDAO = getControllerDAO(NotaFiscal.class);
            ConnectionSource cs = controllerDAO.getConnectionSource();

            // Failures are logged twice, to ExceptionFormaterUtil and to LoggerDados, and then
            // swallowed.
            TableUtils.clearTable(cs, NotaFiscal.class);
        } catch (Exception ex) {
            ExceptionFormaterUtil.toLog(ex);
            LoggerDados.gravaLog("Exception: " + ex, "Erro: ", getClass());
        }
    }
}
