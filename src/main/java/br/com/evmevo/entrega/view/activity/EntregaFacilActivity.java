/*
 * Runs the main screen of a route in progress. When a route id is stored it builds a tabbed pager
 * of fragments, starts the location service and schedules a poll every 80 seconds. The poll sends
 * device status to the server, and the reply can trigger follow-up requests for return statuses,
 * unload rates, exchanges and messages. It can also end the session, cancel or finish the route,
 * or update locally stored settings. The two scheduled executors, the cached menu items and the
 * pager adapter are shared between lifecycle callbacks, server callbacks and background tasks.
 * Menu actions such as changing plate or finishing the route only proceed inside the depot radius,
 * and each ends in another screen.
 */
package br.com.evmevo.entrega.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.controller.AvaliacaoController;
import br.com.evmevo.entrega.controller.DepositoController;
import br.com.evmevo.entrega.controller.EntregaController;
import br.com.evmevo.entrega.controller.ItemNotaFiscalController;
import br.com.evmevo.entrega.controller.MensagemController;
import br.com.evmevo.entrega.controller.NotaFiscalController;
import br.com.evmevo.entrega.controller.OcorrenciaController;
import br.com.evmevo.entrega.controller.TaxaDescargaController;
import br.com.evmevo.entrega.controller.TrocaController;
import br.com.evmevo.entrega.controller.recolha.MotivoNaoRecolha2Controller;
import br.com.evmevo.entrega.core.addons.foxtrot.model.OcorrenciaFoxtrot;
import br.com.evmevo.entrega.core.addons.foxtrot.model.domain.TipoIntegracao;
import br.com.evmevo.entrega.core.anomalia.watchdogs.WatchDogAnomaliasHelper;
import br.com.evmevo.entrega.core.background.BackupLogDatabaseAsync;
import br.com.evmevo.entrega.core.common.AppUtil;
import br.com.evmevo.entrega.core.common.AuthHelper;
import br.com.evmevo.entrega.core.common.ConectividadeUtil;
import br.com.evmevo.entrega.core.common.ConfiguracaoMDMHelper;
import br.com.evmevo.entrega.core.common.DateUtil;
import br.com.evmevo.entrega.core.common.DeviceHelper;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.FeaturePrefHelper;
import br.com.evmevo.entrega.core.common.FirebaseAnalyticsHelper;
import br.com.evmevo.entrega.core.common.LocationUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.common.RotaPreferenceHelper;
import br.com.evmevo.entrega.core.communication.GsonUtils;
import br.com.evmevo.entrega.core.communication.JsonObjectRequestEntrega;
import br.com.evmevo.entrega.core.communication.StringRequestEntrega;
import br.com.evmevo.entrega.core.communication.WebServiceConfig;
import br.com.evmevo.entrega.core.communication.request.PosicaoPrevistoRealizadoRequest;
import br.com.evmevo.entrega.core.communication.retrofit.IResponseCallback;
import br.com.evmevo.entrega.core.communication.troca.TrocaRequest;
import br.com.evmevo.entrega.core.communication.wrapper.AtualizaInfoWrapper;
import br.com.evmevo.entrega.core.communication.wrapper.AtualizarTaxaDescargaWrapper;
import br.com.evmevo.entrega.core.communication.wrapper.StatusDevolucaoWrapper;
import br.com.evmevo.entrega.core.database.EntregaFacilDatabase;
import br.com.evmevo.entrega.core.database.dao.DaoFactory;
import br.com.evmevo.entrega.core.push.FirebaseHelper;
import br.com.evmevo.entrega.core.service.FloatMenuService;
import br.com.evmevo.entrega.model.ControleTelaEnum;
import br.com.evmevo.entrega.model.Entrega;
import br.com.evmevo.entrega.model.Evento;
import br.com.evmevo.entrega.model.FormaRealizacaoAvaliacaoEnum;
import br.com.evmevo.entrega.model.ItemNotaFiscal;
import br.com.evmevo.entrega.model.Mensagem;
import br.com.evmevo.entrega.model.MotoristaEquipe;
import br.com.evmevo.entrega.model.NotaFiscal;
import br.com.evmevo.entrega.model.PontoInteresse;
import br.com.evmevo.entrega.model.PosicaoAtual;
import br.com.evmevo.entrega.model.Rota;
import br.com.evmevo.entrega.model.SituacaoDevolucao;
import br.com.evmevo.entrega.model.Troca;
import br.com.evmevo.entrega.model.domain.StatusEntrega;
import br.com.evmevo.entrega.model.domain.StatusMensagem;
import br.com.evmevo.entrega.model.domain.StatusMotorista;
import br.com.evmevo.entrega.model.domain.StatusRota;
import br.com.evmevo.entrega.model.domain.TipoEvento;
import br.com.evmevo.entrega.model.domain.TipoOcorrencia;
import br.com.evmevo.entrega.model.recolha.MotivoNaoRecolha2;
import br.com.evmevo.entrega.position.service.LocationServiceHelper;
import br.com.evmevo.entrega.utils.UtilsKt;
import br.com.evmevo.entrega.view.custom.SwipeDirectionViewPager;
import br.com.evmevo.entrega.view.dialog.DialogUtils;
import br.com.evmevo.entrega.view.fragment.DescargaFragment;
import br.com.evmevo.entrega.view.fragment.FinanceiroFragment;
import br.com.evmevo.entrega.view.fragment.HistoricoParadaFragment;
import br.com.evmevo.entrega.view.fragment.IOnPageSelectedListener;
import br.com.evmevo.entrega.view.fragment.MensagemFragment;
import br.com.evmevo.entrega.view.fragment.ParadasContainerFragment;
import br.com.evmevo.entrega.view.new_rota_fragment.IEventosRota;
import br.com.evmevo.entrega.view.new_rota_fragment.RotaFragment;
import br.com.evmevo.entrega.view.new_rota_fragment.RoteirizadorFoxTrot;
import br.com.evmevo.entrega.view.new_rota_fragment.TrocaFragment;

import com.tortara.library.satisfaction.model.SatisfactionData;
import com.tortara.library.satisfaction.views.view.Satisfaction;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import io.foxtrot.android.sdk.FoxtrotSDK;
import io.foxtrot.common.core.models.route.DeliveryReattempt;
import io.foxtrot.common.core.models.route.OperatingHours;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Acts as the host for the route fragments. Through IEventosRota and IParadasContainerFragment,
 * fragments call back here to show or hide menu icons and to report stops starting or ending. Most
 * of those calls are forwarded to the RotaFragment found in the support fragment manager.
 */
public class EntregaFacilActivity extends BaseActivity implements
        IEventosRota,
        ParadasContainerFragment.IParadasContainerFragment,
        FragmentManager.OnBackStackChangedListener {

    /**
     * Also passed to Firebase Analytics as both the screen name and the screen class.
     */
    private static final String TAG = EntregaFacilActivity.class.getSimpleName();

    /**
     * Extra key on each proximity-alert broadcast, carrying the code of the delivery whose point
     * of interest was reached.
     */
    public static final String ENTREGA_CLIENTE_NEGOCIO = "entregaClienteNegocio";

    /**
     * Runs the 80-second server poll. It is created in onCreate only when a route exists, so it
     * can be null. desativarThreadsRecorrentes calls shutdown on it, and
     * executarEventosPreFinalizacao calls shutdownNow.
     */
    private ScheduledThreadPoolExecutor mInicioAtualizacaoInformacao;

    /**
     * Runs the 15-minute predicted-versus-actual position upload. It is created only when
     * AuthHelper allows new positions, so it stays null otherwise.
     */
    private ScheduledThreadPoolExecutor mEnvioPosicaoPrevistoRealizado;

    private SwipeDirectionViewPager viewPager;

    /**
     * Holds the tab fragments in insertion order. Its item ids are the tab icon resource ids,
     * which onCreate reads back to decorate the tabs.
     */
    private ViewPagerAdapter adapter;

    /**
     * This field and the four menu-item fields below stay null until onCreateOptionsMenu runs. The
     * show and hide helpers check mMenu before touching them.
     */
    private MenuItem mMenuItemTrocarPlaca;

    private MenuItem mMenuItemFinalizarRota;

    private MenuItem mMenuItemGPS;

    private MenuItem mMenuItemFormularioAvaliacao;

    private MenuItem mMenuItemKPI;

    private Menu mMenu;

    /**
     * Custom action view for the GPS item. Its activated flag records whether the blink animation
     * is running, which keeps start and stop from repeating.
     */
    private ImageView mMenuImageView;

    /**
     * Created once, on the first onResume, and reused. It is registered on every onResume and
     * unregistered on every onStop.
     */
    private BroadcastReceiver receiverStatusLocationService;

    /**
     * Action string used for both the intent action and the PendingIntent of the proximity alerts
     * registered in RegistrarAlertaRaioAderencia.
     */
    private static final String PROXIMIDADE_RAIO_ADERENCIA = "proximidade.raio.aderencia";

    /**
     * Kept in a field so onPageSelected can remove and re-add the very same listener while it
     * forces the pager back to a page.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener;

    /**
     * Stores ENTREGA as the current form-control screen as a side effect, before the intent
     * exists. NEW_TASK lets a non-activity context start it, and CLEAR_TOP reuses an existing
     * instance on top of the stack.
     */
    public static Intent getStartIntent(final Context context) {
        RotaPreferenceHelper.setControleTelaForm(ControleTelaEnum.ENTREGA);
        final Intent intent = new Intent(context, EntregaFacilActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A route counts as in progress when the stored route id is non-null and non-empty.
        // Without one, finishAffinity closes the task, and none of the setup below runs.
        if (!possuiRotaEmAndamento()) {
            finishAffinity();
        } else {

            setContentView(R.layout.activity_main);

            FirebaseAnalyticsHelper.setCurrentScreen(this, TAG, TAG);

            Toolbar toolbar = findViewById(R.id.app_bar);
            setSupportActionBar(toolbar);

            viewPager = findViewById(R.id.viewPager);

            // The tab count never exceeds six, because setupViewPager adds at most six fragments.
            // With this limit every page stays loaded while the user switches tabs.
            viewPager.setOffscreenPageLimit(6);

            // Must run before setupWithViewPager, because the tabs are built from the adapter that
            // setupViewPager creates.
            setupViewPager(viewPager);
            TabLayout tabLayout = findViewById(R.id.tabs);

            tabLayout.setTabTextColors(ContextCompat.getColorStateList(this, R.color.colorPrimary));
            tabLayout.setupWithViewPager(viewPager);

            // Icons are set after setupWithViewPager, since that call rebuilds the tab list from
            // the adapter. getItemId returns a drawable resource id, so the cast to int gives back
            // the id passed to addFragment.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                Objects.requireNonNull(tab).setIcon(ContextCompat.getDrawable(this, (int) adapter.getItemId(i)));
            }

            // The FoxTrot SDK is prepared only for routes flagged to use it. setupFoxTrot still
            // bails out if fine location permission is missing.
            if (RotaPreferenceHelper.isUsaFoxtrot()) {
                setupFoxTrot();
            }

            // The steps below run in sequence: location service, device info, the recurring poll,
            // which fires immediately because its initial delay is 0, then the non-collection
            // reasons, optional proximity alerts, the optional position uploader and the optional
            // NPS survey.
            iniciarServicoPosicao();

            enviaInformacoesDispositivo();

            iniciarProcessoVerificacaoAtualizacoes();

            buscarMotivosNaoRecolha();
            if (RotaPreferenceHelper.isAlertaRaioAderenciaHabilitado())
                registrarAlertaRaioAderencia();

            if (AuthHelper.getPermiteNovasPosicoes(this)) {
                iniciarEnvioPosicaoPrevistoRealizado();
            }

            // The survey is requested only when the route enables NPS and a server name has been
            // selected.
            if (RotaPreferenceHelper.isHabilitaPesquisaNps() && !TextUtils.isEmpty(WebServiceConfig.getNomeServidorSelecionado())) {
                exibirPesquisaNps();
            }
        }

        // This runs in both branches, including after finishAffinity, so every creation leaves a
        // FoxTrot status line in the log.
        LoggerDados.gravaLog(RoteirizadorFoxTrot.getStatusSDK("EFActy::onCreate"), "FOXTROT", getClass());
    }


    @Override
    protected void onStart() {
        super.onStart();
        LoggerDados.gravaLog(RoteirizadorFoxTrot.getStatusSDK("EFActy::onStart"), "FOXTROT", getClass());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Puts a fixed key/value pair into the bundle before the superclass saves its own state.
        // Nothing in this class reads it back.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds the survey data from the driver id, the system id chosen by client type and the
     * stored unit code, then asks the Satisfaction library for a production survey. Any exception
     * is only logged, so a survey failure never blocks the screen.
     */
    private void exibirPesquisaNps() {
        try {
            SatisfactionData satisfactionData = new SatisfactionData(RotaPreferenceHelper.getMotoristaId(), getNpsSystemID(), AuthHelper.getCodigoUnidadePreference(EntregaFacilApplication.getContext()), null);
            Satisfaction.INSTANCE.requestSurvey(EntregaFacilActivity.this, satisfactionData, Satisfaction.ENVIRONMENT.PRODUCTION_ENVIRONMENT);
        } catch (Exception e) {
            LoggerDados.gravaLog("Satisfação: ", e.getMessage());
        }
    }

    /**
     * REVENDA clients get the rda_nps_system_id string and every other client type gets
     * tortara_nps_system_id.
     */
    private String getNpsSystemID() {
        return ConfiguracaoMDMHelper.getTipoCliente() == ConfiguracaoMDMHelper.ClienteMDM.REVENDA ? getString(R.string.rda_nps_system_id) : getString(R.string.tortara_nps_system_id);
    }

    /**
     * Registering the alerts reads the database, so it runs in an AsyncTask rather than on the UI
     * thread.
     */
    private void registrarAlertaRaioAderencia() {
        RegistrarAlertaRaioAderencia registrarAlertaRaioAderencia = new RegistrarAlertaRaioAderencia();
        registrarAlertaRaioAderencia.execute();
    }

    /**
     * The SETUP integration occurrence is recorded first. It is recorded even when setup is then
     * skipped for missing permission or because the SDK is already set up. The SDK is given the
     * application context, so it does not hold onto this activity.
     */
    public void setupFoxTrot() {
        geraOcorrencia(TipoIntegracao.SETUP, null);
        try {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                LoggerDados.gravaLog("setupFoxTrot() falhou: sem permissoes FINE_LOCATION", this.getString(R.string.info), getClass());
                return;
            }
            if (FoxtrotSDK.isSetup()) return;

            FoxtrotSDK.setup(EntregaFacilApplication.getContext());
            LoggerDados.gravaLog("setupFoxTrot() ", this.getString(R.string.info), getClass());
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }

    /**
     * Wraps the integration type and an optional payload in an OcorrenciaFoxtrot and hands it to
     * OcorrenciaController as an INTEGRACAO_FOXTROT occurrence. Any failure is logged and
     * swallowed.
     */
    public void geraOcorrencia(TipoIntegracao tipoIntegracao, String obj) {
        try {
            OcorrenciaController ocorrenciaController = new OcorrenciaController(this, null);
            OcorrenciaFoxtrot ocorrenciaFoxtrot = new OcorrenciaFoxtrot(tipoIntegracao, obj);
            ocorrenciaController.processaOcorrencia(TipoOcorrencia.INTEGRACAO_FOXTROT, ocorrenciaFoxtrot);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }

    private void iniciarServicoPosicao() {
        LocationServiceHelper.startLocationService();
    }

    /**
     * Sends the request once per creation and does not wait for it. Both success and failure are
     * only logged, and nothing in the app reacts to the reply.
     */
    private void enviaInformacoesDispositivo() {
        String url = montarURLInformacaoDispotitivo();
        StringRequestEntrega postRequest = new StringRequestEntrega(Request.Method.GET,
                url,
                response -> LoggerDados.gravaLog("Sucesso envio VerificarAtualizacaoApp: " + response, this.getString(R.string.info), EntregaFacilActivity.class),
                error -> LoggerDados.gravaLog("Falha envio VerificarAtualizacaoApp: " + error.getMessage() + "; enviarInformacoesDispositivo()", this.getString(R.string.info), EntregaFacilActivity.class));
        EntregaFacilApplication.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * For example, the query takes the form ?versaoAtual=V&imei=I&simSerial=S&numeroTelefone=N.
     * The device id, SIM serial and phone number are URI-encoded, but the version is appended as
     * is.
     */
    private String montarURLInformacaoDispotitivo() {
        String print = "?versaoAtual=" + AppUtil.pegaVersaoAplicacao(this);
        print += "&imei=" + Uri.encode(DeviceHelper.getDeviceIDPreference(this));
        print += "&simSerial=" + Uri.encode(AppUtil.pegaSimSerial(this));
        print += "&numeroTelefone=" + Uri.encode(AppUtil.pegaNumeroTelefone(this));
        return WebServiceConfig.getFullFrag() + "/VerificarAtualizacaoApp" + print;
    }

    /**
     * The pool has five core threads. scheduleWithFixedDelay waits 80 seconds after each run ends,
     * with no initial delay. A tick with no network does nothing. Under ScheduledExecutorService
     * rules, an exception escaping this lambda cancels every later run, so the methods called here
     * must catch their own failures.
     */
    private void iniciarProcessoVerificacaoAtualizacoes() {
        mInicioAtualizacaoInformacao = new ScheduledThreadPoolExecutor(5);
        mInicioAtualizacaoInformacao.scheduleWithFixedDelay(() -> {
            if (ConectividadeUtil.isNetworkAvailable(EntregaFacilActivity.this)) {
                requestAtualizacaoInformacaoApp();
                requestBuscarMensagens();
                requestEnviarMensagens();
                // deveVerificarAnomalias returns true unconditionally, so every tick that has
                // network also wakes the anomaly watchdog.
                if (deveVerificarAnomalias()) {
                    checkWatchDog();
                }
            }
        }, 0, 80, TimeUnit.SECONDS);
    }

    private void checkWatchDog() {
        WatchDogAnomaliasHelper.wake(this);
    }

    /**
     * Runs only when the poll reply asks for updated unload rates. A reply counts as usable when
     * it is non-null, not blank and contains no "html", which screens out HTML error pages. The
     * parsed array goes to TaxaDescargaController, and a toast confirms the update.
     */
    private void requestAtualizarTaxas() {
        String url = montarURLAtualizarTaxa();
        StringRequestEntrega stringRequest = new StringRequestEntrega(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if (response != null && !response.trim().isEmpty() && response.lastIndexOf("html") == -1) {
                                Gson gson = GsonUtils.getGson();
                                AtualizarTaxaDescargaWrapper[] taxas = gson.fromJson(response, AtualizarTaxaDescargaWrapper[].class);
                                TaxaDescargaController.getInstance().atualizarTaxasDescarga(taxas);
                                Toast.makeText(EntregaFacilActivity.this, "Taxas de descarga atualizadas", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            LoggerDados.gravaLog("Exception: requestAtualizacaoInformacaoApp" + e, EntregaFacilActivity.this.getString(R.string.erro), getClass());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LoggerDados.gravaLog("Exception: requestAtualizarTaxas " + error.getMessage(), EntregaFacilActivity.this.getString(R.string.erro), getClass());
                    }
                });

        EntregaFacilApplication.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * codigosEntrega is a comma-separated list that is appended without URL encoding. An empty
     * list still sends the parameter with no value.
     */
    private String montarURLAtualizarTaxa() {
        String url = "?placaVeiculo=" + AuthHelper.getPlacaPreference(this);
        url += "&codigosEntrega=" + gerarCodigoEntregas();
        return WebServiceConfig.getFullFrag() + "/AtualizarTaxaDescargaClienteAprovadas" + url;
    }

    /**
     * Collects the codes of deliveries whose unload rate is missing or not yet answered. For
     * example, deliveries 10 with no rate, 11 answered and 12 unanswered give "10,12". No
     * candidates or any exception give an empty string.
     */
    private String gerarCodigoEntregas() {
        String cdsEntrega = "";
        EntregaController entregaController = EntregaController.getInstance();
        try {
            StringBuilder codigos = new StringBuilder();
            List<Entrega> entregas = entregaController.buscarTodasEntregas();
            if (entregas != null && entregas.size() > 0) {
                for (Entrega entrega : entregas) {
                    if (null == entrega.getTaxaDescarga() || !entrega.getTaxaDescarga().isTaxaDescargaRespondida()) {
                        codigos.append(entrega.getCodigoEntrega()).append(",");
                    }
                }
                // Drops the trailing comma left by the loop. The length check keeps substring from
                // being called with -1 when nothing was appended.
                if (codigos.length() > 0)
                    cdsEntrega = codigos.toString().substring(0, codigos.length() - 1);
            }
        } catch (Exception e) {
            LoggerDados.gravaLog("Exception: gerarCodigoEntregas " + e.getMessage(), getString(R.string.erro), getClass());
        }
        return cdsEntrega;
    }

    /**
     * This is the poll's main request. Its reply drives tomadaDecisaoProcessoAtualizacao, which is
     * the only place the server can end the session, cancel the route or change stored settings.
     */
    private void requestAtualizacaoInformacaoApp() {
        String url = montarURLAtualizacaoInformacaoApp();
        StringRequestEntrega stringRequest = new StringRequestEntrega(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if (response != null && !response.trim().isEmpty() && response.lastIndexOf("html") == -1) {
                                // Parse errors and any exception thrown while acting on the reply
                                // are caught below. Once an exception is thrown, the remaining
                                // decisions in tomadaDecisaoProcessoAtualizacao are skipped for
                                // this reply.
                                AtualizaInfoWrapper dadosAtualizar = new AtualizaInfoWrapper().fromJson(response);
                                tomadaDecisaoProcessoAtualizacao(dadosAtualizar);
                            }
                        } catch (Exception e) {
                            LoggerDados.gravaLog("Exception: requestAtualizacaoInformacaoApp" + e, EntregaFacilActivity.this.getString(R.string.erro), getClass());
                            ExceptionFormaterUtil.toLog(e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LoggerDados.gravaLog("Exception: requestAtualizacaoInformacaoApp" + error.getMessage() + "; requestAtualizacaoInformacaoApp()", EntregaFacilActivity.this.getString(R.string.erro), getClass());
                    }
                });

        EntregaFacilApplication.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * eventos is always sent empty, deviceId carries the Firebase token, and versaoSO is the
     * numeric API level. nivelBateria falls back to 50 when no position is known, as
     * getBatteryLevel shows.
     */
    private String montarURLAtualizacaoInformacaoApp() {
        String url = "?placaVeiculo=" + AuthHelper.getPlacaPreference(this);
        url += "&codigoRota=" + RotaPreferenceHelper.getRotaId();
        url += "&nivelBateria=" + getBatteryLevel();
        url += "&eventos=";
        url += "&imei=" + Uri.encode(DeviceHelper.getDeviceIDPreference(this));
        url += "&deviceId=" + FirebaseHelper.getFirebaseToken(this);
        url += "&versaoSO=" + Build.VERSION.SDK_INT;
        url += "&numeroTelefone=" + Uri.encode(AppUtil.pegaNumeroTelefone(this));

        return WebServiceConfig.getFullFrag() + "/AtualizarInformacoesJSON" + url;
    }

    /**
     * Each flag in the reply is checked independently, in a fixed order, so a single reply can
     * trigger several actions. For example, it can start both a session drop and a route finish.
     * The token update and team check at the end run on every reply that gets that far.
     */
    private void tomadaDecisaoProcessoAtualizacao(AtualizaInfoWrapper dadosAtualizar) {

        LoggerDados.gravaLog("SYS - Processando Tomada Decisao: " + dadosAtualizar.toString(), "Info", getClass());

        // This comparison is case-sensitive and needs exactly "True". The database and cancel
        // flags below use equalsIgnoreCase.
        if ("True".equals(dadosAtualizar.getAtualizarStatusEntrega())) {
            buscarStatusDevolucaoRequest();
        }

        if (dadosAtualizar.getMensagemSessaoUsuario() != null && dadosAtualizar.getMensagemSessaoUsuario().trim().length() > 0) {
            derrubarSessao(dadosAtualizar.getMensagemSessaoUsuario());
        }

        if (dadosAtualizar.getEnviarDatabase() != null && dadosAtualizar.getEnviarDatabase().equalsIgnoreCase("true")) {
            LoggerDados.gravaLog("SYS - tomadaDecisaoProcessoAtualizacao:EnviarDatabase ", EntregaFacilActivity.this.getString(R.string.info), getClass());
            agendarGeracaoBackup();
        }

        // getSituacaoRota is parsed with Integer.parseInt, so a null or non-numeric value throws
        // NumberFormatException. The caller's catch then skips every later step for this reply.
        if (StatusRota.ROTA_FINALIZADA.getValor() == Integer.parseInt(dadosAtualizar.getSituacaoRota())) {
            LoggerDados.gravaLog("SYS - tomadaDecisaoProcessoAtualizacao:ROTA_FINALIZADA ", EntregaFacilActivity.this.getString(R.string.info), getClass());
            processaFimRota();
        }

        if (dadosAtualizar.getCancelarRota() != null && dadosAtualizar.getCancelarRota().equalsIgnoreCase("true")) {
            LoggerDados.gravaLog("SYS - tomadaDecisaoProcessoAtualizacao:CancelarRota ", EntregaFacilActivity.this.getString(R.string.info), getClass());
            cancelarRota();
        }

        // Tracking is only ever switched on here. It is switched back off in onDestroy through
        // iniciarModoPerseguicao(false).
        if (dadosAtualizar.getIniciarPosicionamento()) {
            LoggerDados.gravaLog("SYS - tomadaDecisaoProcessoAtualizacao:IniciarPosicionamento ", EntregaFacilActivity.this.getString(R.string.info), getClass());
            iniciarModoPerseguicao(dadosAtualizar.getIniciarPosicionamento());
        }

        // A zero or negative frequency is ignored, and an unchanged one is not written again.
        if (dadosAtualizar.getFrequenciaEnvioOcorrenciaPrevisaoChegada() > 0 && dadosAtualizar.getFrequenciaEnvioOcorrenciaPrevisaoChegada() != AuthHelper.getFrequenciaEnvioOcorrenciaPrevisaoChegada()) {
            AuthHelper.setFrequenciaEnvioOcorrenciaPrevisaoChegada(dadosAtualizar.getFrequenciaEnvioOcorrenciaPrevisaoChegada());
        }

        if (dadosAtualizar.getAtualizarTaxaDescarga()) {
            requestAtualizarTaxas();
        }

        // This depends on a local flag, not on the reply, so when exchanges are enabled every
        // successful poll re-downloads them. The route id must parse as a long.
        if (AuthHelper.isHabilitarTroca()) {
            LoggerDados.gravaLogInfo("SYS - Buscando Troca ");
            requestBuscaTroca(Long.parseLong(RotaPreferenceHelper.getRotaId()));
        }

        // The limit changes only when the server sends a positive value that differs from the
        // stored one. For example, stored 5 and server 0 keeps 5, while stored 5 and server 8
        // stores 8.
        if(dadosAtualizar.getLimiteOcorrencias() != RotaPreferenceHelper.getLimiteOcorrencias() &&
                dadosAtualizar.getLimiteOcorrencias() > 0) {

            LoggerDados.gravaLogInfo("SYS - Reconfigurado limite de ocorrencia de: "
                    + RotaPreferenceHelper.getLimiteOcorrencias() + " ocorrencias - Para:"
                    + dadosAtualizar.getLimiteOcorrencias() + " ocorrencias");

            RotaPreferenceHelper.setLimiteOcorrencias(dadosAtualizar.getLimiteOcorrencias());
        }

        // Only a positive, changed interval triggers the update. The location service is then
        // stopped and started so the new interval takes effect, which avoids restarting it on
        // every poll.
        if(dadosAtualizar.getTempoEnvioPosicao() != RotaPreferenceHelper.getTempoEnvioPosicao() &&
                dadosAtualizar.getTempoEnvioPosicao() > 0) {

            LoggerDados.gravaLogInfo("SYS - Reconfigurado serviço de posição com tempo de: "
                    + RotaPreferenceHelper.getTempoEnvioPosicao() + "s - Para:"
                    + dadosAtualizar.getTempoEnvioPosicao() + "s");

            RotaPreferenceHelper.setTempoEnvioPosicao(dadosAtualizar.getTempoEnvioPosicao());

            LocationServiceHelper.stopLocationService();
            LocationServiceHelper.startLocationService();
        }

        atualizarDriverLoginToken(dadosAtualizar.getDriverLoginToken());

        rotinaTrocaEquipe(dadosAtualizar.getMotoristaEquipe());
    }

    /**
     * Stores the driver login token only once: before the first delivery or return is done, while
     * no token is stored yet, and only if the server sent a non-empty one. After storing it,
     * RotaFragment, when present, reconfigures its FoxTrot router so the token is used.
     */
    private void atualizarDriverLoginToken(String driverLoginToken) {
        if(!RotaPreferenceHelper.isPrimeiraEntregaDevolucaoRealizada() && RotaPreferenceHelper.getDriverLoginToken().isEmpty() && !driverLoginToken.isEmpty()) {
            RotaPreferenceHelper.setDriverLoginToken(driverLoginToken);

            if(getRotaFragment() != null) {
                getRotaFragment().setupRoteirizadorFoxtrot();
            }
        }
    }

    /**
     * Persists the tracking flag through RotaPreferenceHelper, and the location side reads it from
     * there.
     */
    private void iniciarModoPerseguicao(boolean isEmPerseguicao) {
        RotaPreferenceHelper.salvarEstaEmPerseguicao(this, isEmPerseguicao);
    }

    /**
     * A null team member from the server changes nothing. With no secondary CPF stored, the
     * primary driver is inserted first if the team table is empty, then the secondary is inserted
     * and its CPF remembered. When a different CPF arrives, the DAO updates the row to the new
     * driver. The same CPF again changes nothing, so repeated polls do not add rows.
     */
    private void rotinaTrocaEquipe(MotoristaEquipe motoristaEquipe) {


        if (motoristaEquipe != null) {
            if (TextUtils.isEmpty(RotaPreferenceHelper.obterCPFMotoristaSecundario())) {
                if (DaoFactory.getInstance(EntregaFacilApplication.getContext()).getMotoristaEquipeDao().buscarTodosMotoristasEquipe().size() == 0) {
                    salvarMotoristaPrincipalNaTabelaMotoristaEquipe();
                }
                salvarMotoristaSecundarioNaTabelaMotoristaEquipe(motoristaEquipe);
                RotaPreferenceHelper.salvarCPFMotoristaSecundario(motoristaEquipe.getCpf());
            } else if (!RotaPreferenceHelper.obterCPFMotoristaSecundario().equals(motoristaEquipe.getCpf())) {
                DaoFactory.getInstance(EntregaFacilApplication.getContext()).getMotoristaEquipeDao().atualizarNovoMotoristaVindoDoServidor(motoristaEquipe);
                RotaPreferenceHelper.salvarCPFMotoristaSecundario(motoristaEquipe.getCpf());
            }
        }

    }

    /**
     * Builds the primary driver row from stored preferences: role PRIMARIO, marked as driving,
     * with the driver id stored as CPF.
     */
    private void salvarMotoristaPrincipalNaTabelaMotoristaEquipe() {
        MotoristaEquipe motoristaEquipe = new MotoristaEquipe();
        motoristaEquipe.setCargo(StatusMotorista.PRIMARIO.getValor());
        motoristaEquipe.setDriving(true);
        motoristaEquipe.setNome(RotaPreferenceHelper.getNomeMotorista());
        motoristaEquipe.setCpf(RotaPreferenceHelper.getMotoristaId());
        DaoFactory.getInstance(EntregaFacilApplication.getContext()).getMotoristaEquipeDao().inserir(motoristaEquipe);
    }

    /**
     * Changes the object received from the server in place, setting role SECUNDARIO and not
     * driving, before inserting it.
     */
    private void salvarMotoristaSecundarioNaTabelaMotoristaEquipe(MotoristaEquipe motoristaEquipe) {
        motoristaEquipe.setCargo(StatusMotorista.SECUNDARIO.getValor());
        motoristaEquipe.setDriving(false);
        DaoFactory.getInstance(EntregaFacilApplication.getContext()).getMotoristaEquipeDao().inserir(motoristaEquipe);
    }

    /**
     * First run after 900 seconds, then 900 seconds after each run finishes. A tick without
     * network skips the upload until the next interval.
     */
    private void iniciarEnvioPosicaoPrevistoRealizado() {
        mEnvioPosicaoPrevistoRealizado = new ScheduledThreadPoolExecutor(5);
        mEnvioPosicaoPrevistoRealizado.scheduleWithFixedDelay(() -> {
            if (ConectividadeUtil.isNetworkAvailable(this)) {
                PosicaoPrevistoRealizadoRequest request = new PosicaoPrevistoRealizadoRequest();
                request.enviaPosicaoPrevistoRealizado();
            }
        }, 15 * 60, 15 * 60, TimeUnit.SECONDS);
    }

    /**
     * Clearing the database and preferences happens in an AsyncTask, off the UI thread, and the
     * dialog follows in onPostExecute.
     */
    private void cancelarRota() {
        new CancelarRotaTask(this).execute();
    }

    /**
     * The server message is passed through the task so it can be shown on DerrubarSessaoActivity
     * after local data is wiped.
     */
    private void derrubarSessao(String mensagemSessaoUsuario) {
        new DerrubarSessaoTask(this).execute(mensagemSessaoUsuario);
    }

    /**
     * Triggered only when the poll reply sets AtualizarStatusEntrega. Both outcomes are handled in
     * the two methods below.
     */
    private void buscarStatusDevolucaoRequest() {
        String url = montarURLBuscaStatusDevolucao();
        StringRequestEntrega stringRequest = new StringRequestEntrega(Request.Method.GET, url,
                response -> requestStatusDevolucaoSucesso(response),
                error -> requestStatusDevolucaoError(error));

        EntregaFacilApplication.getInstance().addToRequestQueue(stringRequest);
    }

    private String montarURLBuscaStatusDevolucao() {
        String url = "?codigoRota=" + RotaPreferenceHelper.getRotaId();
        return WebServiceConfig.getFullFrag() + "/BuscarStatusDevolucoesJSON" + url;
    }

    /**
     * Each status is matched to a pending or returned delivery by code. If it names an invoice,
     * the first invoice with that code is updated, along with the named item when given.
     * Otherwise, a RETORNAR_AO_CLIENTE action queues the delivery for a FoxTrot reattempt. The
     * return window and status are then copied onto the delivery and saved. Queued deliveries are
     * authorized afterwards, and RotaFragment is told to refresh.
     */
    private void requestStatusDevolucaoSucesso(String response) {
        if (response != null && !response.trim().isEmpty() && response.lastIndexOf("html") == -1) {
            NotaFiscalController notaFiscalController = null;
            ItemNotaFiscalController itemNotaFiscalController = null;

            try {
                Gson gson = GsonUtils.getGson();
                StatusDevolucaoWrapper[] statusDevolucaoEntrega = gson.fromJson(response, StatusDevolucaoWrapper[].class);
                ArrayList<StatusDevolucaoWrapper> statusDevolucoes = new ArrayList<>(Arrays.asList(statusDevolucaoEntrega));
                EntregaController entregaController = EntregaController.getInstance();
                notaFiscalController = new NotaFiscalController(this, null);
                itemNotaFiscalController = new ItemNotaFiscalController(this, null);

                // Both controllers are opened before any update and released in the finally block.
                // That way an exception halfway through the loop still closes them.
                notaFiscalController.openDatabase();
                itemNotaFiscalController.openDatabase();

                // Keyed by FoxTrot id, so several statuses for the same delivery lead to a single
                // reattempt, and deliveries are authorized in arrival order. A null id can be
                // stored as a key, and authorizeReattempt then skips it.
                Map<String, Entrega> entregasFoxId = new LinkedHashMap<>();
                List<Entrega> entregas = entregaController.buscarEntregasPendentesEDevolvidas();
                if (entregas != null) {
                    for (StatusDevolucaoWrapper statusDevolucao : statusDevolucoes) {
                        Entrega entrega = buscarEntregaPeloCodigo(entregas, statusDevolucao.getEntrega());
                        if (entrega != null) {
                            // An untreated return is promoted before being applied. For example, a
                            // NAO_TRATADA status is saved on the invoice, item and delivery as
                            // TRATAMENTO_INICIADO.
                            if (statusDevolucao.getAcaoDevolucao() == SituacaoDevolucao.NAO_TRATADA.getValor()) {
                                statusDevolucao.setAcaoDevolucao(SituacaoDevolucao.TRATAMENTO_INICIADO.getValor());
                            }
                            if (statusDevolucao.getNotaFiscal() != null) {
                                for (NotaFiscal notaFiscal : entrega.getNotasFiscais()) {
                                    if (statusDevolucao.getNotaFiscal().longValue() == notaFiscal.codigoNF) {
                                        // Both loops stop at the first match. Only one item and
                                        // one invoice per status are updated, even if codes
                                        // repeat.
                                        if (statusDevolucao.getItemNotaFiscal() != null) {
                                            for (ItemNotaFiscal itemNotaFiscal : notaFiscal.getItensNF()) {
                                                if (itemNotaFiscal.getCodigoItemNF() == statusDevolucao.getItemNotaFiscal().longValue()) {
                                                    itemNotaFiscal.situacao = statusDevolucao.getAcaoDevolucao();
                                                    itemNotaFiscalController.atualizar(itemNotaFiscal);
                                                    break;
                                                }
                                            }
                                        }
                                        // The invoice takes the same action as its item. A status
                                        // for one item therefore also overwrites the situation of
                                        // the whole invoice.
                                        notaFiscal.situacao = statusDevolucao.getAcaoDevolucao();
                                        notaFiscalController.atualizar(notaFiscal);
                                        break;
                                    }
                                }
                            } else if (statusDevolucao.getAcaoDevolucao() == SituacaoDevolucao.RETORNAR_AO_CLIENTE.getValor()) {
                                entregasFoxId.put(entrega.getFoxId(), entrega);
                            }

                            // The window is copied only when both ends are present. A half-filled
                            // window leaves the stored times as they were.
                            if (statusDevolucao.getHorarioInicioRetorno() != null && statusDevolucao.getHorarioFimRetorno() != null) {
                                entrega.setHorarioInicioRetorno(statusDevolucao.getHorarioInicioRetorno());
                                entrega.setHorarioFimRetorno(statusDevolucao.getHorarioFimRetorno());
                            }

                            entrega.setStatusDevolucao(statusDevolucao.getAcaoDevolucao());
                            entregaController.atualizar(entrega);
                        }
                    }

                    for (String entregaFoxId : entregasFoxId.keySet()) {
                        Entrega entrega = entregasFoxId.get(entregaFoxId);
                        if (entrega != null) {
                            // Any delivery sent back to the customer marks the route as having a
                            // transfer, before the reattempt call is made.
                            RotaPreferenceHelper.setPossuiRepasse(true);

                            // Uses the times now on the delivery, either from this reply or loaded
                            // from the database. When either is missing, the reattempt is
                            // authorized without operating hours.
                            if (entrega.getHorarioInicioRetorno() != null && entrega.getHorarioFimRetorno() != null) {
                                authorizeReattempt(entregaFoxId, entrega);
                            } else {
                                authorizeReattempt(entregaFoxId);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                ExceptionFormaterUtil.toLog(e);
            } finally {
                // Each release has its own try block, so a failure closing the invoice controller
                // still lets the item controller close.
                try {
                    if (notaFiscalController != null) {
                        notaFiscalController.releaseDatabase();
                    }
                } catch (Exception e) {
                    ExceptionFormaterUtil.toLog(e);
                }

                try {
                    if (itemNotaFiscalController != null) {
                        itemNotaFiscalController.releaseDatabase();
                    }
                } catch (Exception e) {
                    ExceptionFormaterUtil.toLog(e);
                }
            }
        }

        // Runs even when the reply was empty, HTML or failed to parse, so the route screen
        // refreshes after every successful HTTP reply.
        if (getRotaFragment() != null) {
            getRotaFragment().notifyMudancaStatusDevolucoes();
        }
    }

    /**
     * Linear search returning the first delivery with that code. Null entries are skipped, and no
     * match gives null, so that status is ignored.
     */
    private Entrega buscarEntregaPeloCodigo(List<Entrega> entrgas, long codigoEntrega) {
        for (Entrega entrega : entrgas) {
            if (entrega != null && entrega.getCodigoEntrega() == codigoEntrega) {
                return entrega;
            }
        }
        return null;
    }

    /**
     * Authorizes a reattempt with default settings. Nothing happens unless the FoxTrot SDK is set
     * up and the id is non-null, and SDK errors are only logged.
     */
    private void authorizeReattempt(String entregaFoxId) {
        try {
            if (FoxtrotSDK.isSetup() && entregaFoxId != null) {
                DeliveryReattempt deliveryReattempt = DeliveryReattempt.builder().build();
                FoxtrotSDK.getInstance().authorizeDeliveryReattempt(entregaFoxId, deliveryReattempt);
            }
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }

    /**
     * Same as the one-argument form, but the reattempt is limited to the delivery's return window.
     * The stored start and end are converted with DateUtil.parseDateToDateTime, and a parse
     * failure falls into the catch.
     */
    private void authorizeReattempt(String entregaFoxId, Entrega entrega) {
        try {
            if (FoxtrotSDK.isSetup() && entregaFoxId != null) {
                OperatingHours operatingHours = OperatingHours.builder()
                        .setStart(DateUtil.parseDateToDateTime(entrega.getHorarioInicioRetorno()))
                        .setEnd(DateUtil.parseDateToDateTime(entrega.getHorarioFimRetorno())).build();
                DeliveryReattempt deliveryReattempt = DeliveryReattempt.builder().setOperatingHours(operatingHours).build();

                FoxtrotSDK.getInstance().authorizeDeliveryReattempt(entregaFoxId, deliveryReattempt);
            }
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }

    private void requestStatusDevolucaoError(VolleyError error) {
        LoggerDados.gravaLog("SYS error: " + error + "; requestAStatusDevolucaoError()", this.getString(R.string.info), EntregaFacilActivity.class);
    }

    /**
     * Empty replies, HTML replies and "[]" are dropped before parsing. A parse failure returns
     * before any database work. Each received message is stored as NAO_LIDA, and the messages tab
     * is notified only if the array held at least one message.
     */
    private void requestBuscarMensagens() {
        String url = montarURLBuscarMensagens();
        StringRequestEntrega stringRequest = new StringRequestEntrega(Request.Method.GET, url,
                response -> {
                    if (response != null && !response.trim().isEmpty() && response.lastIndexOf("html") == -1 && !"[]".equals(response)) {
                        Mensagem[] mensagens;
                        try {
                            mensagens = GsonUtils.getGson().fromJson(response, Mensagem[].class);
                        } catch (IllegalStateException | JsonSyntaxException e) {
                            LoggerDados.gravaLog("Exception: onResponse " + e, EntregaFacilActivity.this.getString(R.string.erro), EntregaFacilActivity.class);
                            return;
                        }
                        // Its own controller is used here because this runs later, on Volley's
                        // response delivery, independently of the poll tick that sent the request.
                        MensagemController mensagemController = null;

                        try {
                            mensagemController = new MensagemController(EntregaFacilActivity.this, null);
                            mensagemController.openDatabase();

                            if (mensagens != null && mensagens.length > 0) {
                                for (Mensagem mensagem : mensagens) {
                                    mensagem.setStatus(StatusMensagem.NAO_LIDA.getValor());
                                    mensagemController.inserir(mensagem);
                                }

                                notifyMensagemFragment();
                            }
                        } catch (Exception e) {
                            ExceptionFormaterUtil.toLog(e);
                            LoggerDados.gravaLog("Exception: requestBuscarMensagens " + e, EntregaFacilActivity.this.getString(R.string.erro), EntregaFacilActivity.class);
                        } finally {
                            try {
                                if (mensagemController != null) {
                                    mensagemController.releaseDatabase();
                                }
                            } catch (Exception e) {
                                ExceptionFormaterUtil.toLog(e);
                                LoggerDados.gravaLog("Exception: requestStatusDevolucaoSucesso " + e, EntregaFacilActivity.this.getString(R.string.erro), EntregaFacilActivity.class);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LoggerDados.gravaLog("Exception: " + error.getMessage() + "; requestBuscarMensagens()", EntregaFacilActivity.this.getString(R.string.erro), getClass());
                    }
                }
        );
        EntregaFacilApplication.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Looks the fragment up in the support fragment manager each time. When it is not attached,
     * the new messages wait in the database.
     */
    private void notifyMensagemFragment() {
        if (getMensagemFragment() != null) {
            getMensagemFragment().onReceveNewMessages();
        }
    }

    /**
     * Only the vehicle plate identifies the request, so messages are fetched per vehicle, not per
     * route.
     */
    private String montarURLBuscarMensagens() {
        String url = "?placaVeiculo=" + AuthHelper.getPlacaPreference(this);
        return WebServiceConfig.getFullFrag() + "/BuscarListaMensagensJSON" + url;
    }

    /**
     * Reads the unsent messages on the poll thread and posts them wrapped as
     * {"listaMensagem":[...]}. The Gson output is converted to a JSONObject because the POST
     * request takes one. The finally block releases the outer controller right after enqueueing,
     * which is why the success callback opens its own. On failure nothing is marked, so the next
     * poll sends them again.
     */
    private void requestEnviarMensagens() {
        MensagemController mensagemController = null;
        try {
            mensagemController = new MensagemController(this, null);
            mensagemController.openDatabase();

            List<Mensagem> mensagens = mensagemController.buscarTodasMensagensNaoEnviadas();
            if (!mensagens.isEmpty()) {
                Map<String, List<Mensagem>> mensagemMap = new HashMap<>();
                mensagemMap.put("listaMensagem", mensagens);

                Gson gson = GsonUtils.getGson();
                String json = gson.toJson(mensagemMap);
                JSONObject jsonObject = new JSONObject(json);

                String url = montarURLEnviarMensagens();
                JsonObjectRequestEntrega request = new JsonObjectRequestEntrega(Request.Method.POST, url, jsonObject,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                MensagemController mensagemController = null;
                                try {
                                    mensagemController = new MensagemController(EntregaFacilActivity.this, null);
                                    mensagemController.openDatabase();
                                    // Only the messages captured in this request's list are marked
                                    // ENVIADA. Messages written after the read stay unsent until
                                    // the next poll.
                                    for (Mensagem enviada : mensagens) {
                                        enviada.setStatus(StatusMensagem.ENVIADA.getValor());
                                        mensagemController.atualizar(enviada);
                                    }
                                } catch (Exception e) {
                                    LoggerDados.gravaLog("Exception: requestEnviarMensagens" + e, EntregaFacilActivity.this.getString(R.string.erro), getClass());
                                    ExceptionFormaterUtil.toLog(e);
                                } finally {
                                    try {
                                        if (mensagemController != null) {
                                            mensagemController.releaseDatabase();
                                        }
                                    } catch (Exception e) {
                                        LoggerDados.gravaLog("Exception: requestEnviarMensagens" + e, EntregaFacilActivity.this.getString(R.string.erro), getClass());
                                        ExceptionFormaterUtil.toLog(e);
                                    }
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                LoggerDados.gravaLog("Exception: " + error + "; requestEnviarMensagens()", EntregaFacilActivity.this.getString(R.string.erro), getClass());
                                ExceptionFormaterUtil.toLog(error);
                            }
                        }
                );
                EntregaFacilApplication.getInstance().addToRequestQueue(request);
            }
        } catch (Exception e) {
            LoggerDados.gravaLog("Exception: " + e, EntregaFacilActivity.this.getString(R.string.erro), getClass());
            ExceptionFormaterUtil.toLog(e);
        } finally {
            try {
                if (mensagemController != null) {
                    mensagemController.releaseDatabase();
                }
            } catch (Exception e) {
                LoggerDados.gravaLog("Exception: " + e, EntregaFacilActivity.this.getString(R.string.erro), getClass());
                ExceptionFormaterUtil.toLog(e);
            }
        }
    }

    private String montarURLEnviarMensagens() {
        String url = "?placaVeiculo=" + AuthHelper.getPlacaPreference(this);
        return WebServiceConfig.getFullFrag() + "/EnviarMensagensPost" + url;
    }

    /**
     * The automatic path of logoff skips the pending-delivery, position and depot-radius checks
     * that a manual finish goes through.
     */
    private void processaFimRota() {
        final boolean automatico = true;
        EntregaFacilActivity.this.logoff(automatico);
    }

    /**
     * Static so it can run without an activity instance. It uses the application context, so the
     * backup does not hold this activity.
     */
    public static void agendarGeracaoBackup() {
        BackupLogDatabaseAsync backupLogDatabaseAsync = new BackupLogDatabaseAsync(EntregaFacilApplication.getContext());
        backupLogDatabaseAsync.execute();
    }

    /**
     * Paired with the registration in onResume, so GPS status broadcasts only reach this screen
     * between onResume and onStop.
     */
    @Override
    protected void onStop() {
        super.onStop();
        desregistrarReceiverLocationService();
    }

    /**
     * Rota is always index 0 and Mensagem index 1. The stops container lands at index 2 only when
     * it is added: always for REVENDA clients, and for others only with stays enabled.
     * onPageSelected assumes pages 1 and 2, and the starting page is 2 when a stop is in progress.
     */
    private void setupViewPager(final SwipeDirectionViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(RotaFragment.newInstance(), R.drawable.tab_rota);
        adapter.addFragment(MensagemFragment.newInstance(), R.drawable.tab_chat);

        if (ConfiguracaoMDMHelper.getTipoCliente().equals(ConfiguracaoMDMHelper.ClienteMDM.REVENDA)) {
            adapter.addFragment(ParadasContainerFragment.newInstance(), R.drawable.tab_parada);
        } else {
            if (RotaPreferenceHelper.getPermiteEstadia())
                adapter.addFragment(ParadasContainerFragment.newInstance(), R.drawable.tab_parada);
        }

        if (RotaPreferenceHelper.getPermiteTaxaDescarga())
            adapter.addFragment(DescargaFragment.newInstance(), R.drawable.tab_descarga);

        if (RotaPreferenceHelper.isPermitePedagio())
            adapter.addFragment(FinanceiroFragment.newInstance(), R.drawable.tab_financeiro);

        if (AuthHelper.isHabilitarTroca())
            adapter.addFragment(TrocaFragment.newInstance(), R.drawable.tab_troca);

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(getOnPageChangeListener());
        viewPager.setCurrentItem(possuiParadaEmAndamento() ? 2 : 0);
    }

    /**
     * Re-enables swiping in every direction and tells RotaFragment the stop has ended.
     */
    public void habilitarNavegacao() {
        viewPager.setAllowedSwipeDirection(SwipeDirectionViewPager.SwipeDirection.all);
        if (getRotaFragment() != null) {
            getRotaFragment().notificarParadaFinalizada();
        }
    }

    /**
     * Limits swiping to SwipeDirection.left while a stop is in progress, and tells RotaFragment a
     * stop has started.
     */
    public void desabilitarNavegacao() {
        viewPager.setAllowedSwipeDirection(SwipeDirectionViewPager.SwipeDirection.left);
        if (getRotaFragment() != null) {
            getRotaFragment().notificarParadaIniciada();
        }
    }

    /**
     * Created lazily once and cached in onPageChangeListener, so every remove and add call refers
     * to the same object.
     */
    private ViewPager.OnPageChangeListener getOnPageChangeListener() {

        if (onPageChangeListener == null) {
            onPageChangeListener = new ViewPager.OnPageChangeListener() {

                // Last page accepted by this listener. It is used to snap back when a forbidden
                // page is selected during a stop.
                private int currentPage = 0;

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                    // While a stop is in progress, the database decides on each selection. Pages
                    // other than 1 and 2 are rejected. Example: currentPage 2, user selects 0. The
                    // listener is removed, setCurrentItem(2) runs without calling back into this
                    // method, and the listener is re-added, leaving currentPage at 2.
                    if (possuiParadaEmAndamento()) {
                        if (position != 1 && position != 2) {
                            viewPager.removeOnPageChangeListener(onPageChangeListener);
                            viewPager.setCurrentItem(currentPage);
                            viewPager.addOnPageChangeListener(onPageChangeListener);
                        } else {
                            // Page 1 allows only right swipes and page 2 only left swipes, which
                            // keeps the user moving between these two pages.
                            if (position == 1) {
                                currentPage = position;
                                viewPager.setAllowedSwipeDirection(SwipeDirectionViewPager.SwipeDirection.right);
                            } else if (position == 2) {
                                currentPage = position;
                                viewPager.setAllowedSwipeDirection(SwipeDirectionViewPager.SwipeDirection.left);
                            }
                        }
                    } else {

                        // Without a stop in progress, navigation is free and the selected page is
                        // recorded before any fragment is notified.
                        viewPager.setAllowedSwipeDirection(SwipeDirectionViewPager.SwipeDirection.all);
                        currentPage = position;

                        if (RotaPreferenceHelper.getPermiteTaxaDescarga()) {
                            Fragment fragment = adapter.getItem(currentPage);
                            if (fragment != null && fragment instanceof DescargaFragment) {
                                ((IOnPageSelectedListener) fragment).onPageSelected();
                            }
                        }
                        // The route page is refreshed once per unload-rate status change, since
                        // the flag is cleared when that happens. The guard needs toll permission
                        // as well.
                        if (RotaPreferenceHelper.isPermitePedagio() && RotaPreferenceHelper.isAtualizouStatusTaxaDescarga()) {
                            Fragment fragment = adapter.getItem(currentPage);
                            if (fragment != null && fragment instanceof RotaFragment) {
                                RotaPreferenceHelper.setAtualizouStatusTaxaDescarga(false);
                                ((IOnPageSelectedListener) fragment).onPageSelected();
                            }
                        }
                        // The exchange flag is not cleared here, so the exchange page is notified
                        // every time it is selected after a successful download.
                        if (RotaPreferenceHelper.isAtualizarTroca() && adapter.getItem(currentPage) instanceof TrocaFragment) {
                            Fragment fragment = adapter.getItem(currentPage);

                            if (!(fragment instanceof IOnPageSelectedListener)) return;

                            ((IOnPageSelectedListener) fragment).onPageSelected();
                        }

                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            };
        }

        return onPageChangeListener;
    }

    /**
     * Checks the database for a stop in progress. onResume uses the RotaPreferenceHelper flag
     * instead, so the two sources can disagree.
     */
    private boolean possuiParadaEmAndamento() {
        return DaoFactory.getInstance(this).getParadaDao().getParadaEmAndamento() != null;
    }


    /**
     * Before onCreateOptionsMenu runs, this has no effect, and the icon keeps the visibility from
     * the menu resource.
     */
    @Override
    public void permitirFinalizarRota() {
        exibirIconeFinalizarRota();
    }

    @Override
    public void impedirFinalizarRota() {
        ocultarIconeFinalizarRota();
    }


    @Override
    public void permitirTrocaPlaca() {
        exibirIconeTrocarPlaca();
    }

    @Override
    public void impedirTrocaPlaca() {
        ocultarIconeTrocarPlaca();
    }

    @Override
    public void mostrarBottomSheet() {

    }

    @Override
    public void mostrarHappyFace() {

    }


    /**
     * Reads the battery level stored with the last known position. With no position or on any
     * exception it returns 50. For example, a position recorded at 80 gives 80, and no fix gives
     * 50.
     */
    public int getBatteryLevel() {
        try {
            PosicaoAtual location = LocationUtil.getInstance().getCurrentLocation();
            if (location != null) {
                return location.getNivelBateria();
            }
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
        return 50;
    }

    /**
     * Stop events from the stops container are forwarded to RotaFragment if it is attached.
     * Otherwise they are dropped.
     */
    @Override
    public void paradaIniciada() {
        if (getRotaFragment() != null) {
            getRotaFragment().notificarParadaIniciada();
        }
    }

    @Override
    public void paradaFinalizada() {
        if (getRotaFragment() != null) {
            getRotaFragment().notificarParadaFinalizada();
        }
    }

    @Override
    public void aoIniciarRota() {
    }

    @Override
    public void aoAtualizarRota(Rota rota) {

    }

    @Override
    public void notificarParadaIniciada() {

    }

    @Override
    public void notificarParadaFinalizada() {
    }


    /**
     * Registered on the platform FragmentManager in onResume and removed in onPause, so back-stack
     * changes are only reported while the screen is in the foreground.
     */
    @Override
    public void onBackStackChanged() {
        getRotaFragment().notificarParadaFinalizada();
    }

    private void trocaPlaca() {
        new TrocaPlaca(this).execute();
    }

    /**
     * The float menu service is stopped whenever this screen comes forward. The listener and
     * receiver registered here are undone in onPause and onStop.
     */
    @Override
    protected void onResume() {
        super.onResume();
        stopServiceRunning(FloatMenuService.class);
        getFragmentManager().addOnBackStackChangedListener(this);

        registrarReceiverStatusLocationService();

        LoggerDados.gravaLog(RoteirizadorFoxTrot.getStatusSDK("EFActy::onResume"), "FOXTROT", getClass());

        // Without a route this opens the splash screen and calls finish(). finish() does not end
        // the method, so the code below still runs on this call.
        if (!possuiRotaEmAndamento()) {
            Intent i = new Intent(this, SplashScreen.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);

            finish();
        }

        // Swiping is restored from the stored stop flag each time the screen resumes, which also
        // re-sends the matching notification to RotaFragment.
        if (!RotaPreferenceHelper.getParadaEmAndamento()) {
            habilitarNavegacao();
        } else {
            desabilitarNavegacao();
        }

        shouldBlockDriver();

        final Thread atualizarFragmentParadas = new Thread(() -> {
            if (permiteUsarParadas()) {
                atualizarHistoricoParadas();
            }
        });
        // Thread.run executes the body on the calling thread, here the UI thread. No separate
        // thread is started.
        atualizarFragmentParadas.run();
    }

    @Override
    protected void onPause() {
        super.onPause();
        getFragmentManager().removeOnBackStackChangedListener(this);
    }

    private void atualizarHistoricoParadas() {
        HistoricoParadaFragment fragment = getHistoricoParadaFragment();
        if (fragment != null) {
            fragment.onUpdateFragment();
        }
    }

    /**
     * The stop history is used when stays are allowed or MDM journey control is on.
     */
    private boolean permiteUsarParadas() {
        return RotaPreferenceHelper.getPermiteEstadia()
                || ConfiguracaoMDMHelper.ativarControleJornada(this);
    }

    /**
     * The same test gates onCreate and onResume: a non-null, non-empty stored route id.
     */
    private boolean possuiRotaEmAndamento() {
        return RotaPreferenceHelper.getRotaId() != null && !RotaPreferenceHelper.getRotaId().isEmpty();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stops both executors, records a FECHOU_APP mobile event when anomaly analysis is enabled,
     * turns tracking off and stops the float menu service.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        desativarThreadsRecorrentes();

        if (RotaPreferenceHelper.isAnaliseAnomaliaHabilitado())
            geraOcorrencia(TipoEvento.FECHOU_APP);

        iniciarModoPerseguicao(false);
        stopServiceRunning(FloatMenuService.class);
    }

    /**
     * shutdown lets a running tick finish and prevents new ones. Both fields may be null when the
     * executors were never created.
     */
    private void desativarThreadsRecorrentes() {
        if (mInicioAtualizacaoInformacao != null) {
            mInicioAtualizacaoInformacao.shutdown();
        }

        if (mEnvioPosicaoPrevistoRealizado != null) {
            mEnvioPosicaoPrevistoRealizado.shutdown();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        stopServiceRunning(FloatMenuService.class);
    }



    /**
     * Returns true unconditionally, so the watchdog check in the poll depends only on network
     * availability.
     */
    private boolean deveVerificarAnomalias() {
        return true;
    }

    /**
     * A weak reference lets the activity be collected while the task runs. In the background it
     * stops the executors, notifies RotaFragment and wipes the database. Back on the UI thread it
     * opens LoginActivity and finishes this screen.
     */
    static class TrocaPlaca extends AsyncTask<Void, Void, Void> {

        private WeakReference<EntregaFacilActivity> actyInstance;

        public TrocaPlaca(EntregaFacilActivity acty) {
            this.actyInstance = new WeakReference<>(acty);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            final EntregaFacilActivity acty = actyInstance.get();
            LoggerDados.gravaLog("USU trocando placa", "Info", EntregaFacilActivity.class);
            acty.executarEventosPreFinalizacao();
            EntregaFacilDatabase.limpaBase(true);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            final EntregaFacilActivity acty = actyInstance.get();
            acty.startActivity(new Intent(acty, LoginActivity.class));
            acty.finish();
        }
    }

    /**
     * The clean-up order matters. RotaFragment is notified first, while route data still exists.
     * Then authentication, route and MDM preferences and the database are cleared, positioning
     * stops, and the poll is shut down so it cannot act on the wiped state.
     */
    static class CancelarRotaTask extends AsyncTask<Void, Void, Void> {

        private WeakReference<EntregaFacilActivity> actyInstance;

        public CancelarRotaTask(EntregaFacilActivity acty) {
            this.actyInstance = new WeakReference<>(acty);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            final EntregaFacilActivity acty = actyInstance.get();
            LoggerDados.gravaLog("Cancelando Rota", "Info", EntregaFacilActivity.class);
            if (acty.getRotaFragment() != null) {
                acty.getRotaFragment().notificarCancelamentoDeRota();
            }

            AuthHelper.clearParameters(acty);
            AuthHelper.clearAuthenticationInfo(acty);
            RotaPreferenceHelper.clearRotaPreferences();
            ConfiguracaoMDMHelper.clearConfiguracaoPreference();
            EntregaFacilDatabase.limpaBase(true);

            LocationServiceHelper.stopLocationService();

            acty.desativarThreadsRecorrentes();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            final EntregaFacilActivity acty = actyInstance.get();
            DialogUtils.showDialog(acty, "Sua rota foi cancelada. Você será notificado quando a próxima rota estiver disponível",
                    (dialog, which) -> {
                        Intent intent = new Intent(acty, SplashScreen.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                        acty.startActivity(intent);
                        acty.finish();
                    });
        }
    }

    /**
     * Clears the same data as a route cancel, but without notifying RotaFragment. The first string
     * argument, the server message, is returned so onPostExecute can pass it to
     * DerrubarSessaoActivity.
     */
    static class DerrubarSessaoTask extends AsyncTask<String, String, String> {

        private WeakReference<EntregaFacilActivity> actyInstance;

        public DerrubarSessaoTask(EntregaFacilActivity acty) {
            this.actyInstance = new WeakReference<>(acty);
        }

        @Override
        protected String doInBackground(String... strings) {
            final EntregaFacilActivity acty = actyInstance.get();
            LoggerDados.gravaLog("Derrubando Sessao", "Info", EntregaFacilActivity.class);
            AuthHelper.clearParameters(acty);
            AuthHelper.clearAuthenticationInfo(acty);
            RotaPreferenceHelper.clearRotaPreferences();
            ConfiguracaoMDMHelper.clearConfiguracaoPreference();
            EntregaFacilDatabase.limpaBase(true);

            LocationServiceHelper.stopLocationService();

            acty.desativarThreadsRecorrentes();
            return strings[0];
        }

        @Override
        protected void onPostExecute(String msg) {
            super.onPostExecute(msg);

            final EntregaFacilActivity acty = actyInstance.get();
            acty.startActivity(DerrubarSessaoActivity.getIntent(acty, msg));
            acty.finish();
        }
    }

    /**
     * Static nested task with no activity reference, using only the application context. For each
     * delivery that is not delivered and has a point of interest, it registers a LocationManager
     * proximity alert that broadcasts PROXIMIDADE_RAIO_ADERENCIA with the delivery code.
     */
    static class RegistrarAlertaRaioAderencia extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            try {

                if (RotaPreferenceHelper.getRotaId() != null) {
                    List<Entrega> entregas = EntregaController.getInstance().buscarEntregasPendentesEDevolvidas();

                    // PendingIntent matching ignores extras. Without a distinct request code, each
                    // delivery's intent would match the previous one and reuse it.
                    int requestId = 0;
                    for (Entrega entrega : entregas) {
                        if (StatusEntrega.ENTREGUE.getValor() != entrega.getStatus() && entrega.getPontoInteresse() != null) {
                            PontoInteresse pontoInteresse = entrega.getPontoInteresse();

                            LocationManager locationManager = (LocationManager) EntregaFacilApplication.getContext().getSystemService(Context.LOCATION_SERVICE);

                            Intent intent = new Intent(PROXIMIDADE_RAIO_ADERENCIA);
                            intent.setAction(PROXIMIDADE_RAIO_ADERENCIA);
                            intent.putExtra(ENTREGA_CLIENTE_NEGOCIO, entrega.codigoEntrega);

                            // Example: deliveries A delivered, B pending and C pending give B
                            // request code 0 and C request code 1, so both alerts exist side by
                            // side.
                            PendingIntent proximityIntent = PendingIntent.getBroadcast(EntregaFacilApplication.getContext(), requestId, intent, 0);

                            // A radius of zero becomes 1 metre. Any other value from the point of
                            // interest is used as is.
                            float raioAderencia = pontoInteresse.getRaioAderencia() != 0 ? pontoInteresse.getRaioAderencia() : 1;

                            // If neither fine nor coarse location is granted, the task returns at
                            // the first candidate, so no alerts are registered.
                            if (ActivityCompat.checkSelfPermission(EntregaFacilApplication.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(EntregaFacilApplication.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                return null;
                            }
                            // An expiration of -1 means the alert does not expire. It stays active
                            // until removed or the route data changes.
                            locationManager.addProximityAlert(
                                    pontoInteresse.getLatitude(),
                                    pontoInteresse.getLongitude(),
                                    raioAderencia, -1,
                                    proximityIntent
                            );
                            // Only incremented after an alert is registered, so skipped deliveries
                            // do not use up request codes.
                            ++requestId;
                        }
                    }
                }
            } catch (Exception e) {
                ExceptionFormaterUtil.toLog(e);
            }
            return null;
        }
    }

    /**
     * Keeps fragments and their icons in two parallel lists indexed by position.
     * FragmentPagerAdapter also uses getItemId to tag the fragments it creates, so each tab's icon
     * resource id works as its identity. Two tabs with the same icon would therefore collide.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<Integer> mFragmentIconList = new ArrayList<>();

        ViewPagerAdapter(androidx.fragment.app.FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * The position of a tab is its insertion order here. The lists must stay in step, which is
         * why both are appended together.
         */
        void addFragment(Fragment fragment, int resIcone) {
            mFragmentList.add(fragment);
            mFragmentIconList.add(resIcone);
        }

        @Override
        public long getItemId(int position) {
            return mFragmentIconList.get(position);
        }
    }

    /**
     * The show and hide helpers post to the UI thread because fragment callbacks may arrive from
     * other threads. Before the menu exists they do nothing.
     */
    private void exibirIconeTrocarPlaca() {
        if (mMenu != null && mMenuItemTrocarPlaca != null) {
            runOnUiThread(() -> mMenuItemTrocarPlaca.setVisible(true));
        }
    }

    private void ocultarIconeTrocarPlaca() {
        if (mMenu != null && mMenuItemTrocarPlaca != null) {
            runOnUiThread(() -> mMenuItemTrocarPlaca.setVisible(false));
        }
    }

    private void exibirIconeFinalizarRota() {
        if (mMenu != null && mMenuItemFinalizarRota != null) {
            runOnUiThread(() -> mMenuItemFinalizarRota.setVisible(true));
        }
    }

    private void ocultarIconeFinalizarRota() {
        if (mMenu != null && mMenuItemFinalizarRota != null) {
            runOnUiThread(() -> mMenuItemFinalizarRota.setVisible(false));
        }
    }

    /**
     * An inactive GPS starts the blinking icon and an active one stops it. Status arriving before
     * the menu exists is ignored.
     */
    public void animarIconeGPS(boolean isGPSAtivo) {
        if (mMenu != null) {
            if (!isGPSAtivo) {
                iniciarAnimacaoGPS();
            } else {
                finalizarAnimacaoGPS();
            }
        }
    }

    /**
     * The activated flag stops a second start from restarting the animation. The fade from 1 to 0
     * over 500 ms, reversed and repeated without end, makes the icon blink with a one-second
     * cycle.
     */
    public void iniciarAnimacaoGPS() {
        if (mMenuImageView != null && !mMenuImageView.isActivated()) {
            mMenuImageView.setActivated(true);

            Animation fadeOut = new AlphaAnimation(1, 0);
            fadeOut.setDuration(500);
            fadeOut.setInterpolator(new LinearInterpolator());
            fadeOut.setRepeatCount(Animation.INFINITE);
            fadeOut.setRepeatMode(Animation.REVERSE);

            runOnUiThread(() -> {
                mMenuImageView.startAnimation(fadeOut);
                mMenuItemGPS.setActionView(mMenuImageView);

                EntregaFacilApplication.turnGPS();
            });
        }
    }

    /**
     * Only acts when the blink is running, and resets the flag first so a later start is possible.
     */
    public void finalizarAnimacaoGPS() {
        if (mMenuImageView != null && mMenuImageView.isActivated()) {
            mMenuImageView.setActivated(false);
            runOnUiThread(() -> {
                mMenuImageView.clearAnimation();
                mMenuItemGPS.setActionView(mMenuImageView);
            });
        }
    }

    /**
     * Caches the menu and its items for the show and hide helpers. The GPS action view is inflated
     * with no parent, which is why the lint check is suppressed. The evaluation item is visible
     * only after the first delivery or return, and only when forms for after leaving the gate or
     * for any time exist.
     */
    @Override
    @SuppressLint("InflateParams")
    public boolean onCreateOptionsMenu(Menu menu) {

        mMenu = menu;
        getMenuInflater().inflate(R.menu.menu_main, menu);

        mMenuItemTrocarPlaca = mMenu.findItem(R.id.trocar_placa);
        mMenuItemFinalizarRota = mMenu.findItem(R.id.finaliza_rota);
        mMenuItemGPS = mMenu.findItem(R.id.gps);

        mMenuItemFormularioAvaliacao = mMenu.findItem(R.id.formularios_avaliacao);

        mMenuItemKPI = mMenu.findItem(R.id.menu_kpis);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuImageView = (ImageView) inflater.inflate(R.layout.refresh_action_view, null);

        mMenuItemFormularioAvaliacao.setVisible(RotaPreferenceHelper.isPrimeiraEntregaDevolucaoRealizada() && possuiAvaliacoes(FormaRealizacaoAvaliacaoEnum.DEPOIS_SAIDA_PORTARIA.getValor(), FormaRealizacaoAvaliacaoEnum.INDIFERENTE.getValor()));
        mMenuItemKPI.setVisible(AuthHelper.isHabilitarKpi());

        return true;
    }

    /**
     * Changing plate and finishing the route both confirm in a dialog and then return true. The QR
     * code, forms, KPI, about and dev tools items fall through to the superclass call.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.trocar_placa) {
            LoggerDados.gravaLogInfo("Usuario Cliclou: trocar placa");

            DialogUtils.showDialogWithTitle(this, getString(R.string.atencao), "Tem certeza que deseja trocar de placa/rota?", (dialog, id1) -> {
                DepositoController depositoController = null;
                try {
                    String rotaId = RotaPreferenceHelper.getRotaId();
                    PosicaoAtual posicaoAtual = LocationUtil.getInstance().getCurrentLocation();

                    // Changing plate requires a route and a known position. Only a position inside
                    // the depot radius, per DepositoController, starts the TrocaPlaca task.
                    // Otherwise a toast explains why.
                    if (rotaId != null && posicaoAtual != null) {
                        depositoController = new DepositoController(getBaseContext(), null);
                        depositoController.openDatabase();
                        if (depositoController.verificaPosicionamentoDeposito(posicaoAtual.getLatitude(), posicaoAtual.getLongitude())) {
                            trocaPlaca();
                        } else {
                            Toast.makeText(EntregaFacilActivity.this, "Só é possível trocar a rota dentro do raio do CDD.", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(EntregaFacilActivity.this, "Não tem coordenadas definidas, avisar a central.", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    ExceptionFormaterUtil.toLog(e);
                } finally {
                    try {
                        if (depositoController != null) {
                            depositoController.releaseDatabase();
                        }
                    } catch (Exception e) {
                        ExceptionFormaterUtil.toLog(e);
                    }
                }
                // The dialog is dismissed whether the change started, was refused or failed.
                dialog.dismiss();
            }, (dialog, id1) -> {
                dialog.dismiss();
            });

            return true;
        }

        if (id == R.id.finaliza_rota) {

            LoggerDados.gravaLog("Usuario Clicou: finalizar rota", getString(R.string.info));

            DialogUtils.showDialogWithTitleYesNo(this, getString(R.string.atencao), "Deseja finalizar a rota?", (dialog, id14) -> {
                try {
                    // Manual finish. logoff(false) runs the pending-delivery, position and depot
                    // checks.
                    logoff(false);
                } catch (Exception e) {
                    ExceptionFormaterUtil.toLog(e);
                }
            }, (dialog, id13) -> {
                dialog.dismiss();
            });
            return true;
        }

        if (id == R.id.qrcode) {
            LoggerDados.gravaLog("Usuario Cliclou: qrocode", getString(R.string.info));
            this.startActivity(new Intent(EntregaFacilActivity.this, RotaInfoActivity.class));
        } else if (id == R.id.formularios_avaliacao && possuiAvaliacoes(FormaRealizacaoAvaliacaoEnum.DEPOIS_SAIDA_PORTARIA.getValor(), FormaRealizacaoAvaliacaoEnum.INDIFERENTE.getValor())) {
            LoggerDados.gravaLogInfo("Usuario Cliclou: formularios");
            startActivity(PesquisaDinamicaActivity.Companion.getStartIntent(this, ControleTelaEnum.ENTREGA, 1));
        } else if (id == R.id.menu_kpis) {
            final Intent intent = KpiActivity.Companion.getStartIntent(this, ControleTelaEnum.ENTREGA);
            startActivity(intent);
        } else if (id == R.id.sobre) {
            LoggerDados.gravaLog("Usuario Cliclou: sobre", getString(R.string.info));
            DialogUtils.showDialogWithTitle(this, "Sobre", "Versão: " + AuthHelper.getVersaoPreference(this) +
                            "\n\nIMEI: " + DeviceHelper.getDeviceIDPreference(this) + "\n\nPlaca: " + AuthHelper.getPlacaPreference(this) + "\n\nCPF: " + RotaPreferenceHelper.getMotoristaId(),
                    (dialog, id1) -> dialog.dismiss());
        } else if (id == R.id.stress) {
            passwordDialog();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens DevToolsActivity only when the typed text matches the expected value, ignoring case.
     * Any other input just closes the dialog.
     */
    private void passwordDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Dev. Tools");

        final EditText input = new EditText(this);
        input.setAllCaps(true);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        input.setHint(getString(R.string.password));
        alert.setView(input);

        alert.setPositiveButton(getString(R.string.ok), (dialog, whichButton) -> {
            String todayDate = new SimpleDateFormat("ddMMyyyy").format(new Date());
            String password = "TRKT2" + todayDate;

            if (input.getText().toString().toLowerCase().equals(password.toLowerCase())) {
                startActivity(new Intent(this, DevToolsActivity.class));
            }
        });

        alert.setNegativeButton(getString(R.string.fechar), (dialog, whichButton) -> {
            dialog.dismiss();
        });

        alert.show();
    }

    private HistoricoParadaFragment getHistoricoParadaFragment() {
        return findFragment(HistoricoParadaFragment.class);
    }

    private RotaFragment getRotaFragment() {
        return findFragment(RotaFragment.class);
    }

    /**
     * Returns the first fragment in the support fragment manager that is an instance of the class,
     * or null when none is attached. isInstance is checked before the cast, so the cast matches
     * the requested type.
     */
    private <T> T findFragment(Class<T> clazz) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();

        T fragment = null;
        if (fragments != null) {
            for (Fragment frag : fragments) {
                if (clazz.isInstance(frag)) {
                    fragment = (T) frag;
                    break;
                }
            }
        }
        return fragment;
    }

    /**
     * Same lookup as findFragment, limited to MensagemFragment.
     */
    private MensagemFragment getMensagemFragment() {
        MensagemFragment mensagemFragment = null;
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof MensagemFragment) {
                    mensagemFragment = (MensagemFragment) fragment;
                    break;
                }
            }
        }
        return mensagemFragment;
    }

    /**
     * shutdownNow interrupts a poll tick that is already running, so no server decision can act
     * during the finish. The position uploader is only shut down, and any upload in progress
     * completes. RotaFragment then gets the end-of-route notice.
     */
    private void executarEventosPreFinalizacao() {
        if (mInicioAtualizacaoInformacao != null) {
            mInicioAtualizacaoInformacao.shutdownNow();
        }

        if (mEnvioPosicaoPrevistoRealizado != null) {
            mEnvioPosicaoPrevistoRealizado.shutdown();
        }

        if (getRotaFragment() != null) {
            getRotaFragment().notificarFimDeRota();
        }
    }

    /**
     * A manual finish needs no pending deliveries, a known position and a position inside the
     * depot radius, and each failure shows its own dialog. An automatic finish skips these checks.
     * Both paths stop the background work, record whether the finish was automatic, then open the
     * end-of-route forms if any exist, otherwise the end screen, and finish this activity.
     */
    public void logoff(boolean isLogoffAutomatico) {
        if (!isLogoffAutomatico && DaoFactory.getInstance(getApplication()).getEntregaDao().isPossuiEntregaPendente()) {
            DialogUtils.showDialogWithTitle(this, getString(R.string.atencao), "Você possui entregas pendentes.", (dialog, id) -> {
                dialog.dismiss();
            });
        } else if (!isLogoffAutomatico) {
            PosicaoAtual posicaoAtual = LocationUtil.getInstance().getCurrentLocation();
            if (posicaoAtual == null) {
                DialogUtils.showDialogWithTitle(this, getString(R.string.atencao), "Encaminhe-se a um local aberto, para maior precisão do seu apontamento.\n" +
                        "Sua localização esta sendo calibrada, aguarde alguns instantes.", (dialog, id) -> {
                    dialog.dismiss();
                });
            } else {
                DepositoController depositoController = null;
                try {
                    depositoController = new DepositoController(this, null);
                    depositoController.openDatabase();
                    if (depositoController.verificaPosicionamentoDeposito(posicaoAtual.getLatitude(), posicaoAtual.getLongitude())) {

                        executarEventosPreFinalizacao();
                        LoggerDados.gravaLog("USU - Logoff manual", getString(R.string.info), EntregaFacilActivity.class);

                        FirebaseAnalyticsHelper.sendEvent("FINALIZAR ROTA");

                        // Forms due after entering the depot, or at any time, send the driver to
                        // the FORM_FIM questionnaire before the end screen.
                        boolean possuiAvaliacoesPendentes = possuiAvaliacoes(FormaRealizacaoAvaliacaoEnum.DEPOIS_ENTRADA_DEPOSITO.getValor(), FormaRealizacaoAvaliacaoEnum.INDIFERENTE.getValor());
                        RotaPreferenceHelper.salvarEhFechamentoAutomaticoDeRota(false);
                        if (possuiAvaliacoesPendentes) {
                            startActivity(PesquisaDinamicaActivity.Companion.getStartIntent(this, ControleTelaEnum.FORM_FIM, 1));
                            finish();
                        } else {
                            startActivity(FimRotaActivity.Companion.getStartIntent(this));
                            finish();
                        }

                    } else {
                        DialogUtils.showDialogWithTitle(this, getString(R.string.atencao), "Finalização permitida somente dentro do CDD.", (dialog, id) -> {
                            dialog.dismiss();
                        });
                    }

                } catch (Exception e) {
                    LoggerDados.gravaLog("Erro ao fazer Logoff manualmente : " + e, EntregaFacilActivity.this.getString(R.string.erro), getClass());
                    DialogUtils.showDialogWithTitle(this, getString(R.string.atencao), "Instabilidade de rede, tente novamente.", (dialog, id) -> {
                        dialog.dismiss();
                    });
                    ExceptionFormaterUtil.toLog(e);
                } finally {
                    try {
                        if (depositoController != null) {
                            depositoController.releaseDatabase();
                        }
                    } catch (Exception e) {
                        ExceptionFormaterUtil.toLog(e);
                    }
                }
            }

        } else {
            FirebaseAnalyticsHelper.sendEvent("FINALIZAR ROTA");

            executarEventosPreFinalizacao();
            LoggerDados.gravaLog("USU logoff automatico", getString(R.string.info), EntregaFacilActivity.class);

            // The automatic flag is stored before the next screen opens. That screen receives an
            // extra argument of 1 that the manual path does not pass.
            RotaPreferenceHelper.salvarEhFechamentoAutomaticoDeRota(true);
            boolean possuiAvaliacoesPendentes = possuiAvaliacoes(FormaRealizacaoAvaliacaoEnum.DEPOIS_ENTRADA_DEPOSITO.getValor(), FormaRealizacaoAvaliacaoEnum.INDIFERENTE.getValor());
            if (possuiAvaliacoesPendentes) {
                startActivity(PesquisaDinamicaActivity.Companion.getStartIntent(this, ControleTelaEnum.FORM_FIM, 1));
                finish();
            } else {
                startActivity(FimRotaActivity.Companion.getStartIntent(this, 1));
                finish();
            }

        }
    }

    /**
     * Asks AvaliacaoController whether any evaluation exists for the given forms. Any exception
     * counts as none, so a failure hides forms instead of blocking the flow.
     */
    private boolean possuiAvaliacoes(Integer... formasRealizacao) {
        AvaliacaoController avaliacaoController;
        boolean possuiAvaliacoes = false;
        try {
            avaliacaoController = new AvaliacaoController(this, null);
            possuiAvaliacoes = avaliacaoController.possuiAvaliacao(formasRealizacao);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
        return possuiAvaliacoes;
    }

    /**
     * Records a LOG_EVENTOS_MOBILE occurrence of the given event type, using the application
     * context since it is called from onDestroy.
     */
    private void geraOcorrencia(TipoEvento tipoEvento) {
        Evento evento = new Evento();
        try {
            OcorrenciaController ocorrenciaController = new OcorrenciaController(EntregaFacilApplication.getContext(), null);
            evento.setTipoEvento(tipoEvento.getValor());
            ocorrenciaController.processaOcorrencia(TipoOcorrencia.LOG_EVENTOS_MOBILE, evento);

        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }

    /**
     * The receiver reacts only to broadcasts that carry the status extra. A missing extra is
     * ignored, not treated as GPS off. Registration errors are logged, and the screen keeps
     * working without GPS animation.
     */
    private void registrarReceiverStatusLocationService() {
        if (receiverStatusLocationService == null) {
            receiverStatusLocationService = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.hasExtra("LOCATION_SERVICE_STATUS_STATUS")) {
                        boolean isGpsAtivo = intent.getBooleanExtra("LOCATION_SERVICE_STATUS_STATUS", false);
                        animarIconeGPS(isGpsAtivo);
                    }
                }
            };
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LOCATION_SERVICE_STATUS_ACTION");

        try {
            registerReceiver(receiverStatusLocationService, intentFilter);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }

    /**
     * Unregistering a receiver that is not registered throws, and the catch keeps that from
     * crashing onStop.
     */
    private void desregistrarReceiverLocationService() {
        LoggerDados.gravaLog("Desregistrando receiver location service", this.getString(R.string.info), getClass());

        if (null != receiverStatusLocationService) {
            try {
                unregisterReceiver(receiverStatusLocationService);
            } catch (Exception e) {
                ExceptionFormaterUtil.toLog(e);
            }
        }
    }

    /**
     * Fetches only reasons changed since the last stored date. On a non-empty, non-HTML reply it
     * upserts them, then stores the current local time as the new date. Failures leave the
     * previous date, so the next call asks again from the same point.
     */
    public void buscarMotivosNaoRecolha() {
        String url = montarURLBuscarMotivosNaoRecolha();
        StringRequestEntrega stringRequest = new StringRequestEntrega(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (response != null && !response.trim().isEmpty() && response.lastIndexOf("html") == -1) {

                        MotivoNaoRecolha2[] motivoNaoRecolhas = GsonUtils.getGson().fromJson(response, MotivoNaoRecolha2[].class);

                        if (motivoNaoRecolhas != null) {
                            MotivoNaoRecolha2Controller motivoNaoRecolha2Controller = new MotivoNaoRecolha2Controller(EntregaFacilActivity.this, null);
                            motivoNaoRecolha2Controller.updateInsertVarios(motivoNaoRecolhas);

                            // The stored format matters: montarURLBuscarMotivosNaoRecolha sends it
                            // back with spaces replaced by %20.
                            String updateDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                            AuthHelper.setDataUltimaAtualizacaoMotivoNaoRecolha(updateDate);
                        }
                    }
                } catch (Exception e) {
                    LoggerDados.gravaLog("Exception: requestBuscarMotivosNaoRecolha " + e, EntregaFacilActivity.this.getString(R.string.erro), getClass());
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LoggerDados.gravaLog("Exception: requestBuscarMotivosNaoRecolha" + error.getMessage() + "; requestAtualizacaoInformacaoApp()",
                                EntregaFacilActivity.this.getString(R.string.erro), getClass());
                    }
                }) {
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };

        EntregaFacilApplication.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * With no stored date, the first call requests every reason. Otherwise "D T" becomes
     * ?Data=D%20T. Only spaces are encoded.
     */
    private String montarURLBuscarMotivosNaoRecolha() {
        String query = "";
        if (!TextUtils.isEmpty(AuthHelper.getDataUltimaAtualizacaoMotivoNaoRecolha()))
            query = "?Data=" + AuthHelper.getDataUltimaAtualizacaoMotivoNaoRecolha().replace(" ", "%20");
        return WebServiceConfig.getFullFrag() + "/AtualizarMotivosNaoRecolhaRastreada" + query;
    }

    /**
     * Merges server exchanges with those created on the device. Device exchanges are collected by
     * request date, the tables are cleared, and server exchanges are inserted, removing device
     * entries with the same request date. The remaining device exchanges are inserted back.
     * Example: device A and B, server B and C give B and C from the server plus device A.
     */
    private void requestBuscaTroca(final long codigoRota) {
        TrocaRequest.buscarTrocas(new IResponseCallback<List<Troca>>() {
            @Override
            public void sucesso(List<Troca> trocas) {
                if (trocas == null)
                    return;

                TrocaController trocaController = null;
                try {
                    trocaController = new TrocaController(EntregaFacilActivity.this, null);
                    trocaController.openDatabase();

                    //Primeiro montamos a lista das trocas feitas no mobile
                    Map<String, Troca> tokenTrocas = trocaController.buscarTrocasCriadasNoMobile();
                    //Apagamos a tabela
                    trocaController.limparTabelas();

                    //Inserimos a troca recebida do servidor e tiramos trocas inseridas no mobile da lista
                    for (Troca troca : trocas) {
                        tokenTrocas.remove(troca.getDataSolicitacao());
                        trocaController.inserir(troca);
                    }

                    //Inserimos as trocas criadas no mobile
                    for (Troca troca : tokenTrocas.values()) {
                        trocaController.inserir(troca);
                    }

                    // Success raises the flag that makes TrocaFragment refresh when its page is
                    // selected, and a failure lowers it.
                    RotaPreferenceHelper.setAtualizarTroca(true);

                } catch (Exception e) {
                    RotaPreferenceHelper.setAtualizarTroca(false);
                    ExceptionFormaterUtil.toLog(e);
                } finally {
                    try {
                        if (trocaController != null) {
                            trocaController.releaseDatabase();
                        }
                    } catch (Exception e) {
                        ExceptionFormaterUtil.toLog(e);
                    }
                }
            }

            @Override
            public void erro() {
                LoggerDados.gravaLog("Falhou busca de TROCA", "ERROR", LoginActivity.class);
            }
        }, codigoRota);
    }

    /**
     * Shows the KPI discovery hint once. The feature flag is stored before showing it, so it will
     * not appear again even if showing fails.
     */
    private void checkNewFeatures() {
        if (AuthHelper.isHabilitarKpi() && !FeaturePrefHelper.Companion.isFeatureKpi()) {
            FeaturePrefHelper.Companion.setFeatureKpi(true);

            Toolbar toolbar = findViewById(R.id.app_bar);
            UtilsKt.discoveryFeature(this, toolbar, R.string.kpi_s, R.string.discovery_feature_kpi);
        }
    }
}
