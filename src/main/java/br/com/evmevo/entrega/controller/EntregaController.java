/*
 * Stores delivery records (Entrega) in the local database and turns delivery outcomes into
 * occurrence records through OcorrenciaController. inserir saves a delivery together with its
 * invoices, pickup items and pickups. The buscar* methods read deliveries by code or by status,
 * always ordered by planned sequence. enviarEntregaTotal, enviarEntrega, enviarDevolucaoTotal and
 * enviarDevolucoes set delivery and invoice status, save occurrence rows and then trigger
 * occurrence processing. Most flows build fresh controllers with a null database and pair each
 * openDatabase with a releaseDatabase in a finally block.
 */
package br.com.evmevo.entrega.controller;

import android.content.Context;
import android.util.LongSparseArray;

import androidx.appcompat.app.AlertDialog;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.controller.recolha.RecolhaController;
import br.com.evmevo.entrega.core.common.AuthHelper;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.common.RotaPreferenceHelper;
import br.com.evmevo.entrega.core.database.dao.BaseController;
import br.com.evmevo.entrega.core.database.dao.BaseDatabase;
import br.com.evmevo.entrega.model.Entrega;
import br.com.evmevo.entrega.model.EvidenciaTrocaNotaFiscalWrapper;
import br.com.evmevo.entrega.model.ItemNotaFiscal;
import br.com.evmevo.entrega.model.ItemRecolha;
import br.com.evmevo.entrega.model.Motivo;
import br.com.evmevo.entrega.model.NotaFiscal;
import br.com.evmevo.entrega.model.OcorrenciaDevolucaoItemWrapper;
import br.com.evmevo.entrega.model.OcorrenciaItemNotaFiscal;
import br.com.evmevo.entrega.model.OcorrenciaNotaFiscal;
import br.com.evmevo.entrega.model.SituacaoDevolucao;
import br.com.evmevo.entrega.model.domain.StatusEntrega;
import br.com.evmevo.entrega.model.domain.StatusEnvioDevolucao;
import br.com.evmevo.entrega.model.domain.StatusNotaFiscal;
import br.com.evmevo.entrega.model.domain.TipoOcorrencia;
import br.com.evmevo.entrega.model.recolha.Recolha;
import br.com.evmevo.entrega.view.new_rota_fragment.EntregaWrapperHolder;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Data-access controller for Entrega rows, built on BaseController's DAO lookup and its open and
 * release lifecycle.
 */
public class EntregaController extends BaseController {

    /**
     * Created lazily by getInstance and then shared; it stays null if construction fails.
     */
    private static volatile EntregaController instance;
    /**
     * Builds the shared instance once from the application context with a null database. If the
     * constructor throws, the error is logged and null is returned, so callers must handle a null
     * result.
     */
    public static synchronized EntregaController getInstance() {
        if (instance == null) {
            try {
                instance = new EntregaController(EntregaFacilApplication.getContext(),null);
            } catch (Exception ex) {
                ExceptionFormaterUtil.toLog(ex);
                LoggerDados.gravaLog("Exception: "+ex, "Erro: ", EntregaController.class);
            }
        }
        return instance;
    }

    /**
     * Passes the context and an optional database straight to BaseController; the sending flows
     * pass null so each controller works through its own openDatabase and releaseDatabase calls.
     */
    public EntregaController(Context context, BaseDatabase database) throws Exception {
        super(context, database);
    }

    /**
     * Inserts or merges a delivery by COD_ENTREGA and then attaches its child records to the
     * stored row. This method never opens or releases the database itself, and it hands
     * getDatabase() to every child controller, so the caller must have the database ready and all
     * writes share that state. A null entrega does nothing.
     */
    public synchronized void inserir(Entrega entrega) throws Exception {
        Dao controllerDAO = super.getControllerDAO(Entrega.class);
        if (entrega != null) {
            //Inserindo ponto de interesse
            PontoInteresseController pontoInteresseController = new PontoInteresseController(getContext(),getDatabase());
            // The point of interest and the unloading fee are saved first, and the values returned
            // by their inserir calls replace the ones on the delivery before the delivery row is
            // written.
            entrega.setPontoInteresse(pontoInteresseController.inserir(entrega.getPontoInteresse()));

            TaxaDescargaController taxaDescargaController = new TaxaDescargaController(getContext(),getDatabase());
            entrega.setTaxaDescarga(taxaDescargaController.inserir(entrega.getTaxaDescarga()));

            // Looks up an existing row by delivery code, so importing the same delivery twice does
            // not create a second row.
            Entrega tmpEntrega = (Entrega) controllerDAO.queryBuilder().where().eq("COD_ENTREGA", entrega.getCodigoEntrega()).queryForFirst();
            if (tmpEntrega == null){
                // Only a new row gets this treatment: when getItemDevolvido is "TRUE" (any letter
                // case), the delivery is stored as DEVOLVIDA from the start.
                if("TRUE".equalsIgnoreCase(entrega.getItemDevolvido())){
                    entrega.setStatus(StatusEntrega.DEVOLVIDA.getValor());
                }
                controllerDAO.create(entrega);
                // Reads the row back after create so the children below point at the stored
                // entity.
                tmpEntrega = (Entrega) controllerDAO.queryBuilder().where().eq("COD_ENTREGA", entrega.getCodigoEntrega()).queryForFirst();
            }else{
                // An existing row is not updated here; only its id is copied onto the incoming
                // object, and the children are still inserted against the stored row.
                entrega.setId(tmpEntrega.getId());
            }

            // Each invoice, pickup item and pickup gets the stored delivery as its parent before
            // it is inserted. Pickups go through inserirSemAbrirDatabase, which matches this
            // method's reliance on a database the caller already holds.
            NotaFiscalController notaFiscalController = new NotaFiscalController(getContext(), getDatabase());
            for (NotaFiscal nota : entrega.getNotasFiscais()) {
                nota.setEntrega(tmpEntrega);
                notaFiscalController.inserir(nota);
            }

            if (entrega.getItemRecolhas()!=null){
                ItemRecolhaController itemRecolhaController = new ItemRecolhaController(getContext(),getDatabase());
                for (ItemRecolha item:entrega.getItemRecolhas()){
                    item.setEntrega(tmpEntrega);
                    itemRecolhaController.inserir(item);
                }
            }

            if (entrega.getRecolhas() != null){
                RecolhaController recolhaController = new RecolhaController(getContext(),getDatabase());
                for (Recolha recolha:entrega.getRecolhas()){
                    recolha.setEntrega(tmpEntrega);
                    recolhaController.inserirSemAbrirDatabase(recolha);
                }
            }
        }
    }

    /**
     * Saves every field of the delivery. It then sets the "status updated" flag in
     * RotaPreferenceHelper, which marks that delivery status changed. The flag is set only after
     * update returns.
     */
    public synchronized void atualizar(Entrega entrega) throws Exception {
        openDatabase();
        Dao controllerDAO = super.getControllerDAO(Entrega.class);
        controllerDAO.update(entrega);
        RotaPreferenceHelper.salvarAtualizouStatusEntrega(true);
        releaseDatabase();
    }

    /**
     * Deletes the stored row that matches the delivery's code, not the passed object itself, so
     * the argument only needs a valid getCodigoEntrega.
     */
    public synchronized void deletar(Entrega entrega) throws Exception {
        openDatabase();

        Dao controllerDAO = super.getControllerDAO(Entrega.class);

        Entrega tmpEntrega = (Entrega) controllerDAO.queryBuilder().where()
                .eq("COD_ENTREGA", entrega.getCodigoEntrega()).queryForFirst();

        controllerDAO.delete(tmpEntrega);

        releaseDatabase();
    }

    /**
     * Returns the first row whose COD_ENTREGA equals the code, or null if there is none.
     */
    public synchronized Entrega buscarEntrega(long codigoEntrega) throws Exception {
        // Opens only when no database is held, yet releaseDatabase at the end always runs. The
        // read methods below follow the same pattern.
        if (getDatabase() == null) {
            openDatabase();
        }

        Dao controllerDAO = super.getControllerDAO(Entrega.class);
        Entrega retorno = (Entrega) controllerDAO.queryBuilder().where().eq("COD_ENTREGA", codigoEntrega).queryForFirst();

        releaseDatabase();
        return retorno;
    }

    public synchronized Entrega buscarEntregaComNF(long codigoEntrega) throws Exception {
        if (getDatabase() == null) {
            openDatabase();
        }

        Dao controllerDAO = super.getControllerDAO(Entrega.class);
        // A left join with the NotaFiscal table. Deliveries without invoices still match, and
        // queryForFirst keeps a single delivery even when the join yields one row per invoice.
        QueryBuilder queryBuilder = super.getControllerDAO(NotaFiscal.class).queryBuilder();
        Entrega retorno = (Entrega) controllerDAO.queryBuilder().leftJoin(queryBuilder)
                .where()
                .eq("COD_ENTREGA", codigoEntrega).queryForFirst();

        releaseDatabase();
        return retorno;

    }

    public synchronized List<Entrega> buscarTodasEntregas() throws Exception {
        if (getDatabase() == null) {
            openDatabase();
        }

        Dao controllerDAO = super.getControllerDAO(Entrega.class);
        // Ascending SEQUENCIA_PREVISTA gives the planned route order, and all read methods here
        // return deliveries in that order.
        List<Entrega> retorno = controllerDAO.queryBuilder().orderBy("SEQUENCIA_PREVISTA", true).query();
        releaseDatabase();

        return retorno;
    }

    public synchronized List<Entrega> buscarEntregasPendentesEDevolvidas() throws Exception {
        if (getDatabase() == null){
            openDatabase();
        }

        Dao controllerDAO = super.getControllerDAO(Entrega.class);
        QueryBuilder queryBuilder = controllerDAO.queryBuilder();

        // Only ENTREGUE rows are left out, so returned deliveries (DEVOLVIDA) stay in the result
        // next to pending ones.
        queryBuilder.where().ne("STATUS", StatusEntrega.ENTREGUE.getValor());
        queryBuilder.orderBy("SEQUENCIA_PREVISTA", true);

        List<Entrega> retorno = queryBuilder.query();
        releaseDatabase();

        return retorno;
    }

    /**
     * Errors are logged and never thrown, so a caller cannot tell whether the table was cleared.
     */
    public synchronized void limparTabela() {
        try {
            openDatabase();
            Dao entregaDao = getControllerDAO(Entrega.class);

            // clearTable removes every Entrega row but keeps the table.
            TableUtils.clearTable(entregaDao.getConnectionSource(), Entrega.class);
        } catch (Exception ex) {
            ExceptionFormaterUtil.toLog(ex);
        } finally {
            try {
                releaseDatabase();
            } catch (Exception ex) {
                ExceptionFormaterUtil.toLog(ex);
            }
        }
    }

    /**
     * Sends the delivery's current outcome. If its status is already DEVOLVIDA, the return is
     * reverted to a delivery. Any other status is sent as a normal delivery.
     */
    public void enviarEntregaTotal(final Entrega entrega) {
        if (entrega.getStatus() == StatusEntrega.DEVOLVIDA.getValor()) {
            enviarReversao(entrega);
        } else {
            enviarEntrega(entrega);
        }
    }

    //Reverte uma devolucao
    private void enviarReversao(final Entrega entrega) {
        // Reverts a returned delivery to delivered. Invoices not yet ENTREGUE are collected first,
        // and any items already ENTREGUE are removed from their item collections, so the
        // occurrence lists only the items that had been marked as returned. The item loop walks a
        // copy because removing from the collection it iterates would throw
        // ConcurrentModificationException.
        NotaFiscalController notaFiscalController = null;
        ItemNotaFiscalController itemNotaFiscalController = null;
        EntregaController entregaController = null;
        OcorrenciaNotaFiscalController ocorrenciaNotaFiscalController = null;
        List<NotaFiscal> notasComMarcacoesDevolvidas = new ArrayList<>();
        for (NotaFiscal x : entrega.getNotasFiscais()) {
            if (x.getStatusDevolucaoNF() != StatusNotaFiscal.ENTREGUE.getValor()) {
                List<ItemNotaFiscal> itensLista = new ArrayList<>(x.getItensNF());
                for (ItemNotaFiscal itemNotaFiscal : itensLista) {
                    if (itemNotaFiscal.getStatusDevolucaoItemNF() == StatusNotaFiscal.ENTREGUE.getValor()) {
                        x.getItensNF().remove(itemNotaFiscal);
                    }
                }
                notasComMarcacoesDevolvidas.add(x);
            }
        }
        try {
            notaFiscalController = new NotaFiscalController(getContext(), null);
            itemNotaFiscalController = new ItemNotaFiscalController(getContext(), null);
            entregaController = new EntregaController(getContext(), null);
            ocorrenciaNotaFiscalController = new OcorrenciaNotaFiscalController(getContext(), null);

            // This controller is only used for processaOcorrencia; it is never opened or released
            // here.
            OcorrenciaController ocorrenciaController = new OcorrenciaController(getContext(), null);

            notaFiscalController.openDatabase();
            itemNotaFiscalController.openDatabase();
            entregaController.openDatabase();
            ocorrenciaNotaFiscalController.openDatabase();

            // Clears the return data on the delivery in memory. It is saved only at the end, and
            // only if at least one invoice had a return marking.
            entrega.setStatus(StatusEntrega.ENTREGUE.getValor());
            entrega.setCodigoMotivoDevolucao(null);
            entrega.setStatusDevolucao(null);
            Collection<NotaFiscal> notasFiscais = entrega.getNotasFiscais();

            if (notasFiscais != null && notasFiscais.size() > 0) {
                for (NotaFiscal nota : notasFiscais) {
                    // The invoices updated here are exactly those collected above. If every
                    // invoice was already ENTREGUE, nothing is written and no occurrence is sent.
                    if (StatusNotaFiscal.ENTREGUE.getValor() != nota.getStatusDevolucaoNF()) {
                        nota.setStatusDevolucaoNF(StatusNotaFiscal.ENTREGUE.getValor());
                        notaFiscalController.atualizar(nota);
                    }
                }
            }

            // For each collected invoice, an occurrence is built with one item entry per remaining
            // item, inserted, and then read back by id. The list therefore holds the stored rows.
            List<OcorrenciaNotaFiscal> ocorrenciaNotaFiscals = new ArrayList<>();
            for (NotaFiscal notaFiscal : notasComMarcacoesDevolvidas) {
                OcorrenciaNotaFiscal ocorrenciaNotaFiscal = new OcorrenciaNotaFiscal();
                ocorrenciaNotaFiscal.codigoNotaFiscal = notaFiscal.codigoNF;
                ocorrenciaNotaFiscal.setListaItemWrapper(new ArrayList<OcorrenciaItemNotaFiscal>());

                for (ItemNotaFiscal itemNotaFiscal : notaFiscal.getItensNF()) {
                    OcorrenciaItemNotaFiscal ocorrenciaItemNotaFiscal = new OcorrenciaItemNotaFiscal();
                    ocorrenciaItemNotaFiscal.codigoItemNotaFiscal = itemNotaFiscal.getCodigoItemNF();
                    ocorrenciaNotaFiscal.getListaItemWrapper().add(ocorrenciaItemNotaFiscal);
                }

                ocorrenciaNotaFiscalController.inserir(ocorrenciaNotaFiscal);
                ocorrenciaNotaFiscals.add(ocorrenciaNotaFiscalController.buscarOcorrenciaNotaFiscal(ocorrenciaNotaFiscal.getId()));
            }

            if (ocorrenciaNotaFiscals.size() > 0) {

                OcorrenciaDevolucaoItemWrapper ocorrenciaDevolucaoItemWrapper = new OcorrenciaDevolucaoItemWrapper();
                // The foxId here is the delivery code as text, for example 1234 becomes "1234";
                // the full-return path uses entrega.getFoxId() instead.
                ocorrenciaDevolucaoItemWrapper.setFoxId(String.valueOf(entrega.getCodigoEntrega()));
                ocorrenciaDevolucaoItemWrapper.setCodigoEntrega(entrega.getCodigoEntrega());
                ocorrenciaDevolucaoItemWrapper.setNotasFiscais(ocorrenciaNotaFiscals);
                ocorrenciaDevolucaoItemWrapper.setAvaliacaoPDVEntrega(entrega.getAvaliacaoPDVEntrega());
                ocorrenciaDevolucaoItemWrapper.setSequenciaPrevista(entrega.getSequenciaPrevista());
                ocorrenciaDevolucaoItemWrapper.setObservacaoAvaliacaoPDVEntrega(entrega.getObservacaoAvaliacaoPDVEntrega());

                // ENTREGA_REALIZADA_ITEM is processed before the delivery row is saved. If
                // processing throws, the catch below logs the error and the delivery keeps its old
                // stored status.
                ocorrenciaController.processaOcorrencia(TipoOcorrencia.ENTREGA_REALIZADA_ITEM, ocorrenciaDevolucaoItemWrapper);

                entregaController.atualizar(entrega);
            }

        } catch (Exception ex) {
            ExceptionFormaterUtil.toLog(ex);
        } finally {
            // Each controller that was created is released. Exceptions from the whole flow are
            // only logged, so callers never see a failure.
            try {
                if (notaFiscalController != null) {
                    notaFiscalController.releaseDatabase();
                }

                if (itemNotaFiscalController != null) {
                    itemNotaFiscalController.releaseDatabase();
                }

                if (entregaController != null) {
                    entregaController.releaseDatabase();
                }

                if (ocorrenciaNotaFiscalController != null) {
                    ocorrenciaNotaFiscalController.releaseDatabase();
                }
            } catch (Exception ex) {
                ExceptionFormaterUtil.toLog(ex);
            }
        }
    }

    //Caso houve entrega normal da entrega
    public void enviarEntrega(Entrega entrega) {
        // Records a normal delivery. The ENTREGA_REALIZADA occurrence is processed first, with the
        // delivery as it was passed in, and only then are invoice and delivery statuses written.
        // Any exception is logged and swallowed.
        NotaFiscalController notaFiscalController = null;
        EntregaController entregaController = null;
        OcorrenciaController ocorrenciaController = null;
        try {
            notaFiscalController = new NotaFiscalController(getContext(), null);
            entregaController = new EntregaController(getContext(), null);
            ocorrenciaController = new OcorrenciaController(getContext(), null);

            ocorrenciaController.openDatabase();
            notaFiscalController.openDatabase();
            entregaController.openDatabase();

            ocorrenciaController.processaOcorrencia(TipoOcorrencia.ENTREGA_REALIZADA, entrega);

            Collection<NotaFiscal> notasFiscais = entrega.getNotasFiscais();

            if (notasFiscais != null && notasFiscais.size() > 0) {
                for (NotaFiscal nota : notasFiscais) {
                    // Invoices already marked DEVOLVIDA keep that status; every other invoice
                    // becomes ENTREGUE.
                    if (StatusNotaFiscal.DEVOLVIDA.getValor() != nota.getStatusDevolucaoNF()) {
                        nota.setStatusDevolucaoNF(StatusNotaFiscal.ENTREGUE.getValor());
                        notaFiscalController.atualizar(nota);
                    }

                    // TROCA
                    if (nota.getCondicaoPagamento() != null &&
                            nota.getCondicaoPagamento().toLowerCase().equals("troca")) {
                        EvidenciaTrocaNotaFiscalWrapper notaWrapper = new EvidenciaTrocaNotaFiscalWrapper(
                                nota.getCodigoNF(), nota.getEnderecoAnexoEvidenciaTroca());
                        ocorrenciaController.processaOcorrencia(
                                TipoOcorrencia.EVIDENCIA_TROCA_NOTA_FISCAL, notaWrapper);
                    }
                }
            }

            // The delivery is marked ENTREGUE last, so a failure in any step above leaves its
            // stored status unchanged.
            entrega.setStatus(StatusEntrega.ENTREGUE.getValor());
            entregaController.atualizar(entrega);

        } catch (Exception ex) {
            ExceptionFormaterUtil.toLog(ex);
        } finally {
            try {
                if (notaFiscalController != null) {
                    notaFiscalController.releaseDatabase();
                }

                if (entregaController != null) {
                    entregaController.releaseDatabase();
                }

                if (ocorrenciaController != null) {
                    ocorrenciaController.releaseDatabase();
                }
            } catch (Exception ex) {
                ExceptionFormaterUtil.toLog(ex);
            }
        }
    }

    /**
     * Marks the whole delivery as returned for one reason. The delivery is reloaded by code and
     * passed with the holder to EntregaWrapperHolder.copyTo. The reason and DEVOLVIDA are set
     * before the wrapper is built so the wrapper carries the reason code. Exceptions from loading,
     * invoice updates and inserts reach the caller; only the final send swallows its errors.
     */
    public void enviarDevolucaoTotal(final EntregaWrapperHolder entregaWrapper, Motivo motivoDevolucao) throws Exception {
        Entrega entrega = buscarEntrega(entregaWrapper.getCodigoEntrega());
        EntregaWrapperHolder.copyTo(entrega, entregaWrapper);
        entrega.setCodigoMotivoDevolucao(motivoDevolucao.getCodigoMotivo());
        entrega.setStatus(StatusEntrega.DEVOLVIDA.getValor());

        OcorrenciaDevolucaoItemWrapper retorno = montaOcorrenciaDevolucaoEntrega(entrega);
        OcorrenciaNotaFiscalController ocorrenciaNotaFiscalController = new OcorrenciaNotaFiscalController(getContext(), null);
        NotaFiscalController notaFiscalController = new NotaFiscalController(getContext(), null);
        // Opened before the try, so a failure when opening the invoice controller still releases
        // both controllers in the finally block.
        ocorrenciaNotaFiscalController.openDatabase();
        try {
            notaFiscalController.openDatabase();

            // Every invoice gets the same reason and DEVOLVIDA status. Each invoice's occurrence
            // row is inserted and added to the wrapper, one per invoice.
            for (NotaFiscal notaFiscal : entrega.getNotasFiscais()) {
                notaFiscal.setCodigoMotivoDevolucaoNF(motivoDevolucao.getCodigoMotivo());
                notaFiscal.setStatusDevolucaoNF(StatusNotaFiscal.DEVOLVIDA.getValor());
                notaFiscalController.atualizar(notaFiscal);
                OcorrenciaNotaFiscal notaFiscalOcorrencia = montarOcorrenciaDevolucaoNotaFiscal(notaFiscal, motivoDevolucao);
                ocorrenciaNotaFiscalController.inserir(notaFiscalOcorrencia);
                retorno.getNotasFiscais().add(notaFiscalOcorrencia);
            }
        } finally {
            ocorrenciaNotaFiscalController.releaseDatabase();
            notaFiscalController.releaseDatabase();
        }
        // Saved only after the invoice loop completes. atualizar opens its own database and sets
        // the status-updated flag; the DEVOLUCAO_ITEM occurrence is sent after that.
        atualizar(entrega);
        enviarOcorrenciaDevolucao(retorno);

    }


    /**
     * Processes a DEVOLUCAO_ITEM occurrence on a new OcorrenciaController; failures are logged in
     * both logs and not rethrown.
     */
    private void enviarOcorrenciaDevolucao(OcorrenciaDevolucaoItemWrapper ocorrenciaDevolucaoItemWrapper) {
        try {
            OcorrenciaController controller = new OcorrenciaController(getContext(), null);
            controller.processaOcorrencia(TipoOcorrencia.DEVOLUCAO_ITEM, ocorrenciaDevolucaoItemWrapper);
        } catch (Exception ex) {
            ExceptionFormaterUtil.toLog(ex);
            LoggerDados.gravaLog("SYS error: " + ex, "Erro", EntregaController.class);
        }
    }

    /**
     * Builds an unsaved invoice occurrence with the invoice code, the reason code and an empty
     * item list.
     */
    private OcorrenciaNotaFiscal montarOcorrenciaDevolucaoNotaFiscal(NotaFiscal notaFiscal, Motivo motivoDevolucao) {
        OcorrenciaNotaFiscal ocorrenciaDevolucao;
        ocorrenciaDevolucao = new OcorrenciaNotaFiscal();
        ocorrenciaDevolucao.codigoNotaFiscal = notaFiscal.codigoNF;
        ocorrenciaDevolucao.codigoMotivoDevolucao = motivoDevolucao.getCodigoMotivo();
        ocorrenciaDevolucao.setListaItemWrapper(new ArrayList<OcorrenciaItemNotaFiscal>());
        return ocorrenciaDevolucao;
    }

    /**
     * Copies the delivery header fields into a return wrapper. The delivery's own foxId and reason
     * code are used, and the invoice list starts empty for the caller to fill.
     */
    private OcorrenciaDevolucaoItemWrapper montaOcorrenciaDevolucaoEntrega(Entrega entrega) {
        OcorrenciaDevolucaoItemWrapper wrapper = new OcorrenciaDevolucaoItemWrapper();
        wrapper.setFoxId(entrega.getFoxId());
        wrapper.setAvaliacaoPDVEntrega(entrega.getAvaliacaoPDVEntrega());
        wrapper.setObservacaoAvaliacaoPDVEntrega(entrega.getObservacaoAvaliacaoPDVEntrega());
        wrapper.setCodigoEntrega(entrega.getCodigoEntrega());
        wrapper.setCodigoMotivoDevolucao(entrega.getCodigoMotivoDevolucao());
        wrapper.setNotasFiscais(new ArrayList<OcorrenciaNotaFiscal>());
        wrapper.setSequenciaPrevista(entrega.getSequenciaPrevista());
        return wrapper;
    }

    /**
     * Handles a return chosen invoice by invoice. A first pass splits the invoices into those with
     * a reason code above zero and those without. Delivery status is then set from that split, one
     * occurrence row is saved per invoice, and a return or delivery occurrence is processed.
     * Errors are logged and shown in an alert dialog built on the given context.
     */
    public void enviarDevolucoes(Context context, List<NotaFiscal> notas, Entrega entregaAtual) {
        NotaFiscalController notaFiscalController = null;
        EntregaController entregaController = null;
        OcorrenciaNotaFiscalController ocorrenciaNotaFiscalController = null;
        try {

            notaFiscalController = new NotaFiscalController(context, null);
            entregaController = new EntregaController(context, null);
            ocorrenciaNotaFiscalController = new OcorrenciaNotaFiscalController(context, null);

            OcorrenciaController ocorrenciaController = new OcorrenciaController(context, null);

            notaFiscalController.openDatabase();
            ocorrenciaNotaFiscalController.openDatabase();

            // Both maps key on a code. motivos keeps each distinct reason code once. The second
            // map holds the codes of invoices with no reason above zero. LongSparseArray keeps its
            // keys in ascending order.
            LongSparseArray<Long> motivos = new LongSparseArray<>();
            LongSparseArray<Long> notasFiscaisDevolvidas = new LongSparseArray<>();
            short statusDevolucao = SituacaoDevolucao.NAO_TRATADA.getValor();
            // In the else branch notaMarcadaParaDevolucao(x) is always false, because reaching it
            // means the reason is null or not above zero. So these invoices get ENTREGUE in memory
            // and the NAO_TRATADA situation.
            for (NotaFiscal x : notas) {
                if (x.getCodigoMotivoDevolucaoNF() != null && notaMarcadaParaDevolucao(x)) {
                    motivos.put(x.getCodigoMotivoDevolucaoNF(), x.getCodigoMotivoDevolucaoNF());
                } else {
                    notasFiscaisDevolvidas.put(x.getCodigoNF(), x.getCodigoNF());
                    x.statusDevolucaoNF = notaMarcadaParaDevolucao(x) ? StatusNotaFiscal.DEVOLVIDA.getValor() : StatusNotaFiscal.ENTREGUE.getValor();
                    x.situacao = statusDevolucao;
                }
            }

            // Reads the delivery's reason code, which the check below uses to decide whether there
            // is a return to handle.
            Long motivoDevolucaoEntrega = entregaAtual.getCodigoMotivoDevolucao();

            // sem motivo na entrega nem nas notas nao ha devolucao a tratar
            if (!((motivoDevolucaoEntrega == null && motivos.size() > 0) || entregaAtual.getCodigoMotivoDevolucao() != null)) {
                // Reached when the delivery has no reason code and no invoice has one above zero.
                // Nothing is saved, but the in-memory invoice changes above remain, and the
                // finally block still releases the two opened controllers.
                return;
            }

            // The flag stays true only when no invoice has a reason above zero. A single invoice
            // with reason 5 sets it to false.
            boolean todasMarcadas = true;
            for (NotaFiscal item : notas) {
                if (notaMarcadaParaDevolucao(item)) {
                    todasMarcadas = false;
                    break;
                }
            }


            // True means no invoice is marked, so the delivery goes back to ENTREGUE with its
            // return data cleared. Otherwise it becomes DEVOLVIDA and not transmitted.
            if (todasMarcadas) {
                entregaAtual.setStatus(StatusEntrega.ENTREGUE.getValor());
                entregaAtual.setCodigoMotivoDevolucao(null);
                entregaAtual.setStatusDevolucao(null);
            } else {
                entregaAtual.setStatus(StatusEntrega.DEVOLVIDA.getValor());
                entregaAtual.statusEnvioDevolucao = StatusEnvioDevolucao.NAO_TRANSMITIDO.getValor();
                // valueAt(0) is the smallest distinct reason code. For invoices with reasons 7 and
                // 3, the delivery gets 3. If motivos is empty, the delivery gets 0.
                entregaAtual.setCodigoMotivoDevolucao(motivos.size() > 0 ? motivos.valueAt(0) : 0L);
                entregaAtual.setStatusDevolucao(statusDevolucao);
            }

            List<OcorrenciaNotaFiscal> ocorrenciasNotaFiscals = new ArrayList<>();

            // One occurrence per invoice. Each is inserted and then read back by id, so the
            // wrapper holds the stored rows.
            for (NotaFiscal notaFiscal : notas) {
                OcorrenciaNotaFiscal ocorrenciaNotaFiscal = new OcorrenciaNotaFiscal();

                // nota sem marcacao de devolucao: registrada como entregue
                if (notasFiscaisDevolvidas.get(notaFiscal.codigoNF) != null) {
                    // An unmarked invoice gets reason 0 and ENTREGUE. The invoice is saved before
                    // its occurrence is inserted.
                    ocorrenciaNotaFiscal.codigoNotaFiscal = notaFiscal.codigoNF;
                    ocorrenciaNotaFiscal.codigoMotivoDevolucao = 0L;
                    ocorrenciaNotaFiscal.setListaItemWrapper(new ArrayList<OcorrenciaItemNotaFiscal>());
                    notaFiscal.statusDevolucaoNF = StatusNotaFiscal.ENTREGUE.getValor();
                    notaFiscalController.atualizar(notaFiscal);
                    ocorrenciaNotaFiscalController.inserir(ocorrenciaNotaFiscal);
                    ocorrenciasNotaFiscals.add(ocorrenciaNotaFiscalController.buscarOcorrenciaNotaFiscal(ocorrenciaNotaFiscal.getId()));
                    continue;
                }

                // A marked invoice keeps its own reason above zero and is set to DEVOLVIDA. In
                // this branch the occurrence is inserted before the invoice is saved.
                ocorrenciaNotaFiscal.codigoNotaFiscal = notaFiscal.codigoNF;
                if (notaFiscal.getCodigoMotivoDevolucaoNF() > 0) {
                    ocorrenciaNotaFiscal.codigoMotivoDevolucao = notaFiscal.getCodigoMotivoDevolucaoNF();
                } else {
                    ocorrenciaNotaFiscal.codigoMotivoDevolucao = motivos.valueAt(0);
                }

                ocorrenciaNotaFiscal.setListaItemWrapper(new ArrayList<OcorrenciaItemNotaFiscal>());
                notaFiscal.statusDevolucaoNF = StatusNotaFiscal.DEVOLVIDA.getValor();
                ocorrenciaNotaFiscalController.inserir(ocorrenciaNotaFiscal);
                ocorrenciasNotaFiscals.add(ocorrenciaNotaFiscalController.buscarOcorrenciaNotaFiscal(ocorrenciaNotaFiscal.getId()));
                notaFiscalController.atualizar(notaFiscal);
            }

            // The return occurrence is sent only when at least one invoice is marked. The
            // damage-evidence occurrence follows it only when AuthHelper enables it.
            if (ocorrenciasNotaFiscals.size() > 0 && !todasMarcadas) {
                OcorrenciaDevolucaoItemWrapper ocorrenciaDevolucaoItemWrapper = new OcorrenciaDevolucaoItemWrapper();
                ocorrenciaDevolucaoItemWrapper.setFoxId(entregaAtual.getFoxId());
                ocorrenciaDevolucaoItemWrapper.setCodigoEntrega(entregaAtual.getCodigoEntrega());
                ocorrenciaDevolucaoItemWrapper.setCodigoMotivoDevolucao(entregaAtual.getCodigoMotivoDevolucao());
                ocorrenciaDevolucaoItemWrapper.setSequenciaPrevista(entregaAtual.getSequenciaPrevista());
                ocorrenciaDevolucaoItemWrapper.setNotasFiscais(ocorrenciasNotaFiscals);
                ocorrenciaController.processaOcorrencia(TipoOcorrencia.DEVOLUCAO_ITEM, ocorrenciaDevolucaoItemWrapper);

                if (AuthHelper.isHabilitaEnvioEvidenciaAvaria()) {
                    ocorrenciaController.processaOcorrencia(TipoOcorrencia.EVIDENCIA_DEVOLUCAO_AVARIA, entregaAtual);
                }
            }
            // With no marked invoice, the flow ends as a normal delivery. Either way the delivery
            // row is saved with atualizar, which also sets the status-updated flag.
            // entregaController is never opened or released in this method; it relies on
            // atualizar, which does both itself.
            if (todasMarcadas) {
                ocorrenciaController.processaOcorrencia(TipoOcorrencia.ENTREGA_REALIZADA, entregaAtual);
                entregaController.atualizar(entregaAtual);
            } else {
                entregaController.atualizar(entregaAtual);
            }

        } catch (Exception ex) {
            LoggerDados.gravaLog("Exception: "+ex, "Erro: ", getClass());
            // The alert uses the caller's context, so it has to be a context that can show an
            // AppCompat dialog.
            new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                    .setTitle("Aten\u00e7\u00e3o")
                    .setMessage("Ocorreu um erro ao tratar a devolu\u00e7\u00e3o, por favor repita o processo.")
                    .setPositiveButton("OK", null)
                    .show();
            ExceptionFormaterUtil.toLog(ex);
        } finally {
            // Only the two controllers opened above are released; the error is logged with the
            // same pair of calls as the catch block.
            try {
                if (notaFiscalController != null) {
                    notaFiscalController.releaseDatabase();
                }

                if (ocorrenciaNotaFiscalController != null) {
                    ocorrenciaNotaFiscalController.releaseDatabase();
                }
            } catch (Exception ex) {
                LoggerDados.gravaLog("Exception: "+ex, "Erro: ", getClass());
                ExceptionFormaterUtil.toLog(ex);
            }
        }
    }

    // nota com motivo de devolucao maior que zero foi marcada para devolucao
    private boolean notaMarcadaParaDevolucao(NotaFiscal notaFiscal) {
        // A reason of 0 counts as unmarked, the same as null. For example, a reason of 0 returns
        // false and a reason of 4 returns true.
        return notaFiscal.getCodigoMotivoDevolucaoNF() != null
                && notaFiscal.getCodigoMotivoDevolucaoNF() > 0;
    }

    /**
     * Returns only deliveries still open, leaving out both ENTREGUE and DEVOLVIDA, in planned
     * sequence order.
     */
    public synchronized List<Entrega> buscarEntregasPendentes() throws Exception {
        if (getDatabase() == null) {
            openDatabase();
        }

        Dao controllerDAO = super.getControllerDAO(Entrega.class);
        QueryBuilder queryBuilder = controllerDAO.queryBuilder();

        queryBuilder.where()
                .ne("STATUS", StatusEntrega.ENTREGUE.getValor())
                .and()
                .ne("STATUS", StatusEntrega.DEVOLVIDA.getValor());

        queryBuilder.orderBy("SEQUENCIA_PREVISTA", true);

        List<Entrega> retorno = queryBuilder.query();
        releaseDatabase();

        return retorno;
    }
}
