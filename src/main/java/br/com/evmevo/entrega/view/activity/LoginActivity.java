/*
 * Runs the driver login screen. It checks the network and Google Play services, validates plate
 * and CPF, and authenticates with a Volley GET. It then stores the session and unit settings in
 * preferences and fetches the route. A background task parses the route and starts the
 * auxiliary-table downloads, then polls every second until no volatile status field holds
 * BAIXANDO; network callbacks write those fields, and each download retries on its own counter.
 * After saving, the screen opens the KPI, start-of-route form or delivery screen. A failure shows
 * a dialog, and confirming it wipes stored data.
 */
package br.com.evmevo.entrega.view.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.controller.AvaliacaoController;
import br.com.evmevo.entrega.controller.ConfiguracaoMDMController;
import br.com.evmevo.entrega.controller.DepositoController;
import br.com.evmevo.entrega.controller.IKpi;
import br.com.evmevo.entrega.controller.KpiController;
import br.com.evmevo.entrega.controller.MotivoController;
import br.com.evmevo.entrega.controller.MotivoEstadiaController;
import br.com.evmevo.entrega.controller.MotivoNaoRecolhaController;
import br.com.evmevo.entrega.controller.MotivoPNPController;
import br.com.evmevo.entrega.controller.MotivoTrocaController;
import br.com.evmevo.entrega.controller.OcorrenciaController;
import br.com.evmevo.entrega.controller.ParadaProgramadaController;
import br.com.evmevo.entrega.controller.RotaController;
import br.com.evmevo.entrega.controller.SKUTrocaController;
import br.com.evmevo.entrega.controller.HiveModuleController;
import br.com.evmevo.entrega.controller.TeamRoomController;
import br.com.evmevo.entrega.controller.TrocaController;
import br.com.evmevo.entrega.core.addons.foxtrot.FoxtrotHelper;
import br.com.evmevo.entrega.core.anomalia.MonitorAnomalia;
import br.com.evmevo.entrega.core.common.AppUtil;
import br.com.evmevo.entrega.core.common.AuthHelper;
import br.com.evmevo.entrega.core.common.ConectividadeUtil;
import br.com.evmevo.entrega.core.common.ConfiguracaoMDMHelper;
import br.com.evmevo.entrega.core.common.DeviceHelper;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.FirebaseAnalyticsHelper;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.common.Mask;
import br.com.evmevo.entrega.core.common.RotaPreferenceHelper;
import br.com.evmevo.entrega.core.communication.BaixarTabelaAuxiliarRequest;
import br.com.evmevo.entrega.core.communication.GsonUtils;
import br.com.evmevo.entrega.core.communication.StringRequestEntrega;
import br.com.evmevo.entrega.core.communication.WebServiceConfig;
import br.com.evmevo.entrega.core.communication.formularioavaliacao.FormularioAvaliacaoRequest;
import br.com.evmevo.entrega.core.communication.retrofit.IResponseCallback;
import br.com.evmevo.entrega.core.communication.troca.MotivoTrocaRequest;
import br.com.evmevo.entrega.core.communication.troca.ProdutosTrocaRequest;
import br.com.evmevo.entrega.core.communication.troca.TrocaRequest;
import br.com.evmevo.entrega.core.communication.wrapper.ErroMiddleware;
import br.com.evmevo.entrega.core.database.EntregaFacilDatabase;
import br.com.evmevo.entrega.core.database.dao.DaoFactory;
import br.com.evmevo.entrega.core.database.dao.interfaces.IEstadiaDao;
import br.com.evmevo.entrega.core.push.FirebaseHelper;
import br.com.evmevo.entrega.customer_details.data.api.CustomerApiClient;
import br.com.evmevo.entrega.customer_details.data.repository.CustomerApiVerifier;
import br.com.evmevo.entrega.customer_details.data.repository.CustomerLocalRepositoryImpl;
import br.com.evmevo.entrega.customer_details.data.repository.CustomerRemoteRepositoryImpl;
import br.com.evmevo.entrega.customer_details.domain.usecase.FetchCustomersFromAPIUseCaseImpl;
import br.com.evmevo.entrega.customer_details.setup.CustomerDetailsModuleSetup;
import br.com.evmevo.entrega.exception.InformacoesAuxiliaresException;
import br.com.evmevo.entrega.model.Autenticacao;
import br.com.evmevo.entrega.model.Avaliacao;
import br.com.evmevo.entrega.model.CategoriaPdvCritico;
import br.com.evmevo.entrega.model.ConfiguracaoUnidade;
import br.com.evmevo.entrega.model.ControleTelaEnum;
import br.com.evmevo.entrega.model.Deposito;
import br.com.evmevo.entrega.model.Entrega;
import br.com.evmevo.entrega.model.Estadia;
import br.com.evmevo.entrega.model.Evento;
import br.com.evmevo.entrega.model.FormaRealizacaoAvaliacaoEnum;
import br.com.evmevo.entrega.model.KpiPeriod;
import br.com.evmevo.entrega.model.Motivo;
import br.com.evmevo.entrega.model.MotivoEstadia;
import br.com.evmevo.entrega.model.MotivoPNP;
import br.com.evmevo.entrega.model.MotivoTroca;
import br.com.evmevo.entrega.model.MotivosNaoRecolha;
import br.com.evmevo.entrega.model.MotoristaEquipe;
import br.com.evmevo.entrega.model.Parada;
import br.com.evmevo.entrega.model.ParadaProgramada;
import br.com.evmevo.entrega.model.Rota;
import br.com.evmevo.entrega.model.SKUTroca;
import br.com.evmevo.entrega.model.TipoSegmentoEnum;
import br.com.evmevo.entrega.model.Troca;
import br.com.evmevo.entrega.model.domain.KpiPeriodType;
import br.com.evmevo.entrega.model.domain.StatusMotorista;
import br.com.evmevo.entrega.model.domain.TipoEvento;
import br.com.evmevo.entrega.model.domain.TipoFrota;
import br.com.evmevo.entrega.model.domain.TipoOcorrencia;
import br.com.evmevo.entrega.model.domain.TipoParada;
import br.com.evmevo.entrega.position.service.LocationServiceHelper;
import br.com.evmevo.entrega.repository.AssetRepositoryImpl;
import br.com.evmevo.entrega.repository.DistributionCenterRepositoryImpl;
import br.com.evmevo.entrega.repository.InvoiceItemAssetRepositoryImpl;
import br.com.evmevo.entrega.repository.RouteRepositoryImpl;
import br.com.evmevo.entrega.shared_database.setup.SharedDatabaseModuleSetup;
import br.com.evmevo.entrega.usecase.SaveRouteDataFromRemoteUseCaseImpl;
import br.com.evmevo.entrega.utils.FileUtils;
import br.com.evmevo.entrega.controleversao.VersionControl;
import br.com.evmevo.entrega.view.dialog.DialogUtils;
import br.com.evmevo.entrega.view.dialog.ProgressDialogHelper;
import br.com.evmevo.entrega.view.new_rota_fragment.ModoExibicaoEntregaType;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import io.foxtrot.android.sdk.FoxtrotSDK;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

/**
 * Controller da tela de login da aplicação.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, IKpi {


    /**
     * Package names used by the two installation checks. Together with the server's control flag,
     * they decide whether login stops and the user is sent to the verification screen.
     */
    public static final String AIR_WATCH_AGENT_PACKAGENAME = "com.airwatch.androidagent";
    public static final String AIR_WATCH_LAUNCHER_PACKAGENAME = "com.airwatch.lockdown.launcher";

    /**
     * Volley tags. cancelarRequestTabelasAuxiliares cancels every request queued under these four
     * tags when loading the auxiliary tables fails. The PDV critical categories request is also
     * queued under the estadia tag, so it is cancelled along with them.
     */
    private static final String TAG_REQUEST_MOTIVOS_ESTADIA = "TAG_REQUEST_MOTIVOS_ESTADIA";
    private static final String TAG_REQUEST_MOTIVOS_BONUS_AS = "TAG_REQUEST_MOTIVOS_BONUS_AS";
    private static final String TAG_REQUEST_MOTIVOS_DEVOLUCAO = "TAG_REQUEST_MOTIVOS_DEVOLUCAO";
    private static final String TAG_REQUEST_MOTIVOS_PNP = "TAG_REQUEST_MOTIVOS_PNP";
    private static final String EXCEPTION_LOG_PREFIX = "Exception: ";

    /**
     * Request code passed to the Play services error dialog when Play services are not available.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1972;
    /**
     * Limit on attempts per auxiliary download. Each request method increments its counter before
     * sending, and a failure retries only while the counter is below 4. Attempts 1 to 3 therefore
     * retry, and a failure on attempt 4 sets the status to FALHOU.
     */
    private static final int MAX_TENTATIVAS_TABELAS_AUXILIARES = 4;
    /**
     * Timeout in milliseconds for the route fetch. Its retry policy allows zero retries, so this
     * is a single 30-second attempt.
     */
    private static final int TIMEOUT_BUSCAR_ROTA = 30000;
    /**
     * Download status values. BAIXANDO, OK and FALHOU are the distinct bits 4, 1 and 2, so OR-ing
     * every status and masking with one value shows whether any download holds it. A status field
     * that was never set is 0 and adds no bit.
     */
    private static final int BAIXANDO = 4;
    private static final int OK = 1;
    private static final int FALHOU = 2;

    public static final String TAG = LoginActivity.class.getSimpleName();

    private ScrollView mScrollView;
    private EditText edPlacaCavalo;
    private EditText edCPF;
    private AppCompatButton buttonEntrar;
    /**
     * Attempt counters, one per auxiliary download. baixarTabelasAuxiliares zeroes them before a
     * new route load, and the retry handlers compare them with MAX_TENTATIVAS_TABELAS_AUXILIARES.
     */
    private int contTentativasBuscarMotivosDevolucao, contTentativasBuscarMotivosPNP, contTentativasBuscarDepositos, contTentativasBuscarCategoriasPDVCritico, contTentativasBuscarMotivoNaoRecolha;
    private int contTotalTentativasMotivosTroca, contTotalTentativasProdutosTroca, contTotalTentativasTroca, contTotalTentativasFormulariosAvaliacoes, contTotalTentativasMotivosEstadia;
    /**
     * Clean-up task started from onCreate. The reference is kept so onPause can cancel it.
     */
    private AsyncTask<Void,Void,Void> asyncLimparDados;
    /**
     * Route code of the load in progress. onFailureRequest receives no route code of its own, so
     * its KPI retry reads this value, which baixarTabelasAuxiliares sets.
     */
    private long codigoRota;

    /**
     * Status of each auxiliary download. Request callbacks write these fields, and the polling
     * loop in baixarTabelasAuxiliares reads them on the route task's background thread. volatile
     * makes each write visible to that loop without locking.
     */
    private volatile int statusBuscarDepositos;
    private volatile int statusBuscarMotivosPNP;
    private volatile int statusBuscarMotivosDevolucao;
    private volatile int statusBuscarCategoriaPdvCritico;
    private volatile int statusBuscarMotivosNaoRecolha;
    private volatile int statusBuscarMotivosEstadia;

    private volatile int statusBuscarMotivosTroca;
    private volatile int statusBuscarProdutosTroca;
    private volatile int statusBuscarTroca;

    /**
     * KPI attempt counter and status. They are updated through the IKpi callbacks at the end of
     * the class, not through a request callback.
     */
    private int contTotalTentativasBuscarKpis;
    private volatile int statusBuscarKpis;

    private volatile int statusBuscarFormulariosAvaliacoes;

    /**
     * Removes the dots and the hyphen that the CPF mask inserts, so "123.456.789-01" becomes
     * "12345678901". Any other character is kept as it is.
     */
    private static String removerMascaraCPF(String senha) {
       return senha.replaceAll("[.-]","");
    }


    /**
     * Builds an intent for this screen with NEW_TASK and CLEAR_TOP. If an instance already exists
     * in the task, the activities above it are removed.
     */
    public static Intent getIntent(Context ctx){
        Intent i = new Intent(ctx, LoginActivity.class);
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP;
        i.addFlags(flags);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setupComponents must run before anything touches the fields. Every opening of the screen
        // then starts a background wipe of preferences, the database and photos from earlier
        // routes, and logs out any Foxtrot SDK session. As a result, login always begins without a
        // previous session.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        FirebaseAnalyticsHelper.setCurrentScreen(this, TAG, TAG);
        setupComponents();
        limparDadosRotasAntigas();
        fazerLogoffFoxtrot();
        displayServerName();
    }

    /**
     * Accepts a combined value in one field. When the text contains '#', the part before the first
     * '#' fills the plate, the next part fills the CPF, and the login button is clicked. For
     * example, "ABC1D23#12345678901" gives plate "ABC1D23" and CPF "12345678901". Text must follow
     * the '#' for a second part to exist. Returning false leaves the editor action unconsumed.
     */
    private boolean handleLoginInputAction(TextView view, int actionId, KeyEvent event)
    {
        if (!view.getText().toString().isEmpty() && view.getText().toString().contains("#")){
            String[] dados = view.getText().toString().split("#");
            edPlacaCavalo.setText(dados[0]);
            edCPF.setText(dados[1]);
            buttonEntrar.performClick();
        }

        return false;
    }

    private void setupComponents() {

        edPlacaCavalo = (EditText) findViewById(R.id.txtLoginPlacaCavalo);
        // The plate is forced to upper case as it is typed. The CPF field gets a watcher that
        // inserts the ###.###.###-## mask, and removerMascaraCPF strips it again before the value
        // is sent.
        edPlacaCavalo.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
        mScrollView = (ScrollView) findViewById(R.id.container_login);
        edCPF = (EditText) findViewById(R.id.txtLoginCPF);
        TextWatcher maskCPF = Mask.insert("###.###.###-##", edCPF);
        edCPF.addTextChangedListener(maskCPF);
        buttonEntrar = (AppCompatButton) findViewById(R.id.btAutenticar);
        buttonEntrar.setOnClickListener(this);

        // Shows the stored app version and device id on the screen. The same device id is sent as
        // the imei parameter when authenticating and fetching the route.
        final TextView tv_version = (TextView) findViewById(R.id.txtLoginVersao);
        tv_version.setText(AuthHelper.getVersaoPreference(this));
        TextView txtLoginIMEI = (TextView) findViewById(R.id.txtLoginIMEI);
        txtLoginIMEI.setText(DeviceHelper.getDeviceIDPreference(this));
    }

    private void displayServerName(){
        // The server label comes from the device-management configuration, so the user can see
        // which server login will call.
        String nomeServidor = ConfiguracaoMDMHelper.getLblServidor(this);
        TextView tvNomeServidor = (TextView) findViewById(R.id.txtLabelNomeServidor);
        tvNomeServidor.setText(nomeServidor);
    }

    // ao abrir a tela de login, tambem faz logoff do foxtrot
    private void fazerLogoffFoxtrot() {
        // Logs out only when the SDK has been set up and returns an instance. Any exception is
        // logged, so a logout failure never stops the screen from opening.
        try {
            if (FoxtrotSDK.isSetup() && FoxtrotSDK.getInstance() != null) {
                FoxtrotSDK.getInstance().logout();
            }
        } catch (Exception ex) {
            ExceptionFormaterUtil.toLog(ex);
        }
    }

    @Override
    protected void onPause() {
        // Requests cancellation of the clean-up task, allowing its thread to be interrupted, when
        // the screen is paused. The null and isCancelled checks skip tasks that were never started
        // or are already cancelled. Errors from cancel are only logged.
        super.onPause();

        if (asyncLimparDados != null && !asyncLimparDados.isCancelled()) {
            try {
                asyncLimparDados.cancel(true);
            } catch (Exception e) {
                LoggerDados.gravaLogInfo("Erro cancelando AsyncTask limpar dados:" + e.getMessage());
            }
        }
    }

    private void limparDadosRotasAntigas() {
        asyncLimparDados = new LimparDadosRotasAntigasTask(this);
        asyncLimparDados.execute();
    }

    /**
     * Long snackbar anchored on the login scroll view. Its background is set to white, and its
     * text, found through the Material snackbar_text id, is set to red.
     */
    private void showSnackbar(int resId) {
        Snackbar snackbar = Snackbar.make(mScrollView, getString(resId), Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.WHITE);
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.RED);
        snackbar.show();
    }

    /**
     * Verifica se estão disponíveis os play services.
     */
    private void verificarPlayServices() {
        // Login goes ahead only with a network and with Play services returning SUCCESS. With no
        // network, a snackbar appears; for any other Play services result, the library's
        // resolution dialog appears. In both cases nothing is sent to the server.
        if (!ConectividadeUtil.isNetworkAvailable(this)) {
            showSnackbar(R.string.no_internet);
            return;
        }
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);

        if(result != ConnectionResult.SUCCESS) {
            Dialog dialog = googleAPI.getErrorDialog(this, result, PLAY_SERVICES_RESOLUTION_REQUEST);
            dialog.show();
        } else {
            LoggerDados.gravaLog("Dados Login - Input: " + edPlacaCavalo.getText().toString(),"INFO");
            // efetuar autenticação
            processaAutenticacao();
        }
    }

    /**
     * Controller para o evento de click nos botões da tela de Login.
     */
    @Override
    public void onClick(View v) {
        // Only the authenticate button is handled; any other view id leaves the switch without
        // effect.
        int id = v.getId();

        switch (id) {
            case R.id.btAutenticar:
                verificarPlayServices();
                break;
        }

    }

    /**
     * Verifica se o airwatch está instalado no dispositivo.
     */
    private boolean isAirWatchAgentInstalado() {
        // Lists all activities that answer MAIN with LAUNCHER and stops at the first one whose
        // package equals the agent constant. An empty list returns false.
        boolean hasAirWathAgentInstalled = false;
        final Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        final PackageManager packageManager = getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,0);
        for(ResolveInfo resInfo : list) {
            ActivityInfo activityInfo = resInfo.activityInfo;
            String appPackageName = activityInfo.packageName;
            if (AIR_WATCH_AGENT_PACKAGENAME.equals(appPackageName)) {
                hasAirWathAgentInstalled =  true;
                break;
            }
        }
        return hasAirWathAgentInstalled;
    }

    private boolean isAirWatchLancherInstalado() {

        // Resolves the activity the system chooses for the HOME intent and compares its package
        // with the launcher constant. The result is true only when that launcher is what HOME
        // resolves to, not merely when it is installed.
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_HOME);
        PackageManager packageManager = getPackageManager();
        ResolveInfo lResolveInfo = packageManager.resolveActivity(mainIntent, 0);
        ActivityInfo lActivityInfo = lResolveInfo.activityInfo;
        String appPackageName = lActivityInfo.packageName;
        return AIR_WATCH_LAUNCHER_PACKAGENAME.equals(appPackageName);
    }


    /**
     * Efetua a requisição de autenticação ao web service.
     */
    private void processaAutenticacao() {
        //Recupera o os dados de CPF e Placa.
        final String placa = edPlacaCavalo.getText().toString().trim();
        // The stripped CPF is used as the password and is saved as the driver id before any
        // validation, so a rejected value is stored too. ProcessaResponseBuscarRotaTask later
        // reads this id back as the team member's CPF.
        final String senha = removerMascaraCPF(edCPF.getText().toString());

        RotaPreferenceHelper.setMotoristaId(senha);

        //Valida o CPF
        if (senha.trim().length() != 11) {
            // Reached when the stripped CPF does not have exactly 11 characters. For example,
            // "123.456.789-0" strips to 10 digits and shows the 11-digit warning without any
            // request.
            DialogUtils.showDialogWithTitle(this,getString(R.string.atencao), getString(R.string.cpf_11_digitos), (dialog, which) -> dialog.dismiss());
        } else {
            // Rejects an empty plate. The senha test is also repeated here, although a value that
            // passed the 11-character check is not blank.
            if ("".equals(placa.trim()) || "".equals(senha.trim())) {
                DialogUtils.showDialogWithTitle(LoginActivity.this,getString(R.string.atencao), getString(R.string.placa_cpf_obrigatorio), (dialog, which) -> dialog.dismiss());
            } else {
                //Efetua a autenticação no servidor.
                autenticaNoServidor(placa, senha);
                // The progress dialog appears after the request has been queued and only if the
                // activity is not finishing. The success and error handlers, or the route-loading
                // steps, dismiss it later.
                if(!isFinishing())
                {
                    ProgressDialogHelper.showIndeterminateProgressDialog(this);
                }
            }
        }
    }

    /**
     * Sends the authentication GET through the application's shared request queue. A response,
     * even an empty one, goes to requestAutenticacaoSucesso with the plate and CPF. A Volley error
     * goes to requestAutenticacaoError.
     */
    private void autenticaNoServidor(final String placa, final String senha) {
        String urlServidor = montarURLAutenticacao(placa, senha);
        StringRequest requestAutenticarUsuario = new StringRequest(Request.Method.GET, urlServidor, response -> requestAutenticacaoSucesso(response, placa, senha), error -> requestAutenticacaoError(error)
        );

        EntregaFacilApplication.getInstance().addToRequestQueue(requestAutenticarUsuario);
    }

    /**
     * Builds the authentication URL by appending the plate, the CPF as senha, the device id, a
     * fixed version code and the Firebase token as query parameters. The values are concatenated
     * as they are, without URL encoding.
     */
    private String montarURLAutenticacao(String placa, String senha) {
        String urlServidor = WebServiceConfig.getFullFrag() + "/AutenticarUsuario";
        urlServidor += "?placaVeiculo=" + placa;
        urlServidor += "&senha="+ senha;
        urlServidor += "&imei=" + DeviceHelper.getDeviceIDPreference(this);
        urlServidor += "&codigoVersaoAtual=1240400";
        urlServidor += "&deviceToken=" + FirebaseHelper.getFirebaseToken(this);
        return urlServidor;
    }

    /**
     * Handles the authentication response in three ways. A server error is shown in a dialog. An
     * empty body goes straight to the route fetch. A JSON body is parsed into Autenticacao, and
     * its settings are saved before the route fetch. Each early return dismisses the progress
     * dialog, because no route fetch will follow to close it.
     */
    private void requestAutenticacaoSucesso(String response, final String placa, final String senha) {

        // processa ERRO
        if (respostaAutenticacaoVeioComErro(response)) {
            // An error response is one that respostaAutenticacaoVeioComErro accepts. Its message
            // is read through ErroMiddleware and shown in a dialog, and login stops.
            LoggerDados.gravaLog("SYS error: " + response, getString(R.string.erro), LoginActivity.class);
            ErroMiddleware objErro = new ErroMiddleware().fromJson(response);
            ProgressDialogHelper.dismissIndeterminateProgressDialog();
            DialogUtils.showDialog(this, objErro.getErro(), (dialog, which) -> dialog.dismiss());
            return;
        }

        // processa SUCESSO
        LoggerDados.gravaLog("USU - Processando sucesso autenticação", getString(R.string.info), LoginActivity.class);
        FirebaseAnalyticsHelper.sendEvent("LOGIN");
        // An empty body saves no session or unit settings. The chip and customer checks read
        // whatever values are already stored, and the route fetch runs with the plate and session
        // already in preferences.
        if (response == null || response.trim().isEmpty()) {
            if (!AppUtil.possuiChip(this) && RotaPreferenceHelper.isAnaliseAnomaliaHabilitado()){
                geraOcorrencia(TipoOcorrencia.LOG_EVENTOS_MOBILE, TipoEvento.NAO_POSSUI_CHIP);
            }

            if (RotaPreferenceHelper.isHabilitarTelaIntimidadeCliente()){
                buscarDadosDosClientes();
            }
            requestBuscaRota();
            return;
        }

        // From here on, the body is treated as the authentication JSON.
        Autenticacao objeto = new Autenticacao().fromJson(response);

        //Caso o servidor informe uma data de bloqueio, esta data deve ser salva na base
        if (objeto.getDataChamadaMatinal() != null && !objeto.getDataChamadaMatinal().isEmpty()){
            // A non-empty morning-call date is saved as the team-room block date, and the driver
            // is flagged as blocked. Login still continues.
            salvarDataBloqueio(objeto.getDataChamadaMatinal());
            RotaPreferenceHelper.setBloquearMotoristaTeamRoom(true);
        }

        // A fleet message from the server ends login. The message is shown, and no session data is
        // saved.
        if (!TextUtils.isEmpty(objeto.getFrotaLegalMensagem())){
            ProgressDialogHelper.dismissIndeterminateProgressDialog();
            DialogUtils.showDialogWithTitle(this,
                    getString(R.string.atencao),
                    objeto.getFrotaLegalMensagem(),
                    (dialog, which) -> dialog.dismiss());
            return;
        }

        // The form values are copied into the object so the plate preference stores what the user
        // typed, not a value from the JSON.
        objeto.setSenha(senha);
        objeto.setPlacaVeiculo(placa);

        AuthHelper.salvarSessaoPreference(this, objeto.getSessao());
        AuthHelper.salvarPlacaPreference(this, objeto.getPlacaVeiculo());
        AuthHelper.setPermiteNovasPosicoes(this, objeto.isPermitirNovasPosicoes());
        AuthHelper.salvarCodigoUnidadePreference(this, objeto.getCodigoUnidadeNegocio());
        // A GPS method code of 1 selects the fused location service; any other value turns it off.
        RotaPreferenceHelper.setUseFusedLocationService(objeto.getUsarMetodoGps() == 1);
        Autenticacao.salvarAtivacaoRecebimentoEntrega(this, objeto.isAtivarRecebimentoEntrega());
        RotaPreferenceHelper.setNomeMotorista(objeto.getNomeMotorista());
        AuthHelper.setCodigoVersaoApk(objeto.getCodgioVersaoApk());
        // A positive APK version code starts the app download.
        if (objeto.getCodgioVersaoApk() > 0) VersionControl.downloadApk();
        // Forecast sending is switched off here, and salvaParametrosUnidade may switch it back on
        // from the unit settings. This order means the unit settings decide the final value.
        RotaPreferenceHelper.setPermitirPrevisaoChegada(false);
        // Foxtrot data is cleared before salvaParametrosUnidade writes the new Foxtrot flag and
        // key, so nothing from an earlier login remains.
        FoxtrotHelper.clear(getApplicationContext());
        RotaPreferenceHelper.setGeradoOcorrenciaInicioRepouso(false);
        RotaPreferenceHelper.setHabilitaPesquisaNps(objeto.isHabilitarPesquisaNps());
        // The unit settings must be saved before the client-intimacy check below, because that
        // check reads the preference this step writes.
        salvaParametrosUnidade(objeto);
        inicializarApiModulos(objeto);

        // When the server enables device control, login stops unless both the agent is installed
        // and the launcher resolves as home. The preferences saved above stay in place.
        if (objeto.isHabilitarBloqueioControle() && (!isAirWatchAgentInstalado() || !isAirWatchLancherInstalado())) {
            exibeBloqueioAirwatch();
            return;
        }

        // A missing SIM chip creates a mobile-event occurrence, but only when anomaly analysis is
        // enabled in the stored route preferences.
        if (!AppUtil.possuiChip(this) && RotaPreferenceHelper.isAnaliseAnomaliaHabilitado()){
            geraOcorrencia(TipoOcorrencia.LOG_EVENTOS_MOBILE, TipoEvento.NAO_POSSUI_CHIP);
        }

        // Customer data is fetched in the background, alongside the route fetch that follows;
        // login does not wait for it.
        if (RotaPreferenceHelper.isHabilitarTelaIntimidadeCliente()){
            buscarDadosDosClientes();
        }

        requestBuscaRota();

    }

    /**
     * Passes the server URL, session and plate to the customer details module and updates the Hive
     * modules with plate, session and unit. In the success path this runs before
     * buscarDadosDosClientes, which uses the customer API client.
     */
    private void inicializarApiModulos(Autenticacao objeto) {
        CustomerDetailsModuleSetup.INSTANCE.initApi(WebServiceConfig.getServerUrl(), objeto.getSessao(), objeto.getPlacaVeiculo());
        HiveModuleController.Companion.getInstance(getApplicationContext()).atualizarModulos(objeto.getPlacaVeiculo(), objeto.getSessao(), objeto.getCodigoUnidadeNegocio());
    }

    /**
     * Saves the block date through the team-room controller. Any exception is only logged, so a
     * failure here does not interrupt login.
     */
    private void salvarDataBloqueio(String dataBloqueio){
        try {
            TeamRoomController teamRoomController= new TeamRoomController(this,null);
            teamRoomController.saveTeamRoomDate(dataBloqueio);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }

    /**
     * Builds the customer use case from the module's two DAOs and the remote API, then starts a
     * fetch for the stored plate. The Java continuation ignores the result: success or failure
     * only produces a log line, and the calling code carries on at once.
     */
    private void buscarDadosDosClientes() {
        FetchCustomersFromAPIUseCaseImpl customersFromAPIUseCase = new FetchCustomersFromAPIUseCaseImpl(new CustomerLocalRepositoryImpl(CustomerDetailsModuleSetup.INSTANCE.getCustomerDao(),
                CustomerDetailsModuleSetup.INSTANCE.getChangedCustomerDao()), new CustomerRemoteRepositoryImpl(CustomerApiVerifier.INSTANCE, CustomerApiClient.INSTANCE.customerApi()));

        customersFromAPIUseCase.fetchCustomerAndSaveLocally(AuthHelper.getPlacaPreference(this), new Continuation<Unit>() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object o) {
                Log.i("CustomerDetails", "FetchCustomerAndSaveLocally executed");
            }
        });
    }

    /**
     * Treats a non-empty body as an error when it contains "Error" and does not contain "html".
     * For example, {"Error":"..."} matches, while a body containing both words, such as an HTML
     * page, does not.
     */
    private boolean respostaAutenticacaoVeioComErro(String response) {
        return response != null && !response.trim().isEmpty() && response.lastIndexOf("Error") != -1 && response.lastIndexOf("html") == -1;
    }
    /**
     * Dismisses the progress dialog, shows the blocking message and sends an analytics event. It
     * then opens the verification screen and finishes this activity.
     */
    private void exibeBloqueioAirwatch() {
        ProgressDialogHelper.dismissIndeterminateProgressDialog();
        DialogUtils.showDialogWithTitle(LoginActivity.this,
                getString(R.string.atencao),
                getString(R.string.airwatch_instalado),
                (dialog, which) -> dialog.dismiss());

        FirebaseAnalyticsHelper.sendEvent("NO_AIRWATCH_INSTALLED");
        // após exibir Dialog "enviar usuário para tela de verificações"
        startActivity(VerificacoesActivity.getIntent(LoginActivity.this));
        finish();

    }

    /**
     * Copies the unit configuration into AuthHelper and RotaPreferenceHelper. Without a
     * configuration it returns at once, so the values already stored stay unchanged. Some of these
     * preferences are overwritten later by salvarPreferenciasDaRota when a route loads.
     */
    private void salvaParametrosUnidade(Autenticacao objeto) {
        if (objeto.getConfiguracaoUnidade() == null) return;
        ConfiguracaoUnidade conf = objeto.getConfiguracaoUnidade();
        RotaPreferenceHelper.setPermiteTaxaDescarga(conf.isPermiteTaxaDescarga());
        RotaPreferenceHelper.setPermiteEstadia(conf.isPermiteEstadia());
        RotaPreferenceHelper.setSequenciaAleatoriaBlitz(conf.isSequenciaAleatoriaBlitz());
        RotaPreferenceHelper.setPermitePedagio(conf.isPermiteTaxaPedagio());

        // dados referente ao foxtrot
        RotaPreferenceHelper.setUsaFoxtrot(conf.isHabilitarIntegracaoFoxtrot());
        RotaPreferenceHelper.setPrefFoxtrotAPIKey(conf.getChaveCddFoxtrot());

        RotaPreferenceHelper.salvarUtilizaAvalicaoPDV(conf.isUtilizarAvaliacaoPdv());
        RotaPreferenceHelper.setHabilitarTelaIntimidadeCliente(conf.isHabilitarTelaIntimidadeCliente());

        AuthHelper.setHabilitarTokenBonusAs(conf.isHabilitarTokenBonusAs());
        AuthHelper.setObrigatorioAvaliacaoPdv(conf.isObrigatorioAvaliacaoPdv());
        AuthHelper.setObrigatorioBonusAs(conf.isObrigatorioBonusAs());
        AuthHelper.setObrigatorioEvidenciaEntrega(conf.isObrigatorioEvidenciaEntrega());
        AuthHelper.setObrigatorioEvidenciaTrocaMercadoria(conf.isObrigatorioEvidenciaTrocaMercadoria());
        AuthHelper.setObrigatorioJustificativaPnp(conf.isObrigatorioJustificativaPnp());
        AuthHelper.setTempoMaximoEsperaSugestaoFoxtrot(conf.getTempoMaximoEsperaSugestaoFoxtrot());
        AuthHelper.setHabilitaControleEnvioIMG(conf.isEnviarImagensFimRota());

        AuthHelper.setHabilitarAssinaturaDigitalComodato(conf.isHabilitarAssinaturaDigitalComodato());
        AuthHelper.setHabilitarFotoDocumentoClienteComodato(conf.isHabilitarFotoDocumentoClienteComodato());
        AuthHelper.setHabilitarFotoEstabelecimentoComodato(conf.isHabilitarFotoEstabelecimentoComodato());
        AuthHelper.setHabilitarLeituraCodigoBarrasComodato(conf.isHabilitarLeituraCodigoBarrasComodato());

        AuthHelper.setObrigatorioAssinaturaDigitalComodato(conf.isObrigatorioAssinaturaDigitalComodat());
        AuthHelper.setObrigatorioFotoDocumentoClienteComodato(conf.isObrigatorioFotoDocumentoClienteComodato());
        AuthHelper.setObrigatorioFotoEstabelecimentoComodato(conf.isObrigatorioFotoEstabelecimentoComodato());
        AuthHelper.setObrigatorioLeituraCodigoBarrasComodato(conf.isObrigatorioLeituraCodigoBarrasComodato());
        AuthHelper.setObrigatorioLeituraCodigoBarrasComodato(conf.isObrigatorioLeituraCodigoBarrasComodato());
        AuthHelper.setObrigatorioLeituraCodigoBarrasComodato(conf.isObrigatorioLeituraCodigoBarrasComodato());
        AuthHelper.setObrigatorioLeituraCodigoBarrasComodato(conf.isObrigatorioLeituraCodigoBarrasComodato());
        AuthHelper.setObrigatorioLeituraCodigoBarrasComodato(conf.isObrigatorioLeituraCodigoBarrasComodato());

        AuthHelper.setHabilitarAceiteTermoComodato(conf.isHabilitarAceiteTermoComodato());
        AuthHelper.setObrigatorioAceiteTermoComodato(conf.isObrigatorioAceiteTermoComodato());

        AuthHelper.setHabilitarAceitePromissoria(conf.isHabilitarAceitePromissoria());
        AuthHelper.setObrigatorioAceitePromissoria(conf.isObrigatorioAceitePromissoria());

        AuthHelper.setHabilitaLogReordenacaoRoteirizador(conf.isHabilitaLogReordenacaoFoxtrot());

        AuthHelper.setHabilitaEnvioEvidenciaAvaria(conf.isHabilitarEnvioEvidenciaAvaria());
        AuthHelper.setObrigatorioEvidenciaAvaria(conf.isObrigatorioEvidenciaAvaria());

        AuthHelper.setHabilitarEnvioOcorrenciaPrevisaoChegada(conf.isHabilitarEnvioOcorrenciaPrevisaoChegada());
        AuthHelper.setHabilitarEnvioPrevisaoChegadaDepositoFoxtrot(conf.isHabilitarEnvioPrevisaoChegadaDepositoFoxtrot());

        AuthHelper.setHabilitaEvidenciaTaxa(conf.isHabilitarColetaEvidenciaTaxaDescarga());
        AuthHelper.setObrigatorioEvidenciaTaxa(conf.isHabilitarColetaEvidenciaTaxaDescarga());

        AuthHelper.setHabilitarAceiteReciboRecolha(conf.isHabilitarAceiteReciboRecolha());
        AuthHelper.setHabilitarAceiteAditivoRecolha(conf.isHabilitarAceiteAditivoRecolha());
        AuthHelper.setHabilitarAssinaturaDigitalRecolha(conf.isHabilitarAssinaturaDigitalRecolha());
        AuthHelper.setHabilitarFotoDocumentoClienteRecolha(conf.isHabilitarFotoDocumentoClienteRecolha());
        AuthHelper.setHabilitarFotoEstabelecimentoRecolha(conf.isHabilitarFotoEstabelecimentoRecolha());

        AuthHelper.setObrigatorioAceiteReciboRecolha(conf.isObrigarAceiteReciboRecolha());
        AuthHelper.setObrigatorioAceiteAditivoRecolha(conf.isObrigarAceiteAditivoRecolha());
        AuthHelper.setObrigatorioAssinaturaDigitalRecolha(conf.isObrigarAssinaturaDigitalRecolha());
        AuthHelper.setObrigatorioFotoDocumentoClienteRecolha(conf.isObrigarFotoDocumentoClienteRecolha());
        AuthHelper.setObrigatorioFotoEstabelecimentoRecolha(conf.isObrigarFotoEstabelecimentoRecolha());

        // Arrival forecasts are allowed if either forecast flag is on. For example, occurrence off
        // and Foxtrot depot forecast on gives true.
        RotaPreferenceHelper.setPermitirPrevisaoChegada(conf.isHabilitarEnvioOcorrenciaPrevisaoChegada() || conf.isHabilitarEnvioPrevisaoChegadaDepositoFoxtrot());
        AuthHelper.setHabilitarTroca(conf.isHabilitarTroca());
        AuthHelper.setHabilitarKpi(conf.isHabilitarKpi());
    }

    /**
     * Any Volley error during authentication, with or without a response, ends in the same
     * network-instability dialog after the progress dialog is dismissed.
     */
    private void requestAutenticacaoError(VolleyError error) {
        LoggerDados.gravaLog("USU - Erro autenticação: " + error, "ERRO", LoginActivity.class);
        ProgressDialogHelper.dismissIndeterminateProgressDialog();
        DialogUtils.showDialog(this, getString(R.string.instabiliadade_rede), (dialog, which) -> dialog.dismiss());
    }

    /**
     * Downloads the depot table. The status is set to BAIXANDO and the attempt counter incremented
     * before sending. The callbacks are described at their lines.
     */
    private void requestDepositos() {
        String url = montarURLBuscaDepositos();
        setStatusBuscarDepositos(BAIXANDO);
        contTentativasBuscarDepositos++;

        // request pra buscar depósitos
        BaixarTabelaAuxiliarRequest request = new BaixarTabelaAuxiliarRequest(Request.Method.GET, url,
                response -> {
                    // requestBuscaDepositoSucesso may set FALHOU while saving. OK is written only
                    // if the status is still BAIXANDO, so that failure is not overwritten.
                    requestBuscaDepositoSucesso(response);
                    if (statusBuscarDepositos == BAIXANDO) setStatusBuscarDepositos(OK);
                }, error -> {
                    // Network failures retry until the fourth attempt. After that, the error is
                    // logged and the status becomes FALHOU.
                    if (contTentativasBuscarDepositos < MAX_TENTATIVAS_TABELAS_AUXILIARES) {
                        requestDepositos();
                    } else {
                        requestBuscaDepositoError(error);
                        setStatusBuscarDepositos(FALHOU);
                    }
                }){

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The plate and session from preferences go in the headers as well as in the query
                // string.
                Map<String, String> params = new HashMap<>();
                params.put("placaVeiculo", AuthHelper.getPlacaPreference(LoginActivity.this));
                params.put("sessionId", AuthHelper.getSessaoPreference(LoginActivity.this));
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Decodes the body as UTF-8 regardless of the charset in the response headers,
                // keeping cache headers for Volley.
                return Response.success(
                        new String(response.data, StandardCharsets.UTF_8),
                        HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        EntregaFacilApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Only the plate is sent as a query parameter; the session travels in the request headers.
     */
    private String montarURLBuscaDepositos() {

        String urlServidor = WebServiceConfig.getFullFrag() + "/BuscarDepositos";
        urlServidor += "?placaVeiculo="+AuthHelper.getPlacaPreference(this);
        return  urlServidor;
    }

    /**
     * Parses the body as a Deposito array and inserts each element into the database. A blank body
     * or one containing "html" is ignored, and the status then becomes OK in the caller. A parse
     * or insert exception sets FALHOU and dismisses the progress dialog. The database is released
     * in every case.
     */
    private void requestBuscaDepositoSucesso(String response) {
        LoggerDados.gravaLog("SYS sucesso: " + response, "Info", LoginActivity.class);
        DepositoController controller = null;
        try {
            controller = new DepositoController(this, null);
            controller.openDatabase();

            //Transforma o JSON em array de depósitos.
            if (response != null && !response.trim().isEmpty() && response.lastIndexOf("html") == -1) {
                Gson gson = GsonUtils.getGson();
                Deposito[] depositos = gson.fromJson(response, Deposito[].class);
                for (Deposito deposito : depositos) {
                    controller.inserir(deposito);
                }
            }
        } catch (final Exception e) {
            setStatusBuscarDepositos(FALHOU);
            ProgressDialogHelper.dismissIndeterminateProgressDialog();
            LoggerDados.gravaLog(EXCEPTION_LOG_PREFIX + e, getString(R.string.erro), LoginActivity.class);
            ExceptionFormaterUtil.toLog(e);
        } finally {
            if (controller != null) {
                try {
                    controller.releaseDatabase();
                } catch (final Exception e) {
                    LoggerDados.gravaLog(EXCEPTION_LOG_PREFIX + e, getString(R.string.erro), LoginActivity.class);
                }
            }
        }
    }

    /**
     * Método chamado em casos de insucesso na tentativa de buscar depósitos.
     * @param error Error genérico vindo do serviço web.
     */
    private void requestBuscaDepositoError(VolleyError error) {
        // Called only after the final attempt fails. It closes the progress dialog and logs the
        // error; the caller sets the status.
        ProgressDialogHelper.dismissIndeterminateProgressDialog();
        LoggerDados.gravaLog("SYS erro:" + error, getString(R.string.info), LoginActivity.class);
    }

    /**
     * Sends the route request with a 30-second timeout, no retries and a backoff multiplier of 0,
     * so it makes a single attempt. On a network error, exibirMensagemDeErro shows a dialog, and
     * confirming it wipes stored data.
     */
    private void requestBuscaRota() {
        String urlServidor = montarURLBuscaRota();

        StringRequestEntrega requestBuscaRota = new StringRequestEntrega(Request.Method.GET, urlServidor,response -> requestBuscaRotaSucesso(response), error -> exibirMensagemDeErro(getString(R.string.erro_rede))
        );

        requestBuscaRota.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_BUSCAR_ROTA, 0, 0f));
        EntregaFacilApplication.getInstance().addToRequestQueue(requestBuscaRota);
    }

    /**
     * Constrói a URL para busca da rota na API.
     * @return URL para consumo do web service.
     */
    private String montarURLBuscaRota() {
        // Builds the route URL with plate, device id, the start-of-route flag, the current local
        // time and the general-fee flag. The time uses the pattern yyyy-MM-dd'T'HH:mm:ss, with a
        // literal T and no time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        String urlServidor = WebServiceConfig.getFullFrag()+"/BuscarRotaComTaxaGeral";
        urlServidor += "?placaVeiculo="+AuthHelper.getPlacaPreference(this);
        urlServidor += "&imei="+DeviceHelper.getDeviceIDPreference(this);
        urlServidor += "&registrarInicioRotaMpd=true";
        urlServidor += "&dataInicio="+sdf.format(new Date());
        urlServidor += "&isTaxaGeral=true";


        return urlServidor;
    }

    /**
     * Método executado caso a requisição da rota seja feita com sucesso pelo web service.
     * @param response JSON contendo as informações da rota para o motorista e veículo agendados.
     */
    private void requestBuscaRotaSucesso(String response) {
        // Clears the flag that stopped position sending after an earlier route finished, before
        // the response is checked.
        RotaPreferenceHelper.setFinalizouRotaNaoDeveEnviarPosicao(false);
        LoggerDados.gravaLog("BuscaRota.sucesso: " + response, getString(R.string.info ), LoginActivity.class);
        //Validação da requisição
        if (response == null || response.isEmpty() || !response.contains("CodigoRota") || response.lastIndexOf("html") != -1) {
            // A null or empty body, one without "CodigoRota", or one containing "html" is treated
            // as a route-loading failure and goes to exibirMensagemDeErro.
            exibirMensagemDeErro(getString(R.string.problema_carregar_rota));
        } else { // Processa a Rota
            // Parsing and the auxiliary downloads run in ProcessaResponseBuscarRotaTask, because
            // baixarTabelasAuxiliares blocks while it waits for them.
            new ProcessaResponseBuscarRotaTask(this).execute(response);
        }

    }

    //Insere os dados de início da estadia caso o motorista esteja realizando-a.
    private void verificarEstadiaIniciada(Rota rota) {

        // Only when the route reports an ongoing stay: it stores an Estadia already marked as
        // sent, plus a stay-type Parada with the same start time. Exceptions are only logged, and
        // the route load carries on.
        if(rota.getInicioEstadia() != null){
            try {

                IEstadiaDao estadiaDao = DaoFactory.getInstance(this).getEstadiaDao();
                Estadia estadia = new Estadia();
                estadia.setCdRota(rota.getCodigoRota());
                estadia.setDtInicioRealizado(rota.getInicioEstadia());
                estadia.setEnviadoInicioEstadia(true);
                estadiaDao.persistir(estadia);

                Parada parada = new Parada();
                parada.setTipo((int) TipoParada.PARADA_ESTADIA.getCodigoTipoParada());
                parada.setInicio(estadia.getDtInicioRealizado());

                DaoFactory.getInstance(this).getParadaDao().persistir(parada);

            } catch (Exception e) {
                ExceptionFormaterUtil.toLog(e);
            }
        }
    }


    /**
     * Runs on the route task's background thread. It resets the attempt counters, starts every
     * auxiliary download, then blocks until no status is BAIXANDO. It throws
     * InformacoesAuxiliaresException if any status is FALHOU. Any exception, including that one,
     * is logged, cancels the tagged requests and is rethrown as a new
     * InformacoesAuxiliaresException.
     */
    private void baixarTabelasAuxiliares(Rota rota) throws InformacoesAuxiliaresException {
        try {
            //Buscar motivos devolução de entrega
            codigoRota = rota.getCodigoRota();
            // The counters are fields, so they must be zeroed for each route load; otherwise
            // attempts left over from an earlier load would cut the retry allowance.
            contTentativasBuscarMotivosDevolucao = contTentativasBuscarMotivosPNP = contTentativasBuscarDepositos = contTentativasBuscarCategoriasPDVCritico = contTentativasBuscarMotivoNaoRecolha = 0;
            contTotalTentativasMotivosTroca = contTotalTentativasProdutosTroca = contTotalTentativasTroca = contTotalTentativasFormulariosAvaliacoes = contTotalTentativasMotivosEstadia = contTotalTentativasBuscarKpis = 0;
            requestBuscarMotivosDevolucao(rota.getCodigoRota());

            //Buscar motivos pnp de entrega
            requestBuscarMotivosPNP(rota.getCodigoRota());
            // Depot, return-reason, PNP and evaluation-form downloads always run. Each optional
            // download below either starts or has its status set straight to OK, so every status
            // field is written before the wait loop begins.
            requestDepositos();

            // With exchanges disabled, the three exchange statuses are marked OK, so the wait and
            // failure checks ignore them.
            if (AuthHelper.isHabilitarTroca()){
                requestBuscaMotivosTroca(rota.getCodigoRota());
                requestBuscaProdutosTroca(rota.getCodigoRota());
                requestBuscaTroca(rota.getCodigoRota());
            }else{
                setStatusBuscarMotivosTroca(OK);
                setStatusBuscarProdutosTroca(OK);
                setStatusBuscarTroca(OK);
            }

            // Resale clients skip the PDV critical categories, so that status is marked OK.
            if (ehRevenda()){
                setStatusBuscarCategoriaPdvCritico(OK);
            }else{
                requestBuscarCategoriasPdvCritico();
            }

            // The segment counts as AS when its trimmed value equals the AS or ASVD enum value.
            boolean isSegmentoAS=false;
            if (rota.getTipoSegmento() != null) {
                String tipoSegmentoAux = rota.getTipoSegmento().trim();
                isSegmentoAS = tipoSegmentoAux.equals(TipoSegmentoEnum.AS.getValor()) || tipoSegmentoAux.equals(TipoSegmentoEnum.ASVD.getValor());
            }
            // Non-collection reasons are downloaded only when the route uses AS bonus, the segment
            // is AS and some delivery has collection items.
            if (rota.isUtilizarBonusAS() && isSegmentoAS && possuiEntregaComRecolhaBonusAS(rota)) {
                requestBuscarMotivosNaoRecolha(rota.getCodigoRota());
            } else {
                setStatusBuscarMotivosNaoRecolha(OK);
            }

            if (rota.isPermiteEstadia()){
                requestBuscarMotivosEstadia(rota.getCodigoRota());
            }else{
                setStatusBuscarMotivosEstadia(OK);
            }
            requestBuscaFormulariosAvaliacoes(rota.getCodigoRota());

            // KPIs are fetched through KpiController, and the IKpi callbacks at the end of the
            // class set the final status.
            if(AuthHelper.isHabilitarKpi()){
                requestBuscaKpis(rota.getCodigoRota());
            } else {
                setStatusBuscarKpis(OK);
            }
            // Polls once a second. The loop ends only when no status field holds the BAIXANDO bit,
            // so each download must finish with OK or FALHOU.
            while (deveAguardarRequests()) {
                Thread.sleep(1000);
            }

            if (algumRequestFalhou()) {
                throw new InformacoesAuxiliaresException();
            }
        } catch (Exception ex) {
            ExceptionFormaterUtil.toLog(ex);
            cancelarRequestTabelasAuxiliares();
            throw new InformacoesAuxiliaresException();
        }
    }

    /**
     * Downloads exchange reasons. A null or empty list counts as a failed attempt and is retried
     * within the attempt limit. After the last attempt, the status becomes OK even for an empty
     * list; a non-null list then replaces the table, and an empty one leaves it empty.
     */
    private void requestBuscaMotivosTroca(final long codigoRota) {
        setStatusBuscarMotivosTroca(BAIXANDO);
        contTotalTentativasMotivosTroca++;

        MotivoTrocaRequest.buscarMotivos(new IResponseCallback<List<MotivoTroca>>() {
            @Override
            public void sucesso(List<MotivoTroca> motivos) {

                if (motivos == null || motivos.isEmpty()){
                    if (contTotalTentativasMotivosTroca < MAX_TENTATIVAS_TABELAS_AUXILIARES) {
                        requestBuscaMotivosTroca(codigoRota);
                        return;
                    }
                }

                setStatusBuscarMotivosTroca(OK);

                if (motivos == null) return;

                // Exceptions while saving are only logged, and the status stays OK, so a save
                // failure does not stop the route load.
                MotivoTrocaController controller1 = null;
                try{
                    controller1 = new MotivoTrocaController(LoginActivity.this, null);
                    controller1.openDatabase();
                    controller1.limparTabela();

                    for (MotivoTroca motivoTroca : motivos) {
                        controller1.inserir(motivoTroca);
                    }
                } catch (final Exception e) {
                    ExceptionFormaterUtil.toLog(e);
                }finally {
                    if (controller1 != null) {
                        try {
                            controller1.releaseDatabase();
                        } catch (final Exception e) {
                            ExceptionFormaterUtil.toLog(e);
                        }
                    }
                }
            }

            @Override
            public void erro() {
                // Request errors retry within the attempt limit; after the fourth attempt, the
                // status becomes FALHOU.
                if (contTotalTentativasMotivosTroca < MAX_TENTATIVAS_TABELAS_AUXILIARES) {
                    requestBuscaMotivosTroca(codigoRota);
                } else {
                    LoggerDados.gravaLog("Falhou busca de motivos de TROCA", "ERROR", LoginActivity.class);
                    setStatusBuscarMotivosTroca(FALHOU);
                }
            }
        });
    }

    /**
     * Downloads the exchange products for the route under the same rules as the reasons. An empty
     * result is retried, the final result is accepted as OK, and the SKU tables are cleared and
     * refilled from a non-null list.
     */
    private void requestBuscaProdutosTroca(final long codigoRota) {
        setStatusBuscarProdutosTroca(BAIXANDO);
        contTotalTentativasProdutosTroca++;

        ProdutosTrocaRequest.BuscarProdutos(new IResponseCallback<List<SKUTroca>>() {
            @Override
            public void sucesso(List<SKUTroca> produtos) {

                if (produtos == null || produtos.isEmpty()){
                    if (contTotalTentativasProdutosTroca < MAX_TENTATIVAS_TABELAS_AUXILIARES) {
                        requestBuscaProdutosTroca(codigoRota);
                        return;
                    }
                }

                setStatusBuscarProdutosTroca(OK);

                if (produtos == null) return;

                SKUTrocaController controller1 = null;
                try {
                    controller1 = new SKUTrocaController(LoginActivity.this, null);
                    controller1.openDatabase();
                    controller1.limparTabelasSKU();

                    for (SKUTroca SKUTroca : produtos) {
                        controller1.inserir(SKUTroca);
                    }
                } catch (final Exception e) {
                    ExceptionFormaterUtil.toLog(e);
                }finally {
                    if (controller1 != null) {
                        try {
                            controller1.releaseDatabase();
                        } catch (final Exception e) {
                            ExceptionFormaterUtil.toLog(e);
                        }
                    }
                }
            }

            @Override
            public void erro() {
                if (contTotalTentativasProdutosTroca < MAX_TENTATIVAS_TABELAS_AUXILIARES) {
                    requestBuscaProdutosTroca(codigoRota);
                } else {
                    LoggerDados.gravaLog("Falhou busca de produtos de TROCA", "ERROR", LoginActivity.class);
                    setStatusBuscarProdutosTroca(FALHOU);
                }
            }
        }, codigoRota);
    }

    /**
     * Downloads the route's exchanges. Unlike the reasons and products, any successful response
     * counts as OK at once, even an empty list. A null list leaves the tables untouched, and any
     * other list replaces their contents.
     */
    private void requestBuscaTroca(final long codigoRota) {
        setStatusBuscarTroca(BAIXANDO);
        contTotalTentativasTroca++;

        TrocaRequest.buscarTrocas(new IResponseCallback<List<Troca>>() {
            @Override
            public void sucesso(List<Troca> trocas) {
                setStatusBuscarTroca(OK);

                if (trocas == null) return;

                TrocaController controller1 = null;
                try {
                    controller1 = new TrocaController(LoginActivity.this, null);
                    controller1.openDatabase();
                    controller1.limparTabelas();

                    for (Troca troca : trocas) {
                        controller1.inserir(troca);
                    }
                } catch (final Exception e) {
                    ExceptionFormaterUtil.toLog(e);
                }finally {
                    if (controller1 != null) {
                        try {
                            controller1.releaseDatabase();
                        } catch (final Exception e) {
                            ExceptionFormaterUtil.toLog(e);
                        }
                    }
                }
            }

            @Override
            public void erro() {
                if (contTotalTentativasTroca < MAX_TENTATIVAS_TABELAS_AUXILIARES) {
                    requestBuscaTroca(codigoRota);
                } else {
                    LoggerDados.gravaLog("Falhou busca de TROCA", "ERROR", LoginActivity.class);
                    setStatusBuscarTroca(FALHOU);
                }
            }
        }, codigoRota);
    }

    /**
     * Asks for the yesterday and month KPI periods for the route, with this activity as the IKpi
     * listener. An exception thrown here is only logged and does not change the status.
     */
    private void requestBuscaKpis(long codigoRota) {
        setStatusBuscarKpis(BAIXANDO);
        contTotalTentativasBuscarKpis++;
        KpiController controller;
        controller = new KpiController(this, null);

        try{
            ArrayList<Integer> tipos = new ArrayList<>();
            tipos.add(KpiPeriodType.YESTERDAY.getValue());
            tipos.add(KpiPeriodType.MONTH.getValue());
            controller.fetchKpiAsync(this, codigoRota, tipos);
        }catch (Exception e){
            ExceptionFormaterUtil.toLog(e);
        }
    }

    /**
     * Downloads the evaluation forms. Success sets OK before saving. A null or empty list keeps
     * the forms already stored, and a non-empty list replaces the table.
     */
    private void requestBuscaFormulariosAvaliacoes(long codigoRota) {
        setStatusBuscarFormulariosAvaliacoes(BAIXANDO);
        contTotalTentativasFormulariosAvaliacoes++;

        FormularioAvaliacaoRequest.buscarFormulariosAvaliacoes(new IResponseCallback<List<Avaliacao>>() {
            @Override
            public void sucesso(final List<Avaliacao> avaliacoes) {
                setStatusBuscarFormulariosAvaliacoes(OK);
                if (avaliacoes == null || avaliacoes.isEmpty()) return;
                AvaliacaoController controller = null;
                try {
                    controller = new AvaliacaoController(LoginActivity.this, null);
                    controller.openDatabase();
                    controller.limparTabela();
                    for (Avaliacao avaliacao : avaliacoes) {
                        controller.inserir(avaliacao);
                    }
                } catch (final Exception e) {
                    ExceptionFormaterUtil.toLog(e);
                }finally {
                    if (controller != null) {
                        try {
                            controller.releaseDatabase();
                        } catch (final Exception e) {
                            ExceptionFormaterUtil.toLog(e);
                        }
                    }
                }
            }

            @Override
            public void erro() {
                if (contTotalTentativasFormulariosAvaliacoes < MAX_TENTATIVAS_TABELAS_AUXILIARES) {
                    requestBuscaFormulariosAvaliacoes(codigoRota);
                } else {
                    LoggerDados.gravaLog("Falhou busca de FORMULARIOS AVALIACOES", "ERROR", LoginActivity.class);
                    setStatusBuscarFormulariosAvaliacoes(FALHOU);
                }
            }
        }, codigoRota);
    }

    /**
     * Compares the client type from the device-management configuration with REVENDA.
     */
    private boolean ehRevenda(){
        return ConfiguracaoMDMHelper.getTipoCliente().equals(ConfiguracaoMDMHelper.ClienteMDM.REVENDA);
    }

    /**
     * Returns true as soon as one delivery has a non-null, non-empty list of collection items; a
     * route without such deliveries gives false.
     */
    private boolean possuiEntregaComRecolhaBonusAS(Rota objetoRota) {
        for (Entrega entrega : objetoRota.getEntregas()) {
            if (entrega.getItemRecolhas() != null && !entrega.getItemRecolhas().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private boolean deveAguardarRequests() {
        return existemRequestsEmAndamento();
    }

    /**
     * Verifica a existência de request em andamento para buscar informações da rota.
     * @return True caso haja alguma requisição em andamento, ou False caso contrário.
     */
    private boolean existemRequestsEmAndamento() {
        // OR-ing every status keeps each bit that any status has. For example, OK|OK|BAIXANDO is
        // 1|1|4 = 5, and 5 & 4 = 4, so a request is still running. With all statuses at OK or
        // FALHOU, the result has no 4 bit.
        return ((statusBuscarMotivosDevolucao
                | statusBuscarMotivosPNP
                | statusBuscarMotivosEstadia
                | statusBuscarMotivosNaoRecolha
                | statusBuscarDepositos
                | statusBuscarCategoriaPdvCritico
                | statusBuscarMotivosTroca
                | statusBuscarProdutosTroca
                | statusBuscarTroca
                | statusBuscarKpis
                | statusBuscarFormulariosAvaliacoes) & BAIXANDO) == BAIXANDO;
    }

    /**
     * Verifica se algum request de carga de rota teve erro.
     * @return True se algum request com erro, ou False caso contrário.
     */
    private boolean algumRequestFalhou() {
        // Same bit test for FALHOU. For example, 1|2|1 = 3, and 3 & 2 = 2, so a download failed. A
        // single FALHOU is enough to make the route load fail.
        return ((statusBuscarMotivosDevolucao
                | statusBuscarMotivosPNP
                | statusBuscarMotivosEstadia
                | statusBuscarMotivosNaoRecolha
                | statusBuscarDepositos
                | statusBuscarCategoriaPdvCritico
                | statusBuscarMotivosTroca
                | statusBuscarProdutosTroca
                | statusBuscarTroca
                | statusBuscarKpis
                | statusBuscarFormulariosAvaliacoes) & FALHOU) == FALHOU;
    }


    /**
     * Salva a rota na base de dados.
     */
    private void salvarRota(Rota rota) {
        // Inserts the route through RotaController and sends a load event. Exceptions are only
        // logged, so the route task goes on even if the insert fails.
        RotaController controller = null;
        try {
            controller = new RotaController(getApplicationContext(), null);
            controller.openDatabase();
            controller.inserir(rota);
            FirebaseAnalyticsHelper.sendEvent("CARGA ROTA");
        } catch (final Exception e) {
            LoggerDados.gravaLog("Exception: salvarRota" + e, getString(R.string.erro), LoginActivity.class);
        } finally {
            if (controller != null) {
                try {
                    controller.releaseDatabase();
                } catch (final Exception e) {
                    LoggerDados.gravaLog("Exception: salvarRota" + e, getString(R.string.erro), LoginActivity.class);
                }
            }
        }
    }

    /**
     * Salva nas preferences as informações da rota.
     * @param rota Rota contendo as informações para o motorista e veículo agendados.
     */
    private void salvarPreferenciasDaRota(Rota rota){
        //Salva o código da rota
        AuthHelper.salvarCodigoRotaPreference(this, rota.getCodigoRota());
        // Stores the route's settings in preferences. It runs after the authentication step, so
        // the Foxtrot, stay, blitz, unload-fee and toll values here replace the ones taken from
        // the unit configuration.
        RotaPreferenceHelper.setRotaId(String.valueOf(rota.getCodigoRota()));

        // dados referente ao foxtrot
        RotaPreferenceHelper.setUsaFoxtrot(rota.habilitarIntegracaoFoxtrot);
        RotaPreferenceHelper.setPrefFoxtrotAPIKey(rota.chaveCDDFoxtrot);

        RotaPreferenceHelper.salvarUtilizaAvalicaoPDV(rota.isUtilizarAvaliacaoPDV());

        //Salva o código do motorista
        RotaPreferenceHelper.setPermiteTaxaDescarga(rota.isPermiteTaxaDescarga());
        RotaPreferenceHelper.salvarCodigoMotorista(rota.getCodigoMotorista());
        RotaPreferenceHelper.setRotaNegocioId(String.valueOf(rota.getCodigoRotaNegocio()));
        RotaPreferenceHelper.setPermiteEstadia(rota.isPermiteEstadia());
        RotaPreferenceHelper.setSequenciaAleatoriaBlitz(rota.isSequencaAleatoriaBlitz());

        RotaPreferenceHelper.salvarUtilizaTokenNoBonusAs(rota.isUtilizarTokenNoBonusAS());
        RotaPreferenceHelper.setAlertaRaioAderenciaHabilitado(rota.isAlertaRaioAderenciaHabilitado());
        RotaPreferenceHelper.setAnaliseAnomaliaHabilitado(rota.isAnaliseAnomaliaHabilitado());
        RotaPreferenceHelper.setListaIdsTipoParadaHabilitadas(rota.getListaTipoParada());
        RotaPreferenceHelper.setPermitePedagio(rota.isPermitePedagio());


        RotaPreferenceHelper.setTipoFrota(rota.tipoFrota);

        boolean isSegmentoAS=false;
        if (rota.getTipoSegmento() != null) {
            String tipoSegmentoAux = rota.getTipoSegmento().trim();
            isSegmentoAS = tipoSegmentoAux.equals(TipoSegmentoEnum.AS.getValor()) || tipoSegmentoAux.equals(TipoSegmentoEnum.ASVD.getValor());
        }
        // AS bonus must be reported only when the route uses AS bonus and the trimmed segment is
        // AS or ASVD.
        RotaPreferenceHelper.setDeveInformarBonusAS(rota.isUtilizarBonusAS() && isSegmentoAS);

        // The segment is compared with the ROTA value ignoring case, so "Rota" and "ROTA" both
        // match. A null segment gives false.
        final boolean ehRota = rota != null && rota.getTipoSegmento() != null &&
                                TipoSegmentoEnum.ROTA.getValor().toLowerCase().equals(rota.getTipoSegmento().toLowerCase());

        RotaPreferenceHelper.setEhRota(ehRota);

        boolean ehSpot=false;

        if ( rota!=null){
            final TipoFrota tipoFrota = rota.getTipoFrota();
            // The fleet is SPOT when its type code equals SPOT's code; a null fleet type gives
            // false.
            if(tipoFrota != null && TipoFrota.SPOT.getCodigoTipo() == tipoFrota.getCodigoTipo()) {
                ehSpot = true;
            }
        }

        RotaPreferenceHelper.setEhSpot(ehSpot);


        // The route start is saved as the current local time in the same pattern used in the route
        // URL.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        RotaPreferenceHelper.salvarDataInicioRota(sdf.format(new Date()));
    }

    /**
     * Inserts an empty scheduled stop. Exceptions from opening the database or inserting propagate
     * to the route task, which reports them. Only release errors are caught and logged here.
     */
    private void criarNovaParadaProgramada() throws Exception {

        ParadaProgramadaController controller = new ParadaProgramadaController(EntregaFacilApplication.getContext(), null);
        controller.openDatabase();
        ParadaProgramada parada = new ParadaProgramada();
        controller.inserir(parada);

        try {
            controller.releaseDatabase();
        } catch (final Exception e) {
            LoggerDados.gravaLog(EXCEPTION_LOG_PREFIX + e, getString(R.string.erro), LoginActivity.class);
            ExceptionFormaterUtil.toLog(e);
        }
    }

    /**
     * Downloads the non-collection reasons for AS bonus under the TAG_REQUEST_MOTIVOS_BONUS_AS
     * tag. As with the other table downloads, the status becomes OK only if the success handler
     * left it at BAIXANDO, and network errors retry within the attempt limit.
     */
    private void requestBuscarMotivosNaoRecolha(final long codigoRota) {
        String urlServidor = montarURLMotivosNaoRecolha(codigoRota);
        setStatusBuscarMotivosNaoRecolha(BAIXANDO);
        contTentativasBuscarMotivoNaoRecolha++;
        StringRequestEntrega requestMotivosNaoRecolha = new StringRequestEntrega(Request.Method.GET, urlServidor,
                response -> {
                    requestBuscaMotivosNaoRecolhaSucesso(response);
                    if (statusBuscarMotivosNaoRecolha == BAIXANDO) setStatusBuscarMotivosNaoRecolha(OK);
                }, error -> {
                    if (contTentativasBuscarMotivoNaoRecolha < MAX_TENTATIVAS_TABELAS_AUXILIARES) {
                        requestBuscarMotivosNaoRecolha(codigoRota);
                    } else {
                        requestBuscaMotivosNaoRecolhaError(error);
                        setStatusBuscarMotivosNaoRecolha(FALHOU);
                    }
                }
        );
        EntregaFacilApplication.getInstance().addToRequestQueue(requestMotivosNaoRecolha, TAG_REQUEST_MOTIVOS_BONUS_AS);
    }

    private void requestBuscaMotivosNaoRecolhaError(VolleyError error) {
        LoggerDados.gravaLog("SYS error: " + error,"Info", LoginActivity.class);
    }

    /**
     * A blank body returns with no change, and the caller then sets OK. An empty array sets FALHOU
     * and shows a dialog whose button writes FALHOU again. Otherwise the table is cleared and the
     * array inserted as a whole. Exceptions are logged without changing the status.
     */
    private void requestBuscaMotivosNaoRecolhaSucesso(String response) {

        if (response == null || response.trim().isEmpty()) return;

        MotivoNaoRecolhaController controller = null;
        try {
            Type tipoMotivoNaoRecolha = new TypeToken<MotivosNaoRecolha[]>(){}.getType();
            Gson gson = new Gson();
            MotivosNaoRecolha[] motivosNaoRealizDev = gson.fromJson(response, tipoMotivoNaoRecolha);
            if (motivosNaoRealizDev.length == 0) {
                setStatusBuscarMotivosNaoRecolha(FALHOU);
                DialogUtils.showDialog(this, getString(R.string.problema_baixar_motivo_nao_recolha), (dialog, which) -> setStatusBuscarMotivosNaoRecolha(FALHOU));
                return;
            }
            controller = new MotivoNaoRecolhaController(this.getApplicationContext(), null);
            controller.openDatabase();
            controller.limparTabela();
            controller.inserirLst(motivosNaoRealizDev);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
            LoggerDados.gravaLog(EXCEPTION_LOG_PREFIX + e, getString(R.string.erro), getClass());
        } finally {
            if (controller != null) {
                try {
                    controller.releaseDatabase();
                } catch (final Exception e) {
                    ExceptionFormaterUtil.toLog(e);
                }
            }
        }
    }

    /**
     * The route code is the only query parameter.
     */
    private String montarURLMotivosNaoRecolha(long codigoRota) {
        return WebServiceConfig.getFullFrag() + "/BuscarMotivosNaoRecolha?codigoRota=" + codigoRota;
    }

    //EXIBE MENSAGEM DE ERRO E LIMPA OS DADOS AO CONFIRMAR
    public void exibirMensagemDeErro(final String msgErro){
        // Can be called from the route task's background thread, so the dialog is built on the UI
        // thread. Confirming it runs limparDados, which wipes the database and preferences and
        // stops location tracking.
        LoggerDados.gravaLog("USU processando erro buscar rota", getString(R.string.info), LoginActivity.class);
        runOnUiThread(() -> {
            ProgressDialogHelper.dismissIndeterminateProgressDialog();
            DialogUtils.showDialogWithTitle(LoginActivity.this,"Atenção", msgErro,
                            (dialog, which) -> {
                                dialog.dismiss();
                                limparDados();
                            });
            });
    }

    //EXIBE MENSAGEM DE ERRO VINDO NOS DADOS DA ROTA
    public void processarErroRota(Rota rota){
        // Shows the generic route problem when the route is null, when isRetornoMpd is true, or
        // when its error message is missing or 3 characters or fewer after trimming. For example,
        // "ok" gives the generic text, while a longer server message is shown as it is.
        ProgressDialogHelper.dismissIndeterminateProgressDialog();
        if (rota == null || rota.isRetornoMpd() || rota.getMensagemErroMpd() == null || rota.getMensagemErroMpd().trim().length() <= 3) {
            DialogUtils.showDialogWithTitle(LoginActivity.this,getString(R.string.atencao), getString(R.string.problema_carregar_rota),
                    (dialog, which) -> dialog.dismiss());
        } else {
            DialogUtils.showDialogWithTitle(LoginActivity.this,getString(R.string.atencao), rota.getMensagemErroMpd(),
                    (dialog, which) -> dialog.dismiss());
        }
    }

    /**
     * Downloads the return reasons under the devolucao tag. The response handler writes OK only if
     * saving left the status at BAIXANDO. Network errors retry until the fourth attempt, then the
     * progress dialog is closed and FALHOU is set.
     */
    private void requestBuscarMotivosDevolucao(final long codigoRota) {
        String urlServidor = montarURLMotivosDevolucao(codigoRota);
        setStatusBuscarMotivosDevolucao(BAIXANDO);
        contTentativasBuscarMotivosDevolucao++;
        // request para baixar as tabelas auxiliares
        BaixarTabelaAuxiliarRequest requestMotivosDevolucao = new BaixarTabelaAuxiliarRequest(Request.Method.GET, urlServidor,
                response -> {
                    requestBuscaMotivosDevolucaoSucesso(response);
                    if (statusBuscarMotivosDevolucao == BAIXANDO) setStatusBuscarMotivosDevolucao(OK);
                }, error -> {
                    if (contTentativasBuscarMotivosDevolucao < MAX_TENTATIVAS_TABELAS_AUXILIARES) {
                        requestBuscarMotivosDevolucao(codigoRota);  // tentando novamente
                    } else {
                        requestBuscaMotivosDevolucaoError(error);
                        setStatusBuscarMotivosDevolucao(FALHOU);
                    }
                }
        );
        EntregaFacilApplication.getInstance().addToRequestQueue(requestMotivosDevolucao, TAG_REQUEST_MOTIVOS_DEVOLUCAO);
    }

    /**
     * The route code is the only query parameter.
     */
    private String montarURLMotivosDevolucao(long codigoRota) {
        return WebServiceConfig.getFullFrag() + "/BuscarListaMotivoDevolucao?codigoRota=" + codigoRota;
    }

    /**
     * Parses the body as a Motivo array and inserts each element without clearing the table first.
     * A blank body or one containing "html" is skipped and ends as OK. JSON syntax errors and any
     * other exception both set FALHOU.
     */
    private void requestBuscaMotivosDevolucaoSucesso(String response) {
        LoggerDados.gravaLog("SYS sucesso: " + response,getString(R.string.info), LoginActivity.class);

        //Transforma os motivos de devolução retornados em uma lista.
        if (response != null && !response.trim().isEmpty() && response.lastIndexOf("html") == -1) {

            MotivoController controller = null;
            try {
                Gson gson = GsonUtils.getGson();
                Motivo[] motivosDevolucao = gson.fromJson(response, Motivo[].class);
                controller = new MotivoController(this, null);
                controller.openDatabase();

                for (Motivo motivoDevolucao : motivosDevolucao) {
                    controller.inserir(motivoDevolucao);
                }
            } catch (JsonSyntaxException e) {
                ExceptionFormaterUtil.toLog(e);
                LoggerDados.gravaLog(EXCEPTION_LOG_PREFIX + e, getString(R.string.erro), LoginActivity.class);
                setStatusBuscarMotivosDevolucao(FALHOU);
            } catch (final Exception e) {
                LoggerDados.gravaLog(EXCEPTION_LOG_PREFIX + e, getString(R.string.erro), LoginActivity.class);
                ExceptionFormaterUtil.toLog(e);
                setStatusBuscarMotivosDevolucao(FALHOU);
            } finally {
                if (controller != null) {
                    try {
                        controller.releaseDatabase();
                    } catch (final Exception e) {
                        LoggerDados.gravaLog(EXCEPTION_LOG_PREFIX + e, getString(R.string.erro), LoginActivity.class);
                        ExceptionFormaterUtil.toLog(e);
                    }
                }
            }
        }
    }

    private void requestBuscaMotivosDevolucaoError(VolleyError error) {
        LoggerDados.gravaLog("SYS error: " + error,getString(R.string.info), LoginActivity.class);
        ProgressDialogHelper.dismissIndeterminateProgressDialog();
    }

    /**
     * Downloads the stay reasons under the estadia tag, retrying network errors until the fourth
     * attempt. The response handler writes OK only when saving left the status at BAIXANDO.
     */
    private void requestBuscarMotivosEstadia(final long codigoRota) {

        String urlServidor = montarURLMotivosEstadia(codigoRota);
        setStatusBuscarMotivosEstadia(BAIXANDO);
        contTotalTentativasMotivosEstadia++;
        // request pra buscar os motivos de estadia
        BaixarTabelaAuxiliarRequest requestMotivosEstadia = new BaixarTabelaAuxiliarRequest(Request.Method.GET, urlServidor,
                response -> {
                    requestBuscaMotivosEstadiaSucesso(response);
                    if (statusBuscarMotivosEstadia == BAIXANDO) setStatusBuscarMotivosEstadia(OK);
                }, error -> {
                    if (contTotalTentativasMotivosEstadia < MAX_TENTATIVAS_TABELAS_AUXILIARES) {
                        requestBuscarMotivosEstadia(codigoRota);
                    } else {
                        requestBuscaMotivosEstadiaError(error);
                        setStatusBuscarMotivosEstadia(FALHOU);
                    }
                }
        );
        EntregaFacilApplication.getInstance().addToRequestQueue(requestMotivosEstadia, TAG_REQUEST_MOTIVOS_ESTADIA);
    }

    private String montarURLMotivosEstadia(long codigoRota) {
        return WebServiceConfig.getFullFrag() + "/BuscarListaMotivoEstadia?codigoRota=" + codigoRota;
    }

    /**
     * A blank body returns and ends as OK. An empty array sets FALHOU and shows a dialog, so a
     * route that allows stays cannot load without reasons. Otherwise the reasons are inserted as a
     * batch without clearing the table. Save exceptions are only logged.
     */
    private void requestBuscaMotivosEstadiaSucesso(String response) {

        LoggerDados.gravaLog("SYS sucesso: " + response,getString(R.string.info), LoginActivity.class);
        if (response == null || response.trim().isEmpty())
            return;
        MotivoEstadiaController controller = null;
        try {
            Gson gson = GsonUtils.getGson();
            MotivoEstadia[] motivosEstadia = gson
                    .fromJson(response, MotivoEstadia[].class);

            // se não tem motivo de estadia interrompo a execução do app.
            if (motivosEstadia.length == 0) {
                setStatusBuscarMotivosEstadia(FALHOU);
                DialogUtils.showDialog(this, getString(R.string.problema_baixar_motivo_estadia), (dialog, which) -> setStatusBuscarMotivosEstadia(FALHOU));
                return;
            }

            controller = new MotivoEstadiaController(this, null);
            controller.openDatabase();
            controller.inserirLst(motivosEstadia);
        } catch (final Exception e) {
            LoggerDados.gravaLog(EXCEPTION_LOG_PREFIX + e, getString(R.string.erro), LoginActivity.class);
            ExceptionFormaterUtil.toLog(e);
        } finally {
            if (controller != null) {
                try {
                    controller.releaseDatabase();
                } catch (final Exception e) {
                    LoggerDados.gravaLog(EXCEPTION_LOG_PREFIX + e, getString(R.string.erro), LoginActivity.class);
                    ExceptionFormaterUtil.toLog(e);
                }
            }
        }
    }

    private void requestBuscaMotivosEstadiaError(VolleyError error) {
        LoggerDados.gravaLog("SYS error: " + error,getString(R.string.info), LoginActivity.class);
    }

    private void requestBuscarMotivosPNP(final long codigoRota) {

        //requisição ao ws para trazer os motivos de pnp
        String urlServidor = montarURLMotivosPNP(codigoRota);
        // Downloads the PNP reasons under the PNP tag, retrying network errors until the fourth
        // attempt. The response handler writes OK only if saving left the status at BAIXANDO.
        setStatusBuscarMotivosPNP(BAIXANDO);
        contTentativasBuscarMotivosPNP++;

        BaixarTabelaAuxiliarRequest requestMotivosPNP = new BaixarTabelaAuxiliarRequest(Request.Method.GET, urlServidor,
                response -> {
                    requestBuscaMotivosPNPSucesso(response);
                    if (statusBuscarMotivosPNP == BAIXANDO) setStatusBuscarMotivosPNP(OK);
                }, error -> {
                    if (contTentativasBuscarMotivosPNP < MAX_TENTATIVAS_TABELAS_AUXILIARES) {
                        requestBuscarMotivosPNP(codigoRota);
                    } else {
                        requestBuscaMotivosPNPError(error);
                        setStatusBuscarMotivosPNP(FALHOU);
                    }
                }
        );
        // Adiciona a requisição a uma fila de requisições
        EntregaFacilApplication.getInstance().addToRequestQueue(requestMotivosPNP, TAG_REQUEST_MOTIVOS_PNP);
    }

    private String montarURLMotivosPNP(long codigoRota) {
        return WebServiceConfig.getFullFrag() + "/BuscarListaMotivoPnp?codigoRota=" + codigoRota;
    }

    /**
     * Parses the body as a MotivoPNP array and inserts each element without clearing the table. A
     * blank body is skipped and ends as OK, while any exception sets FALHOU.
     */
    private void requestBuscaMotivosPNPSucesso(String response) {
        LoggerDados.gravaLog("SYS sucesso: " + response,getString(R.string.info), LoginActivity.class);

        //Tranforma a resposta do servidor em uma lista de motivos PNP.
        if (response != null && !response.trim().isEmpty()) {

            MotivoPNPController controller = null;

            try{
                Gson gson = GsonUtils.getGson();
                MotivoPNP[] motivosPNP = gson.fromJson(response, MotivoPNP[].class);
                controller = new MotivoPNPController(this, null);
                controller.openDatabase();
                for (MotivoPNP motivoPNP : motivosPNP) {
                    controller.inserir(motivoPNP);
                }
            }catch (final Exception e) {
                LoggerDados.gravaLog(EXCEPTION_LOG_PREFIX + e, getString(R.string.erro), LoginActivity.class);
                ExceptionFormaterUtil.toLog(e);
                setStatusBuscarMotivosPNP(FALHOU);
            }
            finally {
                if (controller != null) {
                    try {
                        controller.releaseDatabase();
                    } catch (final Exception e) {
                        LoggerDados.gravaLog(EXCEPTION_LOG_PREFIX + e, getString(R.string.erro), LoginActivity.class);
                        ExceptionFormaterUtil.toLog(e);
                    }
                }
            }
        }
    }

    private void requestBuscaMotivosPNPError(VolleyError error) {
        LoggerDados.gravaLog("SYS error: " + error,getString(R.string.info), LoginActivity.class);
    }


    //Categorias de PDV Críticos.
    private void requestBuscarCategoriasPdvCritico() {

        //requisição ao ws para trazer as categorias de pdvs críticos.
        String urlServidor = montarURLCategoriasPdvCritico();
        // The response sets OK or FALHOU directly from the success handler's boolean, so a blank
        // or empty answer fails with no retry. Only network errors are retried.
        setStatusBuscarCategoriaPdvCritico(BAIXANDO);
        contTentativasBuscarCategoriasPDVCritico++;
        BaixarTabelaAuxiliarRequest requestCategoriaPdvCritico = new BaixarTabelaAuxiliarRequest(Request.Method.GET, urlServidor,
                response -> {
                    if (requestBuscaCategoriasPdvCriticoSucesso(response)) {
                        setStatusBuscarCategoriaPdvCritico(OK);
                    } else {
                        setStatusBuscarCategoriaPdvCritico(FALHOU);
                    }
                }, error -> {
                    if (contTentativasBuscarCategoriasPDVCritico < MAX_TENTATIVAS_TABELAS_AUXILIARES) {
                        requestBuscarCategoriasPdvCritico();
                    } else {
                        requestBuscaCategoriasPdvCriticoError(error);
                        setStatusBuscarCategoriaPdvCritico(FALHOU);
                    }
                }
        );
        // Adiciona a requisição a uma fila de requisições
        EntregaFacilApplication.getInstance().addToRequestQueue(requestCategoriaPdvCritico, TAG_REQUEST_MOTIVOS_ESTADIA);
    }

    private String montarURLCategoriasPdvCritico() {
        return WebServiceConfig.getFullFrag() + "/BuscarCategoriasPdvCritico";
    }

    /**
     * Returns true only after replacing the categories table with a non-empty list. A null or
     * blank body returns false. An empty list shows a dialog and returns false. An exception sets
     * FALHOU and returns false.
     */
    private boolean requestBuscaCategoriasPdvCriticoSucesso(String response) {
        LoggerDados.gravaLog("SYS sucesso: " + response,getString(R.string.info), LoginActivity.class);

        //Tranforma a resposta do servidor em uma lista de categorias de PDV crítico.
        if (response != null && !response.trim().isEmpty()) {
            try{
                Type listType = new TypeToken<List<CategoriaPdvCritico>>(){}.getType();
                Gson gson = GsonUtils.getGson();
                List<CategoriaPdvCritico> categoriaPdvCritico = gson.fromJson(response, listType);
                if (categoriaPdvCritico.size() == 0) {
                    DialogUtils.showDialog(this, "Não foi possível baixar as categorias do pdv crítico", (dialog, which) -> setStatusBuscarCategoriaPdvCritico(FALHOU));
                    return false;
                }
                DaoFactory.getInstance(getApplicationContext()).getCategoriaPdvCriticoDaoDao().limparTabela();
                DaoFactory.getInstance(getApplicationContext()).getCategoriaPdvCriticoDaoDao().persistirBatch(categoriaPdvCritico);
                return true;
            }catch (final Exception e) {
                LoggerDados.gravaLog(EXCEPTION_LOG_PREFIX + e, getString(R.string.erro), LoginActivity.class);
                ExceptionFormaterUtil.toLog(e);
                setStatusBuscarCategoriaPdvCritico(FALHOU);
                return false;
            }
        }
        return false;
    }

    private void requestBuscaCategoriasPdvCriticoError(VolleyError error) {
        LoggerDados.gravaLog("SYS error: " + error,getString(R.string.info), LoginActivity.class);
    }

    /**
     * Inicia a activity EntregaFacilActivity.
     */
    private void abrirEntregaFacilActivity(){
        // Opens the delivery screen, finishes this activity and applies the custom transition
        // after the switch.
        Intent intent = EntregaFacilActivity.getStartIntent(this);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.nova_tela, R.anim.tela_atual);
    }


    /**
     * Opens the KPI screen in its start-of-route mode with NEW_TASK and CLEAR_TOP, then finishes
     * this activity.
     */
    private void abrirKpiActivity(){
       Intent kpiIntent = KpiActivity.Companion.getStartIntent(this, ControleTelaEnum.KPI_INICIO);
        kpiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(kpiIntent);
        finish();
        overridePendingTransition(R.anim.nova_tela, R.anim.tela_atual);
    }

    /**
     * Creates an event of the given type and passes it, with the occurrence type, to
     * OcorrenciaController. Exceptions are logged, so the login flow continues.
     */
    private void geraOcorrencia(TipoOcorrencia tipoOcorrencia, TipoEvento tipoEvento){
        Evento evento = new Evento();
        OcorrenciaController controller = null;
        try {
            controller = new OcorrenciaController(EntregaFacilApplication.getContext(), null);
            evento.setTipoEvento(tipoEvento.getValor());
            controller.processaOcorrencia(tipoOcorrencia ,evento);
        } catch (Exception ex) {
            LoggerDados.gravaLog(EXCEPTION_LOG_PREFIX + ex, getString(R.string.erro), LoginActivity.class);
            ExceptionFormaterUtil.toLog(ex);
        }
    }

    /**
     * Runs the full wipe on a background task that shows a progress dialog while it works.
     */
    private void limparDados() {
        LimparDadosTask limparDadosTask = new LimparDadosTask(this);
        limparDadosTask.execute();
    }

    /**
     * Clears authentication parameters, session data, route preferences and Foxtrot data in one
     * step.
     */
    private void limparPreferencias() {
        AuthHelper.clearParameters(this);
        AuthHelper.clearAuthenticationInfo(this);
        RotaPreferenceHelper.clearRotaPreferences();
        FoxtrotHelper.clear(this);
    }

    /**
     * Clears the route, stay reason, return reason, PNP reason and PDV critical category tables,
     * plus the customer details module database.
     */
    public void limparDatabase() {
        DaoFactory daoFactory = DaoFactory.getInstance(getApplication());

        daoFactory.getRotaDao().limparTabela();

        daoFactory.getMotivoEstadiaDao().limparTabela();

        daoFactory.getMotivoDao().limparTabela();

        daoFactory.getMotivoPNPDao().limparTabela();

        daoFactory.getCategoriaPdvCriticoDaoDao().limparTabela();

        CustomerDetailsModuleSetup.INSTANCE.clearDatabase();

    }

    private void fecharServicoLocalizacao() {
        LocationServiceHelper.stopLocationService();
    }


    /**
     * Cancels the requests queued under the four tags, including the PDV critical request queued
     * under the estadia tag. Depot, exchange, form and KPI downloads are not tagged here and keep
     * running. Exceptions are only logged.
     */
    private void cancelarRequestTabelasAuxiliares() {
        try{
            EntregaFacilApplication.getInstance().cancelRequestByTag(TAG_REQUEST_MOTIVOS_ESTADIA);
            EntregaFacilApplication.getInstance().cancelRequestByTag(TAG_REQUEST_MOTIVOS_BONUS_AS);
            EntregaFacilApplication.getInstance().cancelRequestByTag(TAG_REQUEST_MOTIVOS_DEVOLUCAO);
            EntregaFacilApplication.getInstance().cancelRequestByTag(TAG_REQUEST_MOTIVOS_PNP);
        } catch (Exception ex){
            ExceptionFormaterUtil.toLog(ex);
        }
    }

    /**
     * Status setters used by the callbacks and by baixarTabelasAuxiliares. Each writes one
     * volatile field with BAIXANDO, OK or FALHOU.
     */
    public void setStatusBuscarMotivosNaoRecolha(int statusBuscarMotivosNaoRecolha) {
        this.statusBuscarMotivosNaoRecolha = statusBuscarMotivosNaoRecolha;
    }

    public void setStatusBuscarMotivosDevolucao(int statusBuscarMotivosDevolucao) {
        this.statusBuscarMotivosDevolucao = statusBuscarMotivosDevolucao;
    }

    public void setStatusBuscarMotivosTroca(int statusBuscarMotivosTroca){
        this.statusBuscarMotivosTroca = statusBuscarMotivosTroca;
    }

    public void setStatusBuscarProdutosTroca(int statusBuscarProdutosTroca){
        this.statusBuscarProdutosTroca = statusBuscarProdutosTroca;
    }

    public void setStatusBuscarTroca(int statusBuscarTroca){
        this.statusBuscarTroca = statusBuscarTroca;
    }

    public void setStatusBuscarMotivosEstadia(int statusBuscarMotivosEstadia) {
        this.statusBuscarMotivosEstadia = statusBuscarMotivosEstadia;
    }

    private void setStatusBuscarMotivosPNP(int statusBuscarMotivosPNP) {
        this.statusBuscarMotivosPNP = statusBuscarMotivosPNP;
    }

    public void setStatusBuscarCategoriaPdvCritico(int statusBuscarCategoriaPdvCritico) {
        this.statusBuscarCategoriaPdvCritico = statusBuscarCategoriaPdvCritico;
    }

    public void setStatusBuscarDepositos(int status){ this.statusBuscarDepositos = status; }

    public void setStatusBuscarFormulariosAvaliacoes(int status){
        this.statusBuscarFormulariosAvaliacoes = status;
    }

    public void setStatusBuscarKpis(int status){
        this.statusBuscarKpis = status;
    }


    /**
     * Checks for forms to fill before leaving the gate or at any time, and stores the result in
     * AuthHelper. It returns the value read back from there. On an exception it returns false
     * without updating the preference, so a value stored earlier remains for the caller that reads
     * it.
     */
    private boolean possuiAvaliacoesInicioRota() {
        try {
            AvaliacaoController avaliacaoController = new AvaliacaoController(this, null);
            boolean possui = avaliacaoController.possuiAvaliacao(
                    FormaRealizacaoAvaliacaoEnum.ANTES_SAIDA_PORTARIA.getValor(),
                    FormaRealizacaoAvaliacaoEnum.INDIFERENTE.getValor());

            AuthHelper.setHabilitarFormulariosInicioRota(possui);
            return AuthHelper.isHabilitarFormulariosInicioRota();

        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }

        return false;
    }

    /**
     * Holds the activity only through a weak reference, so a running wipe does not keep a finished
     * activity alive.
     */
    static class LimparDadosTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<LoginActivity> actyInstance;

        LimparDadosTask(LoginActivity acty) {
            actyInstance = new WeakReference<>(acty);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ProgressDialogHelper.showIndeterminateProgressDialog(actyInstance.get());
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs the three wipe steps in order on the background thread. An exception in one
            // step skips the steps after it and is only logged.
            final LoginActivity loginActivity = actyInstance.get();
            try {
                loginActivity.limparDatabase();
                loginActivity.limparPreferencias();
                loginActivity.fecharServicoLocalizacao();
            } catch (Exception e) {
                ExceptionFormaterUtil.toLog(e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            ProgressDialogHelper.dismissIndeterminateProgressDialog();
        }

    }

    /**
     * Parses the route JSON off the UI thread and, for an MPD route, stores all route data before
     * handing the result to onPostExecute.
     */
    static class ProcessaResponseBuscarRotaTask extends AsyncTask<String, Void, Rota> {

        private WeakReference<LoginActivity> actyInstance;

        ProcessaResponseBuscarRotaTask(LoginActivity acty) {
            actyInstance = new WeakReference<>(acty);
        }

        @Override
        protected Rota doInBackground(String... params) {

            // Old logs are deleted before parsing, and failures are only logged.
            clearOldLogs();

            final LoginActivity loginActivity = actyInstance.get();

            try {
                // For a route with isRetornoMpd false, nothing is stored, and onPostExecute shows
                // the route error.
                final Rota rota = new Rota().fromJson(params[0]);

                if(rota.isRetornoMpd()){
                    RotaPreferenceHelper.setDriverLoginToken(rota.getDriverTokenLogin());

                    AuthHelper.setTipoAusenciaTaxaDescarga(rota.getTipoAusenciaTaxaDescarga());
                    AuthHelper.setTipoDivergenciaTaxaDescarga(rota.getTipoDivergenciaTaxaDescarga());

                    // Records the logged-in driver as the primary team member who is driving,
                    // using the CPF and name saved during authentication.
                    MotoristaEquipe motoristaEquipe = new MotoristaEquipe();
                    motoristaEquipe.setCodigo(rota.getCodigoMotorista());
                    motoristaEquipe.setCpf(RotaPreferenceHelper.getMotoristaId());
                    motoristaEquipe.setNome(RotaPreferenceHelper.getNomeMotorista());
                    motoristaEquipe.setCargo(StatusMotorista.PRIMARIO.getValor());
                    motoristaEquipe.setDriving(true);
                    DaoFactory.getInstance(EntregaFacilApplication.getContext()).getMotoristaEquipeDao().inserir(motoristaEquipe);

                    // The order matters. The auxiliary tables block until every download ends and
                    // throw on any failure. The route preferences must be written before the
                    // reorder flag below, because that flag depends on the Foxtrot preference set
                    // there.
                    loginActivity.baixarTabelasAuxiliares(rota);
                    loginActivity.criarNovaParadaProgramada();
                    loginActivity.salvarPreferenciasDaRota(rota);
                    loginActivity.salvarRota(rota);
                    saveRouteInSharedDatabase(rota);


                    // Delivery reordering is enabled only when the route allows it and Foxtrot is
                    // not in use.
                    RotaPreferenceHelper.setHabilitarReodernacaoEntrega(rota.isHabilitarReordenacaoEntrega()
                            && !RotaPreferenceHelper.isUsaFoxtrot());

                    ConfiguracaoMDMController controller = new ConfiguracaoMDMController(loginActivity, null);
                    controller.openDatabase();

                    // For a route that allows stays, an ongoing stay is recreated locally.
                    if (rota.isPermiteEstadia()){
                        loginActivity.verificarEstadiaIniciada(rota);
                    }
                    LoggerDados.gravaLog("Dados Login - BuscaRota: " + AuthHelper.getPlacaPreference(actyInstance.get()), "INFO");
                    // Anomaly monitoring starts only after the route and its tables have been
                    // stored.
                    MonitorAnomalia.iniciar();
                    return rota;
                } else {
                    return rota;
                }
            } catch (InformacoesAuxiliaresException e) {
                // Each failure shows a dialog whose confirmation wipes stored data, then cancels
                // the task. After cancel, AsyncTask calls onCancelled instead of onPostExecute, so
                // no navigation happens.
                ExceptionFormaterUtil.toLog(e);
                loginActivity.exibirMensagemDeErro("Não foi possível baixar algumas informaçoes necessárias para prosseguir. Certifique-se de que o sinal de internet está bom.");
                this.cancel(true);
            } catch (SQLException e) {
                ExceptionFormaterUtil.toLog(e);
                loginActivity.exibirMensagemDeErro("Erro ao salvar informações");
                this.cancel(true);
            } catch (Exception e) {
                ExceptionFormaterUtil.toLog(e);
                loginActivity.exibirMensagemDeErro(loginActivity.getString(R.string.problema_carregar_rota));
                this.cancel(true);
            }
            return null;
        }

        /**
         * Saves the route into the shared database module. One distribution-center repository
         * instance is shared by the route repository and the use case. The continuation only logs
         * completion, so the result is not checked and the task does not wait for it.
         */
        private void saveRouteInSharedDatabase(Rota rota) {
            SharedDatabaseModuleSetup sharedDatabaseModuleSetup = SharedDatabaseModuleSetup.INSTANCE;
            DistributionCenterRepositoryImpl distributionCenterRepository = new DistributionCenterRepositoryImpl(sharedDatabaseModuleSetup.getDistributionCenterDao());

            SaveRouteDataFromRemoteUseCaseImpl saveRouteDataFromRemoteUseCaseImpl = new SaveRouteDataFromRemoteUseCaseImpl(
                    new RouteRepositoryImpl(
                            sharedDatabaseModuleSetup.getRouteDao(),
                            sharedDatabaseModuleSetup.getCustomerDao(),
                            sharedDatabaseModuleSetup.getDeliveryDao(),
                            sharedDatabaseModuleSetup.getDriverDao(),
                            sharedDatabaseModuleSetup.getInvoiceDao(),
                            sharedDatabaseModuleSetup.getInvoiceItemDao(),
                            distributionCenterRepository
                    ),
                    new InvoiceItemAssetRepositoryImpl(
                            sharedDatabaseModuleSetup.getInvoiceItemAssetDao(),
                            sharedDatabaseModuleSetup.getAssetDao(),
                            sharedDatabaseModuleSetup.getInvoiceItemDao()
                    ),
                    distributionCenterRepository,
                    new AssetRepositoryImpl(
                            sharedDatabaseModuleSetup.getAssetDao()
                    )
            );

            saveRouteDataFromRemoteUseCaseImpl.saveRoute(rota, new Continuation<Unit>() {
                @Override
                public CoroutineContext getContext() {
                    return EmptyCoroutineContext.INSTANCE;
                }

                @Override
                public void resumeWith(Object o) {
                    Log.i("saveRoute", "saveRoute executed");
                }
            });
        }

        private void clearOldLogs() {
            try {
                // LIMPO O REGISTRO DE LOGS ANTIGOS
                LoggerDados.deleteOldLogs();
            } catch (ParseException | SQLException e) {
                ExceptionFormaterUtil.toLog(e);
            }
        }

        /**
         * Runs instead of onPostExecute after a failure cancels the task, and closes the progress
         * dialog.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            ProgressDialogHelper.dismissIndeterminateProgressDialog();
        }

        @Override
        protected void onPostExecute(Rota rota) {
            super.onPostExecute(rota);
            LoginActivity loginActivity = actyInstance.get();

            // Called first because the branch below reads the forms preference that this call
            // writes.
            loginActivity.possuiAvaliacoesInicioRota();

            // With a valid route, the KPI screen takes priority, then start-of-route forms, then
            // the delivery screen. Each branch sets the display mode before starting its screen.
            // The forms branch starts its screen without finishing this activity.
            if (rota == null || !rota.isRetornoMpd()){
                loginActivity.processarErroRota(rota);
            }else{
                //O KPI SENDO HABILITADO, É INICIADO O KPI
                if(AuthHelper.isHabilitarKpi()){
                    defineModoExibicao();
                    loginActivity.abrirKpiActivity();
                }else {
                    //CASO TENHA FORMULÁRIOS, É DIRECIONADO PARA A TELA DE LISTA DE FORMULÁRIOS
                    if (AuthHelper.isHabilitarFormulariosInicioRota()) {
                        defineModoExibicao();
                        loginActivity.startActivity(PesquisaDinamicaActivity.Companion.getStartIntent(loginActivity, ControleTelaEnum.FORM_INICIO));
                    } else {
                        defineModoExibicao();
                        loginActivity.abrirEntregaFacilActivity();

                    }
                }
            }
        }

        /**
         * Chooses the delivery-selection display mode when reordering is enabled and the normal
         * mode otherwise.
         */
        public void defineModoExibicao(){
            if (RotaPreferenceHelper.isHabilitarReodernacaoEntrega()) {
                RotaPreferenceHelper.setModoExibicaoEntrega(ModoExibicaoEntregaType.MODO_EXIBICAO_ESCOLHA_ENTREGA.getValue());
            }else{
                RotaPreferenceHelper.setModoExibicaoEntrega(ModoExibicaoEntregaType.MODO_EXIBICAO_NORMAL.getValue());
            }
        }
    }

    /**
     * Wipes data left by earlier routes when the screen opens. The weak reference keeps this task
     * from holding the activity.
     */
    static class LimparDadosRotasAntigasTask extends AsyncTask<Void, Void, Void> {

        private WeakReference<LoginActivity> actyInstance;

        LimparDadosRotasAntigasTask(LoginActivity acty) {
            actyInstance = new WeakReference<>(acty);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ProgressDialogHelper.showIndeterminateProgressDialog(actyInstance.get());
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Clears authentication and route preferences, calls
            // EntregaFacilDatabase.limpaBase(false), then deletes the photo directory.
            LoggerDados.gravaLogInfo("Limpando dados de rotas Antigas");

            AuthHelper.clearParameters(actyInstance.get());
            AuthHelper.clearAuthenticationInfo(actyInstance.get());
            RotaPreferenceHelper.clearRotaPreferences();
            EntregaFacilDatabase.limpaBase(false);
            removerFotos();
            return null;
        }

        /**
         * Deletes the mdm directory under external storage and logs what deleteDirectory returns.
         * An exception is logged with a fixed message.
         */
        private void removerFotos() {
            FileUtils utils = new FileUtils();
            String caminho = Environment.getExternalStorageDirectory() + "/mdm";
            try {
                if (!TextUtils.isEmpty(caminho)) {
                    LoggerDados.gravaLogInfo(utils.deleteDirectory(new File(caminho)));

                }
            }catch (Exception e){
                LoggerDados.gravaLogInfo("Limpando fotos de rotas Antigas");
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            ProgressDialogHelper.dismissIndeterminateProgressDialog();
        }
    }

    @Override
    public void onFailureRequest(String error) {
        // KPI request failures retry with the stored route code until the fourth attempt, then set
        // FALHOU. This lets the polling loop in baixarTabelasAuxiliares end and report the
        // failure.
        if (contTotalTentativasBuscarKpis < MAX_TENTATIVAS_TABELAS_AUXILIARES) {
            requestBuscaKpis(this.codigoRota);
        } else {
            LoggerDados.gravaLog("Falhou busca de KPIs", "ERROR", LoginActivity.class);
            setStatusBuscarKpis(FALHOU);
        }
    }

    @Override
    public void onSuccessRequest(final List<KpiPeriod> response) {
        // Any successful KPI response sets OK; the returned periods are not used here.
        setStatusBuscarKpis(OK);
    }

}
