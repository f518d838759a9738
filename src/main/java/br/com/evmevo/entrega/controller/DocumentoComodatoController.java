/*
 * Stores and reads DocumentoComodato rows through the ORMLite DAO that the base controller returns
 * for the entity class. Insert, update, delete and table clearing use whatever database the base
 * controller already holds and never open or release it. The lookup by invoice opens the database
 * only when none is held and releases it before returning. Every method is synchronized, so calls
 * on one controller instance never interleave.
 */
package br.com.evmevo.entrega.controller;

import android.content.Context;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.database.dao.BaseController;
import br.com.evmevo.entrega.core.database.dao.BaseDatabase;
import br.com.evmevo.entrega.model.DocumentoComodato;
import br.com.evmevo.entrega.model.NotaFiscal;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.util.List;
import java.util.Objects;

public class DocumentoComodatoController extends BaseController {

    public DocumentoComodatoController(Context context) throws Exception {
        super(context);
    }

    public DocumentoComodatoController(Context context, BaseDatabase database) throws Exception {
        super(context, database);
    }

    public synchronized void inserir(DocumentoComodato documentoComodato) throws Exception {
        Dao<DocumentoComodato, ?> daoRotograma = getControllerDAO(DocumentoComodato.class);
        // A null document is ignored: nothing is created and no exception is raised.
        if (documentoComodato != null) {
            daoRotograma.create(documentoComodato);
        }
    }

    public synchronized void atualizar(DocumentoComodato documentoComodato) throws Exception {
        Dao<DocumentoComodato, ?> daoDocumentoComodato = getControllerDAO(DocumentoComodato.class);
        daoDocumentoComodato.update(documentoComodato);
    }

    public synchronized void deletar(DocumentoComodato documentoComodato) throws Exception {
        Dao<DocumentoComodato, ?> daoDocumentoComodato = getControllerDAO(DocumentoComodato.class);
        daoDocumentoComodato.delete(documentoComodato);
    }

    /**
     * Removes every row of the table. Any failure is only logged and not rethrown, so the caller
     * cannot tell whether rows remain.
     */
    public synchronized void limparTabela() {
        try {
            Dao<DocumentoComodato, ?> DocumentoComodato = getControllerDAO(DocumentoComodato.class);
            ConnectionSource connectionSource = DocumentoComodato.getConnectionSource();

            TableUtils.clearTable(connectionSource, DocumentoComodato.class);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }

    /**
     * Returns every document whose NOTA_FISCAL column matches the given invoice. The invoice
     * object itself is passed as the comparison value, and the result is an empty list when
     * nothing matches.
     */
    public synchronized List<DocumentoComodato> buscarDocumentos(NotaFiscal notaFiscal) throws Exception {
        if (Objects.isNull(getDatabase())) {
            openDatabase();
        }
        Dao<DocumentoComodato, ?> documentoComodatoDAO = getControllerDAO(DocumentoComodato.class);
        QueryBuilder<DocumentoComodato, ?> queryBuilder = documentoComodatoDAO.queryBuilder();

        queryBuilder.where().eq("NOTA_FISCAL", notaFiscal).query();
        List<DocumentoComodato> documentoComoDatoList = queryBuilder.query();
        // The list is fully built by query() before this call, so releasing the database here
        // leaves the returned rows usable. If the query throws, this line is not reached.
        releaseDatabase();
        return documentoComoDatoList;
    }
}
