/*
 * Connects the delivery route to the Foxtrot SDK. It logs the driver in with a stored token, and
 * on success it starts the route and registers a route-state listener. Each route change stores
 * the optimized route, refreshes the delivery list when a preference flag asks for it, and sends
 * ETAs and a predicted route duration. ordenarEntregas uses the stored route's waypoints to
 * reorder and annotate delivery holders, and falls back to the incoming order when the route is
 * missing, empty or belongs to another route id. Delivery and return attempts go to the SDK and
 * set a flag that a later route change consumes. setupRoteirizador must run before login, and
 * onDestroy releases the login retry, the error listener and the ETA thread.
 */
package br.com.evmevo.entrega.view.new_rota_fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.controller.EntregaController;
import br.com.evmevo.entrega.controller.OcorrenciaController;
import br.com.evmevo.entrega.core.addons.foxtrot.FoxtrotHelper;
import br.com.evmevo.entrega.core.addons.foxtrot.HandlerSDKThread;
import br.com.evmevo.entrega.core.addons.foxtrot.model.OcorrenciaFoxtrot;
import br.com.evmevo.entrega.core.addons.foxtrot.model.domain.TipoIntegracao;
import br.com.evmevo.entrega.core.common.AuthHelper;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.FirebaseAnalyticsHelper;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.common.RotaPreferenceHelper;
import br.com.evmevo.entrega.core.communication.GsonUtils;
import br.com.evmevo.entrega.core.communication.JsonRequestEntrega;
import br.com.evmevo.entrega.core.communication.WebServiceConfig;
import br.com.evmevo.entrega.core.database.dao.DaoFactory;
import br.com.evmevo.entrega.core.handlerthread.EtaHandlerThread;
import br.com.evmevo.entrega.model.Entrega;
import br.com.evmevo.entrega.model.Motivo;
import br.com.evmevo.entrega.model.SituacaoDevolucao;
import br.com.evmevo.entrega.model.domain.StatusEntrega;
import br.com.evmevo.entrega.model.domain.TipoOcorrencia;
import br.com.evmevo.entrega.repository.FoxtrotRepository;

import io.foxtrot.android.sdk.FoxtrotSDK;
import io.foxtrot.android.sdk.auth.controllers.LoginCallback;
import io.foxtrot.android.sdk.auth.controllers.LoginError;
import io.foxtrot.android.sdk.state.ErrorState;
import io.foxtrot.android.sdk.state.ErrorStateListener;
import io.foxtrot.android.sdk.state.RouteChangeInfo;
import io.foxtrot.android.sdk.state.RouteStateListener;
import io.foxtrot.android.sdk.state.WarningState;
import io.foxtrot.common.core.models.Driver;
import io.foxtrot.common.core.models.route.DeliveryAttempt;
import io.foxtrot.common.core.models.route.DeliveryCode;
import io.foxtrot.common.core.models.route.DeliveryStatus;
import io.foxtrot.common.core.models.route.OptimizedDelivery;
import io.foxtrot.common.core.models.route.OptimizedRoute;
import io.foxtrot.common.core.models.route.OptimizedWaypoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routing implementation backed by the Foxtrot SDK. Its state lives partly in fields (current
 * route, listeners, ETA thread) and partly in RotaPreferenceHelper flags that several methods read
 * and clear.
 */
public class RoteirizadorFoxTrot extends Roteirizador {

    /**
     * Gives the Context for ETA sending. While it is null, route changes are ignored entirely and
     * the stored route is not updated.
     */
    private IDataBinder dataBinder;
    /**
     * Rebuilt by validationSendEta before each ETA send. It maps each pending delivery's
     * codigoClienteNegocio to the delivery, so sendEta can match waypoint customer ids.
     */
    private HashMap<Long, Entrega> mHashEntregas = new HashMap<>();
    /**
     * Started lazily by sendEta and restarted only after it has ended. onDestroy stops it.
     */
    private EtaHandlerThread mHandlerThread;
    private RouteStateListener routeStateListener;
    private ErrorStateListener errorStateListener;

    /**
     * Last route received by the route listener. It is null until the first onRouteChanged, and it
     * is read by ordering, ETA sending and the CDD getters.
     */
    private OptimizedRoute mCurrentRoute = null;
    /**
     * Taken from HandlerSDKThread. The login and error callbacks report on this handler, and the
     * login retry is posted to it.
     */
    private Handler sdkHandler;
    /**
     * Bound to the looper of the thread that builds this object, so that thread must have a
     * Looper. Route changes are delivered here.
     */
    private Handler mainHandler;
    private IRoteirizadorFoxtrot listener;
    /**
     * Latest-attempt statuses that count a Foxtrot delivery as done when deciding which items to
     * keep in ordenarEntregas.
     */
    private static Set<DeliveryStatus> finalizedStatuses = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            DeliveryStatus.SUCCESSFUL,
            DeliveryStatus.FAILED)));
    private DaoFactory daoFactory;
    /**
     * Single worker used to register the route listener away from the caller's thread.
     */
    private ThreadPoolExecutor poolExecutor;
    /**
     * Created once by getLoginCallback and reused for every login attempt.
     */
    private LoginCallback loginCallback;
    /**
     * Retry runnable for login. It is created on the first login error and reposted after each
     * later error.
     */
    private Runnable mLoginCallback;

    /**
     * Handlers are set first because both listener factories read them. The executor keeps one
     * thread at most, and allowCoreThreadTimeOut lets that thread end after 30 s idle.
     */
    public RoteirizadorFoxTrot(IRoteirizadorFoxtrot listener, IDataBinder dataBinder, DaoFactory daoFactory) {
        setSdkHandler(HandlerSDKThread.getHandler());
        setMainHandler(new Handler());
        setListener(listener);
        setDataBinder(dataBinder);
        setDaoFactory(daoFactory);
        poolExecutor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue());
        poolExecutor.allowCoreThreadTimeOut(true);
    }

    /**
     * Synchronized lazy creation. forceLogout is captured from the first call only, because later
     * calls return the cached callback, and the retry lambda reuses that same captured value.
     */
    private synchronized LoginCallback getLoginCallback(boolean forceLogout) {
        if (this.loginCallback == null) {
            this.loginCallback = new LoginCallback() {
                public Handler getHandler() {
                    return RoteirizadorFoxTrot.this.getSdkHandler();
                }

                // On success the callback removes itself, starts the route for the stored rota id,
                // and then registers the route listener that feeds mCurrentRoute.
                public void onSuccess(Driver authenticatedDriver) {
                    super.onSuccess(authenticatedDriver);

                    FirebaseAnalyticsHelper.sendEvent("FOXTROT LOGIN");
                    LoggerDados.gravaLog("FOX Sucesso Login SDK", "FOXTROT", this.getClass());
                    LoggerDados.gravaLog("Dados Login - FoxTrot SDK: " + RotaPreferenceHelper.getMotoristaId(), "FOXTROT");

                    FoxtrotSDK.getInstance().unregisterLoginCallback(this);
                    FoxtrotSDK.getInstance().startRoute(RotaPreferenceHelper.getRotaId());
                    registrarRouteListenerRoteirizador(true);
                }

                public void onError(LoginError loginError) {
                    super.onError(loginError);

                    // Retry delay in milliseconds: 30000 / 1000 gives the 30 s shown in the log.
                    long delay = 30000;

                    LoggerDados.gravaLog("Foxtrot -> login error -> " + loginError.getError() + " -> Agendada nova tentativa de login em " + ( delay / 1000) + "s.", "FOXTROT", RoteirizadorFoxTrot.class);
                    LoggerDados.gravaLog("Dados Login - Erro FoxTrot SDK: " + RotaPreferenceHelper.getMotoristaId(), "ERRO_FOXTROT");

                    // The callback removes itself on failure. The retry goes through
                    // loginRoteirizador, which registers it again.
                    FoxtrotSDK.getInstance().unregisterLoginCallback(this);

                    // Cancelling any retry already posted before reposting keeps at most one
                    // pending retry on the SDK handler.
                    if (mLoginCallback != null) {
                        this.getHandler().removeCallbacks(mLoginCallback);
                    } else {
                        mLoginCallback = () -> loginRoteirizador(forceLogout);
                    }

                    this.getHandler().postDelayed(mLoginCallback, delay);
                }
            };
        }

        return this.loginCallback;
    }

    /**
     * Synchronized on this, like geraOcorrencia. It registers the callbacks each time, but a token
     * login is requested only when a driver can be built, that driver is not already logged in and
     * a token is stored. Otherwise it only logs or does nothing further.
     */
    public void loginRoteirizador(boolean forceLogout) {
        synchronized(this) {
            LoggerDados.gravaLog("Foxtrot -> Executando login -> forceLogout:" + forceLogout, "FOXTROT", RoteirizadorFoxTrot.class);

            FoxtrotSDK instance = FoxtrotSDK.getInstance();
            instance.registerLoginCallback(this.getLoginCallback(forceLogout));
            // Unregistering before registering keeps the cached error listener registered once,
            // however many times login runs.
            instance.unregisterErrorStateListener(this.getErrorStateListener());
            instance.registerErrorStateListener(this.getErrorStateListener());
            Driver driver = getDriver();

            if (driver != null) {
                if (!instance.isLoggedIn(driver) && !TextUtils.isEmpty(RotaPreferenceHelper.getDriverLoginToken())) {
                    LoggerDados.gravaLog("Login with Token - FoxTrot SDK: " + RotaPreferenceHelper.getMotoristaId(), "FOXTROT");
                    instance.loginDriverWithToken(driver, RotaPreferenceHelper.getDriverLoginToken());
                }
            } else {
                LoggerDados.gravaLog("Foxtrot -> Problema no Driver", "FOXTROT", RoteirizadorFoxTrot.class);
            }
        }
    }

    /**
     * Does nothing if login was never attempted, since the callback is then still null.
     */
    public void desregistrarLoginRoteirizador() {
        if (this.loginCallback == null) {
            return;
        }

        FoxtrotSDK.getInstance().unregisterLoginCallback(this.loginCallback);
    }

    /**
     * Diagnostic text for logs. It returns a fixed message when the SDK is not set up or no driver
     * id is stored, so isLoggedIn is never called without a driver.
     */
    public static String getStatusSDK(String callerMethod) {
        if (!FoxtrotSDK.isSetup() || getDriver() == null) {
            return "Must call FoxtrotSDK.setup(context, apiKey) first. getStatusSDK";
        }

        FoxtrotSDK instance = FoxtrotSDK.getInstance();
        return "FOX " + callerMethod + ", SDK Setup: " + FoxtrotSDK.isSetup() + " Driver Logged: " + instance.isLoggedIn(getDriver());
    }

    /**
     * Acts on at most one flag per call and clears it before notifying, so each flag triggers one
     * refresh. When logging is true but no response is awaited, the repasse flag is still checked.
     * dataBinder is non-null here because onRouteChanged returns early otherwise.
     */
    private void atualizarListaEntregas(boolean logging) {
        if (logging && RotaPreferenceHelper.isAguardandoRespostaFoxtrot()) {
            RotaPreferenceHelper.setAguardandoRespostaFoxtrot(false);

            if (listener != null) {
                listener.aoAtualizarRotaFoxtrot();
            }
            enviarEta(dataBinder.getContext());

        } else if (RotaPreferenceHelper.isPossuiRepasse()) {
            RotaPreferenceHelper.setPossuiRepasse(false);

            if (listener != null) {
                listener.aoRefreshLista();
            }
            enviarEta(dataBinder.getContext());
        }
    }

    private void enviarDuracaoPrevistaFoxtrot(OptimizedRoute optimizedRoute) {
        // Runs at most until the server acknowledges. Also skipped when the ending warehouse has
        // no ETA, or when there is no ending warehouse.
        if (optimizedRoute != null && !RotaPreferenceHelper.isDuracaoPrevistaFoxtrotEnviado() && optimizedRoute.getEndingWarehouse() != null && optimizedRoute.getEndingWarehouse().getEta() != null) {
            this.enviarDuracaoPrevistaFoxtrot(optimizedRoute.getEndingWarehouse().getEta());
        }
    }

    /**
     * Envia as ETAs da rota Foxtrot.
     *
     */
    private void enviarEta(Context context) {
        // validationSendEta must run first, because it fills mHashEntregas, which sendEta looks
        // up.
        if (validationSendEta(context))
            sendEta(context);
    }

    /**
     * Atribui o listener de atualização de rota
     *
     */
    public void registrarRouteListenerRoteirizador(boolean fromLogin) {
        // Returns silently if the SDK is not set up. Any earlier listener is removed before a new
        // one is built, so only the newest receives changes.
        LoggerDados.gravaLog("FOX Adicionando listener de estado de rota. ", "FOXTROT", this.getClass());

        if (!FoxtrotSDK.isSetup())
            return;

        desregistrarRouteListenerRoteirizador();
        this.routeStateListener = new RouteStateListener() {
            public Handler getHandler() {
                return getMainHandler();
            }

            public void onRouteChanged(@Nonnull OptimizedRoute optimizedRoute, @Nonnull EnumSet<RouteChangeInfo> routeChangeInfo) {
                super.onRouteChanged(optimizedRoute, routeChangeInfo);

                // Without a binder there is no Context for ETAs, so the whole change is dropped,
                // including the route.
                if (dataBinder == null) {
                    return;
                }

                // True for the change flagged as caused by listener registration. Only that case
                // lets atualizarListaEntregas consume the awaiting-response flag.
                boolean logging = routeChangeInfo.contains(RouteChangeInfo.LISTENER_REGISTERED);
                LoggerDados.gravaLog("Foxtrot -> [V. " + GsonUtils.convertToJSON(optimizedRoute.getOptimizedRouteVersion()) + "][RouteChangeInfo: " + routeChangeInfo +"]", "FOXTROT", RoteirizadorFoxTrot.class);
                LoggerDados.gravaLog("Rota Foxtrot: " + optimizedRouteToString(optimizedRoute), "FOXTROT", RoteirizadorFoxTrot.class);
                // The route is stored before the refresh and the ETA send because both read
                // getCurrentRoute.
                setCurrentRoute(optimizedRoute);
                atualizarListaEntregas(logging);
                enviarDuracaoPrevistaFoxtrot(optimizedRoute);
            }
        };

        // The Thread object is only used as a Runnable, so registration runs on the executor's
        // single worker thread.
        poolExecutor.submit(new Thread(() -> FoxtrotSDK.getInstance().registerRouteStateListener(this.routeStateListener)));
    }

    private boolean validationSendEta(Context context) {
        // All conditions must hold. If loading pending deliveries fails, the error is logged and
        // false is returned, so sendEta does not run.
        if (context != null && this.getCurrentRoute() != null && this.getCurrentRoute().getEndingWarehouse() != null && RotaPreferenceHelper.isPermitirPrevisaoChegada() && RotaPreferenceHelper.isPrimeiraEntregaDevolucaoRealizada()) {
            try {
                // Cleared first, so a failed load leaves the map empty or partly filled. sendEta
                // is not called in that case.
                this.mHashEntregas.clear();

                EntregaController mEntregaController = new EntregaController(context, null);
                List<Entrega> mPendentesList = new ArrayList<>(mEntregaController.buscarEntregasPendentes());

                for (Entrega e : mPendentesList) {
                    // Deliveries sharing a codigoClienteNegocio overwrite each other, and the last
                    // one in the list wins.
                    this.mHashEntregas.put(e.getCodigoClienteNegocio(), e);
                }

                LoggerDados.gravaLog("Foxtrot -> ETAs: " + this.mHashEntregas.size(), "FOXTROT", RoteirizadorFoxTrot.class);
            } catch (Exception e) {
                ExceptionFormaterUtil.toLog(e);
                return false;
            }

            return true;
        } else {
            LoggerDados.gravaLog("Foxtrot -> Invalidado ETAs", "FOXTROT", RoteirizadorFoxTrot.class);
            return false;
        }
    }

    /**
     * Builds one "codigoEntrega#eta," entry for each waypoint that has an ETA and whose customer
     * id matches a pending delivery. For example, delivery 42 gives "42#<ETA in device zone>,".
     * The trailing comma is kept.
     */
    private void sendEta(Context context) {
        LoggerDados.gravaLog("Foxtrot -> ETA -> Inicializando checagem de envio", "FOXTROT", RoteirizadorFoxTrot.class);
        StringBuilder builder = new StringBuilder();

        for (OptimizedWaypoint value : getCurrentRoute().getWaypoints()) {
            if (value.getEta() != null) {
                // Stays -1 when the customer id is not numeric, so the waypoint matches only a
                // pending delivery keyed -1.
                long customerId = -1L;

                try {
                    customerId = Long.parseLong(value.getCustomerId());
                } catch (Exception e) {
                    LoggerDados.gravaLog("Foxtrot -> ETA -> Problema ao converter ids", "FOXTROT", RoteirizadorFoxTrot.class);
                }

                if (this.mHashEntregas.containsKey(customerId)) {
                    Entrega entrega = this.mHashEntregas.get(customerId);
                    // The ETA is shifted to the device's default zone and written with
                    // DateTime.toString, which gives ISO format.
                    builder.append(String.format("%d#%s,", Objects.requireNonNull(entrega).getCodigoEntrega(), value.getEta().withZone(DateTimeZone.getDefault())));
                }
            }
        }

        // The previous values are cleared before the new client list and warehouse ETA are stored.
        FoxtrotHelper.clear(context);
        FoxtrotHelper.setClients(builder.toString());
        // The ending warehouse is non-null here because validationSendEta checked it. A missing
        // ETA is stored as an empty string.
        FoxtrotHelper.setStoreHouseDate(getCurrentRoute().getEndingWarehouse().getEta() == null ? "" : getCurrentRoute().getEndingWarehouse().getEta().toString());

        // A new thread starts only when none exists or the last one ended. Otherwise only the
        // change flag below is set.
        if (mHandlerThread == null || !mHandlerThread.isAlive()) {
            LoggerDados.gravaLog("Foxtrot -> ETA -> Iniciando servico", "FOXTROT", RoteirizadorFoxTrot.class);
            mHandlerThread = new EtaHandlerThread("EtaHandlerThread", context);
            mHandlerThread.start();

            // Checks again every 100 ms on the posting thread's looper until the new thread has
            // created its handler, then sends the start message. Stops if the thread has ended.
            final EtaHandlerThread thread = mHandlerThread;
            final Handler poster = new Handler();
            poster.post(new Runnable() {
                @Override
                public void run() {
                    if (thread.getHandler() != null) {
                        Message message = Message.obtain();
                        message.what = 1;
                        thread.getHandler().sendMessage(message);
                    } else if (thread.isAlive()) {
                        poster.postDelayed(this, 100);
                    }
                }
            });
        }

        // Set on every send, whether or not a thread was just started.
        EtaHandlerThread.setHasChangeEta(true);
    }
    /**
     * Calcula em segundos o tempo de duração da rota da Foxtrot.
     *
     * @param eta
     */
    private void enviarDuracaoPrevistaFoxtrot(DateTime eta) {
        // Whole seconds from now until the warehouse ETA; integer division truncates. For example,
        // 90 500 ms ahead gives 90.
        DateTime now = new DateTime(Calendar.getInstance().getTimeInMillis());
        long segundos = (eta.getMillis() - now.getMillis()) / 1000L;

        // Both bounds are strict, so exactly Integer.MAX_VALUE or MIN_VALUE are rejected. A zero
        // result is logged under the negative-value message.
        if ((long) Integer.MAX_VALUE > segundos && segundos > (long) Integer.MIN_VALUE) {
            int duracao = (int) segundos;

            if (duracao > 0) {
                this.enviarTempoDuracaoPrevistaRotaFoxtrot(duracao);
            } else {
                LoggerDados.gravaLog("FOX Erro ao calcular o tempo de duração da rota da Foxtrot: valor negativo", "FOXTROT", RoteirizadorFoxTrot.class);
            }
        } else {
            LoggerDados.gravaLog("FOX Erro ao calcular o tempo de duração da rota da Foxtrot: valor maior que a capacidade de um int", "FOXTROT", RoteirizadorFoxTrot.class);
        }

    }
    /**
     * Metodo responsável por realizar o envio da duração da rota da Foxtrot.
     *
     * @param duracaoPrevista
     */
    private void enviarTempoDuracaoPrevistaRotaFoxtrot(int duracaoPrevista) {
        try {
            // A non-numeric rota id makes parseInt throw. The exception is logged and nothing is
            // sent.
            JSONObject json = this.getJsonPrevisaoDuracaoRotaFoxtrot(Integer.parseInt(RotaPreferenceHelper.getRotaId()), duracaoPrevista);
            String url = WebServiceConfig.getFullFrag() + "/InformarTempoDuracaoRota";

            // 1 = POST
            JsonRequestEntrega request = new JsonRequestEntrega<>(1, url, json, Object.class, response -> RotaPreferenceHelper.setIsDuracaoPrevistaFoxtrotEnviado(true), null);

            EntregaFacilApplication.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }

    }

    /**
     * Obtém o object com os dados da rota a terem a duração da rota da Foxtrot enviados.
     *
     * @param cdRota
     * @param duracaoRotaTotalSegundos
     * @throws JSONException
     */
    private JSONObject getJsonPrevisaoDuracaoRotaFoxtrot(long cdRota, int duracaoRotaTotalSegundos) throws JSONException {
        // For example, route 123 with 90 seconds gives {"Rota":123,"DuracaoRotaTotalSegundos":90}.
        JSONObject object = new JSONObject();
        object.put("Rota", cdRota);
        object.put("DuracaoRotaTotalSegundos", duracaoRotaTotalSegundos);
        return object;
    }

    /**
     * Desatribui o listener de atualização de rota
     *
     */
    public void desregistrarRouteListenerRoteirizador() {
        // The field keeps the old listener after removal. The check only avoids calling into an
        // SDK that is not set up.
        if (this.routeStateListener != null && FoxtrotSDK.isSetup()) {
            FoxtrotSDK.getInstance().unregisterRouteStateListener(this.routeStateListener);
            LoggerDados.gravaLog("FOX Removendo listener de estado de rota. ", "FOXTROT", this.getClass());
        }

    }

    public void onPause() {
    }

    public void onStop() {
    }

    /**
     * Releases the login retry, the error listener and the ETA thread. The route listener is
     * removed separately through desregistrarRouteListenerRoteirizador.
     */
    public void onDestroy() {
        FoxtrotSDK.getInstance().unregisterLoginCallback(this.loginCallback);
        if (this.mLoginCallback != null) {
            // The retry was posted through the login callback's handler, which is sdkHandler, so
            // it is removed from there.
            this.getSdkHandler().removeCallbacks(this.mLoginCallback);
        }
        if (this.errorStateListener != null) {
            FoxtrotSDK.getInstance().unregisterErrorStateListener(this.errorStateListener);
        }
        if (this.mHandlerThread != null) {
            // Pending messages are dropped and a running Worker is stopped before the thread is quit.
            this.mHandlerThread.getHandler().removeCallbacksAndMessages(null);
            this.mHandlerThread.getHandler().sendEmptyMessage(EtaHandlerThread.STOP_TASK);
            this.mHandlerThread.quitSafely();
        }
    }

    public void onResume() {
    }

    /**
     * Reports a successful attempt with no reason code. A null delivery is ignored.
     */
    @Override
    public void tentativaDeEntrega(Entrega entrega) {
        if (entrega == null) return;

        this.deliveryAttempt(TipoIntegracao.DELIVERY_ATTEMPT_SUCCESSFUL, entrega.getCodigoEntrega(), true, null);
    }

    /**
     * Reports a failed attempt. The motivo, when given, becomes the attempt's delivery code.
     */
    @Override
    public void tentativaDeDevolucao(EntregaWrapperHolder entrega, Motivo motivo) {
        if (entrega == null) return;

        this.deliveryAttempt(TipoIntegracao.DELIVERY_ATTEMPT_FAIL, entrega.getCodigoEntrega(), false, motivo);
    }

    /**
     * Runs setup at most once per process. A SETUP occurrence is recorded before FoxtrotSDK.setup
     * is called.
     */
    public void setupRoteirizador() {
        if (FoxtrotSDK.isSetup()) {
            return;
        }

        this.geraOcorrencia(TipoIntegracao.SETUP, null);

        FoxtrotSDK.setup(EntregaFacilApplication.getContext());
    }

    /**
     * Static so getStatusSDK can use it. Returns null when the stored driver id is null or blank,
     * and otherwise builds a driver from the stored id and name.
     */
    private static Driver getDriver() {
        return getDriverID() != null && !getDriverID().trim().isEmpty() ? Driver.builder().setId(getDriverID()).setName(getDriverName()).build() : null;
    }

    /**
     * Builds a one-line route summary for the log: name, waypoint count, warehouse ETA when
     * present, and the waypoints in route order.
     */
    private String optimizedRouteToString(OptimizedRoute optimizedRoute) {
        StringBuilder builder = new StringBuilder();
        builder.append("Foxtrot -> Otimizacao Rota -> ID:");
        builder.append(optimizedRoute.getName());
        builder.append("; Total entregas: ");
        builder.append(optimizedRoute.getWaypoints().size());

        if (optimizedRoute.getEndingWarehouse() != null) {
            builder.append("; Ending-Warehouse: ");
            builder.append(optimizedRoute.getEndingWarehouse().getEta());
        }

        builder.append("; Entregas ordenadas: ");
        builder.append(converteListaEmString(optimizedRoute.getWaypoints().iterator()));
        return builder.toString();
    }

    /**
     * Formats like a collection's toString. An empty iterator gives "[]", and two items give "[a,
     * b]".
     */
    private String converteListaEmString(Iterator<?> it) {
        if (!it.hasNext())
            return "[]";

        StringBuilder sb = new StringBuilder();
        sb.append('[');
        for (;;) {
            Object e = it.next();
            sb.append(e == this ? "(this Collection)" : e);
            if (!it.hasNext())
                return sb.append(']').toString();
            sb.append(',').append(' ');
        }
    }

    /**
     * Returns the delivery's own tempoAtendimento when it is positive, and 900 otherwise or when
     * the delivery is null.
     */
    private Long getServiceTime(Entrega entregaAtual) {
        return entregaAtual != null && entregaAtual.getTempoAtendimento() > 0L ? entregaAtual.getTempoAtendimento() : 900L;
    }

    /**
     * Synchronized. It mutates the given map by removing each holder matched to a waypoint.
     * Matched holders come first in waypoint order, then unmatched ones in map order; returns are
     * then moved and sequence numbers saved.
     */
    public synchronized List<EntregaWrapperHolder> ordenarEntregas(LinkedHashMap<Long, EntregaWrapperHolder> entregaList) {
        LoggerDados.gravaLog("Foxtrot -> Ordenar", "FOXTROT", this.getClass());

        List<EntregaWrapperHolder> listEntregasOtimizadas;
        OptimizedRoute currentRoute;

        currentRoute = getCurrentRoute();

        /*
            Sem rota otimizada: move as devolucoes para o fim e retorna.
         */
        if (currentRoute == null) {
            LoggerDados.gravaLog("Foxtrot -> Problema -> Sem rota otimizada", "FOXTROT", this.getClass());

            listEntregasOtimizadas = new ArrayList<>(entregaList.values());
            listEntregasOtimizadas = moverEntregasDevolvidasParaOFim(listEntregasOtimizadas);
            return listEntregasOtimizadas;
        }

        // Same fallback when no rota id is stored.
        if (TextUtils.isEmpty(RotaPreferenceHelper.getRotaId())) {
            LoggerDados.gravaLog("Foxtrot -> Problema -> Codigo da rota vazio", "FOXTROT", this.getClass());

            listEntregasOtimizadas = new ArrayList<>(entregaList.values());
            listEntregasOtimizadas = moverEntregasDevolvidasParaOFim(listEntregasOtimizadas);
            return listEntregasOtimizadas;
        }

        // Same fallback when the stored route belongs to another rota id, so a stale route never
        // reorders the list.
        if (!currentRoute.getId().equals(RotaPreferenceHelper.getRotaId())) {
            LoggerDados.gravaLog("Foxtrot -> Problema -> Codigo da rota divergente", "FOXTROT", this.getClass());

            listEntregasOtimizadas = new ArrayList<>(entregaList.values());
            listEntregasOtimizadas = moverEntregasDevolvidasParaOFim(listEntregasOtimizadas);
            return listEntregasOtimizadas;
        }

        // Same fallback when the route has no waypoints.
        if (currentRoute.getWaypoints() == null || currentRoute.getWaypoints().isEmpty()) {
            LoggerDados.gravaLog("Foxtrot -> Problema -> Waypoints vazio", "FOXTROT", this.getClass());

            listEntregasOtimizadas = new ArrayList<>(entregaList.values());
            listEntregasOtimizadas = moverEntregasDevolvidasParaOFim(listEntregasOtimizadas);
            return listEntregasOtimizadas;
        }

        // ordering deliveries
        DateTime nowLocalDate = new DateTime();
        DateTimeFormatter sdfHoraEstimada = DateTimeFormat.forPattern("HH:mm");
        DateTimeFormatter sdfDataEstimada = DateTimeFormat.forPattern("dd/MM/yyyy HH:mm");

        // Get values to order deliveries;
        List<OptimizedWaypoint> waypoints = currentRoute.getWaypoints();
        // Keyed by String.valueOf(codigoEntrega), so string waypoint ids can be looked up
        // directly.
        LinkedHashMap<String, EntregaWrapperHolder> entregaMap = transformListKey(entregaList);

        // Listing deliveries ordered;
        listEntregasOtimizadas = new ArrayList<>(entregaList.size());
        OptimizedWaypoint waypoint;

        LoggerDados.gravaLog("Foxtrot -> Ordenar -> Waypoint: " + waypoints.size(), "FOXTROT", this.getClass());
        // The route version is stored here and is later attached to each delivery attempt by
        // deliveryAttempt.
        FoxtrotRepository.INSTANCE.setCurrentRouteVersion(currentRoute.getOptimizedRouteVersion());
        LoggerDados.gravaLog("EF -> [V. " + GsonUtils.convertToJSON(FoxtrotRepository.INSTANCE.getCurrentRouteVersion()) + "]", "FOXTROT", RoteirizadorFoxTrot.class);

        for (int i = 0, l = waypoints.size(); i < l; i++) {
            waypoint = waypoints.get(i);


            if (waypoint == null || TextUtils.isEmpty(waypoint.getId())) {
                continue;
            }

            // A waypoint id must equal a holder's codigoEntrega as text. Waypoints without a match
            // are skipped.
            EntregaWrapperHolder item = entregaMap.get(waypoint.getId());

            if (item == null) {
                continue;
            }

            // The holder is removed before the keep test, so a matched holder that fails the test
            // is left out of the result entirely.
            entregaList.remove(Long.valueOf(item.getCodigoEntrega()));

            if (TextUtils.isEmpty(waypoint.getId())) {
                LoggerDados.gravaLog("Foxtrot -> Ordenar -> [Entrega: " + item.getCodigoClienteNegocio() + "][WaypointId: " + waypoint.getId() + "]", "FOXTROT", this.getClass());
            }

            // Distance from the previous waypoint, in km, as planned km;
            if (waypoint.getDistanceInMetersFromPreviousWaypoint() != null) {
                // Converts metres to km rounded to two decimals. For example, 1234 m gives 1.234,
                // then 123.4, rounded to 123, giving 1.23.
                item.setKmPrevisto(Math.round(waypoint.getDistanceInMetersFromPreviousWaypoint() / 1000f * 100d) / 100d);
            }

            // Waypoint ETA as the estimated time of arrival;
            if (waypoint.getEta() != null) {
                DateTime nowLocalDateV2 = waypoint.getEta().withZone(DateTimeZone.getDefault());

                // A positive day difference shows "dd/MM/yyyy HH:mm". The same day or an earlier
                // day shows only "HH:mm".
                int diffDays = Days.daysBetween(nowLocalDate.toLocalDate(), nowLocalDateV2.toLocalDate()).getDays();
                String previsao = (diffDays > 0 ? sdfDataEstimada.print(nowLocalDateV2) : sdfHoraEstimada.print(nowLocalDateV2));
                item.setPrevisaoChegada(previsao);
            }

            // Keeps pending deliveries and returned or reverted ones;
            boolean allUnfinishedDelivery = item.getStatus() != StatusEntrega.ENTREGUE.getValor() && anyUnfinishedDeliveries(waypoint);
            boolean allFinishedDelivery = item.getStatus() == StatusEntrega.DEVOLVIDA.getValor() || item.getStatus() == StatusEntrega.REVERTIDA.getValor();

            if (allFinishedDelivery || allUnfinishedDelivery) {
                listEntregasOtimizadas.add(item);
            }
        }

        // Holders never matched to a waypoint are appended in the map's insertion order.
        for (Long codigoEntrega : entregaList.keySet()) {
            listEntregasOtimizadas.add(entregaList.get(codigoEntrega));
        }

        // Moves devolutions to the end;
        listEntregasOtimizadas = moverEntregasDevolvidasParaOFim(listEntregasOtimizadas);

        // Saves sequence Foxtrot;
        salvarSequenciaNasEntregas(listEntregasOtimizadas);
        // The first holder after reordering is saved as the suggested next delivery. Nothing is
        // saved for an empty list.
        salvarSugestaoProximaEntrega(listEntregasOtimizadas);

        return listEntregasOtimizadas;
    }

    /**
     * Returns true at the first delivery that is null, has no attempt, or has a non-final status.
     * An empty delivery list gives false.
     */
    private static boolean anyUnfinishedDeliveries(OptimizedWaypoint waypoint) {
        for (OptimizedDelivery delivery : waypoint.getDeliveries()) {
            if (!isPresentAndFinalizedStatus(delivery)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isPresentAndFinalizedStatus(OptimizedDelivery delivery) {
        return delivery != null && delivery.getLatestAttempt() != null && finalizedStatuses.contains(delivery.getLatestAttempt().getStatus());
    }

    /**
     * Keeps the insertion order. The put sits in the loop's update clause, so it runs after each
     * next().
     */
    private LinkedHashMap<String, EntregaWrapperHolder> transformListKey(LinkedHashMap<Long, EntregaWrapperHolder> mapEntregas) {
        LinkedHashMap<String, EntregaWrapperHolder> map = new LinkedHashMap<>(mapEntregas.size());
        EntregaWrapperHolder holder;

        for (Iterator<EntregaWrapperHolder> it = mapEntregas.values().iterator(); it.hasNext(); map.put(String.valueOf(holder.getCodigoEntrega()), holder)) {
            holder = it.next();
        }

        return map;
    }

    /**
     * Sequence numbers are zero-based list positions, assigned after returns have been moved.
     */
    private void salvarSequenciaNasEntregas(List<EntregaWrapperHolder> listEntregasOtimizadas) {
        for (int i = 0; i < listEntregasOtimizadas.size(); ++i) {
            listEntregasOtimizadas.get(i).setSequenciaPrevista(i);
        }

    }

    private void salvarSugestaoProximaEntrega(List<EntregaWrapperHolder> listaEntregasWrapper) {
        if (listaEntregasWrapper != null && !listaEntregasWrapper.isEmpty()) {
            RotaPreferenceHelper.salvarSugestaoProximaEntregaFoxtrot(listaEntregasWrapper.get(0).getCodigoEntrega());
        }

    }

    /**
     * Returns the first key, in iteration order, whose value equals the given value. Returns null
     * when there is no match or either argument is null.
     */
    private Object getKeyFromValue(Map map, Object value) {
        if (map != null && value != null) {
            Iterator it = map.keySet().iterator();

            Object key;
            do {
                if (!it.hasNext()) {
                    return null;
                }

                key = it.next();
            } while (!map.get(key).equals(value));

            return key;
        } else {
            return null;
        }
    }

    /**
     * Works only for a logged-in driver. It finds the imported route whose name equals the
     * business route id, finishes it, and stops after the first match. All exceptions are logged.
     */
    private void finishRouteFoxtrot() {
        try {
            if (getDriver() != null && FoxtrotSDK.getInstance().isLoggedIn(getDriver())) {
                Map importedRouteNames = FoxtrotSDK.getInstance().getImportedRouteNames();
                // The Set removes duplicate names. The key is then looked up back by name, so only
                // the first key carrying that name is finished.
                Set routeNames = new HashSet(importedRouteNames.values());
                LoggerDados.gravaLog("FOX Fechando a Rota " + this.getCodigoRotaNegocio() + " das rotas carregadas no SDK: " + this.converteListaEmString(routeNames.iterator()), "FOXTROT", this.getClass());
                Iterator it = routeNames.iterator();

                while (it.hasNext()) {
                    String routeName = (String) it.next();
                    if (routeName.equals(this.getCodigoRotaNegocio())) {
                        try {
                            String routeKey = (String) this.getKeyFromValue(importedRouteNames, routeName);
                            FoxtrotSDK.getInstance().finishRoute(routeKey);
                            FirebaseAnalyticsHelper.sendEvent("FOXTROT FINALIZAR ROTA");
                        } catch (Exception e) {
                            ExceptionFormaterUtil.toLogTipo(e, RoteirizadorFoxTrot.class, "ERRO_FOXTROT");
                        }
                        break;
                    }
                }

            }
        } catch (Exception ex) {
            ExceptionFormaterUtil.toLogTipo(ex, RoteirizadorFoxTrot.class, "ERRO_FOXTROT");
        }

    }

    /**
     * Keeps non-returned holders and returns marked RETORNAR_AO_CLIENTE in the front part, and
     * puts other returns at the end. Each part is then sorted by the holders' own compareTo, which
     * decides the final order within that part.
     */
    private List<EntregaWrapperHolder> moverEntregasDevolvidasParaOFim(List<EntregaWrapperHolder> listEntregasOtimizadas) {
        List<EntregaWrapperHolder> inicio = new ArrayList();
        List<EntregaWrapperHolder> fim = new ArrayList();
        Iterator it = listEntregasOtimizadas.iterator();

        while (it.hasNext()) {
            EntregaWrapperHolder holder = (EntregaWrapperHolder) it.next();
            if (holder.getStatus() == StatusEntrega.DEVOLVIDA.getValor()) {
                if (holder.getStatusDevolucao().equals(SituacaoDevolucao.RETORNAR_AO_CLIENTE.getValor())) {
                    inicio.add(holder);
                } else {
                    fim.add(holder);
                }
            } else {
                inicio.add(holder);
            }
        }

        Collections.sort(inicio);
        Collections.sort(fim);
        inicio.addAll(fim);
        return inicio;
    }

    private void setListener(IRoteirizadorFoxtrot listener) {
        this.listener = listener;
    }



    /**
     * Null until the route listener has delivered a route, and then the latest one.
     */
    public OptimizedRoute getCurrentRoute() {
        return this.mCurrentRoute;
    }

    private void setCurrentRoute(OptimizedRoute optimizedRoute) {
        this.mCurrentRoute = optimizedRoute;
    }

    private void setSdkHandler(Handler sdkHandler) {
        this.sdkHandler = sdkHandler;
    }

    private void setMainHandler(Handler mainHandler) {
        this.mainHandler = mainHandler;
    }

    private Handler getMainHandler() {
        return this.mainHandler;
    }

    private void setDataBinder(IDataBinder dataBinder) {
        this.dataBinder = dataBinder;
    }

    private static String getDriverID() {
        return RotaPreferenceHelper.getMotoristaId();
    }

    private static String getDriverName() {
        return RotaPreferenceHelper.getNomeMotorista();
    }

    public void setDaoFactory(DaoFactory daoFactory) {
        this.daoFactory = daoFactory;
    }

    public DaoFactory getDaoFactory() {
        return this.daoFactory;
    }

    /**
     * Clears the mobile ordering date and marks a response as awaited. That flag is consumed only
     * by a route change flagged as listener registration. The occurrence and the SDK report have
     * separate try blocks, so a failure in one does not stop the other.
     */
    private void deliveryAttempt(final TipoIntegracao tipoIntegracao, final long foxId, final boolean entregaRealizada, final Motivo reason) {
        RotaPreferenceHelper.salvarDataRoteirizacaoOrdemMobile(null);
        RotaPreferenceHelper.setAguardandoRespostaFoxtrot(true);

        LoggerDados.gravaLog("Foxtrot -> FoxId -> " + foxId + "TIPO -> " + (entregaRealizada ? "SUCCESSFUL" : "FAILED"), "FOXTROT", this.getClass());

        try {
            this.geraOcorrencia(tipoIntegracao, null);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e, RoteirizadorFoxTrot.class);
        }

        try {
            DeliveryAttempt attempt;

            if (reason != null) {
                // The reason code is sent as text, built from codigoMotivo, with the reason's
                // description as the message.
                DeliveryCode code = DeliveryCode.builder().setCode(reason.getCodigoMotivo() + "").setMessage(reason.getDescricao()).build();
                attempt = DeliveryAttempt.builder().setStatus(entregaRealizada ? DeliveryStatus.SUCCESSFUL : DeliveryStatus.FAILED).setDeliveryCode(code).setRouteVersion(FoxtrotRepository.INSTANCE.getCurrentRouteVersion()).build();
            } else {
                attempt = DeliveryAttempt.builder().setStatus(entregaRealizada ? DeliveryStatus.SUCCESSFUL : DeliveryStatus.FAILED).setRouteVersion(FoxtrotRepository.INSTANCE.getCurrentRouteVersion()).build();
            }

            FoxtrotSDK.getInstance().addDeliveryAttempt(String.valueOf(foxId), attempt);
            FirebaseAnalyticsHelper.sendEvent(entregaRealizada ? "FOXTROT ENTREGA" : "FOXTROT DEVOLUCAO");
        } catch (Exception e) {
            ExceptionFormaterUtil.toLogTipo(e, RoteirizadorFoxTrot.class, "ERRO_FOXTROT");
        }

    }

    /**
     * Synchronized on this. Failures are logged with the ERRO_FOXTROT tag and not rethrown.
     */
    public void geraOcorrencia(TipoIntegracao tipo, String obj) {
        synchronized(this) {
            try {
                OcorrenciaController controller = new OcorrenciaController(EntregaFacilApplication.getContext(), null);
                OcorrenciaFoxtrot ocorrencia = new OcorrenciaFoxtrot(tipo, obj);
                controller.processaOcorrencia(TipoOcorrencia.INTEGRACAO_FOXTROT, ocorrencia);
            } catch (Exception e) {
                ExceptionFormaterUtil.toLogTipo(e, RoteirizadorFoxTrot.class, "ERRO_FOXTROT");
            }
        }
    }

    /**
     * Plate, route id and business route id attached to each SDK error or warning analytics event.
     * They are read fresh on every call.
     */
    private HashMap<String, String> getCustomParams() {
        String placaPreference = AuthHelper.getPlacaPreference(EntregaFacilApplication.getContext());
        final String rotaId = RotaPreferenceHelper.getRotaId();
        final String rotaNegocioId = RotaPreferenceHelper.getRotaNegocioId();
        HashMap<String, String> customDataMap = new HashMap<>();
        customDataMap.put("PLACA", placaPreference);
        customDataMap.put("ROTA", rotaId);
        customDataMap.put("MAPA", rotaNegocioId);
        return customDataMap;
    }

    /**
     * Created once, so the unregister-then-register in loginRoteirizador always acts on the same
     * instance. Each error or warning is sent as its own analytics event and logged on the SDK
     * handler.
     */
    private synchronized ErrorStateListener getErrorStateListener() {
        if (this.errorStateListener == null) {
            this.errorStateListener = new ErrorStateListener() {
                @Nonnull
                public Handler getHandler() {
                    return RoteirizadorFoxTrot.this.getSdkHandler();
                }

                public void onErrors(@Nonnull EnumSet<ErrorState> errors) {
                    Iterator it = errors.iterator();

                    while (it.hasNext()) {
                        ErrorState state = (ErrorState) it.next();
                        FirebaseAnalyticsHelper.sendEvent("FOX - " + state.getError(), RoteirizadorFoxTrot.this.getCustomParams());
                        LoggerDados.gravaLog("FOX Err StateListener - " + state.getError(), "ERROR", this.getClass());
                    }

                    super.onErrors(errors);
                }

                public void onWarnings(@Nonnull EnumSet<WarningState> warnings) {
                    Iterator it = warnings.iterator();

                    while (it.hasNext()) {
                        WarningState state = (WarningState) it.next();
                        FirebaseAnalyticsHelper.sendEvent("FOX - " + state.getWarning(), RoteirizadorFoxTrot.this.getCustomParams());
                        LoggerDados.gravaLog("FOX Warn StateListener - " + state.getWarning(), "Warning", this.getClass());
                    }

                    super.onWarnings(warnings);
                }
            };
        }

        return this.errorStateListener;
    }

    private String getCodigoRotaNegocio() {
        return RotaPreferenceHelper.getRotaNegocioId();
    }

    /**
     * Null until a route with an ending warehouse has been received.
     */
    public Long getDistanciaDoCDD() {
        return this.getCurrentRoute() == null || this.getCurrentRoute().getEndingWarehouse() == null ? null : this.getCurrentRoute().getEndingWarehouse().getDistanceInMetersFromPreviousWaypoint();
    }

    /**
     * Follows the same null rule as getDistanciaDoCDD, and returns the warehouse's time in seconds
     * from the previous waypoint.
     */
    public Long getTempoChegadaCDD() {
        return this.getCurrentRoute() == null || this.getCurrentRoute().getEndingWarehouse() == null ? null : this.getCurrentRoute().getEndingWarehouse().getTimeInSecondsFromPreviousWaypoint();
    }

    /**
     * Finishes the matching imported route in the SDK, if the driver is logged in.
     */
    public void parar() {
        LoggerDados.gravaLog("FOX Parando Rota", "FOXTROT", this.getClass());
        this.finishRouteFoxtrot();
    }

    /**
     * Has the same effect as parar, with an extra log line.
     */
    public void cancelarRota() {
        LoggerDados.gravaLog("FOX Cancelando Rota", "FOXTROT", this.getClass());
        this.parar();
    }

    private Handler getSdkHandler() {
        return this.sdkHandler;
    }
}
