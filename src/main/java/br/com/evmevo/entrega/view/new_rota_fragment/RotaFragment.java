/*
 * Shows the current route's deliveries as a card list and forwards this fragment's lifecycle and
 * user actions to an IDataBinder, which is a RotaViewController built in initViewController. That
 * controller is given this fragment as its view-initialization, view-update, adapter and
 * route-event observer, and the host activity is registered for route events too. When the
 * activity is created, a background task checks each delivery for temporary-lending (comodato)
 * eligibility and then rebuilds the list. The list puts the delivery stored in
 * RotaPreferenceHelper as "estou a caminho" first. Tapping a card opens a confirmation dialog.
 * Confirming stores that delivery, rebuilds the list and posts an EstouACaminho message to the web
 * service.
 */
package br.com.evmevo.entrega.view.new_rota_fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.core.common.AuthHelper;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LocationUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.common.RotaPreferenceHelper;
import br.com.evmevo.entrega.core.communication.CommandBase;
import br.com.evmevo.entrega.core.communication.Postador;
import br.com.evmevo.entrega.core.communication.WebServiceConfig;
import br.com.evmevo.entrega.customer_details.setup.CustomerDetailsModuleSetup;
import br.com.evmevo.entrega.model.EstouACaminho;
import br.com.evmevo.entrega.model.ParteMensagem;
import br.com.evmevo.entrega.model.PosicaoAtual;
import br.com.evmevo.entrega.model.Rota;
import br.com.evmevo.entrega.repository.CustomerDetailsExecuteCollectionRepositoryImpl;
import br.com.evmevo.entrega.repository.CustomerDetailsExecuteDeliveryRepositoryImpl;
import br.com.evmevo.entrega.repository.CustomerRepositoryImpl;
import br.com.evmevo.entrega.repository.DeliveryRepositoryImpl;
import br.com.evmevo.entrega.shared_database.setup.SharedDatabaseModuleSetup;
import br.com.evmevo.entrega.usecase.VerifyCustomerEligibilityForTemporaryLendingUseCase;
import br.com.evmevo.entrega.usecase.VerifyCustomerEligibilityForTemporaryLendingUseCaseImpl;
import br.com.evmevo.entrega.utils.AlertDialogBuilder;
import br.com.evmevo.entrega.utils.MoneyUtils;
import br.com.evmevo.entrega.view.custom.ActionOptionsMenuItem;
import br.com.evmevo.entrega.view.custom.HFloatingActionButton;
import br.com.evmevo.entrega.view.custom.HidingScrollListener;
import br.com.evmevo.entrega.view.fragment.IOnPageSelectedListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * Fragment for the route screen. It implements every callback interface the data binder uses to
 * drive views, adapters and route events, plus the pager's page-selection hook.
 */
public class RotaFragment extends Fragment implements IViewUpdate, INewRotaFragmentController, IAdapterNotify, IViewInitialization, IEventosRota, IOnPageSelectedListener {
    /**
     * Kept so that a dialog still on screen is dismissed before a new one is opened.
     */
    private AlertDialog confirmacaoProximaEntregaDialog;
    private HFloatingActionButton floatinActionButton;
    private RecyclerView recyclerView;
    private ArrayList<ActionOptionsMenuItem> actionOptionseMenuItems;
    private RelativeLayout mBottomSheet;
    private RelativeLayout mHappyFaceContainer;
    private TextView mDistanciaKMCDD;
    private TextView mDistanciaMinutosCDD;
    private RelativeLayout mLayoutTempoDistanciaCDD;
    private TextView mTituloEscolhaProximaEntrega;
    /**
     * Codes of deliveries found eligible for comodato. The list starts empty, so an adapter built
     * before the background task finishes flags nothing. It is replaced as a whole by
     * ComodatoAsyncTask.onPostExecute.
     */
    private List<Long> codigoEntregasComodato = new ArrayList<>();
    private ComodatoAsyncTask comodatoAsyncTask;
    /**
     * Toggled by taps on the list container. It decides whether the next tap slides the floating
     * button out or back in.
     */
    private boolean fabVisible;

    public static Fragment newInstance() {
        return new RotaFragment();
    }

    private IDataBinder dataBinder;

    /**
     * Lazily creates the controller when none is set. It can still return null: initViewController
     * logs and swallows any exception, and if the RotaViewController constructor throws, no binder
     * is stored. That is why callers check for null.
     */
    private IDataBinder getDataBinder() {
        if (this.dataBinder == null) {
            LoggerDados.gravaLog("O DataBinder não foi informado", "Erro: ", RotaFragment.class);
            initViewController();
        }

        return this.dataBinder;
    }

    public void setDataBinder(IDataBinder dataBinder) {
        this.dataBinder = dataBinder;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The view controller is only built when an activity is attached. The comodato lookup is
        // started either way, and its onPreExecute reaches the binder through getDataBinder, which
        // builds it lazily if needed.
        super.onActivityCreated(savedInstanceState);
        if (getActivity() == null) {
            LoggerDados.gravaLog("NewRotaFragment.onActivityCreated: getActivity() is null", "Erro: ", RotaFragment.class);
        } else initViewController();

        buscarEntregasComComodato();
    }

    @Override
    public void onDestroyView() {
        // cancel(true) interrupts the background thread, so a pending latch await ends with an
        // exception that is logged. AsyncTask then skips onPostExecute for the cancelled task, so
        // no views are touched after they are gone.
        if (this.comodatoAsyncTask != null) {
            comodatoAsyncTask.cancel(true);
        }
        super.onDestroyView();
        Log.e("OnDestroy: ", "Fragment is destroyed");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Null here only when building the controller failed, in which case results are ignored.
        if (getDataBinder() == null) return;

        // Handles the evidence screen's result. The delivery code is read as a string and parsed
        // to a long to look up its holder. The holder records whether the evidence was complete,
        // and the initial data is then reloaded. Results with any other code, a non-OK status or
        // no intent are ignored.
        if (requestCode == 7649 && resultCode == Activity.RESULT_OK && data != null) {
            String codEntrega = String.valueOf(data.getExtras().get("CODIGO_ENTREGA"));
            boolean evidenciaCompleta = (Boolean) data.getExtras().get("EVIDENCIAS_COMPLETAS");

            EntregaWrapperHolder entregaWrapperHolder = getDataBinder().getEntregasHash().get(Long.parseLong(codEntrega));

            if (entregaWrapperHolder != null) {
                entregaWrapperHolder.setTrocaEvidenciada(evidenciaCompleta);
            }
            getDataBinder().requestInitialData();
        } else if (requestCode == 1234 && resultCode == Activity.RESULT_OK && data != null) {
            getDataBinder().onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 1255 && resultCode == Activity.RESULT_OK && data != null) {
            getDataBinder().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Order matters: the binder is stored before the observers are registered, so getDataBinder
     * returns this controller rather than trying to build another. The cast requires the host
     * activity to implement IEventosRota. If it throws, the exception is logged and the binder
     * stays set with only the earlier observers registered.
     */
    private void initViewController() {
        try {
            RotaViewController rotaViewController = new RotaViewController(this);

            setDataBinder(rotaViewController);

            getDataBinder().registrarObserverInicializacaoViews(this);
            getDataBinder().registrarObserverAtualizacoesViews(this);
            getDataBinder().registrarObserverAtualizacoesAdapter(this);
            getDataBinder().registrarObservadorAtualizacaoRota((IEventosRota) this.getActivity());
            getDataBinder().registrarObservadorAtualizacaoRota(this);

            // The customer-details module gets delivery and collection repositories that wrap the
            // same controller, so actions taken there act on this route's state.
            CustomerDetailsModuleSetup.INSTANCE.setExecuteVisitReasonRepositories(new CustomerDetailsExecuteDeliveryRepositoryImpl(rotaViewController), new CustomerDetailsExecuteCollectionRepositoryImpl(rotaViewController));
        } catch (Exception ex) {
            ExceptionFormaterUtil.toLog(ex);
        }
    }

    @Override
    public void onPageSelected() {
        // Reloads the route data each time this page becomes the selected one.
        getDataBinder().requestInitialData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent. The child views are looked up later, in initViews through
        // requireView, not here.
        return inflater.inflate(R.layout.rota, null);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // With no started route there is nothing to stop, so the binder is left alone.
        if (RotaPreferenceHelper.getRotaId() == null) { // quando nao existe rota iniciada
            return;
        }
        if (this.getDataBinder() == null) {
            return;
        }
        getDataBinder().onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (RotaPreferenceHelper.getRotaId() == null) { // quando nao existe rota iniciada
            return;
        }
        // getDataBinder already tries to build the controller. This branch runs only when that
        // attempt failed, and it makes one more attempt instead of resuming.
        if (this.getDataBinder() == null) {
            initViewController();
        } else {
            getDataBinder().onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.getDataBinder() == null) {
            return;
        }
        getDataBinder().onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.getDataBinder() == null) {
            return;
        }
        // The binder first unregisters from the router login and then saves the route.
        getDataBinder().desregistrarLoginRoteirizador();
        getDataBinder().salvarRota();
    }

    /**
     * Builds the card order from a copy of the map's values, so the order of the remaining cards
     * follows HashMap iteration. Comodato flags are only ever set to true here, never cleared.
     * Priority flags are reset on every call, and then the "estou a caminho" delivery, if any, is
     * moved to index 0 and marked prioritized. Example: holders for 10, 20 and 30 with stored code
     * 20 gives 20 first and then the other two. If the stored code is missing from the map, the
     * whole list comes back empty.
     */
    private List<EntregaWrapperHolder> getListaOrdenadaProximaEntrega(List<Long> codigoEntregasComodato) {

        HashMap<Long, EntregaWrapperHolder> entregaMap = getDataBinder().getEntregasHash();
        List<EntregaWrapperHolder> entregaList = new ArrayList<>(entregaMap.values());

        // With no deliveries, the flag and priority steps are skipped and an empty list is
        // returned.
        if (entregaList.size() == 0) {
            return new ArrayList<>();
        }

        for (int i = 0; i < codigoEntregasComodato.size(); i++) {
            EntregaWrapperHolder entregaWrapperHolder = entregaMap.get(codigoEntregasComodato.get(i));
            if (entregaWrapperHolder != null) {
                entregaWrapperHolder.setHabilitarComodato(true);
            }
        }

        limparEntregaPriorizada(entregaList);

        // A stored code of zero or less means no delivery has been chosen, so the unsorted order
        // is kept.
        if (RotaPreferenceHelper.getCodigoEntregaEstouACaminho() > 0) {
            EntregaWrapperHolder entregaEstouACaminho = entregaMap.get(RotaPreferenceHelper.getCodigoEntregaEstouACaminho());
            if (entregaEstouACaminho == null) {
                return new ArrayList<>();
            }

            entregaList.remove(entregaEstouACaminho);
            entregaEstouACaminho.setPriorizado(true);
            entregaList.add(0, entregaEstouACaminho);
        }

        return entregaList;
    }

    private void limparEntregaPriorizada(List<EntregaWrapperHolder> entregaList) {
        for (EntregaWrapperHolder entrega : entregaList) {
            entrega.setPriorizado(false);
        }
    }

    private void buscarEntregasComComodato() {

        // uma AsyncTask so pode ser executada uma vez
        if (comodatoAsyncTask == null || comodatoAsyncTask.getStatus() != AsyncTask.Status.PENDING)
            comodatoAsyncTask = new ComodatoAsyncTask(this);

        comodatoAsyncTask.execute();
    }

    /**
     * Builds a new adapter on every call instead of updating the old one. It needs recyclerView
     * and the title view from setupViews, which is why the background task checks recyclerView
     * before calling. The title is shown only in choose-delivery mode.
     */
    private void setupAdapter() {
        if (getActivity() == null || getDataBinder() == null) {
            return;
        }

        int modoExibicao = RotaPreferenceHelper.getModoExibicaoEntrega();
        List<EntregaWrapperHolder> listaOrdenada = getListaOrdenadaProximaEntrega(codigoEntregasComodato);
        NewCardListAdapter adapter = new NewCardListAdapter(getContext(), getDataBinder(), listaOrdenada, modoExibicao, this.onItemClickListener());

        recyclerView.setAdapter(adapter);

        if (modoExibicao == ModoExibicaoEntregaType.MODO_EXIBICAO_ESCOLHA_ENTREGA.getValue()) {
            mTituloEscolhaProximaEntrega.setVisibility(View.VISIBLE);
        } else {
            mTituloEscolhaProximaEntrega.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a dialog that cannot be cancelled, so the driver must press one of its buttons. It
     * shows the customer's name, address, delivery value and, when present, the instruction text
     * and delivery windows. "Escolher outro" switches to choose-delivery mode and rebuilds the
     * list. "Estou a caminho" selects the delivery, after a warning when the current time is
     * outside its window. The GPS button asks the binder to navigate to it.
     */
    public void setupDialogProximaEntrega(EntregaWrapperHolder entrega) {
        if (getActivity() == null) return;

        if (entrega == null) return;

        // Only one confirmation dialog is on screen at a time, because a showing one is closed
        // first.
        if (confirmacaoProximaEntregaDialog != null && confirmacaoProximaEntregaDialog.isShowing()) {
            confirmacaoProximaEntregaDialog.dismiss();
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog
                .Builder(this.requireActivity());

        LayoutInflater inflater = this.getActivity().getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dialog_confirmacao_proxima_entrega, null);

        TextView txNome = dialogLayout.findViewById(R.id.tv_nome);
        txNome.setText(entrega.getNomeCliente());

        TextView txEndereco = dialogLayout.findViewById(R.id.tv_endereco);
        txEndereco.setText(entrega.getEnderecoCliente());

        if (entrega.getInstrucao() != null && !entrega.getInstrucao().isEmpty()) {
            TextView txAlerta = dialogLayout.findViewById(R.id.tv_alerta);
            txAlerta.setText(entrega.getInstrucao());
            txAlerta.setVisibility(View.VISIBLE);
        }

        TextView txValorEntrega = dialogLayout.findViewById(R.id.tv_valor_entrega);
        txValorEntrega.setText(MoneyUtils.formataValor(entrega.getValorEntrega()));

        if (entrega.getInicioJanelaEntrega() != null && !entrega.getInicioJanelaEntrega().isEmpty()) {
            TextView titulo_janela = dialogLayout.findViewById(R.id.tv_titulo_horario);
            titulo_janela.setVisibility(View.VISIBLE);

            TextView txJanela1 = dialogLayout.findViewById(R.id.tx_janela1);
            txJanela1.setText(String.format("%s - %s", entrega.getInicioJanelaEntrega(), entrega.getFimJanelaEntrega()));
            txJanela1.setVisibility(View.VISIBLE);

            // A second window is only looked at when the first window has a start time.
            if (entrega.getInicioSegundaJanelaEntrega() != null && !entrega.getInicioSegundaJanelaEntrega().isEmpty()) {
                TextView txJanela2 = dialogLayout.findViewById(R.id.tx_janela2);
                txJanela2.setText(String.format("%s - %s", entrega.getInicioSegundaJanelaEntrega(), entrega.getFimSegundaJanelaEntrega()));
                txJanela2.setVisibility(View.VISIBLE);
            }
        }

        dialogBuilder.setCancelable(false);
        dialogBuilder.setView(dialogLayout);
        AlertDialog alertDialog = dialogBuilder.create();
        confirmacaoProximaEntregaDialog = alertDialog;

        Button btEscolherOutro = dialogLayout.findViewById(R.id.bt_escolher_outro);
        btEscolherOutro.setOnClickListener(v -> {
            alertDialog.dismiss();
            RotaPreferenceHelper.setModoExibicaoEntrega(ModoExibicaoEntregaType.MODO_EXIBICAO_ESCOLHA_ENTREGA.getValue());
            this.setupAdapter();
        });

        Button btEstouCaminho = dialogLayout.findViewById(R.id.bt_estou_caminho);
        btEstouCaminho.setOnClickListener(v -> {
            alertDialog.dismiss();
            Date dataAtual = new Date();
            // The convenience-hour check runs only when both window ends are filled in. A delivery
            // without a window is always selected directly.
            if (possuiJanelaEntrega(entrega.getInicioJanelaEntrega(), entrega.getFimJanelaEntrega()) && !entrega.isHorarioConveniencia(dataAtual)) {
                alertaForaDeHorarioDeConveniencia(entrega, "Fora da janela de atendimento", "A ordenação realizada pode impactar no horário da janela de atendimento.");
            } else {
                selecionarEntrega(entrega);
            }
        });

        ImageButton btNavegar = dialogLayout.findViewById(R.id.iv_gps);
        btNavegar.setOnClickListener(v -> getDataBinder().onClickBtnGPS(entrega.getCodigoEntrega()));

        confirmacaoProximaEntregaDialog.show();
    }

    /**
     * Both ends must be non-null and non-empty. For example, start "08:00" with an empty end gives
     * false.
     */
    public boolean possuiJanelaEntrega(String inicioJanelaEntrega, String fimJanelaEntrega) {
        return inicioJanelaEntrega != null && !inicioJanelaEntrega.isEmpty() && fimJanelaEntrega != null && !fimJanelaEntrega.isEmpty();
    }

    /**
     * Order matters. Normal display mode and the chosen code are saved first, so the rebuilt list
     * puts this delivery first. The sequence is incremented before the message is built, so the
     * message carries the new sequence number.
     */
    public void selecionarEntrega(EntregaWrapperHolder entrega) {
        RotaPreferenceHelper.setModoExibicaoEntrega(ModoExibicaoEntregaType.MODO_EXIBICAO_NORMAL.getValue());

        RotaPreferenceHelper.setCodigoEntregaEstouACaminho(entrega.getCodigoEntrega());
        RotaPreferenceHelper.incrementaSequenciaEntregaAtual();
        this.setupAdapter();
        enviarOcorrenciaEstouACaminho(entrega);
    }

    public void alertaForaDeHorarioDeConveniencia(EntregaWrapperHolder entrega, String titulo, String mensagem) {
        // The dialog callback passed here goes on to select the delivery, so the warning does not
        // block the choice.
        AlertDialogBuilder.chamarAlertaGenerico(getContext(), titulo, mensagem, (dialog, which) -> selecionarEntrega(entrega));
    }

    /**
     * Builds the "estou a caminho" message from the current location, the stored plate, the route
     * id and unit, the delivery and the current priority sequence. It then hands the message to
     * Postador for the ProcessaCommando endpoint. A failure while posting is only logged, so the
     * local selection stays in place even if nothing is sent.
     */
    private void enviarOcorrenciaEstouACaminho(EntregaWrapperHolder entrega) {
        PosicaoAtual posicaoAtual = LocationUtil.getInstance().getCurrentLocation();
        EstouACaminho estouACaminho = new EstouACaminho();
        estouACaminho.setPlacaVeiculo(AuthHelper.getPlacaPreference(getActivity()));
        estouACaminho.setCodigoRota(Long.parseLong(RotaPreferenceHelper.getRotaId()));
        estouACaminho.setData(new Date());
        estouACaminho.setLatitude(posicaoAtual.getLatitude());
        estouACaminho.setLongitude(posicaoAtual.getLongitude());
        estouACaminho.setCodigoClienteNegocio(entrega.getCodigoClienteNegocio());
        estouACaminho.setCodigoUnidadeNegocio(AuthHelper.getCodigoUnidadePreference(getActivity()));
        estouACaminho.setCodigoEntrega(entrega.getCodigoEntrega());
        estouACaminho.setSequenciaPriorizada(RotaPreferenceHelper.getSequenciaEntregaAtual());

        try {
            Postador.CriaEnvelope(CommandBase.PROCESSA_ESTOU_A_CAMINHO, WebServiceConfig.getFullFrag() + "/ProcessaCommando", ParteMensagem.criaParteMensagem(estouACaminho));
        } catch (Exception ex) {
            ExceptionFormaterUtil.toLog(ex);
        }
    }

    /**
     * Static, and it holds the fragment through a WeakReference, so a running task does not keep a
     * destroyed fragment in memory. Each step returns early once the fragment has been collected.
     */
    static class ComodatoAsyncTask extends AsyncTask<Void, Void, Void> {

        private WeakReference<RotaFragment> fragmentWeakReference;
        /**
         * A snapshot of the delivery codes taken in onPreExecute. It stays empty if that read
         * fails, and then the background loop checks nothing.
         */
        private List<Long> codigosEntrega = new ArrayList<>();
        /**
         * Null until the background loop completes without an exception. Null tells onPostExecute
         * to keep the previous list.
         */
        private List<Long> resultadoComodato;

        ComodatoAsyncTask(RotaFragment rotaFragment) {
            this.fragmentWeakReference = new WeakReference<>(rotaFragment);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            RotaFragment rotaFragment = fragmentWeakReference.get();
            if (rotaFragment == null) {
                return;
            }

            // The delivery codes are read here, on the main thread, so the background work never
            // touches the shared map or holders.
            try {
                HashMap<Long, EntregaWrapperHolder> entregaMap = rotaFragment.getDataBinder().getEntregasHash();
                codigosEntrega = new ArrayList<>(entregaMap.keySet());
            } catch (Exception ex) {
                ExceptionFormaterUtil.toLog(ex);
            }
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            RotaFragment rotaFragment = fragmentWeakReference.get();
            if (rotaFragment == null || resultadoComodato == null) {
                return;
            }

            // The list is replaced as a whole on the main thread. The adapter is rebuilt only when
            // the views already exist. Otherwise the new list is used when initAdapters builds the
            // adapter later.
            rotaFragment.codigoEntregasComodato = resultadoComodato;
            if (rotaFragment.recyclerView != null) {
                rotaFragment.setupAdapter();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            RotaFragment rotaFragment = fragmentWeakReference.get();
            if (rotaFragment == null) {
                return null;
            }

            try {
                // The repositories and the use case are built from the shared database module's
                // DAOs on this background thread, one set per run.
                DeliveryRepositoryImpl deliveryRepositoryImpl = new DeliveryRepositoryImpl(SharedDatabaseModuleSetup.INSTANCE.getDeliveryDao(), SharedDatabaseModuleSetup.INSTANCE.getInvoiceDao());
                CustomerRepositoryImpl customerRepository = new CustomerRepositoryImpl(SharedDatabaseModuleSetup.INSTANCE.getCustomerDao());

                VerifyCustomerEligibilityForTemporaryLendingUseCase verifyCustomerEligibilityForTemporaryLendingUseCase = new VerifyCustomerEligibilityForTemporaryLendingUseCaseImpl(deliveryRepositoryImpl, customerRepository);

                List<Long> codigosEntregaComodato = new ArrayList<>();
                // The codes were collected on the main thread in onPreExecute.
                for (Long codigoEntrega : codigosEntrega) {

                    // A Kotlin suspend function is called from Java here, so the outcome is either
                    // returned directly or, when it suspends, delivered later through this
                    // Continuation, which is awaited. On success the plain Boolean arrives. A
                    // failure arrives as a non-Boolean object and is silently dropped, so that
                    // delivery is treated as not eligible.
                    CountDownLatch resumido = new CountDownLatch(1);
                    Object resultado = verifyCustomerEligibilityForTemporaryLendingUseCase.isEligible(codigoEntrega, new Continuation<Boolean>() {
                        @NonNull
                        @Override
                        public CoroutineContext getContext() {
                            return EmptyCoroutineContext.INSTANCE;
                        }

                        @Override
                        public void resumeWith(@NonNull Object o) {
                            // This can run on another thread. The latch countdown after the add
                            // makes the added code visible to the waiting loop once await returns.
                            if (o instanceof Boolean && (Boolean) o) codigosEntregaComodato.add(codigoEntrega);
                            resumido.countDown();
                        }
                    });

                    // The sentinel means the call suspended, so the loop blocks until resumeWith
                    // counts the latch down. Any other return value is the finished result.
                    if (resultado == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                        resumido.await();
                    } else if (resultado instanceof Boolean && (Boolean) resultado) {
                        codigosEntregaComodato.add(codigoEntrega);
                    }
                }

                // The field is replaced with the new list only after the loop, in onPostExecute on
                // the main thread, so setupAdapter sees either the previous list or this one, never
                // a half-filled one, and the list is rebuilt with the result.
                resultadoComodato = codigosEntregaComodato;

            } catch (Exception ex) {
                // Any failure, including an interrupted await after cancel(true), leaves
                // resultadoComodato null, so onPostExecute makes no change.
                ExceptionFormaterUtil.toLog(ex);
            }

            return null;
        }
    }


    /**
     * Looks up the list, the bottom sheet, the distance views and the floating button. It attaches
     * the scroll listener that slides the button in and out, and the container tap that toggles
     * it. fabVisible starts false, so the first tap calls showViews and sets it to true, and the
     * next tap calls hideViews.
     */
    private void setupViews(View inflated) {
        // definindo view list customizada
        recyclerView = inflated.findViewById(R.id.card_list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addOnScrollListener(listener);

        this.mBottomSheet = inflated.findViewById(R.id.design_bottom_sheet);

        this.mHappyFaceContainer = inflated.findViewById(R.id.happy_face_container);

        this.mDistanciaKMCDD = inflated.findViewById(R.id.distancia_km_cdd);

        this.mDistanciaMinutosCDD = inflated.findViewById(R.id.distancia_minutos_cdd);

        this.mLayoutTempoDistanciaCDD = inflated.findViewById(R.id.container_distancia_tempo_foxtrot);

        this.mTituloEscolhaProximaEntrega = inflated.findViewById(R.id.titulo_escolha_proxima_entrega);

        this.floatinActionButton = inflated.findViewById(R.id.rota_fab);
        floatinActionButton.setRotateBackwardAnimationListener(onCloseFAB());
        floatinActionButton.setRotateFowardAnimationListener(onOpenFAB());

        inflated.findViewById(R.id.rota_list_container).setOnClickListener(view -> {
            if (fabVisible) {
                hideViews();
            } else {
                showViews();
            }
            fabVisible = !fabVisible;
        });

        setupFloatMenu();
    }

    /**
     * Listener for the backward rotation. It switches the button to the menu icon as soon as that
     * animation starts.
     */
    private ViewPropertyAnimatorListener onCloseFAB() {

        return new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {
                floatinActionButton.setImageResource(R.drawable.ic_float_menu);
            }

            @Override
            public void onAnimationEnd(View view) {

            }

            @Override
            public void onAnimationCancel(View view) {

            }
        };
    }

    /**
     * Listener for the forward rotation. It switches the button to the add icon as soon as that
     * animation starts.
     */
    private ViewPropertyAnimatorListener onOpenFAB() {
        return new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {
                floatinActionButton.setImageResource(R.drawable.ic_add);
            }

            @Override
            public void onAnimationEnd(View view) {

            }

            @Override
            public void onAnimationCancel(View view) {

            }
        };
    }

    /**
     * The scroll listener calls onHide and onShow, which are mapped to sliding the floating button
     * out and back in.
     */
    private HidingScrollListener listener = new HidingScrollListener(50) {
        @Override
        public void onHide() {
            hideViews();
        }

        @Override
        public void onShow() {
            showViews();
        }
    };

    public void showViews() {
        // The listener's scroll distance is reset, so the next hide is measured from the point
        // where the button reappeared.
        listener.resetScrollDistance();
        floatinActionButton.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).setDuration(300);
    }

    public void hideViews() {
        // Moves the button down by its own height plus 100 pixels, so it ends fully below its
        // spot. For example, a 168-pixel-tall button slides 268 pixels.
        floatinActionButton.animate().translationY(floatinActionButton.getHeight() + 100).setInterpolator(new AccelerateInterpolator(2)).setDuration(300);
    }

    @Override
    public void mostrarBottomSheet() {
    }

    public void setupRoteirizadorFoxtrot() {
        if (this.getDataBinder() == null) return;

        getDataBinder().setupRoteirizador(true);
    }

    @Override
    public void aoIniciarRota() {
    }

    @Override
    public void aoAtualizarRota(Rota rota) {
    }

    /**
     * Every card tap opens the confirmation dialog for the tapped delivery.
     */
    private NewCardListAdapter.OnItemClickListener onItemClickListener() {

        return this::setupDialogProximaEntrega;

    }

    /**
     * The menu is built only while the item list is null or empty. When the PDV option is off, the
     * list stays empty, so each later call, such as the one from updateView, checks isExibeFABPdvs
     * again. Once the option has been added, the menu is not rebuilt. The selected position is
     * used as an index into the same list, and its tag picks the action.
     */
    private void setupFloatMenu() {
        if (getActivity() == null) return;

        if (actionOptionseMenuItems == null || actionOptionseMenuItems.isEmpty()) {
            actionOptionseMenuItems = new ArrayList<>(1);

            if (getDataBinder().isExibeFABPdvs()) {
                actionOptionseMenuItems.add(
                        new ActionOptionsMenuItem(
                                "Ver os PDVs críticos",
                                ContextCompat.getDrawable(this.getActivity(), R.drawable.ic_menu_pdv_critico),
                                R.color.WRITE,
                                MenuOption.MENU_PDVS_CRITICOS
                        )
                );
            }

            floatinActionButton.setActionOptionsItens(actionOptionseMenuItems);

            floatinActionButton.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    MenuOption tag = (MenuOption) actionOptionseMenuItems.get(position).getTag();

                    if (tag == MenuOption.MENU_PDVS_CRITICOS) {
                        onPdvsCriticos();
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    private void onPdvsCriticos() {
        getDataBinder().onClickListaPDVCriticos();
    }

    @Override
    public void impedirTrocaPlaca() {
    }

    @Override
    public void permitirTrocaPlaca() {
    }

    @Override
    public void initViews() {
        // requireView throws if the fragment's view does not exist yet, so this must run after
        // onCreateView.
        View inflated = this.requireView();
        setupViews(inflated);
    }

    @Override
    public void initAdapters() {
        if (getActivity() == null || getDataBinder() == null) return;

        this.setupAdapter();

        // In choose-delivery mode with deliveries loaded, the dialog opens at once for the first
        // value in the map's iteration order. That is not necessarily the first card in the sorted
        // list.
        if (RotaPreferenceHelper.getModoExibicaoEntrega() == ModoExibicaoEntregaType.MODO_EXIBICAO_ESCOLHA_ENTREGA.getValue() && this.dataBinder != null && this.dataBinder.getEntregasHash().size() > 0) {

            try {
                this.setupDialogProximaEntrega((EntregaWrapperHolder) this.dataBinder.getEntregasHash().values().toArray()[0]);
            } catch (Exception e) {
                ExceptionFormaterUtil.toLog(e);
            }
        }
    }

    @Override
    public void updateView() {
        // All view updates here depend on setupViews having run. Before that, only the floating
        // menu is refreshed.
        if (this.mBottomSheet != null) {
            // The bottom sheet is hidden first and shown again only while the binder asks for the
            // return-to-CDD layout.
            mBottomSheet.setVisibility(View.GONE);

            if (getDataBinder().isExibeLayoutForRetornoCDD()) {
                mBottomSheet.setVisibility(View.VISIBLE);
                mBottomSheet.setOnClickListener(v -> getDataBinder().onClickBtnNavegarCDD());

            }

            // The distance and arrival-time row appears only when a distance is known and
            // isUsaFoxtrot is true. Otherwise it is hidden.
            if (getDataBinder().getDistanciaDoCDD() != null && getDataBinder().isUsaFoxtrot()) {
                this.mLayoutTempoDistanciaCDD.setVisibility(View.VISIBLE);
                this.mDistanciaKMCDD.setText(getDataBinder().getDistanciaDoCDD());
                this.mDistanciaMinutosCDD.setText(getDataBinder().getTempoDeChegadaAoCDD());

            } else {
                this.mLayoutTempoDistanciaCDD.setVisibility(View.GONE);
            }
        }

        setupFloatMenu();
    }

    // cancela interacoes pendentes e a rolagem da lista, ocultando-a
    @Override
    public void stopScroll() {
        if (recyclerView != null) {
            recyclerView.cancelPendingInputEvents();
            recyclerView.stopScroll();
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Detaches and reattaches the same adapter and layout manager, which forces the list to be
     * laid out from scratch. It then makes the list visible again, undoing stopScroll, and tells
     * the adapter that all of its data changed.
     */
    @Override
    public void notifyAdapterDataChange() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        recyclerView.setAdapter(null);
        recyclerView.setLayoutManager(null);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setVisibility(View.VISIBLE);

        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(30);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public AppCompatActivity getAppCompatActivity() {
        // The cast requires the host to be an AppCompatActivity and throws ClassCastException
        // otherwise.
        return (AppCompatActivity) getActivity();
    }

    @Override
    public View getView() {
        return super.getView();
    }

    @Override
    public void mostrarHappyFace() {
        // Needs setupViews to have run, because the container is assigned there.
        mHappyFaceContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void notificarParadaFinalizada() {
        if (this.getDataBinder() != null) getDataBinder().notificarParadaFinalizada();
    }

    @Override
    public void notificarParadaIniciada() {
        if (this.getDataBinder() != null) getDataBinder().notificarParadaIniciada();
    }

    @Override
    public void permitirFinalizarRota() {
        // Unlike updateView, this shows the bottom sheet without asking the binder, and it
        // attaches the same navigate-to-CDD action.
        if (this.mBottomSheet != null) {
            mBottomSheet.setVisibility(View.VISIBLE);
            mBottomSheet.setOnClickListener(v -> getDataBinder().onClickBtnNavegarCDD());
        }
    }

    @Override
    public void impedirFinalizarRota() {

    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    public void notifyMudancaStatusDevolucoes() {
        if (getDataBinder() == null) return;

        getDataBinder().notificarMudancaStatusDevolucoes();
    }

    public void notificarFimDeRota() {
        if (getDataBinder() == null) return;
        getDataBinder().notificarFimDeRota();
    }

    public void notificarCancelamentoDeRota() {
        // Forwards the cancellation to the binder.
        getDataBinder().notificarCancelamentoDeRota();
    }

    /**
     * Tags stored on floating-menu items so the selection handler can tell which option was
     * picked.
     */
    enum MenuOption {
        MENU_PDVS_CRITICOS
    }
}
