/*
 * Application entry point that runs the app-wide startup sequence and reacts to every activity's
 * lifecycle. On creation it stores itself in a static field, builds the screen wake lock,
 * registers itself for activity callbacks, then initializes analytics, Stetho, formatters, the
 * shared database and the payments, customer-details and digital-signature modules, and finally
 * the notification channels. Resumed and paused activities acquire and release the wake lock; when
 * an allowed activity saves its state while the app is in the background, a floating-menu service
 * is started, and the next resume stops it. It also owns one lazily created Volley queue whose
 * requests get a retry policy applied before enqueueing.
 */
package br.com.evmevo.entrega;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import androidx.multidex.MultiDex;

import br.com.evmevo.entrega.controller.EntregaController;
import br.com.evmevo.entrega.controller.TrocaController;
import br.com.evmevo.entrega.core.common.AuthHelper;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.FirebaseAnalyticsHelper;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.communication.WebServiceConfig;
import br.com.evmevo.entrega.core.formatting.DateFormatImpl;
import br.com.evmevo.entrega.core.formatting.DecimalFormatImpl;
import br.com.evmevo.entrega.core.service.EnumTipoMenu;
import br.com.evmevo.entrega.core.service.FloatMenuService;
import br.com.evmevo.entrega.customer_details.setup.CustomerDetailsModuleSetup;
import br.com.evmevo.entrega.digital_signature.setup.DigitalSignatureModuleSetup;
import br.com.evmevo.entrega.payments.data.api.DonusApiClient;
import br.com.evmevo.entrega.payments.data.database.PaymentsDatabaseInitializer;
import br.com.evmevo.entrega.repository.CustomerDetailsDeliveryRepositoryImpl;
import br.com.evmevo.entrega.repository.CustomerDetailsExchangeRepositoryImpl;
import br.com.evmevo.entrega.repository.DigitalSignatureRepositoryImpl;
import br.com.evmevo.entrega.repository.LogRepositoryImpl;
import br.com.evmevo.entrega.shared_database.setup.SharedDatabaseModuleSetup;
import br.com.evmevo.entrega.view.activity.ConfiguracoesActivity;
import br.com.evmevo.entrega.view.activity.EntregaFacilActivity;
import br.com.evmevo.entrega.view.activity.FimRotaActivity;
import br.com.evmevo.entrega.view.activity.LoginActivity;
import br.com.evmevo.entrega.view.activity.SplashScreen;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.Volley;
import com.facebook.stetho.Stetho;

import java.net.URL;
import java.util.List;

public class EntregaFacilApplication extends Application implements Application.ActivityLifecycleCallbacks, Thread.UncaughtExceptionHandler {
    private static EntregaFacilApplication sInstance;
    public static final String APP_TAG = "APP_TAG";

    private RequestQueue mRequestQueue;

    private PowerManager.WakeLock mWakeLock;

    public static final String CATEGORY_1 = "HIGH_CATEGORY";
    public static final String CATEGORY_2 = "LOW_CATEGORY";

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any initializer runs, so the static getContext and getInstance already return
        // this object during startup.
        sInstance = this;

        // The wake lock must exist before callbacks are registered, because onActivityResumed and
        // onActivityPaused use it without a null check.
        manageWakeLock();
        registerEventObserver();

        initializeFirebase();
        initializeStethoDebuggingTool();
        initializeUtilities();
        initializeSharedDatabase();
        initializeFeatureModules();
        createNotificationCategory();
    }

    private void initializeSharedDatabase() {
        SharedDatabaseModuleSetup.INSTANCE.initDatabase(this);
    }

    private void initializeFirebase() {
        FirebaseAnalyticsHelper.prepareAnalytics(getApplicationContext());
    }

    private void initializeStethoDebuggingTool() {
        Stetho.initializeWithDefaults(this);
    }

    private void manageWakeLock() {
        PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);

        // Keeps the screen on (dimmed) while held; it is acquired and released only by the
        // activity callbacks below.
        mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "EntregaFacil:wakelock");
        // Not reference counted, so one release drops the lock no matter how many resumes acquired
        // it.
        mWakeLock.setReferenceCounted(false);
    }

    private void initializeUtilities() {
        DateFormatImpl.INSTANCE.init(getApplicationContext());
        DecimalFormatImpl.INSTANCE.init(getApplicationContext());
    }

    private void initializeFeatureModules() {
        final Context applicationContext = getApplicationContext();

        initializePayments(applicationContext);
        initializeCustomerDetails(applicationContext);
        initializeDigitalSignature();
    }

    private void initializePayments(Context context) {
        PaymentsDatabaseInitializer.INSTANCE.init(context);
        DonusApiClient.INSTANCE.init(context);
    }

    private void initializeCustomerDetails(final Context context) {
        // Any exception here is only logged, so a failure in this module does not stop the rest of
        // onCreate.
        try {
            CustomerDetailsModuleSetup.INSTANCE.initModule(
                    context,
                    new CustomerDetailsDeliveryRepositoryImpl(new EntregaController(context, null)),
                    new CustomerDetailsExchangeRepositoryImpl(new TrocaController(context, null))
            );

            final URL serverUrl = WebServiceConfig.getServerUrl();
            final String session = AuthHelper.getSessaoPreference(context);
            final String carPlate = AuthHelper.getPlacaPreference(context);
            // The remote API is configured only when a server URL, a saved session and a saved
            // plate all exist; otherwise only the local module setup above is done.
            if(serverUrl != null && session != null && carPlate != null) {
                CustomerDetailsModuleSetup.INSTANCE.initApi(
                        serverUrl,
                        session,
                        carPlate
                );
            }
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }

    private void initializeDigitalSignature() {
        DigitalSignatureModuleSetup.INSTANCE.initModule(
                new LogRepositoryImpl(),
                new DigitalSignatureRepositoryImpl()
        );
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        PaymentsDatabaseInitializer.INSTANCE.close();
        CustomerDetailsModuleSetup.INSTANCE.closeDatabase();
    }

    private void registerEventObserver() {
        // Registra o EventObserver apenas a partir da versão 4.4
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            registerActivityLifecycleCallbacks(this);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after the base context is attached, before onCreate, so classes in
        // secondary dex files are loadable during startup on platforms without native multidex.
        MultiDex.install(this);
    }

    /**
     * Método responsável pela inicialização do serviço de menu flutuante
     */
    public static void abreMenuFlutuante() {
            Bundle bundle = new Bundle();
            // The activity class goes into the extras under "package" together with the menu type,
            // so the service receives both.
            bundle.putSerializable("package", EntregaFacilActivity.class);
            //Abre menu flutuante
            Intent i = new Intent(EntregaFacilApplication.getContext(), FloatMenuService.class);
            i.putExtra("tipoMenu", EnumTipoMenu.DIALOG_OPEN);
            i.putExtras(bundle);
            // From Android O a background app must use startForegroundService, and the started
            // service then has to promote itself to the foreground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                EntregaFacilApplication.getContext().startForegroundService(i);
            } else {
                EntregaFacilApplication.getContext().startService(i);
            }
    }

    public static void turnGPS() {
        Intent intent = new Intent();
        // Explicit broadcast to the system settings widget provider, with the alternative category
        // and a fixed data URI.
        intent.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
        intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
        intent.setData(Uri.parse("3"));
        EntregaFacilApplication.getContext().sendBroadcast(intent);
    }


    /**
     * Métoto sacionado quando a tela atual do app está sendo exibida ao usuário
     * @param activity tela ativa
     */
    @Override
    public void onActivityResumed(Activity activity) {
        // Returning to any screen stops the floating menu started when the app went to the
        // background; stopService does nothing if it is not running.
        fecharMenuFlutuante();
        // Acquired without a timeout, so it stays held until onActivityPaused releases it.
        mWakeLock.acquire();
    }

    private void fecharMenuFlutuante() {
        Intent i = new Intent(this, FloatMenuService.class);
        stopService(i);
    }

    /**
     * Método sacionado para salvar o estado da instância no caso de alguma interrupção
     * Utilizado para chamada ao menu flutuante quando o app é sinalizado para o backgroup
     * @param activity tela a que se trata o evento de mudança de estado
     * @param outState estado salvo da instância
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // Used as the signal that the app is leaving: the menu opens only if no foreground process
        // lists this package and the screen is not one of the excluded ones.
        if (isAppInBackground()) {
            if (ehActivityPermitidaExibirMenuFlutuante(activity)) {
                EntregaFacilApplication.abreMenuFlutuante();
            }
        }
    }

    /**
     * Método que verifica se é permitido a exibição do menu flutuante
     * em um respectivo Activity
     * @param activity tela ativa
     * @return response
     */
    private boolean ehActivityPermitidaExibirMenuFlutuante(Activity activity) {
        // Matches by simple class name, so any activity whose simple name equals one of the four
        // listed names is also excluded.
        return !(activity.getClass().getSimpleName().equals(LoginActivity.class.getSimpleName()) ||
                activity.getClass().getSimpleName().equals(SplashScreen.class.getSimpleName()) ||
                activity.getClass().getSimpleName().equals(FimRotaActivity.class.getSimpleName()) ||
                activity.getClass().getSimpleName().equals(ConfiguracoesActivity.class.getSimpleName()));
    }

    /**
     * Método que verifica se o app está em background
     * Utilizado para chamada ao menu flutuante quando o app é sinalizado para o backgroup
     * @return response
     */
    private boolean isAppInBackground() {
        Context context = EntregaFacilApplication.getContext();
        ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        String packageName = context.getPackageName ();
        // Defaults to background; this result stays true before KitKat and when the process list
        // is null or empty.
        boolean isInBack = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            if (runningProcesses != null && runningProcesses.size() > 0) {
                for(ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                    // Only processes with foreground importance count, and the app is in the
                    // foreground if any of them lists this package name.
                    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        for (String activeProcess : processInfo.pkgList) {
                            if (activeProcess.equals (packageName)) {
                                isInBack = false;
                            }
                        }
                    }
                }
            }
        }
        return isInBack;
    }


    @Override
    public void onActivityPaused(Activity activity) {
        // Checked first because a pause can arrive without the lock being held.
        if (mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized EntregaFacilApplication getInstance() {
        return sInstance;
    }

    public RequestQueue getmRequestQueue(){
        // Created on first use with the application context and reused afterwards; there is no
        // locking, so concurrent first calls could each create a queue.
        if(mRequestQueue == null){
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public void cancelRequestByTag(String tag){
        getmRequestQueue().cancelAll(tag);
    }

    public <T> void addToRequestQueue (Request<T> request, String tag) {
        // Tagging lets cancelRequestByTag cancel this request later with the same tag.
        request.setTag(tag);
        // The policy is applied before the request is added, because the queue reads it when
        // sending.
        Request<T> requestQueue = aplicaPolitica(request);
        getmRequestQueue().add(requestQueue);
    }

    public <T> void addToRequestQueue (Request<T> request) {
        Request<T> requestQueue = aplicaPolitica(request);
        getmRequestQueue().add(requestQueue);
    }

    public <T> Request<T> aplicaPolitica(Request<T> request) {
        RetryPolicy retryPolicy = request.getRetryPolicy();
        if(retryPolicy != null) {
            // Threshold is LOGIN_TIMEOUT × 1000 = 30000 ms. For example, a request that still has
            // Volley's default 2500 ms timeout is at or below it and gets replaced; a request
            // already set to 45000 ms keeps its own policy.
            if(retryPolicy.getCurrentTimeout() <= BuildConfig.LOGIN_TIMEOUT * 1000) {
                //Aumenta o tempo e remove a quantidade de retentativas para que o usuário não fique esperando
                DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(BuildConfig.LOGIN_TIMEOUT * 2 * 1000, 0, 0.0f);
                request.setRetryPolicy(defaultRetryPolicy);
            }
        } else {
            //Aumenta o tempo e remove a quantidade de retentativas para que o usuário não fique esperando
            DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(BuildConfig.LOGIN_TIMEOUT * 2 * 1000, 0, 0.0f);
            request.setRetryPolicy(defaultRetryPolicy);
        }
        return request;
    }

    public static Context getContext() {
        return sInstance;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Some throwables carry no message, so toString is used to still log the class name.
        String msg = e.getMessage() != null ? e.getMessage() : e.toString();
        LoggerDados.gravaLog(msg, "Erro", EntregaFacilApplication.class);
        Intent intent = new Intent(getApplicationContext(), SplashScreen.class);
        // NEW_TASK is required to start an activity from the application context, and CLEAR_TOP
        // removes activities above the splash screen if it is already on the stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void createNotificationCategory() {

        // Channels exist only from Android O; on older versions notifications need no channel.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel channel1 = new NotificationChannel(
                    CATEGORY_1,
                    "High Category",
                    NotificationManager.IMPORTANCE_HIGH
            );
            channel1.setDescription("This is high category message");

            NotificationChannel channel2 = new NotificationChannel(
                    CATEGORY_2,
                    "Low Category",
                    NotificationManager.IMPORTANCE_LOW
            );
            channel2.setDescription("This is low category message");

            NotificationManager manager = getSystemService(NotificationManager.class);

            if (manager != null) {
                // Creating a channel whose ID already exists does not change its importance, so
                // running this on every start keeps what the user set.
                manager.createNotificationChannel(channel1);
                manager.createNotificationChannel(channel2);
            }
        }

    }

}
