/*
 * Drives a delivery-route screen by keeping the route's deliveries in a static, insertion-ordered
 * map and pushing changes to registered observer lists. Loading starts in onResume: a background
 * task fills the map, then initialization waits for the fragment's view and fires observer
 * callbacks in a fixed order before setting up the route engine. Clicks on a card open activities,
 * maps or dialogs, and onActivityResult turns their results into recorded occurrences and
 * background tasks. Those tasks complete, return or reorder deliveries and then notify the
 * observers again. The route engine is created on first use and chosen once from preferences.
 */
package br.com.evmevo.entrega.view.new_rota_fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.controller.AvaliacaoController;
import br.com.evmevo.entrega.controller.DepositoController;
import br.com.evmevo.entrega.controller.EntregaController;
import br.com.evmevo.entrega.controller.MotivoController;
import br.com.evmevo.entrega.controller.MotivoTrocaController;
import br.com.evmevo.entrega.controller.OcorrenciaController;
import br.com.evmevo.entrega.controller.SKUTrocaController;
import br.com.evmevo.entrega.controller.TaxaDescargaController;
import br.com.evmevo.entrega.controller.TrocaController;
import br.com.evmevo.entrega.core.common.AuthHelper;
import br.com.evmevo.entrega.core.common.DateUtil;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LocationUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.common.RecolhaUtils;
import br.com.evmevo.entrega.core.common.RotaPreferenceHelper;
import br.com.evmevo.entrega.core.database.dao.DaoFactory;
import br.com.evmevo.entrega.core.database.dao.interfaces.IEntregaDao;
import br.com.evmevo.entrega.core.location.GeofenceManager;
import br.com.evmevo.entrega.model.ControleTelaEnum;
import br.com.evmevo.entrega.model.Deposito;
import br.com.evmevo.entrega.model.Entrega;
import br.com.evmevo.entrega.model.EntregaOrdenacao;
import br.com.evmevo.entrega.model.Evidencia;
import br.com.evmevo.entrega.model.EvidenciaTrocaNotaFiscalWrapper;
import br.com.evmevo.entrega.model.FormaRealizacaoAvaliacaoEnum;
import br.com.evmevo.entrega.model.ItemTrocaReposicao;
import br.com.evmevo.entrega.model.Motivo;
import br.com.evmevo.entrega.model.MotivoTroca;
import br.com.evmevo.entrega.model.NotaFiscal;
import br.com.evmevo.entrega.model.Pendencia;
import br.com.evmevo.entrega.model.PosicaoAtual;
import br.com.evmevo.entrega.model.SKUTroca;
import br.com.evmevo.entrega.model.SituacaoDevolucao;
import br.com.evmevo.entrega.model.TaxaDescarga;
import br.com.evmevo.entrega.model.TaxaDescargaUtils;
import br.com.evmevo.entrega.model.Troca;
import br.com.evmevo.entrega.model.domain.StatusEntrega;
import br.com.evmevo.entrega.model.domain.TipoEntrega;
import br.com.evmevo.entrega.model.domain.TipoOcorrencia;
import br.com.evmevo.entrega.utils.LogMethod;
import br.com.evmevo.entrega.utils.UtilsKt;
import br.com.evmevo.entrega.view.activity.DevolucaoPorNotaFiscalActivity;
import br.com.evmevo.entrega.view.activity.EvidenciaTrocaNFListaActivity;
import br.com.evmevo.entrega.view.activity.PendenciasActivity;
import br.com.evmevo.entrega.view.activity.PesquisaDinamicaActivity;
import br.com.evmevo.entrega.view.adapter.AtivoGiroWrapper;
import br.com.evmevo.entrega.view.adapter.TrocaPendentesAdapter;
import br.com.evmevo.entrega.view.dialog.DescargaDialogFragment;
import br.com.evmevo.entrega.view.dialog.DialogUtils;
import br.com.evmevo.entrega.view.dialog.PDVCriticoEnviaMotivoFragment;
import br.com.evmevo.entrega.view.dialog.PDVCriticoExibeMotivoFragment;
import br.com.evmevo.entrega.view.dialog.PDVCriticoListaFragment;
import br.com.evmevo.entrega.view.dialog.ProgressDialogHelper;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class RotaViewController implements IDataBinder, IRoteirizadorFoxtrot {

    private static final String DIALOG_ENVIA_MOTIVO_PDV_CRITICO = "DIALOG_ENVIA_MOTIVO_PDV_CRITICO";
    private static final String DIALOG_EXIBE_MOTIVO_PDV_CRITICO = "DIALOG_EXIBE_MOTIVO_PDV_CRITICO";
    private static final String DIALOG_LISTA_PDV_CRITICO = "LISTA_PDV_CRITICO";
    /**
     * One minute in milliseconds, 1000 * 60 = 60000. The location-status receiver uses it so that
     * at most one route check runs per minute.
     */
    private static final long UM_MINUTO = 1000 * 60;
    private BroadcastReceiver receiverStatusLocationService;
    /**
     * Static, so every instance and every nested task shares one map. It is keyed by
     * codigoEntrega, and its insertion order is the order shown on screen. getEntregasHash loads
     * it lazily, CargaEntregasTask nulls it to force a reload, ExecutaAtualizacaoListaTask
     * replaces it with a reordered map, and EfetuarEntregaTask removes delivered entries from it.
     */
    private static LinkedHashMap<Long, EntregaWrapperHolder> hashEntregas;
    /**
     * The last ordering snapshot that ocorreuMudancaOrdenacao compared against. It is static, so
     * it outlives a recreated controller, and it is replaced only when a change is detected.
     */
    private static List<EntregaOrdenacao> mEntregaOrdenacaoInMemory;

    private final INewRotaFragmentController newRotaFragmentInterface;
    private final List<IViewUpdate> viewUpdatesObservers = new ArrayList<>();
    private final List<IViewInitialization> viewInitializationObservers = new ArrayList<>();
    private final List<IAdapterNotify> adapterDataChangeObservers = new ArrayList<>();
    private final List<IEventosRota> rotaUpdateObservers = new ArrayList<>();
    /**
     * Set to true on the main thread once CargaRotaHashTask has loaded the map. From then on
     * onResume only resumes the route engine and does not reload.
     */
    private boolean initialized;
    /**
     * Set by onResume. areViewsLoaded also requires the fragment's view to be non-null, so this
     * flag alone does not mean the views can be used.
     */
    private boolean viewsAreLoaded;

    /**
     * Time of the last route check made by the location-status receiver. A null value means no
     * check has run yet, so the first broadcast always runs one.
     */
    private Date dataUltimaVerificacaoItensMenu;

    /**
     * The card that started the current delivery flow. Result code 1234 hides its buttons, and it
     * is cleared when the location check fails.
     */
    private NewCardListViewHolder mHolder;

    /**
     * Filled from the PENDENCIAS extra of an activity result. getPendencia reads it, so it must be
     * set before processaPendencias runs.
     */
    private List<Pendencia> mPendencias;

    private BroadcastReceiver mReceiverProximidadeRaioAderencia;
    private static final String PROXIMIDADE_RAIO_ADERENCIA = "proximidade.raio.aderencia";
    /**
     * Caches for the exchange dialog. FetchSkuReasonAsyncTask fills the SKU and reason maps once,
     * and FetchPendingTradesByClientAsyncTask rebuilds the item list for each client and labels
     * every item using those maps.
     */
    private List<ItemTrocaReposicao> mItemTradeList;
    private HashMap<Long, SKUTroca> mHashSku;
    private HashMap<Long, MotivoTroca> mHashReason;

    public RotaViewController(INewRotaFragmentController newRotaFragmentInterface) {

        this.newRotaFragmentInterface = newRotaFragmentInterface;
    }

    /**
     * Re-initializes the adapters, then signals a data change, then asks the views to update.
     * Tasks call it on the main thread after they change the delivery map.
     */
    private void notificaTodos() {
        notifyAdapterInitializationObservers();
        notifyAdapterDataChangeObservers();
        notifyViewUpdatesObservers();
    }

    private  Roteirizador roteirizador;

    /**
     * Creates the engine on the first call and keeps it. isUsaFoxtrot is read only at that moment,
     * so a later change in preferences does not switch engines. RoteirizadorFoxTrot gets this
     * controller twice, as its callback target and as its data source, together with the DAO
     * factory.
     */
    private  Roteirizador getRoteirizador(){
        LogMethod.log(this);
        if( roteirizador == null) {

            if (isUsaFoxtrot()) {
                roteirizador = new RoteirizadorFoxTrot(this, this, getDaoFactory());
                LoggerDados.gravaLog("getRoteirizador() RoteirizadorFoxTrot(): ", "INFO: ", this.getClass());
            } else {
                roteirizador = new RoteirizadorEVMEVO();
                LoggerDados.gravaLog("getRoteirizador() RoteirizadorEVMEVO(): ", "INFO: ", this.getClass());
            }
        }

        return roteirizador;
    }

    @Override
    public void requestInitialData() {
        loadInitialData(true);
    }

    @Override
    public void setupRoteirizador(boolean forceLogout) {
        new ExecutaSetupRoteirizadorTask(this).execute(forceLogout);
    }

    /**
     * Does nothing without an activity. Otherwise it shows a progress dialog that
     * CargaRotaHashTask dismisses in onPostExecute after it has loaded the map and tried to
     * initialize.
     */
    private void loadInitialData(final boolean forceLogout) {
        LoggerDados.gravaLogInfo("loadInitialData");
        LogMethod.log(this);
        if (getActivity() != null) {
            ProgressDialogHelper.showIndeterminateProgressDialog(getActivity());
            new CargaRotaHashTask(forceLogout, new WeakReference<>(this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Dispatches only when the views are loaded and a route id exists. In every other case it
     * hands off to the polling thread.
     */
    private void tryInitialization(boolean forceLogout) {
        LoggerDados.gravaLogInfo("RotaViewController::tryInitialization");
        LogMethod.log(this);
        if (areViewsLoaded() && getRota() != null) {
            dispatchInitializationEvents(forceLogout);
        } else {
            scheduleInitialization(forceLogout);
        }
    }

    /**
     * A background thread polls every 50 ms until the views are loaded, then posts
     * tryInitialization back to the main looper. If the views are loaded but no route id exists
     * yet, the loop ends at once and the retry is posted again. The retries go on until a route id
     * appears.
     */
    private void scheduleInitialization(final boolean forceLogout) {
        LoggerDados.gravaLogInfo("RotaViewController::ScheduleInitialization");
        Handler handler = new Handler(EntregaFacilApplication.getInstance().getMainLooper());
        Thread thread = new Thread(() -> {
            // An interrupt is only logged and the wait goes on, so the thread ends only when the
            // views are loaded.
            while (!areViewsLoaded()) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    ExceptionFormaterUtil.toLog(e);
                }
            }

            handler.post(() -> tryInitialization(forceLogout));
        });

        thread.start();
    }

    /**
     * Runs in a fixed order: views are initialized first, then adapters, then view updates. After
     * that the route-finish and plate-change checks run, so the observers already exist when those
     * checks send them permit or block events. Route-engine setup comes last and runs on its own
     * task.
     */
    private void dispatchInitializationEvents(boolean forceLogout) {

        notifyViewInitializationObservers();
        notifyAdapterInitializationObservers();
        notifyViewUpdatesObservers();
        verificarFinalizacaoDeRota();
        verificarTrocaDePlaca();
        setupRoteirizador(forceLogout);
    }

    public AppCompatActivity getActivity() {
        return getNewRotaFragmentInterface().getAppCompatActivity();
    }

    private INewRotaFragmentController getNewRotaFragmentInterface() {
        return newRotaFragmentInterface;
    }

    private void setViewsAreLoaded(boolean viewsAreLoaded) {
        this.viewsAreLoaded = viewsAreLoaded;
    }

    /**
     * True only when onResume has run and the fragment interface and its view both exist. Example:
     * right after onResume but before the fragment view is created, this returns false and the
     * polling thread keeps waiting.
     */
    private boolean areViewsLoaded() {
        return viewsAreLoaded && (getNewRotaFragmentInterface() != null && getNewRotaFragmentInterface().getView() != null);
    }

    /**
     * Stops list scrolling before the reorder task runs, so the list is not moving when its
     * contents are replaced in onPostExecute.
     */
    @Override
    public void aoAtualizarRotaFoxtrot() {
        LoggerDados.gravaLog("FOX Renderizar lista de entregas ACEITA", "FOXTROT-ACME", RotaViewController.class);
        notifyViewUpdatesObserversToStopScroll();
        if (getActivity() != null) {
            new ExecutaAtualizacaoListaTask(new WeakReference<>(this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * AtualizarStatusListaTask does no background work. It only goes through the serial executor
     * and then calls notificaTodos on the main thread.
     */
    @Override
    public void aoRefreshLista() {
        if (getActivity() != null) {
            new AtualizarStatusListaTask(this).execute();
        }
    }

    /**
     * Opens the database before returning. Callers such as EfetuarEntregaTask release it in
     * finally.
     */
    private EntregaController getEntregaController() throws Exception {
        EntregaController entregaController = new EntregaController(getContext(), null);
        entregaController.openDatabase();
        return entregaController;
    }

    @Override
    public void notificarFimDeRota() {
        getRoteirizador().parar();
    }

    @Override
    public void notificarCancelamentoDeRota() {
        getRoteirizador().cancelarRota();
    }

    /**
     * Creates the receiver once and registers it again on every onResume. onPause unregisters it.
     * A failed registration is logged and not rethrown.
     */
    private void registrarReceiverStatusLocationService() {

        if (receiverStatusLocationService == null) {

            receiverStatusLocationService = new BroadcastReceiver() {
                @Override
                public void onReceive(Context contexto, Intent intent) {

                    // Only broadcasts that carry the status extra count. They run the finish and
                    // plate checks at most once every UM_MINUTO. Example: broadcasts at 0 s, 30 s
                    // and 70 s run checks at 0 s and 70 s, because at 30 s the difference of 30000
                    // ms is not greater than 60000.
                    if (intent.hasExtra("LOCATION_SERVICE_STATUS_STATUS")) {

                        // verifica no maximo uma vez por minuto
                        if (dataUltimaVerificacaoItensMenu == null || diferencaEmMilisegundos(dataUltimaVerificacaoItensMenu, new Date()) > UM_MINUTO) {

                            // The time is stored before checking the route id, so a broadcast
                            // without a route still starts the one-minute window.
                            dataUltimaVerificacaoItensMenu = new Date();

                            if (getRota() != null) {
                                verificarFinalizacaoDeRota();
                                verificarTrocaDePlaca();
                            }
                        }
                    }
                }
            };
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("LOCATION_SERVICE_STATUS_ACTION");
        try {
            getActivity().registerReceiver(receiverStatusLocationService, filter);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }

    /**
     * Builds a new receiver on each call. onResume calls it only when the adherence-radius alert
     * preference is on, and onPause unregisters the current one.
     */
    private void registrarReceiverProximidadeRaioAderencia() {
        IntentFilter filter = new IntentFilter(PROXIMIDADE_RAIO_ADERENCIA);
        mReceiverProximidadeRaioAderencia = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The entering flag defaults to false, so a broadcast without it marks the matched
                // delivery as outside the radius.
                boolean entering = intent.getBooleanExtra("entering", false);
                if (PROXIMIDADE_RAIO_ADERENCIA.equals(intent.getAction())) {


                    // A missing extra or a zero code makes the broadcast do nothing. Deliveries
                    // are keyed by codigoEntrega, and the code is looked up under that key.
                    long codigoEntrega = 0L;
                    if (intent.getExtras() != null)
                        codigoEntrega = intent.getExtras().getLong("entregaClienteNegocio", 0);

                    if (codigoEntrega != 0) {
                        List<EntregaWrapperHolder> entregas = getEntregas();

                        if (entregas.size() > 0) {
                            // The code must be in the map. Deliveries already filtered out of
                            // getEntregas, such as delivered ones, can still match here, but then
                            // only the flags of the listed deliveries change.
                            EntregaWrapperHolder entregaWrapperHolder = getEntregasHash().get(codigoEntrega);

                            if(entregaWrapperHolder != null) {
                                EntregaWrapperHolder item = null;
                                int count = getEntregas().size();

                                // Only the matched delivery gets the entering flag, and every
                                // other listed delivery is set to false. getEntregas builds a new
                                // list on each call, so the set calls write into throwaway lists.
                                // The flags stick because each item is the same object that
                                // hashEntregas holds.
                                for (int i = 0; i < count; i++) {
                                    item = getEntregas().get(i);

                                    if (item != null) {
                                        if (entregaWrapperHolder.getCodigoEntrega() == item.getCodigoEntrega()) {
                                            item.setNoRaioDeAderencia(entering);
                                            getEntregas().set(i, item);
                                        } else {
                                            item.setNoRaioDeAderencia(false);
                                            getEntregas().set(i, item);
                                        }
                                    }
                                }

                                notifyAdapterDataChangeObservers();
                            }
                        }
                    }
                }
            }
        };

        getActivity().registerReceiver(mReceiverProximidadeRaioAderencia, filter);
    }

    @Override
    public void onStart() {
    }

    /**
     * The first resume starts the full load. Later resumes only resume the engine. Both receivers
     * are registered on every resume and unregistered in onPause.
     */
    @Override
    public void onResume() {
        LogMethod.log(this);
        setViewsAreLoaded(true);
        if(!isInitialized()){
            requestInitialData();
        }else{
            getRoteirizador().onResume();
        }
        registrarReceiverStatusLocationService();

        if (RotaPreferenceHelper.isAlertaRaioAderenciaHabilitado()) {
            registrarReceiverProximidadeRaioAderencia();
        }
    }

    @Override
    public void onStop() {
        getRoteirizador().onStop();
    }


    @Override
    public void onPause() {
        getRoteirizador().onPause();

        desregistrarReceiverLocationService();

        desregistrarReceiverProximidadeRaioAderencia();
    }

    @Override
    public void salvarRota() {
    }

    /**
     * Returns the end time minus the start time in milliseconds. Example: 10:00:00 to 10:01:30
     * gives 90000.
     */
    private long diferencaEmMilisegundos(Date dataInicial, Date dataFinal) {
        return dataFinal.getTime() - dataInicial.getTime();
    }

    @Override
    public String getCodigoRotaNegocio() {
        return RotaPreferenceHelper.getRotaNegocioId();
    }

    /**
     * Each observer call is wrapped on its own, so an exception from one observer is logged and
     * the others are still notified. The other notify loops below follow the same rule.
     */
    private void notifyViewUpdatesObserversToStopScroll() {
        for (int i = 0; i < viewUpdatesObservers.size(); i++) {
            try {
                viewUpdatesObservers.get(i).stopScroll();
            } catch (Exception ex) {
                ExceptionFormaterUtil.toLog(ex, RotaViewController.class);
            }
        }
    }

    private void notifyViewUpdatesObservers() {
        for (int i = 0; i < viewUpdatesObservers.size(); i++) {
            try {
                viewUpdatesObservers.get(i).updateView();
            } catch (Exception ex) {
                ExceptionFormaterUtil.toLog(ex, RotaViewController.class);
            }
        }
    }

    private void notifyAdapterInitializationObservers() {
        for (int i = 0; i < adapterDataChangeObservers.size(); i++) {
            try {
                adapterDataChangeObservers.get(i).initAdapters();
            } catch (Exception ex) {
                ExceptionFormaterUtil.toLog(ex, RotaViewController.class);
            }
        }
    }

    private void notifyAdapterDataChangeObservers() {
        for (int i = 0; i < adapterDataChangeObservers.size(); i++) {
            try {
                adapterDataChangeObservers.get(i).notifyAdapterDataChange();
            } catch (Exception ex) {
                ExceptionFormaterUtil.toLog(ex, RotaViewController.class);
            }
        }
    }

    private void notifyViewInitializationObservers() {
        for (int i = 0; i < viewInitializationObservers.size(); i++) {
            try {
                viewInitializationObservers.get(i).initViews();
            } catch (Exception ex) {
                ExceptionFormaterUtil.toLog(ex, RotaViewController.class);
            }
        }
    }

    private void notifyPermitirFinalizarRota() {
        for (int i = 0; i < rotaUpdateObservers.size(); i++) {
            try {
                rotaUpdateObservers.get(i).permitirFinalizarRota();
            } catch (Exception ex) {
                ExceptionFormaterUtil.toLog(ex, RotaViewController.class);
            }
        }
    }

    private void notifyImpedirFinalizarRota() {
        for (int i = 0; i < rotaUpdateObservers.size(); i++) {
            try {
                rotaUpdateObservers.get(i).impedirFinalizarRota();
            } catch (Exception ex) {
                ExceptionFormaterUtil.toLog(ex, RotaViewController.class);
            }
        }
    }

    private void notifyPermitirTrocaPlaca() {
        for (int i = 0; i < rotaUpdateObservers.size(); i++) {
            try {
                rotaUpdateObservers.get(i).permitirTrocaPlaca();
            } catch (Exception ex) {
                ExceptionFormaterUtil.toLog(ex, RotaViewController.class);
            }
        }
    }

    private void notifyImpedirTrocaPlaca() {
        for (int i = 0; i < rotaUpdateObservers.size(); i++) {
            try {
                rotaUpdateObservers.get(i).impedirTrocaPlaca();
            } catch (Exception ex) {
                ExceptionFormaterUtil.toLog(ex, RotaViewController.class);
            }
        }
    }

    @Override
    public void notificarMudancaStatusDevolucoes() {
        new CargaEntregasTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * True only when the map has been loaded and holds no pending delivery. It reads the static
     * field directly, so it does not trigger a load.
     */
    @Override
    public boolean isExibeLayoutForRetornoCDD() {
         return null != hashEntregas && !isPossuiEntregasPendentesNoHash();
    }

    private DaoFactory getDaoFactory() {
        return DaoFactory.getInstance(getActivity());
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    /**
     * An unknown code returns 0. isPossuiEntregasPendentesNoHash treats that value as pending.
     */
    @Override
    public int getStatusEntrega(long codigoEntrega) {
        EntregaWrapperHolder entrega = getEntregasHash().get(codigoEntrega);
        if (entrega == null) {
            return 0;
        }
        return entrega.getStatus();
    }

    @Override
    public String getNomeCliente(long codigoEntrega) {
        EntregaWrapperHolder entrega = getEntregasHash().get(codigoEntrega);
        if (entrega == null) {
            return "";
        }
        return entrega.getNomeCliente();
    }

    /**
     * Walks the keys in insertion order and returns the key at the given position. Example: keys
     * [10, 20, 30] with position 1 give 20, and position 3 gives -1. The position refers to the
     * whole map, not to the filtered getEntregas list.
     */
    @Override
    public long getCodigoEntrega(int posicaoSelecionada) {
        int index = 0;
        for (long codigoEntrega : getEntregasHash().keySet()) {
            if (posicaoSelecionada == index) return codigoEntrega;
            index++;
        }
        return -1L;
    }

    /**
     * Both ACEITA and REENTREGA count as accepted. Any other return status, or an unknown code,
     * gives false.
     */
    @Override
    public boolean isDevolucaoAceitaPelaCentral(long codigoEntrega) {
        EntregaWrapperHolder entregaWrapperHolder = getEntregasHash().get(codigoEntrega);

        if (entregaWrapperHolder == null) {
            return false;
        }

        boolean isDevolucaoAceita = entregaWrapperHolder.getStatusDevolucao().equals(SituacaoDevolucao.ACEITA.getValor());
        boolean isReentrega = entregaWrapperHolder.getStatusDevolucao().equals(SituacaoDevolucao.REENTREGA.getValor());
        return isDevolucaoAceita || isReentrega;
    }

    /**
     * Navigates to the first deposit that the controller returns. Any failure, including a missing
     * deposit, is logged, and the database is released in finally.
     */
    @Override
    public void onClickBtnNavegarCDD() {

        DepositoController depositoController = null;
        try {
            depositoController = new DepositoController(EntregaFacilApplication.getContext(), null);
            depositoController.openDatabase();
            Deposito deposito = depositoController.buscaPrimeiroDeposito();
            abrirMapa(deposito.getLatitude(), deposito.getLongitude());
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        } finally {
            if (depositoController != null) {
                try {
                    depositoController.releaseDatabase();
                } catch (Exception e) {
                    ExceptionFormaterUtil.toLog(e);
                }
            }
        }
    }

    @Override
    public boolean isExibeFABPdvs() {
        return getCountPDVsCriticos() > 0;
    }

    /**
     * Shows the reasons container only when the delivery has a return reason code greater than
     * zero. A null code or 0 hides it.
     */
    @Override
    public boolean deveExibirMotivosContainer(long codigoEntrega) {
        EntregaWrapperHolder entregaWrapperHolder = getEntregasHash().get(codigoEntrega);
        if (entregaWrapperHolder == null) {
            return false;
        }
        return entregaWrapperHolder.getCodigoMotivoDevolucao() != null && entregaWrapperHolder.getCodigoMotivoDevolucao() > 0;
    }

    /**
     * An index past the suggestion list returns null instead of throwing.
     */
    @Override
    public EntregaWrapperHolder getSugestaoEntrega(int posicao) {
        if (posicao < getListaSugestoesEntrega().size()) {
            return getListaSugestoesEntrega().get(posicao);
        }
        return null;
    }

    /**
     * Takes the first two open deliveries in map order. Example: 5 open deliveries give the first
     * 2, 1 gives 1, and none gives an empty list. subList is a view of a new list, so changes to
     * it do not reach the map.
     */
    @Override
    public List<EntregaWrapperHolder> getListaSugestoesEntrega() {
        // pegará as 2 proximas sugestões de entrega
        int total_sugestoes = 2;
        int tamanhoLista = getEntregas().size();
        return getEntregas().subList(0, Math.min(tamanhoLista, total_sugestoes));
    }

    @Override
    public boolean hasEvidenciaTroca(long codigoEntrega){
        EntregaWrapperHolder entregaWrapperHolder = getEntregasHash().get(codigoEntrega);
        if(entregaWrapperHolder == null)
            return false;

        return entregaWrapperHolder.hasTrocaEvidenciada();
    }

    @Override
    public void clicouNaEvidencia(long codigoEntrega) {
        Intent intent = new Intent(getActivity(), EvidenciaTrocaNFListaActivity.class);
        intent.putExtra("COD_ENTREGA", codigoEntrega);
        getNewRotaFragmentInterface().getFragment().startActivityForResult(intent, 7649);
    }

    /**
     * When either cache is empty it queues the SKU and reason fetch first. Both tasks use
     * execute(), and AsyncTask runs those one after another, so the fetch of pending exchanges
     * reads filled caches when it labels the items.
     */
    @Override
    public void clicouTroca(long codigoEntrega) {
        if (getActivity() == null) {
            return;
        }

        EntregaWrapperHolder entregaWrapperHolder = getEntregasHash().get(codigoEntrega);
        if(entregaWrapperHolder == null)
            return;

        if (mHashSku == null || mHashSku.size() == 0 || mHashReason == null || mHashReason.size() == 0) {
            FetchSkuReasonAsyncTask task = new FetchSkuReasonAsyncTask(this);
            task.execute();
        }

        FetchPendingTradesByClientAsyncTask task = new FetchPendingTradesByClientAsyncTask(this);
        task.execute(entregaWrapperHolder.getCodigoClienteNegocio());
    }

    /**
     * Abre layout dialogLista, para listar trocas Pendentes por cliente
     */
    private void openPendingTrades() {

        // Shows nothing without an activity. The adapter wraps mItemTradeList, which
        // FetchPendingTradesByClientAsyncTask has just filled.
        if (getActivity() == null) {
            return;
        }

        // create alert dialog
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        final View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_lista_troca, null);

        // RECYCLER
        RecyclerView recyclerView = dialogView.findViewById(R.id.recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration line = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(line);
        TrocaPendentesAdapter mAdapter = new TrocaPendentesAdapter(mItemTradeList);
        recyclerView.setAdapter(mAdapter);
        // RECYCLER END

        // set title count of itens
        TextView tituloTroca = dialogView.findViewById(R.id.tvt_title);
        // Appends the item count to the layout's title text. Example: 3 items add " (3)".
        tituloTroca.setText(tituloTroca.getText() + " (" + recyclerView.getAdapter().getItemCount() + ")");

        alertDialogBuilder.setCancelable(false).setView(dialogView).setPositiveButton(getContext().getString(R.string.fechar), null).create().show();
    }

    @Override
    public int getTotalSugestoesEntrega() {
        return getListaSugestoesEntrega().size();
    }

    /**
     * Opens the map only when the POI is filled and both coordinates are non-zero. Example:
     * latitude 0 with longitude -46.6 still shows the missing-coordinates message.
     */
    @Override
    public void iniciarNavegacaoSugestaoEntrega(EntregaWrapperHolder entrega) {


        if (entrega.isPoiPreenchido()) {
            float latitudeCliente = entrega.getPoiLatitude();
            float longitudeCliente = entrega.getPoiLongitude();

            if (latitudeCliente != 0 && longitudeCliente != 0) {
                abrirMapa(latitudeCliente, longitudeCliente);
            } else {
                // Exibir popup avisando ao usuario que o cliente está sem cadastro de coordenadas
                DialogUtils.showDialogWithTitle(getContext(), getContext().getString(R.string.attention_title),
                        "Não tem coordenadas definidas, avisar a central.",
                        (dialog, which) -> dialog.dismiss());
            }
        } else {
            // Exibir popup avisando ao usuario que o cliente está sem cadastro de coordenadas
            DialogUtils.showDialogWithTitle(getContext(), getContext().getString(R.string.attention_title),
                    "Não tem coordenadas definidas, avisar a central.",
                    (dialog, which) -> dialog.dismiss());
        }
    }

    @Override
    public void onClickListaPDVCriticos() {

        List<String> listaPDVCriticos = getListaPDVCriticos();

        FragmentManager supportFragmentManager = getNewRotaFragmentInterface().getAppCompatActivity().getSupportFragmentManager();

        PDVCriticoListaFragment pdvCriticoListaFragment = PDVCriticoListaFragment.newInstance();
        pdvCriticoListaFragment.setmListaPDVCriticos(listaPDVCriticos);

        pdvCriticoListaFragment.setCancelable(false);
        pdvCriticoListaFragment.show(supportFragmentManager, DIALOG_LISTA_PDV_CRITICO);
    }

    /**
     * Lists the client name of every delivery with a non-empty instruction. The whole map is
     * scanned, not only open deliveries. A failure gives whatever was collected before it.
     */
    private List<String> getListaPDVCriticos() {

        List<String> listaPDVCriticos = new ArrayList<>();

        try {
            List<EntregaWrapperHolder> listaEntregas = new ArrayList<>(getEntregasHash().values());

            for (EntregaWrapperHolder entregaWrapperHolder : listaEntregas) {
                if (!TextUtils.isEmpty(entregaWrapperHolder.getInstrucao()))
                    listaPDVCriticos.add(entregaWrapperHolder.getNomeCliente());
            }
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }

        return listaPDVCriticos;
    }

    @Override
    public String getTotalPDVCriticos() {
        return getCountPDVsCriticos() + "";
    }

    /**
     * Counts entries by the same instruction rule as getListaPDVCriticos, and isExibeFABPdvs shows
     * the button when the count is above zero.
     */
    private int getCountPDVsCriticos() {

        int count = 0;
        List<EntregaWrapperHolder> listaEntregas = new ArrayList<>(getEntregasHash().values());

        for (EntregaWrapperHolder entregaWrapperHolder : listaEntregas) {
            if (!TextUtils.isEmpty(entregaWrapperHolder.getInstrucao()))
                count++;
        }

        return count;
    }

    /**
     * Builds a google.navigation URI in driving mode. Example: -23.5 and -46.6 give
     * google.navigation:ll=-23.5,-46.6&mode=d. The intent is bound to the Google Maps package, and
     * when no activity resolves it nothing is shown.
     */
    private void abrirMapa(float latitudeCliente, float longitudeCliente) {
        String longitudeString = String.valueOf(longitudeCliente).replaceAll(",", ".");
        String latitudeString = String.valueOf(latitudeCliente).replaceAll(",", ".");

        String mapsStr = "google.navigation:ll=" + latitudeString + "," + longitudeString + "&mode=d";
        Uri mapsUri = Uri.parse(mapsStr);
        Intent mapsIntent = new Intent(Intent.ACTION_VIEW, mapsUri);
        mapsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mapsIntent.setPackage("com.google.android.apps.maps");
        if (mapsIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            getActivity().startActivity(mapsIntent);
        }
    }

    @Override
    public IDataBinder registrarObserverAtualizacoesAdapter(IAdapterNotify iAdapterNotify) {
        this.adapterDataChangeObservers.add(iAdapterNotify);
        return this;
    }

    @Override
    public IDataBinder registrarObserverInicializacaoViews(IViewInitialization iViewInitialization) {
        this.viewInitializationObservers.add(iViewInitialization);
        return this;
    }

    @Override
    public IDataBinder registrarObservadorAtualizacaoRota(IEventosRota iViewInitialization) {
        this.rotaUpdateObservers.add(iViewInitialization);
        return this;
    }

    /**
     * Ignores a new observer whose class matches one already registered, even when it is a
     * different instance. Example: a second fragment instance of the same class receives no view
     * updates until the first one unregisters.
     */
    @Override
    public IDataBinder registrarObserverAtualizacoesViews(IViewUpdate iViewUpdate) {

        for (IViewUpdate viewUpdate : this.viewUpdatesObservers) {
            if (viewUpdate.getClass().equals(iViewUpdate.getClass())) return this;
        }

        this.viewUpdatesObservers.add(iViewUpdate);
        return this;
    }

    /**
     * Removes the first registered entry that equals the argument. An observer that was never
     * registered leaves the list unchanged. The other unregister methods follow the same rule.
     */
    @Override
    public IDataBinder desregistrarObservadorAtualizacaoRota(IEventosRota iViewInitialization) {
        if (rotaUpdateObservers.contains(iViewInitialization)) {
            rotaUpdateObservers.remove(iViewInitialization);
        }

        return this;
    }

    @Override
    public IDataBinder desregistrarObserverAtualizacoesAdapter(IAdapterNotify iAdapterNotify) {
        if (adapterDataChangeObservers.contains(iAdapterNotify)) {
            adapterDataChangeObservers.remove(iAdapterNotify);
        }

        return this;
    }

    @Override
    public IDataBinder desregistrarObserverAtualizacoesViews(IViewUpdate iViewUpdate) {
        if (viewUpdatesObservers.contains(iViewUpdate)) {
            viewUpdatesObservers.remove(iViewUpdate);
        }

        return this;
    }

    @Override
    public IDataBinder desregistrarObserverInicializacaoViews(IViewInitialization iViewInitialization) {
        if (viewInitializationObservers.contains(iViewInitialization)) {
            viewInitializationObservers.remove(iViewInitialization);
        }

        return this;
    }

    @Override
    public void desregistrarLoginRoteirizador() {
        getRoteirizador().desregistrarLoginRoteirizador();
    }

    /**
     * Navigates only when the POI is filled. Unlike the suggestion path, zero coordinates are not
     * checked here.
     */
    @Override
    public void onClickBtnGPS(long codigoEntrega) {

        EntregaWrapperHolder entregaWrapperHolder = getEntregasHash().get(codigoEntrega);

        if (entregaWrapperHolder != null && entregaWrapperHolder.isPoiPreenchido()) {
            iniciarNavegacaoEntrega(String.valueOf(entregaWrapperHolder.getPoiLatitude()), String.valueOf(entregaWrapperHolder.getPoiLongitude()));
        } else {
            DialogUtils.showDialogWithTitle(getContext(), getContext().getString(R.string.attention_title),
                    "A entrega não possui coordenadas definidas, avise a central",
                    (dialog, which) -> dialog.dismiss());
        }
    }

    /**
     * The navigation intent has no package set, so any app that handles the URI can open it. The
     * map is launched only after the driver confirms the notice about returning to the app.
     */
    private void iniciarNavegacaoEntrega(String latitude, String longitude) {

        String mapsStr = "google.navigation:ll=" + latitude.replaceAll(",", ".") + "," + longitude.replaceAll(",", ".") + "&mode=d";
        Uri mapsUri = Uri.parse(mapsStr);
        Intent mapsIntent = new Intent(Intent.ACTION_VIEW, mapsUri);
        mapsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (mapsIntent.resolveActivity(getContext().getPackageManager()) != null) {
            DialogUtils.showDialogWithTitle(getContext(), getContext().getString(R.string.attention_title),
                    "Para voltar para a lista de entregas após acessar o mapa, pressione o botão flutuante e selecione a opção 'Voltar para o aplicativo'",
                    (dialog, which) -> {
                        getContext().startActivity(mapsIntent);
                        dialog.dismiss();
                    }, (dialog, which) -> dialog.dismiss());
        } else {
            DialogUtils.showDialogWithTitle(getContext(), getContext().getString(R.string.attention_title),
                    "Seu equipamento nao possui Google Maps instalado, avise a central.",
                    (dialog, which) -> dialog.dismiss());
        }
    }

    /**
     * Returns null when the engine has no distance or one that is not greater than zero, so the
     * caller can hide the text.
     */
    @Override
    public String getDistanciaDoCDD() {
        Long distanciaDoCDD = getRoteirizador().getDistanciaDoCDD();
        if (null != distanciaDoCDD && distanciaDoCDD > 0) {
            // The division is done in double, so the fraction is kept. So 2750 gives 2.75, and
            // 500 gives 0.5.
            double d = (distanciaDoCDD)/1000.0;
            return String.format(getContext().getString(R.string.distancia_cdd), d + "");
        }
        return null;
    }

    /**
     * Treats the engine value as seconds and converts it to milliseconds before adding it to now.
     * Example: 90 becomes 90000 ms, about a minute and a half ahead. A zero or null value gives
     * null.
     */
    @Override
    public String getTempoDeChegadaAoCDD() {
        Long tempoChegadaCDD = getRoteirizador().getTempoChegadaCDD();
        if (null != tempoChegadaCDD && tempoChegadaCDD > 0) {
            Date dataAtual = new Date();
            long totalSegundos = tempoChegadaCDD * 1000;
            dataAtual.setTime(dataAtual.getTime() + totalSegundos);
            // The start date is a second new Date(), taken a moment after dataAtual was read, so
            // the duration can fall a few milliseconds short.
            String duracao = DateUtil.getDuracaoEntreDatas(new Date(), dataAtual);
            return String.format(getContext().getString(R.string.tempo_cdd), duracao + "");
        }
        return null;
    }

    /**
     * The location check runs before the delivery lookup, so a missing fix wins over an unknown
     * code. tipoEntrega 1 opens the return-by-invoice flow with request 1255. Types 0 and 2 open
     * the pendencies flow with 1234. Type 3 depends on the pickup data. Any other value does
     * nothing.
     */
    @Override
    public void onClickBtnEntregar(final long codigoEntrega, final NewCardListViewHolder holder, @TipoEntrega int tipoEntrega) {
        EntregaWrapperHolder entrega = getEntregasHash().get(codigoEntrega);

        if (!verificarSistemasDeLocalizacao()) {
            mHolder = null;
            exibirMensagemDeProblemaComLocalizacao();
            return;
        }

        if (entrega == null) {
            Toast.makeText(getContext(), "Entrega não identificada.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Stored only after both checks pass, so onActivityResult hides the buttons of the card
        // that started this flow.
        mHolder = holder;

        String codigoNegocioRecolha = entrega.getCodigoNegocioRecolha();

        switch (tipoEntrega) {
            case 1:
                Intent intentEntregaNF = new Intent(getActivity(), DevolucaoPorNotaFiscalActivity.class);
                intentEntregaNF.putExtra("ENTREGA", entrega);
                intentEntregaNF.putExtra("COD_ENTREGA", entrega.getCodigoEntrega());
                intentEntregaNF.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                getNewRotaFragmentInterface().getFragment().startActivityForResult(intentEntregaNF, 1255);
                break;
            case 0:
            case 2:
                Intent intent = new Intent(getActivity(), PendenciasActivity.class);
                intent.putExtra("ENTREGA", entrega);
                intent.putExtra("TIPO_ENTREGA", tipoEntrega);
                getNewRotaFragmentInterface().getFragment().startActivityForResult(intent, 1234);
                break;
            case 3:

                // Without a pickup code, or with more than one pickup, the normal pendencies
                // screen opens as type 0. Example: a quantity of 2 opens the screen, while exactly
                // one coded pickup goes straight to the reasons picker.
                if (codigoNegocioRecolha == null || entrega.getQuantidadeRecolha() > 1) {
                    Intent in = new Intent(getActivity(), PendenciasActivity.class);
                    in.putExtra("ENTREGA", entrega);
                    in.putExtra("TIPO_ENTREGA", 0);
                    in.putExtra("COD_ENTREGA", entrega.getCodigoEntrega());
                    getNewRotaFragmentInterface().getFragment().startActivityForResult(in, 1234);
                } else {
                    RecolhaUtils recolhaUtils = new RecolhaUtils();
                    // Once a reason is picked, the no-pickup is recorded first and then the
                    // delivery is sent, without going through onActivityResult.
                    recolhaUtils.abrirMotivosNaoRecolha(getContext(), codigoNegocioRecolha, (recolha, motivo) -> {
                        recolhaUtils.processaNaoRecolha(getContext(), entrega, recolha, motivo);
                        entregar(entrega);
                    });
                }
                break;
        }
    }

    /**
     * Returns the first pendency of the given type that is no longer pending, or null. The
     * processa methods record an occurrence only for completed pendencies, so mPendencias must
     * already hold the result's list.
     */
    private Pendencia getPendencia(Pendencia.PendenciaEnum pendenciaEnum) {
        for (Pendencia pendencia : mPendencias) {
            if (pendencia.getTipo() == pendenciaEnum && !pendencia.isPendente()) {
                return pendencia;
            }
        }

        return null;
    }

    /**
     * Runs only with an activity present. EfetuarEntregaTask does the database and send work and
     * then updates the screen.
     */
    private void entregar(final EntregaWrapperHolder entregaHolder) {
        try {
            if (getActivity() != null) {
                new EfetuarEntregaTask(new WeakReference<>(this), entregaHolder).execute();
            }
        } catch (Exception ex) {
            LoggerDados.gravaLog("Problema -> Entrega: " + ex.getMessage(), "ERROR", RotaViewController.class);
        }
    }

    /**
     * Processa Evidência Comodato
     */
    private void processaComodato(List<Evidencia> evidencias) throws Exception {

        // Processes nothing unless the comodato pendency is completed and evidences were returned.
        // Each evidence is stamped with the route id, and its type is mapped to the matching
        // comodato occurrence.
        if (getPendencia(Pendencia.PendenciaEnum.COMODATO) != null) {

            if (evidencias != null && evidencias.size() > 0) {

                OcorrenciaController ocorrenciaController = new OcorrenciaController(getContext(), null);

                for (Evidencia evidencia : evidencias) {

                    // The route id preference is parsed as a long. A missing or non-numeric id
                    // throws, and processaPendencias logs it, which skips the remaining steps.
                    evidencia.setCodigoRota(Long.parseLong(RotaPreferenceHelper.getRotaId()));

                    TipoOcorrencia tipo = null;
                    switch (evidencia.getTipo()) {
                        case TERMO:
                            tipo = TipoOcorrencia.ACEITE_CONTRATO_COMODATO;
                            break;
                        case PROMISSORIA:
                            tipo = TipoOcorrencia.ACEITE_PROMISSORIA_COMODATO;
                            break;
                        case ASSINATURA:
                            tipo = TipoOcorrencia.ASSINATURA_DIGITAL_COMODATO;
                            break;
                        case FOTO:
                            tipo = TipoOcorrencia.FOTO_DOCUMENTO_CLIENTE_COMODATO;
                            break;
                        case FOTO_2:
                            tipo = TipoOcorrencia.FOTO_ESTABELECIMENTO_COMODATO;
                            break;
                        case QRCODE:
                            tipo = TipoOcorrencia.CODIGO_BARRAS_COMODATO;
                            break;
                    }

                    // Opens and releases the database around each evidence, so every occurrence is
                    // written with its own open connection.
                    ocorrenciaController.openDatabase();
                    ocorrenciaController.processaOcorrencia(tipo, evidencia);
                    ocorrenciaController.releaseDatabase();
                }
            }
        }
    }

    /**
     * Records the bonus occurrence for the given wrapper. Failures are logged and never reach the
     * caller.
     */
    private void processarBonusAS(AtivoGiroWrapper ativoGiroWrapper) {
        OcorrenciaController ocorrenciaController;

        try {
            ocorrenciaController = new OcorrenciaController(EntregaFacilApplication.getContext(), null);
            ocorrenciaController.processaOcorrencia(TipoOcorrencia.BONUS_AS, ativoGiroWrapper);
        } catch (Exception ex) {
            ExceptionFormaterUtil.toLog(ex);
        }
    }

    /**
     * Processa Evidência Entrega
     */
    private void processaEvidenciaEntrega(EntregaWrapperHolder entrega) throws Exception {

        // Records the delivery evidence occurrence only when the evidence pendency is completed.
        if (getPendencia(Pendencia.PendenciaEnum.EVIDENCIA) != null) {

            OcorrenciaController ocorrenciaController = new OcorrenciaController(getContext(), null);
            ocorrenciaController.geraOcorrenciaEvidenciaEntrega(entrega);
        }
    }

    /**
     * Processa Evidência Troca
     */
    private void processaEvidenciaTroca(EntregaWrapperHolder entrega) throws Exception {

        // Reloads the full delivery to reach its invoices, and records one exchange-evidence
        // occurrence for each invoice whose payment condition is exactly "troca" in any case.
        // Example: "TROCA" matches, while "Troca parcial" or null does not.
        if (getPendencia(Pendencia.PendenciaEnum.EVIDENCIA_TROCA) != null) {

            OcorrenciaController ocorrenciaController = new OcorrenciaController(getContext(), null);

            final EntregaController entregaController = new EntregaController(getContext(), null);
            Entrega entregaCompleta = entregaController.buscarEntrega(entrega.getCodigoEntrega());

            if (entregaCompleta != null) {

                for (NotaFiscal notaFiscal : entregaCompleta.getNotasFiscais()) {

                    if (notaFiscal.getCondicaoPagamento() != null &&
                            notaFiscal.getCondicaoPagamento().toLowerCase().equals("troca")) {

                        final EvidenciaTrocaNotaFiscalWrapper evidencia = new EvidenciaTrocaNotaFiscalWrapper(
                                notaFiscal.getCodigoNF(),
                                notaFiscal.getEnderecoAnexoEvidenciaTroca()
                        );

                        ocorrenciaController.openDatabase();
                        ocorrenciaController.processaOcorrencia(TipoOcorrencia.EVIDENCIA_TROCA_NOTA_FISCAL, evidencia);
                        ocorrenciaController.releaseDatabase();

                    }
                }
            }
        }
    }

    /**
     * Processa pendências para geração das ocorrências
     *
     * @param entrega Entrega que terminou o processo de pendência
     *
     * @param evidencias Lista de evidência associada a pendência
     */
    private void processaPendencias(EntregaWrapperHolder entrega, List<Evidencia> comodatoEvidencias, List<Evidencia> evidencias, AtivoGiroWrapper ativoGiroWrapper) {

        // The steps run in order inside one try. If one throws, the later ones are skipped and the
        // error is only logged. Example: an exception in processaEvidenciaTroca means comodato,
        // pickup and bonus are never recorded.
        try {
            processaEvidenciaEntrega(entrega);
            processaEvidenciaTroca(entrega);

            processaComodato(comodatoEvidencias);

            // Processa Recolha
            RecolhaUtils recolhaUtils = new RecolhaUtils();
            recolhaUtils.processaRecolha(getContext(), entrega, evidencias);

            if (ativoGiroWrapper != null) {
                processarBonusAS(ativoGiroWrapper);
            }

        } catch (Exception ex) {
            ExceptionFormaterUtil.toLog(ex);
        }
    }

    /**
     * Clears the preference, so later calls to verificarTrocaDePlaca block the plate change
     * without checking the location again.
     */
    private void impedirTrocaDePlaca() {
        RotaPreferenceHelper.setPermiteTrocarPlaca(false);
    }

    private void exibirMensagemDeProblemaComLocalizacao() {
        DialogUtils.showDialogWithTitle(getActivity(), "Atenção", "Encaminhe-se a um local aberto, para maior precisão do seu apontamento.\n" +
                "Sua localização esta sendo calibrada, aguarde alguns instantes.",(dialog, which) -> dialog.dismiss());
    }

    /**
     * An intent with no data returns before the engine is resumed, so a cancelled screen that
     * sends no data leaves the engine as it was.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {


        if (data == null) {
            return;
        }

        getRoteirizador().onResume();

        switch (requestCode) {
            case 1234:
                // The card's buttons are hidden whatever the result code, as long as data was
                // returned.
                if (mHolder != null) {
                    mHolder.esconderBotoes();
                }

                // finalizar entrega com sucesso
                if (resultCode == Activity.RESULT_OK) {
                    final EntregaWrapperHolder entrega = (EntregaWrapperHolder) data.getExtras().get("ENTREGA");
                    Bundle bundleExtras = data.getExtras();
                    // Must be set before processaPendencias, because getPendencia reads this
                    // field.
                    this.mPendencias = (List<Pendencia>) bundleExtras.get("PENDENCIAS");
                    final List<Evidencia> comodatoEvidencias = (List<Evidencia>) bundleExtras.get("COMODATO");
                    final List<Evidencia> evidencias = (List<Evidencia>) bundleExtras.get("EVIDENCIAS_RECOLHA");

                    // A missing bonus extra gives null, and processaPendencias then skips the
                    // bonus step.
                    final AtivoGiroWrapper ativoGiroWrapper = bundleExtras.get("BONUS_AS") != null ? (AtivoGiroWrapper) data.getExtras().get("BONUS_AS") : null;


                    try {
                        // Pendency occurrences are recorded before the delivery task starts. After
                        // that a geofence is built for the delivery's POI and adherence radius.
                        processaPendencias(entrega, comodatoEvidencias, evidencias, ativoGiroWrapper);
                        entregar(entrega);
                        GeofenceManager.getInstance().buildAndPlay(String.valueOf(entrega.getCodigoEntrega()), entrega.getPoiLatitude(), entrega.getPoiLongitude(), entrega.getRaioAderencia());
                    } catch (Exception ex) {
                        LoggerDados.gravaLog("Problema -> Entrega: " + ex.getMessage(), "ERROR", RotaViewController.class);
                    }
                }
                break;

            // Handles the return-by-invoice result. It stops scrolling, records the pendencies and
            // shows a progress dialog that ExecutaDevolucaoTask dismisses when it finishes.
            case 1255:
                // Devolucao concluida com SUCESSO
                if (resultCode == Activity.RESULT_OK) {
                    final EntregaWrapperHolder entrega = (EntregaWrapperHolder) data.getExtras().get("ENTREGA");

                    Bundle bundleExtras = data.getExtras();
                    this.mPendencias = (ArrayList<Pendencia>) bundleExtras.get("PENDENCIAS");
                    final List<Evidencia> comodatoEvidencias = (List<Evidencia>) bundleExtras.get("COMODATO");
                    final List<Evidencia> evidencias = (List<Evidencia>) bundleExtras.get("EVIDENCIAS_RECOLHA");

                    final AtivoGiroWrapper ativoGiroWrapper = data.getExtras().get("BONUS_AS") != null ? (AtivoGiroWrapper) data.getExtras().get("BONUS_AS") : null;

                    try {

                        notifyViewUpdatesObserversToStopScroll();

                        processaPendencias(entrega, comodatoEvidencias, evidencias, ativoGiroWrapper);

                        ProgressDialogHelper.showIndeterminateProgressDialog(getActivity());

                        if (entrega != null) {
                            // The return is applied to the in-memory entry with the status and
                            // reason code carried back in the ENTREGA extra.
                            new ExecutaDevolucaoTask(entrega.getCodigoEntrega(),
                                    entrega.getCodigoMotivoDevolucao(),
                                    entrega.getStatus(),
                                    new WeakReference<>(this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                        GeofenceManager.getInstance().buildAndPlay(String.valueOf(entrega.getCodigoEntrega()), entrega.getPoiLatitude(), entrega.getPoiLongitude(), entrega.getRaioAderencia());
                    } catch (Exception ex) {
                        ExceptionFormaterUtil.toLog(ex);
                    }
                }
                break;
        }
    }

    /**
     * Does nothing when the entry or its reason cannot be found. Otherwise the engine is told
     * about the return attempt with that reason.
     */
    private void registrarDevolucaoRoteirizador(final long entregaId) {
        Thread thread = new Thread(() -> {
            try {
                EntregaWrapperHolder entregaRegistrada = getEntregasHash().get(entregaId);

                if (entregaRegistrada != null) {
                    Long codMotivo = entregaRegistrada.getCodigoMotivoDevolucao();
                    Motivo motivo = getDaoFactory().getMotivoDao().buscarPeloCodigo(codMotivo);
                    if (motivo != null) {
                        getRoteirizador().tentativaDeDevolucao(entregaRegistrada, motivo);
                    }
                }

            } catch (Exception ex) {
                ExceptionFormaterUtil.toLog(ex);
            }
        });
        // start() runs the body on a new thread, so the DAO lookup stays off the main thread
        // that calls this from ExecutaDevolucaoTask.onPostExecute.
        thread.start();
    }

    /**
     * Reloads the full delivery for the dialog. A missing delivery or an invalid tax shows an
     * alert when a context exists. When the discharge dialog completes, it reloads with
     * forceLogout false, which runs initialization and engine setup again.
     */
    private void verificarDescarga(EntregaWrapperHolder entregaWrapper, TaxaDescarga taxaDescarga) {
        try {
            EntregaController entregaController = getEntregaController();
            Entrega entrega = entregaController.buscarEntrega(entregaWrapper.getCodigoEntrega());
            if (entrega == null) {
                Context context = getContext();
                if (context != null) {
                    alertaDialog("Alerta!", "Entrega não encontrada", context);
                }
                return;
            }

            if (TaxaDescargaUtils.isTaxaValida(taxaDescarga)) {
                FragmentManager supportFragmentManager = getNewRotaFragmentInterface().getAppCompatActivity().getSupportFragmentManager();
                DescargaDialogFragment descargaDialogFragment = DescargaDialogFragment.newInstance();
                descargaDialogFragment.setCancelable(false);
                descargaDialogFragment.setEntrega(entrega);
                descargaDialogFragment.setTaxaDescarga(taxaDescarga);

                descargaDialogFragment.setListener(() -> loadInitialData(false));

                descargaDialogFragment.showDescarga(supportFragmentManager, DescargaDialogFragment.TAG);
            } else {
                Context context = getContext();
                if (context != null) {
                    alertaDialog("Alerta!", "Nenhuma taxa de descarga cadastrada, entre em contato com seu supervisor", context);
                }
            }
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }

    /**
     * Uses the platform AlertDialog builder with one OK button that only closes the dialog.
     */
    private void alertaDialog(String title, String message, Context context) {
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton("Ok", null);
        alertDialogBuilder.create().show();
    }

    /**
     * A delivery with an instruction shows the existing critical-PDV reason. Otherwise a dialog
     * opens to enter one. Both dialogs get the full delivery reloaded from the database.
     */
    @Override
    public void onClickBtnPDV(long codigoEntrega) {
        EntregaWrapperHolder entrega = getEntregasHash().get(codigoEntrega);
        if (entrega == null) {
            return;
        }
        try {
            Entrega entregaTMP = getEntregaController().buscarEntrega(entrega.getCodigoEntrega());
            if (!obterInstrucaoParaPDV(entrega)) {
                enviarMotivoPDVCritico(entregaTMP);
            } else {
                exibirMotivoPDVsCriticos(entregaTMP);
            }
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }

    /**
     * Both a missing entry and a delivery without a discharge tax show the "already done" toast.
     */
    @Override
    public void onClickBtnDescarga(long codigoEntrega) {
        EntregaWrapperHolder entrega = getEntregasHash().get(codigoEntrega);
        if (entrega == null || !entrega.isTaxaDescargaPreenchida()) {
            exibirToastDescargaJaEfetuada();
            return;
        }
        TaxaDescargaController taxaDescargaController = TaxaDescargaController.getInstance();
        try {
            TaxaDescarga taxaDescarga = taxaDescargaController.buscarTaxaDescarga(entrega.getIdTaxa());
            // A tax that cannot be found counts as already answered. Only a found, unanswered tax
            // opens the discharge flow.
            boolean respondeuTaxaDescrga = taxaDescarga == null || taxaDescarga.isTaxaDescargaRespondida();
            if (!respondeuTaxaDescrga) {
                verificarDescarga(entrega, taxaDescarga);
                notifyAdapterDataChangeObservers();
            } else {
                exibirToastDescargaJaEfetuada();
            }
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }

    private void exibirToastDescargaJaEfetuada() {
        Toast.makeText(getContext(), "Taxa de descarga já foi efetuada", Toast.LENGTH_SHORT).show();
    }

    /**
     * Abre dialog para digitar o motivo do PDV crítico
     */
    private void enviarMotivoPDVCritico(Entrega entrega) {

        FragmentManager supportFragmentManager = getNewRotaFragmentInterface().getAppCompatActivity().getSupportFragmentManager();
        PDVCriticoEnviaMotivoFragment pdvCriticoEnviaMotivoFragment = PDVCriticoEnviaMotivoFragment.newInstance();
        pdvCriticoEnviaMotivoFragment.setmEntrega(entrega);

        pdvCriticoEnviaMotivoFragment.setCancelable(false);
        pdvCriticoEnviaMotivoFragment.show(supportFragmentManager, DIALOG_ENVIA_MOTIVO_PDV_CRITICO);
    }

    /**
     * Abre dialog para exibir o motivo do PDV crítico
     */
    private void exibirMotivoPDVsCriticos(Entrega entrega) {

        FragmentManager supportFragmentManager = getNewRotaFragmentInterface().getAppCompatActivity().getSupportFragmentManager();
        PDVCriticoExibeMotivoFragment pdvCriticoExibeMotivoFragment = PDVCriticoExibeMotivoFragment.newInstance();
        pdvCriticoExibeMotivoFragment.setmEntrega(entrega);

        pdvCriticoExibeMotivoFragment.setCancelable(false);
        pdvCriticoExibeMotivoFragment.showPDVCritico(supportFragmentManager, DIALOG_EXIBE_MOTIVO_PDV_CRITICO);
    }

    /**
     * Returns an empty string for a null code, a code of zero or below, an unknown reason, or a
     * reason with an empty description.
     */
    @Override
    public String getDescricaoMotivoDevolucao(Long codigoMotivoDevolucao) {

        if (codigoMotivoDevolucao == null || codigoMotivoDevolucao <= 0) {
            return "";
        }

        Motivo motivoDevolucao = getHashMotivoDevolucao().get(codigoMotivoDevolucao);
        if (motivoDevolucao == null || TextUtils.isEmpty(motivoDevolucao.getDescricao())) {
            return "";
        }
        return motivoDevolucao.getDescricao();
    }

    /**
     * True when the instruction is neither empty nor null. Example: "" and null give false, "call
     * first" gives true.
     */
    private boolean obterInstrucaoParaPDV(EntregaWrapperHolder entregaWrapperHolder) {
        return !"".equals(entregaWrapperHolder.getInstrucao()) && entregaWrapperHolder.getInstrucao() != null;
    }

    private boolean isInitialized() {
        return initialized;
    }

    public boolean isRota() {
        return RotaPreferenceHelper.isRota();
    }

    private boolean isSPOT() {
        return RotaPreferenceHelper.isSpot();
    }

    /**
     * All three conditions must hold: the preference is on, the route flag is set and the spot
     * flag is not. Example: a spot route always uses RoteirizadorEVMEVO.
     */
    @Override
    public boolean isUsaFoxtrot() {
        boolean isUsaFoxtrot = RotaPreferenceHelper.isUsaFoxtrot();
        boolean isRota = isRota();
        boolean isSpot = isSPOT();
        return isUsaFoxtrot && isRota && !isSpot;
    }

    /**
     * A stop in progress always blocks finishing the route. Otherwise finishing is allowed only
     * when nothing is pending in the map. If the map was never loaded, nothing counts as pending
     * and finishing is allowed.
     */
    private void verificarFinalizacaoDeRota() {


        if (possuiParadaEmAndamento()) {
            notifyImpedirFinalizarRota();
        } else {
            if (!isPossuiEntregasPendentesNoHash()) {
                notifyPermitirFinalizarRota();
            } else {
                notifyImpedirFinalizarRota();
            }
        }
    }


    /**
     * Status PENDENTE and status 0 both count as pending. The loop stops at the first match, and a
     * null or empty map gives false.
     */
    private boolean isPossuiEntregasPendentesNoHash() {
        boolean response = false;

        if (hashEntregas != null && hashEntregas.size() > 0) {
            Collection<EntregaWrapperHolder> valores = hashEntregas.values();

            for (EntregaWrapperHolder entrega : valores) {
                if (entrega.getStatus() == StatusEntrega.PENDENTE.getValor() || entrega.getStatus() == 0) {
                    response = true;
                    break;
                }
            }
        }

        return response;
    }

    private boolean possuiParadaEmAndamento() {
        return RotaPreferenceHelper.getParadaEmAndamento();
    }

    private void agendaSugestaoAsync() {
        new AgendaSugestaoAsyncTask(this).execute();
    }

    /**
     * With the preference off, the plate change is blocked at once. With it on, the change is
     * blocked without clearing the preference when any required input is missing, when the total
     * distance is 300 or more, or when a delivery has already been made. Only a position away from
     * the deposit both blocks the change and clears the preference.
     */
    private void verificarTrocaDePlaca() {

        boolean permiteTrocarPlaca = RotaPreferenceHelper.getPermiteTrocarPlaca();

        if (permiteTrocarPlaca) {

            DepositoController depositoController = null;

            try {
                PosicaoAtual posicaoAtual = LocationUtil.getInstance().getCurrentLocation();

                // Example: a route with a total distance of 299 and no delivery made goes on to
                // the deposit check, while 300 stops here.
                if (RotaPreferenceHelper.getRotaId() == null
                        || RotaPreferenceHelper.getDistanciaTotal() >= 300L
                        || posicaoAtual == null
                        || realizouAlgumaEntrega()) {
                    notifyImpedirTrocaPlaca();
                    return;
                }

                depositoController = new DepositoController(getContext(), null);
                depositoController.openDatabase();
                boolean localizacaoProximaAoDeposito = depositoController.verificaPosicionamentoDeposito(posicaoAtual.getLatitude(), posicaoAtual.getLongitude());

                if (localizacaoProximaAoDeposito) {
                    notifyPermitirTrocaPlaca();
                } else {
                    notifyImpedirTrocaPlaca();
                    // Clearing the preference makes the block permanent, because later checks take
                    // the preference-off branch.
                    RotaPreferenceHelper.setPermiteTrocarPlaca(false);
                }
            } catch (Exception ex) {
                ExceptionFormaterUtil.toLog(ex);
            } finally {
                if (depositoController != null) {
                    try {
                        depositoController.releaseDatabase();
                    } catch (Exception ex) {
                        ExceptionFormaterUtil.toLog(ex);
                    }
                }
            }

        } else {
            notifyImpedirTrocaPlaca();
        }
    }

    /**
     * Any status other than 0 and PENDENTE counts as done, including returns.
     */
    private boolean realizouAlgumaEntrega() {
        Collection<EntregaWrapperHolder> valores = getEntregasHash().values();

        for (EntregaWrapperHolder entrega : valores) {
            if (entrega.getStatus() != 0 &&
                    entrega.getStatus() != StatusEntrega.PENDENTE.getValor()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only checks that a current position exists. It says nothing about its accuracy.
     */
    private boolean verificarSistemasDeLocalizacao() {
        return LocationUtil.getInstance().getCurrentLocation() != null;
    }

    @Override
    public String getRota() {
        return RotaPreferenceHelper.getRotaId();
    }

    /**
     * Builds a new list from the map in map order. It keeps every delivery that is neither
     * ENTREGUE nor DEVOLVIDA, plus DEVOLVIDA ones whose return status is RETORNAR_AO_CLIENTE.
     * Example: a returned delivery marked NAO_TRATADA is left out.
     */
    public synchronized List<EntregaWrapperHolder> getEntregas() {

        List<EntregaWrapperHolder> entregasWrapper = new ArrayList<>();

        Collection<EntregaWrapperHolder> valores = getEntregasHash().values();

        for (EntregaWrapperHolder entregaWrapperHolder : valores) {
            // && binds tighter than ||, so the test reads as (not delivered and not returned) or
            // (returned and sent back to the client).
            if (entregaWrapperHolder.getStatus() != StatusEntrega.ENTREGUE.getValor() &&
                    entregaWrapperHolder.getStatus() != StatusEntrega.DEVOLVIDA.getValor() ||

                    entregaWrapperHolder.getStatus() == StatusEntrega.DEVOLVIDA.getValor()
                            && entregaWrapperHolder.getStatusDevolucao()
                            .equals(SituacaoDevolucao.RETORNAR_AO_CLIENTE.getValor())) {

                entregasWrapper.add(entregaWrapperHolder);
            }
        }

        return entregasWrapper;
    }

    /**
     * Loads every reason once into a per-instance map. If the load fails, an empty map stays
     * cached and later calls return it without trying again.
     */
    private synchronized LinkedHashMap<Long, Motivo> getHashMotivoDevolucao() {

        if (hashMotivoDevolucao == null) {

            hashMotivoDevolucao = new LinkedHashMap<>();

            MotivoController motivoController = null;

            try {
                motivoController = new MotivoController(getContext(), null);
                motivoController.openDatabase();
                List<Motivo> motivo = java.util.Arrays.asList(motivoController.buscarTodosMotivos());

                for (Motivo m : motivo) {
                    hashMotivoDevolucao.put(m.getCodigoMotivo(), m);
                }
            } catch (Exception ex) {
                ExceptionFormaterUtil.toLog(ex);
            } finally {
                try {
                    if (motivoController != null) {
                        motivoController.releaseDatabase();
                    }
                } catch (Exception ex) {
                    ExceptionFormaterUtil.toLog(ex);
                }
            }
        }

        return hashMotivoDevolucao;
    }


    private LinkedHashMap<Long, Motivo> hashMotivoDevolucao;

    /**
     * A null or empty map counts as not loaded, so a route with no pending or returned deliveries
     * queries again on every call. Without a route id it returns an empty map without querying.
     * Example: when EfetuarEntregaTask removes the last entry, the next call reloads from the
     * database.
     */
    @Override
    public synchronized LinkedHashMap<Long, EntregaWrapperHolder> getEntregasHash() {

        if (hashEntregas == null || hashEntregas.size() == 0) {

            hashEntregas = new LinkedHashMap<>();

            String rotaId = getRota();

            if (rotaId == null) {
                return hashEntregas;
            }

            EntregaController entregaController = EntregaController.getInstance();
            List<Entrega> entregas;

            try {
                entregas = entregaController.buscarEntregasPendentesEDevolvidas();
                for (Entrega entrega : entregas) {
                    hashEntregas.put(entrega.getCodigoEntrega(), EntregaWrapperHolder.transformTo(entrega));
                }

            } catch (Exception e) {
                ExceptionFormaterUtil.toLog(e);
            }
        }

        return hashEntregas;
    }

    public interface IUpdateViewDescarga {
        void updateViewAfterDescarga();
    }

    // Util Async

    static class AgendaSugestaoAsyncTask extends AsyncTask<Void, Integer, Void> {

        /**
         * Shows a countdown dialog while the engine re-registers its route listener. After the
         * countdown it clears the waiting flag and reorders the list through
         * aoAtualizarRotaFoxtrot.
         */
        private WeakReference<RotaViewController> instance;
        private RotaViewController controller;
        private Dialog dialog;
        private View viewDialog;

        AgendaSugestaoAsyncTask(RotaViewController instance) {
            this.instance = new WeakReference<>(instance);
        }

        private void showDialog() {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(controller.getActivity());

            this.viewDialog = controller.getActivity().getLayoutInflater().inflate(R.layout.dialog_temporizador, null);

            alertDialogBuilder.setCancelable(false).setView(viewDialog).create();
            this.dialog = alertDialogBuilder.show();
        }

        private void dismissDialog() {
            if (!controller.getActivity().isDestroyed()) {
                if (this.dialog != null) dialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.controller = instance.get();
            showDialog();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            String progress;

            // Pads single digits to two characters. Example: 9 becomes "09", 10 stays "10".
            if (values[0] < 10) {
                progress = "0" + values[0].toString();
            } else {
                progress = values[0].toString();
            }

            atualizarContador(progress);

        }

        private void atualizarContador(String progresso) {
            TextView countTextView = viewDialog.findViewById(R.id.text_count);
            countTextView.setText(progresso);
        }

        /**
         * The listener is registered and then unregistered before the countdown starts. The loop
         * sleeps one second and then publishes 10, 9, down to 1, and it ends once count reaches 0,
         * about ten seconds in all. An interrupt ends the countdown early.
         */
        @Override
        protected Void doInBackground(Void... voids) {

            controller.getRoteirizador().registrarRouteListenerRoteirizador(false);
            controller.getRoteirizador().desregistrarRouteListenerRoteirizador();

            int count = 10;
            do {
                try {
                    Thread.sleep(1000);
                    publishProgress(count);
                    count--;
                } catch (InterruptedException e) {
                    ExceptionFormaterUtil.toLog(e);
                    break;
                }

            } while (count != 0);

            return null;
        }

        /**
         * The waiting flag is cleared before the reorder starts. The countdown dialog is closed
         * only while the activity is not destroyed.
         */
        @Override
        protected void onPostExecute(Void dados) {
            super.onPostExecute(dados);

            ProgressDialogHelper.dismissIndeterminateProgressDialog();
            RotaPreferenceHelper.setAguardandoRespostaFoxtrot(false);
            controller.aoAtualizarRotaFoxtrot();
            dismissDialog();
        }
    }

    /**
     * Does no background work. It only delays notificaTodos and the progress dismissal until the
     * executor has run it.
     */
    static class AtualizarStatusListaTask extends AsyncTask<Void, Void, Void> {

        private WeakReference<RotaViewController> ctrlInstance;

        AtualizarStatusListaTask(RotaViewController instance) {
            ctrlInstance = new WeakReference<>(instance);
        }

        @Override
        protected void onPostExecute(Void t) {
            RotaViewController rotaViewController = ctrlInstance.get();
            rotaViewController.notificaTodos();
            ProgressDialogHelper.dismissIndeterminateProgressDialog();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }
    }

    /**
     * Sets up the engine and then logs it in off the main thread, passing forceLogout through.
     */
    static class ExecutaSetupRoteirizadorTask extends AsyncTask<Boolean, Void, Void> {

        private WeakReference<RotaViewController> ctrlInstance;

        ExecutaSetupRoteirizadorTask(RotaViewController instance) {
            ctrlInstance = new WeakReference<>(instance);
        }

        @Override
        protected Void doInBackground(Boolean... forceLogout) {
            RotaViewController rotaViewController = ctrlInstance.get();
            rotaViewController.getRoteirizador().setupRoteirizador();
            rotaViewController.getRoteirizador().loginRoteirizador(forceLogout[0]);

            return null;
        }

    }

    /**
     * Runs the engine's ordering off the main thread, stores the ordered wrappers, and returns a
     * new insertion-ordered map that onPostExecute puts in place of the static map.
     */
    static class ExecutaAtualizacaoListaTask extends AsyncTask<Void, Void, LinkedHashMap<Long, EntregaWrapperHolder>> {

        private WeakReference<RotaViewController> ctrlInstance;


        ExecutaAtualizacaoListaTask(WeakReference<RotaViewController> instance){
            ctrlInstance = instance;
        }

        @Override
        protected LinkedHashMap<Long, EntregaWrapperHolder> doInBackground(Void... voids) {
            List<EntregaWrapperHolder> lstEntregasOrdenadas;
            LinkedHashMap<Long, EntregaWrapperHolder> newHash;
            RotaViewController rotaViewController = ctrlInstance.get();
            LinkedHashMap<Long, EntregaWrapperHolder> hashCompleta = rotaViewController.getEntregasHash();

            String msg = "FOX Preparando Lista Para Renderizar -- Qtd Atual: " + hashCompleta.size();
            LoggerDados.gravaLog(msg, "FOXTROT-ACME", RotaViewController.class);

            // The engine receives the complete map and returns it as a list in delivery order. The
            // list's size is logged before and after so the two can be compared.
            lstEntregasOrdenadas = rotaViewController.getRoteirizador().ordenarEntregas(hashCompleta);
            msg = "FOX Preparando Lista Para Renderizar -- Qtd Depois da Ordenação: " + lstEntregasOrdenadas.size();
            LoggerDados.gravaLog(msg, "FOXTROT-ACME", RotaViewController.class);

            final IEntregaDao entregaDao = DaoFactory.getInstance(rotaViewController.getContext()).getEntregaDao();
            newHash = new LinkedHashMap<>();

            try {
                // The whole ordered list is persisted in one batch before the new map is built.
                entregaDao.persistirWrapperBatch(lstEntregasOrdenadas);


                List<EntregaOrdenacao> entregaOrdenacaoWrapperList = new ArrayList<>();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                String dataOrdenacao = sdf.format(new Date());
                EntregaWrapperHolder entregaWrapperHolder;

                //Monta nova hash dos itens pendentes
                for (int i = 0, strSize = lstEntregasOrdenadas.size(); i < strSize; i++) {

                    entregaWrapperHolder = lstEntregasOrdenadas.get(i);

                    // Only ENTREGUE entries are left out of the new map. Returned deliveries stay.
                    // Ordering log entries are made only when the auth setting enables them.
                    if (StatusEntrega.ENTREGUE.getValor() != entregaWrapperHolder.getStatus()) {
                        newHash.put(entregaWrapperHolder.getCodigoEntrega(), entregaWrapperHolder);

                        if (AuthHelper.isHabilitaLogReordenacaoRoteirizador()) {

                            EntregaOrdenacao entregaOrdenacao = new EntregaOrdenacao();
                            entregaOrdenacao.setCodigoEntrega(entregaWrapperHolder.getCodigoEntrega());
                            entregaOrdenacao.setDataOrdenacao(dataOrdenacao);
                            entregaOrdenacao.setPrevisaoChegada(entregaWrapperHolder.getPrevisaoChegada());

                            // The log status is DEVOLVIDA for a return that is ACEITA or
                            // TRATAMENTO_INICIADO, and REVERTIDA for RETORNAR_AO_CLIENTE.
                            // Otherwise it is the wrapper's own status.
                            if (entregaWrapperHolder.getStatusDevolucao().equals(SituacaoDevolucao.ACEITA.getValor()) ||
                                    entregaWrapperHolder.getStatusDevolucao().equals(SituacaoDevolucao.TRATAMENTO_INICIADO.getValor())) {// se a entrega atual estiver na hora de realizar a devolução

                                entregaOrdenacao.setCodigoStatusEntrega(StatusEntrega.DEVOLVIDA.getValor());
                            } else if (entregaWrapperHolder.getStatusDevolucao().equals(SituacaoDevolucao.RETORNAR_AO_CLIENTE.getValor())) {

                                entregaOrdenacao.setCodigoStatusEntrega(StatusEntrega.REVERTIDA.getValor());
                            } else {
                                entregaOrdenacao.setCodigoStatusEntrega(entregaWrapperHolder.getStatus());
                            }

                            entregaOrdenacaoWrapperList.add(entregaOrdenacao);
                        }
                    }

                }

                // An ordering occurrence is recorded only after at least one delivery has been
                // made, with more than one log entry, and only when ocorreuMudancaOrdenacao
                // reports a change.
                if (RotaPreferenceHelper.isAoMenosUmaEntregaRealizada() && !entregaOrdenacaoWrapperList.isEmpty() && entregaOrdenacaoWrapperList.size() > 1) {

                    if(ocorreuMudancaOrdenacao(entregaOrdenacaoWrapperList)) {

                        OcorrenciaController ocorrenciaController;
                        try {
                            ocorrenciaController = new OcorrenciaController(EntregaFacilApplication.getContext(), null);
                            ocorrenciaController.processaOcorrencia(TipoOcorrencia.ORDENACAO, entregaOrdenacaoWrapperList);
                        } catch (Exception ex) {
                            ExceptionFormaterUtil.toLog(ex);
                        }
                    }
                }

                return newHash;
            } catch (Exception ex) {
                ExceptionFormaterUtil.toLog(ex);
                return null;
            }
        }

        /**
         * Se ocorreu mudanaça na ordenação ou no tempo de chegada retorna true, senão returna false
         * @param entregaOrdenacaoWrapperList Entregas com ordenação e previsão de chegada
         * @return true or false
         */
        private static boolean ocorreuMudancaOrdenacao(List<EntregaOrdenacao> entregaOrdenacaoWrapperList) {

            // The first call stores the list and reports a change. Later calls compare with the
            // stored list: a different size, a different code at any index, or forecasts at the
            // same index that differ beyond the configured limit report a change and replace the
            // snapshot. Example: old [A,B,C] and new [A,C,B] differ at index 1.
            if (entregaOrdenacaoWrapperList == null)
                return false;

            if (mEntregaOrdenacaoInMemory == null) {
                mEntregaOrdenacaoInMemory = entregaOrdenacaoWrapperList;
                return true;
            }

            int entregaOrdenacaoSize = entregaOrdenacaoWrapperList.size();

            if (entregaOrdenacaoSize != mEntregaOrdenacaoInMemory.size()) {
                mEntregaOrdenacaoInMemory = entregaOrdenacaoWrapperList;
                return true;
            }

            for (int i = 0; i < entregaOrdenacaoSize; i++) {

                EntregaOrdenacao novaOrdenacao = entregaOrdenacaoWrapperList.get(i);
                EntregaOrdenacao oldOrdenacao = mEntregaOrdenacaoInMemory.get(i);

                //verifica se existe mudança da ordenação ou do codigoEntrega
                if (novaOrdenacao.getCodigoEntrega() != oldOrdenacao.getCodigoEntrega()) {
                    mEntregaOrdenacaoInMemory = entregaOrdenacaoWrapperList;
                    return true;
                } else if (novaOrdenacao.getPrevisaoChegada() != null && oldOrdenacao.getPrevisaoChegada() != null){
                    // Checked only when the codes match and both forecasts are non-null. A missing
                    // forecast on either side does not count as a change.
                    if(DateUtil.verificarSeDiferencaNasPrevisoesChegadaUltrapassamLimiteConfiguracao(novaOrdenacao.getPrevisaoChegada(), oldOrdenacao.getPrevisaoChegada())) {
                        mEntregaOrdenacaoInMemory = entregaOrdenacaoWrapperList;
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(LinkedHashMap<Long, EntregaWrapperHolder> lst) {
            RotaViewController rotaViewController = ctrlInstance.get();

            // A null result, from a failed background run, keeps the current map. The observers
            // are still notified and the progress dialog is dismissed.
            if (lst != null) {
                hashEntregas = lst;
            }

            rotaViewController.notificaTodos();
            ProgressDialogHelper.dismissIndeterminateProgressDialog();
        }
    }

    /**
     * Loads the map off the main thread. On the main thread it then marks the controller
     * initialized and starts initialization, passing the forceLogout value from loadInitialData.
     */
    static class CargaRotaHashTask extends AsyncTask<Void, Void, Void> {

        private boolean force;
        private WeakReference<RotaViewController> ctrlInstance;

        CargaRotaHashTask(boolean force, WeakReference<RotaViewController> instance) {
            this.force = force;
            this.ctrlInstance = instance;
        }

        @Override
        protected Void doInBackground(Void... params) {
            RotaViewController rotaViewController = ctrlInstance.get();
            rotaViewController.getEntregasHash();
            return null;
        }

        @Override
        protected void onPostExecute(Void aux) {
            super.onPostExecute(aux);
            RotaViewController rotaViewController = ctrlInstance.get();
            rotaViewController.initialized = true;
            rotaViewController.tryInitialization(this.force);
            ProgressDialogHelper.dismissIndeterminateProgressDialog();
        }
    }


    /**
     * Applies a return to the in-memory entry without reloading it. It then updates the screen,
     * may schedule a suggestion and a survey notice, and reports the return to the engine.
     */
    static class ExecutaDevolucaoTask extends AsyncTask<Void, Void, Long> {

        private long codEntrega;
        private long codMotivoDevolucao;
        private int status;
        private WeakReference<RotaViewController> ctrlInstance;

        ExecutaDevolucaoTask(long codEntrega,
                             long codMotivo,
                             int status,
                             WeakReference<RotaViewController> instance) {
            this.codEntrega = codEntrega;
            this.codMotivoDevolucao = codMotivo;
            this.status = status;
            this.ctrlInstance = instance;
        }

        @Override
        protected void onPreExecute() {
            RotaViewController rotaViewController = ctrlInstance.get();
            rotaViewController.notifyViewUpdatesObserversToStopScroll();
            super.onPreExecute();
        }

        @Override
        protected Long doInBackground(Void... params) {
            RotaViewController rotaViewController = ctrlInstance.get();
            // The entry is updated in place. Its return status is reset to NAO_TRATADA, and the
            // status and reason come from the activity result. A code that is no longer in the map
            // is skipped, but the code is still returned.
            EntregaWrapperHolder entregaRegistrada = rotaViewController.getEntregasHash().get(this.codEntrega);
            if (entregaRegistrada != null) {
                entregaRegistrada.setStatus(this.status);
                entregaRegistrada.setStatusDevolucao(SituacaoDevolucao.NAO_TRATADA.getValor());
                entregaRegistrada.setCodigoMotivoDevolucao(this.codMotivoDevolucao);
                rotaViewController.getEntregasHash().put(this.codEntrega, entregaRegistrada);
            }

            return this.codEntrega;
        }

        @Override
        protected void onPostExecute(Long aux) {
            super.onPostExecute(aux);
            RotaViewController rotaViewController = ctrlInstance.get();
            if (RotaPreferenceHelper.isHabilitarReodernacaoEntrega()) {
                if (rotaViewController.getEntregasHash().size() > 0) {
                    RotaPreferenceHelper.setModoExibicaoEntrega(ModoExibicaoEntregaType.MODO_EXIBICAO_ESCOLHA_ENTREGA.getValue());
                }
                RotaPreferenceHelper.setCodigoEntregaEstouACaminho(0);
            }
            rotaViewController.notificaTodos();
            // Reads the preference flag directly, without the route and spot conditions that
            // isUsaFoxtrot adds.
            if (RotaPreferenceHelper.isUsaFoxtrot()) {
                rotaViewController.agendaSugestaoAsync();
            }
            // The survey check must come before realizadoPrimeiraEntregaDevolucao, because that
            // call sets the flag that podeNotificarPesquisaDisponivel tests. In reverse order the
            // notice would never show.
            if (rotaViewController.podeNotificarPesquisaDisponivel()) {
                rotaViewController.notificarPesquisaDisponivel();
            }
            rotaViewController.realizadoPrimeiraEntregaDevolucao();
            rotaViewController.registrarDevolucaoRoteirizador(aux);
            ProgressDialogHelper.dismissIndeterminateProgressDialog();
        }
    }

    /**
     * Drops the static map and reloads it from the database off the main thread. It notifies no
     * observers and only dismisses the progress dialog.
     */
    static class CargaEntregasTask extends AsyncTask<Void, Void, Void> {

        private WeakReference<RotaViewController> ctrlInstance;

        CargaEntregasTask(RotaViewController instance) {
            this.ctrlInstance = new WeakReference<>(instance);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            RotaViewController rotaViewController = ctrlInstance.get();
            hashEntregas = null;
            rotaViewController.getEntregasHash();
            return null;
        }

        @Override
        protected void onPostExecute(Void aux) {
            super.onPostExecute(aux);
            ProgressDialogHelper.dismissIndeterminateProgressDialog();
        }
    }

    /**
     * Fills the SKU and reason caches in the background, but only the ones that are still empty.
     * Each lookup opens and releases its own database connection.
     */
    static class FetchSkuReasonAsyncTask extends AsyncTask<Void, Void, Void> {

        private WeakReference<RotaViewController> instance;
        private SKUTrocaController skuTradeController;
        private MotivoTrocaController reasonTradeController;
        private Context context;

        FetchSkuReasonAsyncTask(RotaViewController act) {
            this.instance = new WeakReference<>(act);
            this.context = instance.get().getActivity();
        }

        private void fetchSkuList() {
            try {
                this.skuTradeController = new SKUTrocaController(context, null);
                this.skuTradeController.openDatabase();

                instance.get().mHashSku = new HashMap<>();
                List<SKUTroca> skuList = this.skuTradeController.buscarTodosSkusPorOrdemAlfabetica();
                for (SKUTroca sku : skuList) {
                    instance.get().mHashSku.put(sku.getCodigo(), sku);
                }
            } catch (Exception ex) {
                ExceptionFormaterUtil.toLog(ex);
            } finally {
                try {
                    if (this.skuTradeController != null) {
                        this.skuTradeController.releaseDatabase();
                    }
                } catch (Exception ex) {
                    ExceptionFormaterUtil.toLog(ex);
                }
            }
        }

        private void fetchReasonTradeList() {
            try {
                this.reasonTradeController = new MotivoTrocaController(context, null);
                this.reasonTradeController.openDatabase();

                instance.get().mHashReason = new HashMap<>();
                List<MotivoTroca> reasonList = this.reasonTradeController.buscarTodosMotivos();
                for (MotivoTroca reason : reasonList) {
                    instance.get().mHashReason.put(reason.getCodigo(), reason);
                }
            } catch (Exception ex) {
                ExceptionFormaterUtil.toLog(ex);
            } finally {
                try {
                    if (this.reasonTradeController != null) {
                        this.reasonTradeController.releaseDatabase();
                    }
                } catch (Exception ex) {
                    ExceptionFormaterUtil.toLog(ex);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ProgressDialogHelper.showIndeterminateProgressDialog(instance.get().getActivity(), "", "Carregando trocas..");
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (instance.get().mHashSku == null || instance.get().mHashSku.size() == 0) {
                fetchSkuList();
            }

            if (instance.get().mHashReason == null || instance.get().mHashReason.size() == 0) {
                fetchReasonTradeList();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void tPdvs) {
            super.onPostExecute(tPdvs);
            ProgressDialogHelper.dismissIndeterminateProgressDialog();
        }
    }

    /**
     * Builds the exchange-item list for one client code. It opens the dialog, or shows a toast
     * when the list is empty.
     */
    static class FetchPendingTradesByClientAsyncTask extends AsyncTask<Long, Void, Void> {

        private WeakReference<RotaViewController> instance;
        private Context context;
        private TrocaController tradeController;

        FetchPendingTradesByClientAsyncTask(RotaViewController act) {
            this.instance = new WeakReference<>(act);
            this.context = instance.get().getActivity();
        }

        /**
         * Flattens the items of all the client's exchanges, then labels each one from the cached
         * maps. A missing SKU, reason or description becomes an empty string, so the adapter never
         * gets null labels.
         */
        private void fetchTradeList(long codeClient) {
            try {
                this.tradeController = new TrocaController(context, null);
                this.tradeController.openDatabase();
                List<Troca> tradeList = this.tradeController.buscarTrocasPorCliente(codeClient);
                instance.get().mItemTradeList = new ArrayList<>();
                for (Troca trade : tradeList) {
                    instance.get().mItemTradeList.addAll(trade.getItensTrocaReposicao());
                }

                SKUTroca skuTroca;
                MotivoTroca motivoTroca;
                for (ItemTrocaReposicao itemTrocaReposicao : instance.get().mItemTradeList) {
                    skuTroca = instance.get().mHashSku.get(itemTrocaReposicao.getCodigoProdutoNegocio().longValue());
                    if (skuTroca == null || skuTroca.getDescricao() == null) {
                        itemTrocaReposicao.setSku("");
                    } else {
                        itemTrocaReposicao.setSku(skuTroca.getDescricao());
                    }
                    motivoTroca = instance.get().mHashReason.get(itemTrocaReposicao.getCodigoJustificativaNegocio().longValue());
                    if (motivoTroca == null || motivoTroca.getDescricao() == null) {
                        itemTrocaReposicao.setMotivo("");
                    } else {
                        itemTrocaReposicao.setMotivo(motivoTroca.getDescricao());
                    }
                }
            } catch (Exception ex) {
                ExceptionFormaterUtil.toLog(ex);
            } finally {
                try {
                    if (tradeController != null) {
                        tradeController.releaseDatabase();
                    }
                } catch (Exception ex) {
                    ExceptionFormaterUtil.toLog(ex);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ProgressDialogHelper.showIndeterminateProgressDialog(instance.get().getActivity(), "", "Carregando trocas pendentes..");

            // The previous list is emptied before the fetch, so a failed fetch leads to the "no
            // pending exchanges" toast and not to stale items.
            if (instance.get().mItemTradeList != null) {
                instance.get().mItemTradeList.clear();
            }
        }

        @Override
        protected Void doInBackground(Long... codeClient) {
            fetchTradeList(codeClient[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void tPdvs) {
            super.onPostExecute(tPdvs);
            ProgressDialogHelper.dismissIndeterminateProgressDialog();

            if (instance.get().mItemTradeList == null || instance.get().mItemTradeList.size() == 0) {
                Toast.makeText(instance.get().getActivity(), "Não possui trocas pendentes", Toast.LENGTH_LONG).show();
                return;
            }
            instance.get().openPendingTrades();
        }
    }

    /**
     * Sends the delivery and removes it from the map off the main thread. Then it updates the
     * screen and notifies the engine on the main thread. A null result means the send failed.
     */
    static class EfetuarEntregaTask extends AsyncTask<Void, Void, Entrega> {

        private WeakReference<RotaViewController> ctrlInstance;
        private EntregaWrapperHolder entrega;

        EfetuarEntregaTask(WeakReference<RotaViewController> instance,
                           EntregaWrapperHolder entr) {
            this.ctrlInstance = instance;
            this.entrega = entr;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Entrega doInBackground(Void... params) {
            EntregaController entregaController = null;
            try {
                RotaViewController rotaViewController = ctrlInstance.get();
                entregaController = rotaViewController.getEntregaController();
                Entrega entrega = entregaController.buscarEntrega(this.entrega.getCodigoEntrega());
                // The wrapper's edited fields are copied onto the entity loaded from the database
                // before it is sent.
                EntregaWrapperHolder.copyTo(entrega, this.entrega);
                entregaController.enviarEntregaTotal(entrega);
                // Locks the controller, the same monitor that the synchronized getEntregasHash
                // uses, so the removal cannot interleave with a lazy load or read on this
                // instance.
                synchronized (rotaViewController) {
                    rotaViewController.getEntregasHash().remove(entrega.getCodigoEntrega());
                }

                // Both saved values are reset to 0 after a successful send, so an adherence entry
                // time and a next-delivery suggestion from the finished delivery are not carried
                // over.
                RotaPreferenceHelper.salvarHoraEntradaRaioAderencia(0L);
                RotaPreferenceHelper.salvarSugestaoProximaEntregaFoxtrot(0L);

                return entrega;
            } catch (Exception e) {
                ExceptionFormaterUtil.toLog(e);
            } finally {
                if (entregaController != null) {
                    try {
                        entregaController.releaseDatabase();
                    } catch (Exception e) {
                        ExceptionFormaterUtil.toLog(e);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Entrega aux) {
            super.onPostExecute(aux);
            RotaViewController rotaViewController = ctrlInstance.get();
            if (RotaPreferenceHelper.isHabilitarReodernacaoEntrega()) {
                if (rotaViewController.getEntregasHash().size() > 0) {
                    RotaPreferenceHelper.setModoExibicaoEntrega(ModoExibicaoEntregaType.MODO_EXIBICAO_ESCOLHA_ENTREGA.getValue());
                }
                RotaPreferenceHelper.setCodigoEntregaEstouACaminho(0);
            }
            rotaViewController.notificaTodos();


            // On success, the plate change is blocked and the engine is told about the delivery.
            // The survey check runs before realizadoPrimeiraEntregaDevolucao sets the flag it
            // reads, and the "at least one delivery" flag that ordering occurrences depend on is
            // set.
            if(aux != null) {
                rotaViewController.impedirTrocaDePlaca();
                rotaViewController.getRoteirizador().tentativaDeEntrega(aux);
                if (RotaPreferenceHelper.isUsaFoxtrot()) {
                    rotaViewController.agendaSugestaoAsync();
                }

                if (rotaViewController.podeNotificarPesquisaDisponivel()) {
                    rotaViewController.notificarPesquisaDisponivel();
                }

                rotaViewController.realizadoPrimeiraEntregaDevolucao();
                if (!RotaPreferenceHelper.isAoMenosUmaEntregaRealizada()) {
                    RotaPreferenceHelper.salvarAcaoAoMenosUmaEntregaRealizada(true);
                }
            } else {
                Context context = rotaViewController.getContext();
                if (context != null) {
                    Toast.makeText(context, "Ocorreu um problema ao efetuar a entrega, repita o procedimento", Toast.LENGTH_SHORT).show();
                }
            }
            ProgressDialogHelper.dismissIndeterminateProgressDialog();
        }
    }

    /**
     * True only before the first delivery or return, and only when an evaluation exists for the
     * two form values passed.
     */
    public boolean podeNotificarPesquisaDisponivel(){
        return !RotaPreferenceHelper.isPrimeiraEntregaDevolucaoRealizada() && possuiAvaliacoesDuranteRota();
    }

    /**
     * Any failure in the evaluation lookup gives false, so no survey notice is shown.
     */
    private boolean possuiAvaliacoesDuranteRota() {
        try {
            AvaliacaoController avaliacaoController = new AvaliacaoController(getContext(), null);

            return avaliacaoController.possuiAvaliacao(
                    FormaRealizacaoAvaliacaoEnum.DEPOIS_SAIDA_PORTARIA.getValor(),
                    FormaRealizacaoAvaliacaoEnum.INDIFERENTE.getValor()
            );

        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
            return false;
        }
    }

    public void realizadoPrimeiraEntregaDevolucao(){
        RotaPreferenceHelper.setPrimeiraEntregaDevolucaoRealizada(true);
    }

    private PendingIntent getPendingIntentPesquisa() {

        Intent resultIntent = PesquisaDinamicaActivity.Companion.getStartIntent(getContext(), ControleTelaEnum.ENTREGA, 1);

        resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Uses request code 0 with FLAG_UPDATE_CURRENT, so repeated notices reuse one
        // PendingIntent and update its extras.
        return PendingIntent.getActivity(
                getContext(),
                0,
                resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
    }

    /**
     * Posts the survey notification and then invalidates the options menu, so the menu is built
     * again with the new survey state.
     */
    private void notificarPesquisaDisponivel() {

        PendingIntent pi = getPendingIntentPesquisa();

        UtilsKt.notification(
                getContext(),
                R.string.titulo_pesquisa,
                R.string.texto_pesquisa,
                pi,
                R.string.responder
        );

        getActivity().invalidateOptionsMenu();
    }

    /**
     * Unregisters only a receiver that was created. Unregistering one that is not registered
     * throws, and that is logged.
     */
    private void desregistrarReceiverLocationService() {
        LoggerDados.gravaLogInfo("Desregistrando locationService");
        if (receiverStatusLocationService != null) {
            try {
                getActivity().unregisterReceiver(receiverStatusLocationService);
            } catch (Exception e) {
                ExceptionFormaterUtil.toLog(e);
            }
        }
    }

    private void desregistrarReceiverProximidadeRaioAderencia() {
        if (mReceiverProximidadeRaioAderencia != null) {
            try {
                getActivity().unregisterReceiver(mReceiverProximidadeRaioAderencia);
            } catch (Exception e) {
                ExceptionFormaterUtil.toLog(e);
            }
        }
    }

    /**
     * Starting or finishing a stop changes the stop-in-progress preference, so both callbacks run
     * the route-finish check again.
     */
    @Override
    public void notificarParadaFinalizada() {
        verificarFinalizacaoDeRota();
    }

    @Override
    public void notificarParadaIniciada() {
        verificarFinalizacaoDeRota();
    }
}
