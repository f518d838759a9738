/*
 * Runs as a foreground Android service that collects location from two sources, the Google Play
 * services fused provider and the platform GPS provider, and passes their fixes to setLocation.
 * setLocation stores each fix with the battery level in the LocationUtil singleton and may persist
 * a PosicaoPrevistoRealizado row. It also starts the periodic sender and, while the perseguicao
 * flag is set, posts the fix to the server. The periodic sender reads the stored fix back, submits
 * it as a POSICAO occurrence, and restarts both providers when no fix has arrived for over three
 * minutes. Connection changes from either source are broadcast as one boolean status, and a server
 * reply to a perseguicao post either clears the flag or starts a ten-minute countdown that clears
 * it. onCreate raises the notification and creates the providers; onDestroy shuts down the
 * executors, receivers and provider registrations.
 */
package br.com.evmevo.entrega.position.service;

import android.Manifest;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.controller.OcorrenciaController;
import br.com.evmevo.entrega.core.common.AuthHelper;
import br.com.evmevo.entrega.core.common.DeviceHelper;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LocationUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.common.RotaPreferenceHelper;
import br.com.evmevo.entrega.core.communication.request.PosicaoPerseguicaoRequest;
import br.com.evmevo.entrega.core.database.dao.DaoFactory;
import br.com.evmevo.entrega.core.service.DefaultNotification;
import br.com.evmevo.entrega.model.PosicaoAtual;
import br.com.evmevo.entrega.model.PosicaoPrevistoRealizado;
import br.com.evmevo.entrega.model.UltimaPosicao;
import br.com.evmevo.entrega.model.domain.TipoOcorrencia;
import br.com.evmevo.entrega.notifications.NotificationManagerHelper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Works only as a started service, because onBind returns null. As Thread.UncaughtExceptionHandler
 * it only logs what it receives.
 */
public class LocationService extends Service implements Thread.UncaughtExceptionHandler {

    /**
     * Both values are in milliseconds: 120000 and 180000.
     */
    private static final long DOIS_MINUTOS = 1000 * 60 * 2;
    private static final long TRES_MINUTOS = 1000 * 60 * 3;
    /**
     * Fused provider cadence: updates every 40000 ms, and never faster than 20000 ms (half the
     * interval).
     */
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 1000 * 40;
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;

    /**
     * A latitude or longitude exactly equal to this value makes posicaoValida reject the fix.
     */
    private static final double DEFAULT_VALUE_FOR_DOUBLE = 0.0;

    /**
     * Extra key and action of the status broadcast sent by notificarMudancaDeStatus(boolean); the
     * extra carries true when either provider is connected.
     */
    public static final String LOCATION_SERVICE_STATUS_STATUS = "LOCATION_SERVICE_STATUS_STATUS";
    public static final String LOCATION_SERVICE_STATUS_ACTION = "LOCATION_SERVICE_STATUS_ACTION";
    /**
     * onStartCommand acts only when the intent has this extra and also a data URI.
     */
    public static final String FORCE_RESTART = "FORCE_RESTART";

    /**
     * Written only by setLocation; getLocation reads the current fix from LocationUtil instead of
     * from this field.
     */
    private Location posicaoAtual;

    private BatteryReceiver receiverBateria;
    public static final String TAG = "LocationService";
    /**
     * Set at construction, so ultimaPosicaoValidaMuitoAntiga stays false for the first three
     * minutes even when no fix has arrived.
     */
    private Date dataUltimaPosicaoValida = new Date();
    /**
     * Monitor taken inside the synchronized setLocation, so fixes from the fused and GPS callbacks
     * are applied one at a time.
     */
    private Object lock = new Object();
    /**
     * Battery percentage, 0 to 100, kept by BatteryReceiver and stored with every fix; it is 0
     * until the first battery broadcast arrives.
     */
    private int nivelBateria;

    private FusedLocationImplementation fusedLocationImplementation;
    private GPSLocationListener gpsLocationImplementation;
    /**
     * The first executor runs the repeating position send. The second holds the single delayed
     * task that ends perseguicao after ten minutes.
     */
    private ScheduledThreadPoolExecutor mEnvioPosicaoExecutor;
    private ScheduledThreadPoolExecutor mEnvioPosicaoPerseguicaoExecutor;
    /**
     * Time of the last restart done by the periodic sender; it spaces restarts at least three
     * minutes apart.
     */
    private Date momentoUltimaReinicializacao;
    /**
     * Set only after a POSICAO occurrence is processed without an exception; enviarPosicao uses it
     * to skip sends within 15 seconds of the last one.
     */
    private Date dataUltimoEnvioPosicao;
    /**
     * Fires on changes to the mobile data setting and broadcasts a CHECK_ANOMALIAS intent for
     * another component to act on. Its Handler binds to the thread that constructs the service.
     */
    private ContentObserver mObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            LocationService.this.sendBroadcast(new Intent("br.com.evmevo.entrega.CHECK_ANOMALIAS"));
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Calls startForeground before any other setup, so the service is in the foreground with
        // its notification while the providers start.
        buildNotification();
        // On API 23 and later the providers are created only when both location permissions are
        // granted. Without them the getters return null, which onStartCommand and onDestroy check
        // for.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (verificarPermissoesGPSMarshmallow()) {
                initFusedLocation();
                initGPSLocation();
            } else {
                Toast.makeText(this, "Você precisa permitir o acesso ao GPS", Toast.LENGTH_LONG).show();
            }
        } else {
            initFusedLocation();
            initGPSLocation();
        }

        // Registered even when location permission is missing, so onDestroy can always unregister
        // it.
        initBatteryStatusReceiver();

        registerMobileDataStatusObserver();
    }

    private void registerMobileDataStatusObserver() {
        // Content URI of the Settings.Secure "mobile_data" key. The observer is registered with
        // notifyForDescendants true.
        Uri uri = Settings.Secure.getUriFor("mobile_data");
        getApplicationContext().getContentResolver().registerContentObserver(uri, true, mObserver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding; the service is only started and stopped.
        return null;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    private void initGPSLocation() {
        // The instance is stored before init, so code run from the GPS callbacks can already reach
        // it through the getter.
        setGPSLocationImplementation(new LocationService.GPSLocationListener());
        getGPSLocationImplementation().init();
    }

    private void initFusedLocation() {
        setFusedLocationImplementation(new FusedLocationImplementation());
        // init only starts the asynchronous connection; fixes and the connected flag come later
        // through onConnected.
        getFusedLocationImplementation().init();
        LoggerDados.gravaLog(getInstanceID() + "LocationService.initFusedLocation() End", "LOCATION SERVICE", null);

    }

    private void initBatteryStatusReceiver() {
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering for it delivers the current
        // battery state to the receiver soon after registration.
        receiverBateria = new BatteryReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_LOW);
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(Intent.ACTION_BATTERY_OKAY);
        registerReceiver(receiverBateria, intentFilter);
    }

    class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Repeats the filter's three actions, so any other action delivered to this receiver
            // leaves nivelBateria unchanged.
            if (intent.getAction().equalsIgnoreCase(Intent.ACTION_BATTERY_LOW) ||
                    intent.getAction().equalsIgnoreCase(Intent.ACTION_BATTERY_CHANGED) ||
                    intent.getAction().equalsIgnoreCase(Intent.ACTION_BATTERY_OKAY)
                    ) {

                int nivel;
                int escala;

                nivel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                escala = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

                // Converts level and scale to a rounded percentage. For example, level 37 with
                // scale 50 gives 0.74 * 100 = 74.0, which rounds to 74.
                nivelBateria = roundDecimal(((float) nivel / (float) escala) * 100.0, 0);
            }
        }

    }

    private boolean verificarPermissoesGPSMarshmallow() {
        // Both fine and coarse permission must be granted here, while the fused onDestroy accepts
        // either one.
        return ContextCompat.checkSelfPermission(EntregaFacilApplication.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(EntregaFacilApplication.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void iniciarEnvioDePosicao() {
        // Shuts down any previous schedule before creating a new one, so a FORCE_RESTART does not
        // leave two senders running.
        if (mEnvioPosicaoExecutor != null) {
            mEnvioPosicaoExecutor.shutdown();
        }
        mEnvioPosicaoExecutor = new ScheduledThreadPoolExecutor(5);
        // Read once per schedule, in seconds. A new value takes effect only the next time this
        // method runs.
        final long TEMPO_ENVIO = RotaPreferenceHelper.getTempoEnvioPosicao();
        // The first run is immediate (delay 0), then each run starts TEMPO_ENVIO seconds after the
        // previous one ends.
        mEnvioPosicaoExecutor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // The catch is needed because an exception escaping a scheduleWithFixedDelay task
                // cancels all of its later runs.
                try {
                    // When the helper reports the service is no longer running, the task ends its
                    // own schedule and stops the service.
                    if (LocationServiceHelper.isRunning()) {
                        // Once the route's position sending is marked finished, no more
                        // occurrences are sent, but the provider restart check below still runs.
                        if (!RotaPreferenceHelper.isFinalizouRotaPosicao()) {
                            enviarPosicao();
                        }
                        if (deveReiniciarLocationServices()) {
                            reiniciarLocationServices();
                        }

                    } else {
                        mEnvioPosicaoExecutor.shutdown();
                        stopSelf();
                    }
                } catch (Exception e) {
                    ExceptionFormaterUtil.toLog(e);
                }

            }
        }, 0, TEMPO_ENVIO, TimeUnit.SECONDS);
    }

    private void reiniciarLocationServices() {
        LoggerDados.gravaLog("Reiniciando LocationServices", "Info", getClass());
        // Both providers are re-registered, and the restart time is recorded so
        // deveReiniciarLocationServices can hold off the next restart.
        getGPSLocationImplementation().restartGPS();
        getFusedLocationImplementation().restartFusedLocation();
        setMomentoUltimaReinicializacao(new Date());
    }

    private boolean deveReiniciarLocationServices() {
        // Restarts only when the last fix is over three minutes old and no restart happened in the
        // last three minutes. For example, a fix 4 minutes ago with a restart 2 minutes ago gives
        // false, and a fix 4 minutes ago with a restart 5 minutes ago gives true.
        return ultimaPosicaoValidaMuitoAntiga() && (momentoUltimaReinicializacao == null || (new Date().getTime() - momentoUltimaReinicializacao.getTime()) > TRES_MINUTOS);
    }

    /**
     * Wraps the GoogleApiClient connection to the fused provider. It gets fixes through
     * onLocationChanged and reports connection changes through setIsConnected.
     */
    class FusedLocationImplementation implements com.google.android.gms.location.LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {


        /**
         * Updated by the connection callbacks and read by notificarMudancaDeStatus to build the
         * combined status.
         */
        private boolean isConnected;
        private GoogleApiClient mGoogleApiClient;
        protected LocationRequest mLocationRequest;

        private void buscarPrimeiraPosicao() {
            try {
                // getLastLocation can return null or a zero-coordinate fix; posicaoValida keeps
                // either of those away from setLocation.
                Location mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                if (posicaoValida(mCurrentLocation)) {
                    setLocation(mCurrentLocation);
                }
                // Updates are requested only while the client is connected.
                if (mGoogleApiClient.isConnected()) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
                }

            } catch (SecurityException e) {
                // A SecurityException here means permission was revoked after startup; the error
                // is only logged and the service keeps running without fused updates.
                Log.e(TAG, "Lost location permission. Could not request updates. " + e);
            }
        }

        private void init() {
            // connect() is asynchronous. mLocationRequest is assigned right after it, and it is
            // needed when onConnected calls requestLocationUpdates.
            mGoogleApiClient = new GoogleApiClient.Builder(LocationService.this)
                    .addApi(LocationServices.API).addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();
            mGoogleApiClient.connect();
            mLocationRequest = LocationRequest.create().setPriority(
                    LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(UPDATE_INTERVAL_IN_MILLISECONDS)
                    .setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        }


        @Override
        public void onConnected(Bundle bundle) {
            LoggerDados.gravaLog(getInstanceID() + "LocationService.onConnected() Begin", "LOCATION SERVICE", null);
            // Seeds a fix and registers for updates before the connected status is broadcast.
            buscarPrimeiraPosicao();
            setIsConnected(true);
        }

        @Override
        public void onConnectionSuspended(int i) {
            LoggerDados.gravaLog(getInstanceID() + "CONNECTION SUSPENDED fused location", "LOCATION SERVICE", LocationService.class);
            setIsConnected(false);
        }

        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            LoggerDados.gravaLog(getInstanceID() + "CONNECTION FAILED fused location", "LOCATION SERVICE", LocationService.class);
            setIsConnected(false);
            // Only logs a synthetic exception whose stack trace names the failure; the connection
            // stays down until the next restart or service start.
            if (connectionResult.hasResolution()) {
                LoggerDados.gravaLog("Exception: " + new Exception(), "Erro: ", getClass());
                StackTraceElement[] stackTrace = {new StackTraceElement("LocationService.class", "onConnectionFailed - IntentSender.SendIntentException", "LocationService.class", 0)};
                Exception exception = new Exception();
                exception.setStackTrace(stackTrace);
                ExceptionFormaterUtil.toLog(exception);
            }
        }

        @Override
        public void onLocationChanged(Location location) {
            try {
                // The restart time is shared through DeviceHelper and limits fused restarts to one
                // every two minutes.
                Date dataReinicioFused = DeviceHelper.getDataReinicioFused();
                boolean podeReiniciar = dataReinicioFused == null || (new Date().getTime() - dataReinicioFused.getTime()) > DOIS_MINUTOS;
                // Must run before setLocation. setLocation would refresh the valid-fix time and
                // replace the stored fix, so a fix repeating the stored coordinates would no
                // longer be seen as stale.
                if (podeReiniciar && mustForceUpdateFusedLocation(location)) {
                    DeviceHelper.setDataReinicioFused(new Date());
                    restartFusedLocation();
                }
                setLocation(location);
                verificarMudancaNoRelogioDoAparelho();
            } catch (Exception e) {
                ExceptionFormaterUtil.toLog(e);
            }
        }

        /**
         * Returns true for a null fix. For a non-null fix it returns true only when the last valid
         * fix is over three minutes old and the new coordinates exactly match the stored ones.
         */
        private boolean mustForceUpdateFusedLocation(Location newLocation) {
            if (newLocation != null) {
                Location atual = getLocation();
                return ultimaPosicaoValidaMuitoAntiga() && atual != null && locationsIguais(atual, newLocation);
            }
            return true;
        }

        private void restartFusedLocation() {
            LoggerDados.gravaLog("Reiniciando FusedLocation", "Info", getClass());
            // Skips the restart while the client is missing or disconnected; the service
            // reconnects on onConnected.
            if (mGoogleApiClient == null || mLocationRequest == null || !mGoogleApiClient.isConnected() || LocationServices.FusedLocationApi == null)
                return;
            // Returns only when both permissions are missing; either one is enough to continue.
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                LoggerDados.gravaLog("Fused:O usuário removeu as permissões de localização", "Info");
                return;
            }
            // Requesting again with the same listener replaces the earlier request, and callbacks
            // are delivered on the main looper.
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this, Looper.getMainLooper());
        }

        private void removeLocationUpdates() {
            if (LocationServices.FusedLocationApi != null && mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            }
        }

        public void onDestroy() {
                // On API 23 and later, disconnects only when at least one location permission is
                // still granted. Otherwise it just logs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (ContextCompat.checkSelfPermission(EntregaFacilApplication.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(EntregaFacilApplication.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                            mGoogleApiClient.disconnect();
                            removeLocationUpdates();
                        }
                    } else {
                        LoggerDados.gravaLog(getInstanceID() + "NAO POSSUI PERMISSAO PARA GPS (onDestroy)", "LOCATION SERVICE", LocationService.class);
                    }
                } else {
                    if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                        mGoogleApiClient.disconnect();
                        removeLocationUpdates();
                    }
                }
        }

        /**
         * Each change schedules a combined status broadcast about two seconds later, through
         * notificarMudancaDeStatus.
         */
        public void setIsConnected(boolean isConnected) {
            this.isConnected = isConnected;
            notificarMudancaDeStatus();
        }

        public boolean isConnected() {
            return isConnected;
        }
    }


    /**
     * Uses exact double equality, so a fix that differs by even the smallest amount counts as new.
     */
    private boolean locationsIguais(Location currentLocation, Location novaLocation) {
        return novaLocation.getLatitude() == currentLocation.getLatitude() && novaLocation.getLongitude() == currentLocation.getLongitude();
    }

    private void enviarPosicao() {
        // Drops sends within 15 seconds of the last one. With a TEMPO_ENVIO of 10 seconds, the
        // runs at 0 s and 20 s send and the run at 10 s returns here.
        if (dataUltimoEnvioPosicao != null) {
            boolean enviadoRecentemente = (new Date().getTime() - dataUltimoEnvioPosicao.getTime()) < (15 * 1000);
            if (enviadoRecentemente) {
                return;
            }
        }
        // Sends the fix stored in LocationUtil by setLocation, not a fresh reading.
        PosicaoAtual currentLocation = LocationUtil.getInstance().getCurrentLocation();
        if (posicaoValida(currentLocation)) {
            try {
                // A new controller is created for each send, and any exception from it leaves
                // dataUltimoEnvioPosicao unchanged, so the next run tries again.
                new OcorrenciaController(EntregaFacilApplication.getContext(), null).processaOcorrencia(TipoOcorrencia.POSICAO, currentLocation);
                dataUltimoEnvioPosicao = new Date();
            } catch (Exception e) {
                LoggerDados.gravaLog("Exception: " + e, "Erro: ", getClass());
                ExceptionFormaterUtil.toLog(e);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Only an intent with a data URI and the FORCE_RESTART extra triggers a restart; any other
        // start command is ignored apart from the return value.
        if (intent != null && intent.getData() != null) {
            if (intent.hasExtra(FORCE_RESTART)) {
                if (getFusedLocationImplementation() != null) {
                    getFusedLocationImplementation().restartFusedLocation();
                }
                if (getGPSLocationImplementation() != null) {
                    getGPSLocationImplementation().restartGPS();
                }
                // Rebuilds the periodic sender, which also picks up a changed TEMPO_ENVIO.
                iniciarEnvioDePosicao();
                LoggerDados.gravaLog(getInstanceID() + "REINICIANDO LOCATION_SERVICE", "LOCATION SERVICE", LocationService.class);
            }
        }
        // START_NOT_STICKY: if the system kills the service, it is not recreated until started
        // again.
        return START_NOT_STICKY;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LoggerDados.gravaLog(getInstanceID() + "onLowMemory", "LOCATION SERVICE", LocationService.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoggerDados.gravaLog(getInstanceID() + "onDestroy LOCATION_SERVICE", "LOCATION SERVICE", LocationService.class);
        // Stops both executors first, so no scheduled task runs against providers that are being
        // torn down below.
        pararEnvioPosicao();
        pararPerseguicao();
        // Safe to call without a check, because onCreate always registers receiverBateria.
        unregisterReceiver(receiverBateria);
        if (getFusedLocationImplementation() != null) {
            // The providers can be null when onCreate found no permission, hence the checks.
            getFusedLocationImplementation().onDestroy();
        }
        if (getGPSLocationImplementation() != null) {
            getGPSLocationImplementation().onDestroy();
        }

        try{
            // Failures while unregistering are logged and do not stop onDestroy from finishing.
            if(mObserver != null) {
                getContentResolver().unregisterContentObserver(mObserver);
            }
        }catch(Exception e){
            ExceptionFormaterUtil.toLog(e);
        }

    }

    private void pararEnvioPosicao() {
        if (mEnvioPosicaoExecutor != null) {
            mEnvioPosicaoExecutor.shutdown();
        }
    }

    public String getInstanceID() {
        // Takes the part of Object.toString after '@', the hexadecimal hash, so
        // "x.LocationService@1a2b3c" gives "Instance:1a2b3c ". This tags log lines by service
        // instance.
        return "Instance:" + this.toString().split("@")[1] + " ";
    }

    public void setFusedLocationImplementation(FusedLocationImplementation fusedLocationImplementation) {
        this.fusedLocationImplementation = fusedLocationImplementation;
    }

    public FusedLocationImplementation getFusedLocationImplementation() {
        return this.fusedLocationImplementation;
    }

    public void setGPSLocationImplementation(GPSLocationListener GPSLocationImplementation) {
        this.gpsLocationImplementation = GPSLocationImplementation;
    }

    public GPSLocationListener getGPSLocationImplementation() {
        return this.gpsLocationImplementation;
    }

    /**
     * Listens to the platform GPS provider only. Its fixes go through setLocation, like the fused
     * ones, and the first fix can also fire the SAIDA_REVENDA occurrence.
     */
    private class GPSLocationListener implements LocationListener {

        /**
         * GPS updates are asked for at most every 20000 ms and only after a move of 50 metres.
         */
        private static final float LOCATION_DISTANCE = 50;
        private static final int LOCATION_INTERVAL = 20 * 1000;
        /**
         * Self reference set in init, so the Runnable in restartGPS can pass this listener to
         * requestLocationUpdates.
         */
        private LocationService.GPSLocationListener listener;
        private LocationManager mLocationManager = null;
        /**
         * Created when the listener is constructed, so restartGPS posts to that thread's looper.
         */
        private Handler handler = new Handler();

        private boolean isConnected;

        private void init(){
            listener = this;
            if (mLocationManager == null) {
                mLocationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            }
            try {
                // Without an explicit looper the callbacks come on the calling thread's looper. A
                // missing permission or a missing GPS provider is logged, and the service keeps
                // running.
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, LOCATION_INTERVAL, LOCATION_DISTANCE, this);
            } catch (SecurityException e) {
                ExceptionFormaterUtil.toLog(e, LocationService.class);
                LoggerDados.gravaLog("Exception: " + e, "Erro: ", getClass());
            } catch (IllegalArgumentException e) {
                ExceptionFormaterUtil.toLog(e, LocationService.class);
                LoggerDados.gravaLog("Exception: " + e, "Erro: ", getClass());
            }
        }

        @Override
        public void onLocationChanged(Location location) {
            try {
                // Checked before setLocation for the same reason as in the fused listener:
                // setLocation refreshes the timestamp that the check relies on.
                if (mustForceUpdateGPS(location)) {
                    restartGPS();
                }

                setLocation(location);

                // Runs on every fix until the flag turns true, so a failed attempt is retried on
                // the next GPS fix.
                if(!RotaPreferenceHelper.isSaidaRevendaEfetuada()){
                    processaSaidaRevenda();
                }

                verificarMudancaNoRelogioDoAparelho();

            } catch (Exception e) {
                ExceptionFormaterUtil.toLog(e);
            }
        }

        /**
         * Opens the database around the call, and finally releases it even when processaOcorrencia
         * throws.
         */
        private void processaSaidaRevenda() {
            try {
                OcorrenciaController ocorrenciaController = new OcorrenciaController(EntregaFacilApplication.getContext(), null);
                ocorrenciaController.openDatabase();
                try {
                    ocorrenciaController.processaOcorrencia(TipoOcorrencia.SAIDA_REVENDA, null);
                } finally {
                    ocorrenciaController.releaseDatabase();
                }
                // The flag is set to true only after success. On an exception it is written false,
                // so the next fix tries again.
                RotaPreferenceHelper.setSaidaRevendaEfetuada(true);
            } catch (Exception e){
                ExceptionFormaterUtil.toLog(e);
                RotaPreferenceHelper.setSaidaRevendaEfetuada(false);
            }
        }

        private void restartGPS() {
            LoggerDados.gravaLog("Reiniciando GPS", "Info", getClass());
            if (handler != null) {
                // Re-registers on the handler's thread. Passing the same listener replaces the
                // earlier GPS request instead of adding a second one.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                                LOCATION_INTERVAL, LOCATION_DISTANCE,
                                listener);
                    }
                });

            }
        }

        /**
         * Same rule as the fused check: true for a null fix, or when the last valid fix is over
         * three minutes old and the coordinates are unchanged.
         */
        private boolean mustForceUpdateGPS(Location novaLocation) {
            if (novaLocation != null) {
                Location atual = getLocation();
                return ultimaPosicaoValidaMuitoAntiga() && atual != null && locationsIguais(atual, novaLocation);
            }
            return true;
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.e(TAG, "onProviderDisabled: " + provider);
            setIsConnected(false);
            LoggerDados.gravaLog(("onProviderDisabled: " + provider), " onProviderDisabled: ", getClass());
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.e(TAG, "onProviderEnabled: " + provider);
            setIsConnected(true);
            LoggerDados.gravaLog(("onProviderDisabled: " + provider), " onProviderDisabled: ", getClass());
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Connected only when the status is AVAILABLE; OUT_OF_SERVICE and
            // TEMPORARILY_UNAVAILABLE both count as disconnected.
            setIsConnected(LocationProvider.AVAILABLE == status);
            Log.e(TAG, "onStatusChanged: " + provider);
        }

        public void onDestroy(){
            try {
                // Any exception here, such as from a manager that init never obtained, is logged
                // instead of aborting the service's onDestroy.
                mLocationManager.removeUpdates(this);
            } catch (Exception e) {
                ExceptionFormaterUtil.toLog(e, LocationService.class);
                LoggerDados.gravaLog("Exception: " + e, " Erro: ", getClass());
            }
        }

        public void setIsConnected(boolean isConnected) {
            this.isConnected = isConnected;
            notificarMudancaDeStatus();
        }

        public boolean isConnected() {
            return isConnected;
        }
    }

    public void setMomentoUltimaReinicializacao(Date momentoUltimaReinicializacao) {
        this.momentoUltimaReinicializacao = momentoUltimaReinicializacao;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ExceptionFormaterUtil.toLog(new Exception(ex));
    }

    /**
     * True only when the last valid fix is more than 180000 ms old. For example, a fix 200 seconds
     * ago gives true and one 170 seconds ago gives false.
     */
    private boolean ultimaPosicaoValidaMuitoAntiga() {
        return getLastValidPositionTime() != null && (new Date().getTime() - getLastValidPositionTime().getTime()) > TRES_MINUTOS;
    }

    public Date getLastValidPositionTime() {
        return dataUltimaPosicaoValida;
    }

    /**
     * Rounds half up and truncates to int. For example, 73.5 becomes 74 and 73.4 becomes 73.
     */
    private int roundDecimal(double value, final int decimalPlaces) {
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(decimalPlaces, RoundingMode.HALF_UP);
        return bd.intValue();
    }

    private void verificarMudancaNoRelogioDoAparelho() {
        try {
            // The timestamp was taken with new Date() when it was stored, so a value now in the
            // future means the device clock has moved backwards since then.
            if (getLastValidPositionTime() != null && getLastValidPositionTime().after(new Date())) {
                LoggerDados.gravaLog("Relogio do aparelho foi atrasado!", "Erro", getClass());
            }
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }

    private void notificarMudancaDeStatus() {
        // The delay of about 2 seconds lets both providers settle before the status is read. The
        // Handler binds to the calling thread's looper.
        new Handler().postDelayed(() -> {
            // Reports connected when either provider is connected; false only when both are down.
            notificarMudancaDeStatus(getFusedLocationImplementation().isConnected() || getGPSLocationImplementation().isConnected());
        }, 2000);
    }

    private void notificarMudancaDeStatus(boolean isConnected) {
        Intent intent = new Intent();
        intent.setAction(LOCATION_SERVICE_STATUS_ACTION);
        // Broadcast without a target package, so any registered receiver for
        // LOCATION_SERVICE_STATUS_ACTION gets the boolean.
        intent.putExtra(LOCATION_SERVICE_STATUS_STATUS, isConnected);
        sendBroadcast(intent);
    }

    private synchronized void setLocation(Location location) {
        synchronized (lock) {
            // Null fixes are ignored completely, leaving both the stored fix and the valid-fix
            // time unchanged.
            if (location == null) {
                return;
            }
            System.gc();
            this.posicaoAtual = location;
            // Refreshing this time is what resets the three-minute staleness checks used by the
            // restart logic.
            dataUltimaPosicaoValida = new Date();

            // LocationUtil is the shared store that enviarPosicao and getLocation read back from.
            LocationUtil.getInstance().setCurrentLocation(location, nivelBateria);

            // The optional row is written only when AuthHelper allows new positions, and before
            // the sender is started.
            if (AuthHelper.getPermiteNovasPosicoes(EntregaFacilApplication.getContext())) {
                persistirPosicaoPrevistoRealizado(location);
            }

            // The first fix starts the periodic sender, so no POSICAO occurrence is scheduled
            // before any fix exists.
            if (!envioDePosicoesIniciado()) {
                iniciarEnvioDePosicao();
            }

            // Posts each fix while the perseguicao flag is set; the server reply decides whether
            // the flag stays on.
            if (RotaPreferenceHelper.obterEstaEmPerseguicao(EntregaFacilApplication.getContext())) {
                enviarPosicaoPerseguicao(location);
            }
            // Any accepted fix broadcasts connected at once, without the two-second delay used for
            // provider callbacks.
            notificarMudancaDeStatus(true);
        }
    }


    private void enviarPosicaoPerseguicao(final Location location) {
        // Runs on the shared AsyncTask thread pool, so building the request does not block the
        // thread that delivered the fix.
        new EnviarPosicaoPerseguicaoTask(LocationService.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Location[]{location});
    }

    /**
     * JSON keys read from the perseguicao reply: an object under "Retorno" holding a boolean
     * "RenovarTimer".
     */
    private static final String RETORNO_PERSEGUICAO = "Retorno";
    private static final String RENOVAR_TIMER = "RenovarTimer";


    /**
     * Static class, so it holds no implicit reference to the service. The service is reached only
     * through the weak reference.
     */
    static class EnviarPosicaoPerseguicaoTask extends AsyncTask<Location, Void, Void> {

        private WeakReference<LocationService> srvInstance;

        public EnviarPosicaoPerseguicaoTask(LocationService srv) {
            this.srvInstance = new WeakReference<>(srv);
        }

        @Override
        protected Void doInBackground(Location... locations) {
            LocationService srv = srvInstance.get();
            // Only the first location passed in is sent.
            final Location location = locations[0];
            UltimaPosicao ultimaPosicao = new UltimaPosicao();
            ultimaPosicao.setPlaca(AuthHelper.getPlacaPreference(EntregaFacilApplication.getContext()));
            // The timestamp uses the device's local time and default time zone, with milliseconds
            // and no offset.
            ultimaPosicao.setData(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date()));
            // Location.getSpeed is in metres per second; the cast drops the fraction, so 12.9 is
            // sent as 12.
            ultimaPosicao.setVelocidade((int) location.getSpeed());
            ultimaPosicao.setLatitude(location.getLatitude());
            ultimaPosicao.setLongitude(location.getLongitude());

            PosicaoPerseguicaoRequest.sendRequest(
                    ultimaPosicao,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (response != null) {
                                try {
                                    // getString throws JSONException when "Retorno" is absent, and
                                    // the catch then clears the perseguicao flag.
                                    if (response.getString(RETORNO_PERSEGUICAO) != null) {
                                        if (response.has(RETORNO_PERSEGUICAO) && !response.isNull(RETORNO_PERSEGUICAO)) {
                                            JSONObject retornoObj = response.getJSONObject(RETORNO_PERSEGUICAO);
                                            if (retornoObj != null && retornoObj.has(RENOVAR_TIMER)) {
                                                boolean renovarTimer = retornoObj.getBoolean(RENOVAR_TIMER);
                                                // false stops perseguicao at once; true starts the
                                                // ten-minute countdown if none is pending.
                                                if (!renovarTimer) {
                                                    srv.pararPerseguicao();
                                                } else {
                                                    srv.iniciarContagemParaFinalizarPerseguicao(renovarTimer);
                                                }
                                            }
                                        }
                                    } else {
                                        srv.pararPerseguicao();
                                    }
                                } catch (Exception e) {
                                    ExceptionFormaterUtil.toLog(e);
                                    // Any parsing failure clears the stored perseguicao flag
                                    // directly, without touching the countdown executor.
                                    RotaPreferenceHelper.salvarEstaEmPerseguicao(EntregaFacilApplication.getContext(), false);
                                }
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network errors are only logged. The flag stays set, so the next fix
                            // is posted again.
                            LoggerDados.gravaLog("Exception: enviarPosicaoPerseguicao() " + error.getMessage(), "Erro: ", getClass());
                        }
                    }
            );
            return null;
        }

    }

    private void iniciarContagemParaFinalizarPerseguicao(final boolean iniciarPerseguicao) {
        // Does nothing when called with false; the false reply is handled by pararPerseguicao
        // instead.
        if (iniciarPerseguicao) {
            iniciarPerseguicao();
        }
    }


    /**
     * Starts a countdown only when none exists or the existing one has terminated, so repeated
     * renewals do not push the end time back.
     */
    private void iniciarPerseguicao() {
        if (mEnvioPosicaoPerseguicaoExecutor != null) {
            if (mEnvioPosicaoPerseguicaoExecutor.isTerminated()) {
                perseguir();
            }
        } else {
            perseguir();
        }
    }

    private void perseguir() {
        mEnvioPosicaoPerseguicaoExecutor = new ScheduledThreadPoolExecutor(1);
        // Fires once after 10 minutes, shuts down its own executor and clears the flag through
        // pararPerseguicao.
        mEnvioPosicaoPerseguicaoExecutor.schedule(() -> {
            mEnvioPosicaoPerseguicaoExecutor.shutdown();
            pararPerseguicao();
        }, 10, TimeUnit.MINUTES);
    }

    private void pararPerseguicao() {
        if (mEnvioPosicaoPerseguicaoExecutor != null) {
            // Nulling the field lets the next renewal create a new countdown through
            // iniciarPerseguicao.
            mEnvioPosicaoPerseguicaoExecutor.shutdown();
            mEnvioPosicaoPerseguicaoExecutor = null;
        }
        // The flag is cleared even when no countdown exists, so later fixes stop being posted.
        RotaPreferenceHelper.salvarEstaEmPerseguicao(EntregaFacilApplication.getContext(), false);
    }


    private void persistirPosicaoPrevistoRealizado(final Location location) {
        try {
            PosicaoPrevistoRealizado posicaoPrevistoRealizado = new PosicaoPrevistoRealizado();
            posicaoPrevistoRealizado.setLatitude(location.getLatitude());
            posicaoPrevistoRealizado.setLongitude(location.getLongitude());
            // Long.parseLong throws on a missing or non-numeric route id; the catch below logs it,
            // and that fix is not persisted.
            posicaoPrevistoRealizado.setCodigoRota(Long.parseLong(RotaPreferenceHelper.getRotaId()));
            posicaoPrevistoRealizado.setData(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date()));
            posicaoPrevistoRealizado.setVelocidade((int) location.getSpeed());

            // The row gets the fix's coordinates and speed, the current route id, and a local
            // timestamp in the same format as the perseguicao post.
            DaoFactory.getInstance(getApplicationContext()).getPosicaoPrevistoRealizadoDao().persistir(posicaoPrevistoRealizado);
        } catch (Exception e) {
            LoggerDados.gravaLog("Exception: " + e, "Erro: ", getClass());
        }
    }

    private boolean envioDePosicoesIniciado() {
        return mEnvioPosicaoExecutor != null && (!mEnvioPosicaoExecutor.isTerminated() || !mEnvioPosicaoExecutor.isTerminating());
    }

    private synchronized Location getLocation() {
        // Reads from LocationUtil, so it returns the last fix passed to setLocation, or null
        // before any fix.
        PosicaoAtual currentLocation = LocationUtil.getInstance().getCurrentLocation();
        return currentLocation != null ? currentLocation.getLocation() : null;
    }

    private boolean posicaoValida(PosicaoAtual currentLocation) {
        // Rejects null and any fix with latitude or longitude exactly 0.0. For example, (0.0,
        // -46.6) is rejected.
        return currentLocation != null && currentLocation.getLatitude() != DEFAULT_VALUE_FOR_DOUBLE && currentLocation.getLongitude() != DEFAULT_VALUE_FOR_DOUBLE;
    }

    private boolean posicaoValida(Location currentLocation) {
        // Same rule as the PosicaoAtual overload, applied to a raw Location from a provider.
        return currentLocation != null && currentLocation.getLatitude() != DEFAULT_VALUE_FOR_DOUBLE && currentLocation.getLongitude() != DEFAULT_VALUE_FOR_DOUBLE;
    }


    private void buildNotification() {
        NotificationManagerHelper notificationManagerHelper = NotificationManagerHelper.getInstance();
        final DefaultNotification applicationNotification = notificationManagerHelper.getApplicationNotification();
        // Uses the application-wide notification id and text from NotificationManagerHelper, so
        // this service's notification shares that id.
        startForeground(applicationNotification.getNotificationLocationId(), applicationNotification.getNotification("Monitorando localização", null));
    }


}
