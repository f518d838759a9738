/*
 * Creates DocumentoRecolha rows and clears their table. inserir wraps inserirSemAbrirDatabase in
 * openDatabase and releaseDatabase. The variant without an open is for callers, such as
 * RecolhaController, that already hold an opened database and pass it in through the two-argument
 * constructor.
 */
package br.com.evmevo.entrega.controller.recolha;

import android.content.Context;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.database.dao.BaseController;
import br.com.evmevo.entrega.core.database.dao.BaseDatabase;
import br.com.evmevo.entrega.model.recolha.DocumentoRecolha;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

public class DocumentoRecolhaController extends BaseController {

    public DocumentoRecolhaController(Context context) throws Exception {
        super(context);
    }

    public DocumentoRecolhaController(Context context, BaseDatabase baseDatabase) throws Exception {
        super(context, baseDatabase);
    }

    public void inserir(DocumentoRecolha documentoRecolha) throws Exception {
        openDatabase();

        inserirSemAbrirDatabase(documentoRecolha);

        releaseDatabase();
    }

    public void inserirSemAbrirDatabase(DocumentoRecolha documentoRecolha) throws Exception {
        Dao<DocumentoRecolha, Long> daoDeDocumentos = getControllerDAO(DocumentoRecolha.class);

        daoDeDocumentos.create(documentoRecolha);
    }

    /**
     * Errors from the clear and from the release are each logged rather than thrown.
     * releaseDatabase runs in finally, so it runs even when the clear fails.
     */
    public synchronized void limparTabela() {
        try {
            openDatabase();
            Dao dao = this.getControllerDAO(DocumentoRecolha.class);
            TableUtils.clearTable(dao.getConnectionSource(), DocumentoRecolha.class);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        } finally {
            try {
                releaseDatabase();
            } catch (Exception e) {
                ExceptionFormaterUtil.toLog(e);
            }
        }
    }
}
