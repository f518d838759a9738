/*
 * Saves a Recolha with its DocumentoRecolha and ItemRecolha2 children, marks recolhas as done and
 * looks them up. Insertion upserts the parent by COD_DOCUMENTO_NEGOCIO and then hands each child
 * to its own controller's SemAbrirDatabase method, built on this controller's database. All of
 * those writes therefore run under one openDatabase. The lookup methods split a code of the form
 * "number-serie" into a business code and a series.
 */
package br.com.evmevo.entrega.controller.recolha;

import android.content.Context;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.BaseController;
import br.com.evmevo.entrega.core.database.dao.BaseDatabase;
import br.com.evmevo.entrega.model.recolha.DocumentoRecolha;
import br.com.evmevo.entrega.model.recolha.ItemRecolha2;
import br.com.evmevo.entrega.model.recolha.Recolha;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

public class RecolhaController extends BaseController {
    public RecolhaController(Context context) throws Exception {
        super(context);
    }

    public RecolhaController(Context context, BaseDatabase baseDatabase) throws Exception {
        super(context, baseDatabase);
    }

    public void inserir(Recolha recolha) throws Exception {
        openDatabase();

        inserirSemAbrirDatabase(recolha);

        releaseDatabase();
    }

    public void inserirSemAbrirDatabase(Recolha recolha) throws Exception {
        Recolha recolhaSalva;
        Dao<Recolha, Long> daoDeRecolhas = getControllerDAO(Recolha.class);

        // Uses the first row with the same business document code, whether or not it has been
        // completed.
        recolhaSalva = daoDeRecolhas.queryBuilder().
                where().eq("COD_DOCUMENTO_NEGOCIO", recolha.getCodigoDocumentoNegocio()).
                queryForFirst();

        if (recolhaSalva == null) {
            daoDeRecolhas.create(recolha);

            // Re-reads the row after create, so the children reference the stored instance.
            recolhaSalva = daoDeRecolhas.queryBuilder().
                    where().eq("COD_DOCUMENTO_NEGOCIO", recolha.getCodigoDocumentoNegocio()).
                    queryForFirst();
        } else {
            // For an existing recolha, only the id is copied onto the argument. The stored parent
            // is not updated.
            recolha.setId(recolhaSalva.getId());
        }

        DocumentoRecolhaController documentoRecolhaController = new DocumentoRecolhaController(getContext(), getDatabase());

        // Children are inserted on every call, also when the parent already existed, and each one
        // points at recolhaSalva.
        for (DocumentoRecolha documentoRecolha : recolha.getDocumentosRecolha()) {
            documentoRecolha.setRecolha(recolhaSalva);
            documentoRecolhaController.inserirSemAbrirDatabase(documentoRecolha);

        }

        ItemRecolha2Controller itemRecolhaController = new ItemRecolha2Controller(getContext(), getDatabase());

        for (ItemRecolha2 item : recolha.getItensRecolha()) {
            item.setRecolha(recolhaSalva);
            itemRecolhaController.inserirSemAbrirDatabase(item);
        }
    }

    /**
     * Example: "1234-A" splits into code 1234 and series "A". Input such as "1234" or "1-2-3"
     * returns without doing anything. A non-numeric first part throws NumberFormatException before
     * the open, and it is logged. Only recolhas with RECOLHA_REALIZADA false are matched.
     */
    public void concluirRecolha(String codigoRecolha) throws Exception {

        String[] codigoSeparado = codigoRecolha.split("-");

        if (codigoSeparado == null || codigoSeparado.length != 2) {
            return;
        }

        // Tracks whether the open happened, so the finally releases only a database that was
        // actually opened.
        boolean databaseAberto = false;
        try {
            long codigoNegocioDocumento = Long.parseLong(codigoSeparado[0]);
            String serieDocumento = codigoSeparado[1];

            openDatabase();
            databaseAberto = true;

            Dao<Recolha, Long> daoRecolha = getControllerDAO(Recolha.class);

            Recolha recolha = daoRecolha.queryBuilder().
                    where().
                    eq("RECOLHA_REALIZADA", false).
                    and().eq("COD_DOCUMENTO_NEGOCIO", codigoNegocioDocumento).
                    and().eq("SERIE_DOCUMENTO", serieDocumento).
                    queryForFirst();

            if (recolha != null) {
                // The overload by id does its own open and release inside this outer pair.
                concluirRecolha(recolha.getId());
            }
        } catch (Exception e) {
            LoggerDados.gravaLog("Erro ao concluir recolha com código: " + codigoRecolha, "ERROR", getClass());
        } finally {
            if (databaseAberto) {
                releaseDatabase();
            }
        }
    }

    /**
     * The id must exist. For a missing row queryForId returns null, and concluirRecolha throws
     * NullPointerException.
     */
    public void concluirRecolha(long idRecolha) throws Exception {
        openDatabase();

        Dao<Recolha, Long> daoRecolha = getControllerDAO(Recolha.class);

        Recolha recolha = daoRecolha.queryForId(idRecolha);

        recolha.concluirRecolha();
        daoRecolha.update(recolha);

        releaseDatabase();
    }

    /**
     * Splits the code as concluirRecolha does, but does not filter on RECOLHA_REALIZADA. Returns
     * null for a malformed code, a parse or query error, or when nothing matches.
     */
    public Recolha buscarRecolhaPorCodigoNegocio(String codigoRecolha) {

        String[] codigoSeparado = codigoRecolha.split("-");

        if (codigoSeparado == null || codigoSeparado.length != 2) {
            return null;
        }

        boolean databaseAberto = false;
        try {
            long codigoNegocioDocumento = Long.parseLong(codigoSeparado[0]);
            String serieDocumento = codigoSeparado[1];

            openDatabase();
            databaseAberto = true;

            Dao<Recolha, Long> daoRecolha = getControllerDAO(Recolha.class);

            Recolha recolha = daoRecolha.queryBuilder().
                    where().
                    eq("COD_DOCUMENTO_NEGOCIO", codigoNegocioDocumento).
                    and().eq("SERIE_DOCUMENTO", serieDocumento).
                    queryForFirst();

            return recolha;
        } catch (Exception e) {
            LoggerDados.gravaLog("Erro ao concluir recolha com código: " + codigoRecolha, "ERROR", getClass());
            return null;
        } finally {
            // A failing release is logged, so the result already computed is still returned.
            if (databaseAberto) {
                try {
                    releaseDatabase();
                } catch (Exception e) {
                    ExceptionFormaterUtil.toLog(e);
                }
            }
        }
    }

    public Recolha buscarRecolhaPorId(long id) throws Exception {
        openDatabase();
        Dao<Recolha, Long> daoRecolha = getControllerDAO(Recolha.class);

        Recolha recolha = daoRecolha.queryForId(id);

        releaseDatabase();

        return recolha;
    }

    /**
     * Clears only the Recolha table. The document and item tables are cleared through their own
     * controllers' limparTabela.
     */
    public synchronized void limparTabela() {
        try {
            openDatabase();
            Dao dao = this.getControllerDAO(Recolha.class);
            TableUtils.clearTable(dao.getConnectionSource(), Recolha.class);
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
