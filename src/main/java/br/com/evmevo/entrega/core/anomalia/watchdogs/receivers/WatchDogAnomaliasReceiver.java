/*
 * Receives system broadcasts and the watchdog's own alarm actions, and routes each one to monitors
 * obtained from MonitorAnomalia. Boot and shutdown go to the phone-on monitor. Airplane mode,
 * Wi-Fi, connectivity and time changes each trigger one monitor. Battery changes and the start
 * action only re-arm the check alarm. Provider changes and the check action run a full sweep on a
 * background thread. While the running flag is set, each sweep also re-arms the next check, which
 * keeps a once-a-minute loop going with WatchDogAnomaliasHelper. The time of the last completed
 * sweep is kept in package-named preferences.
 */
package br.com.evmevo.entrega.core.anomalia.watchdogs.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import br.com.evmevo.entrega.core.anomalia.MonitorAnomalia;
import br.com.evmevo.entrega.core.anomalia.watchdogs.WatchDogAnomaliasHelper;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;

import java.util.Calendar;

/**
 * Esse receiver eh responsavel por receber as notificaçõe e acessar a instancia do controller para
 * se verificar se houve alguma anmalia como o celular desligando (shutdown) ou o celular ligando (boot)
 */
public class WatchDogAnomaliasReceiver extends BroadcastReceiver {

    private static final String STATE_CHANGE = "android.net.wifi.STATE_CHANGE";
    private static final String PROVIDERS_CHANGED = "android.location.PROVIDERS_CHANGED";
    public static final String ACTION_START_ANOMALIAS_WATCHDOG = "br.com.evmevo.entrega.START_ANOMALIAS_WATCHDOG";
    public static final String ACTION_CHECK_ANOMALIAS = "br.com.evmevo.entrega.CHECK_ANOMALIAS";
    private static final long DEZ_MINUTOS = 10 * 60 * 1000;
    private static final String WATCHDOG_ANOMALIAS_DATA_ULTIMA_VERIFICACAO = "WATCHDOG_ANOMALIAS_DATA_ULTIMA_VERIFICACAO";

    private static final Object lock = new Object();


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A switch on a String throws NullPointerException if the action is null; actions with no
        // case are ignored.
        switch (action) {
            case Intent.ACTION_BOOT_COMPLETED:
                verificacaoDeBoot(context);
                return;
            case Intent.ACTION_SHUTDOWN:
                notificarShutdown(context);
                return;
            case Intent.ACTION_AIRPLANE_MODE_CHANGED:
                verificacaoModoAviao(context);
                return;
            // Battery broadcasts arrive often, so they only make sure a check alarm exists rather
            // than sweeping directly.
            case Intent.ACTION_BATTERY_CHANGED:
                wakeWatchDog(context);
                return;
            case STATE_CHANGE:
                verificacaoWiFi(context);
                return;
            case ConnectivityManager.CONNECTIVITY_ACTION:
                verificacaoDadosMoveis(context);
                return;
            case PROVIDERS_CHANGED:
                verificarRecursos(context);
                return;
            case ACTION_START_ANOMALIAS_WATCHDOG:
                wakeWatchDog(context);
                return;
            case ACTION_CHECK_ANOMALIAS:
                verificarRecursos(context);
                return;
            case Intent.ACTION_TIME_CHANGED:
                notificarHoraMudou(context);
                return;
        }
    }

    /**
     * A time change is passed only to the hour monitor.
     */
    private void notificarHoraMudou(Context context) {
        MonitorAnomalia.getMonitorHora().verificarRecurso(context);
    }

    /**
     * Notifica no controller, que o WiFi foi alterado.
     */
    private void verificacaoWiFi(Context context) {
        MonitorAnomalia.getMonitorWifi().verificarRecurso(context);
    }

    /**
     * Notifica no controller nas ações de dados moveis off/on
     */
    private void verificacaoDadosMoveis(Context context) {
        MonitorAnomalia.getMonitorDadosMoveis().verificarRecurso(context);
    }

    /**
     * Notifica no controller quando o modo aviao foi ativado/desativado.
     *
     * @param context Contexto para recuperar o Controller e as informações persistidas.
     */
    private void verificacaoModoAviao(Context context) {
        MonitorAnomalia.getMonitorModoAviao().verificarRecurso(context);
    }

    private void wakeWatchDog(Context context) {
        WatchDogAnomaliasHelper.wake(context);
    }

    /**
     * Notifica no controller a informação de que o celular foi desligado.
     *
     * @param context Contexto para recuperar o Controller e as informações persistidas.
     */
    private void notificarShutdown(Context context) {
        // Shutdown and boot call dedicated methods on the phone-on monitor rather than the generic
        // verificarRecurso check.
        MonitorAnomalia.getMonitorCelularLigado().notificarDesligamentoManual(context);
    }

    /**
     * Notifica no controller a informação de que houve um ligamento do celular.
     *
     * @param context Contexto para recuperar o Controller e as informações persistidas.
     */
    private void verificacaoDeBoot(Context context) {
        MonitorAnomalia.getMonitorCelularLigado().notificarBoot(context);
    }

    private void verificarRecursos(final Context context) {

            // Re-arming here is what closes the loop: check alarm, then sweep, then wake, then the
            // next check a minute later. Once the flag is false, stopWatching cancels the start
            // alarm instead.
            if (WatchDogAnomaliasHelper.isRunning(context)) {
                WatchDogAnomaliasHelper.wake(context);
            } else {
                WatchDogAnomaliasHelper.stopWatching(context);
            }

            // The sweep runs off the broadcast thread. The monitors are called in a fixed order,
            // and any exception that escapes stops the remaining ones and skips recording the
            // time.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        MonitorAnomalia.getMonitorEntregaFacilAberto().verificarRecurso(context);
                        MonitorAnomalia.getMonitorGps().verificarRecurso(context);
                        MonitorAnomalia.getMonitorModoAviao().verificarRecurso(context);
                        MonitorAnomalia.getMonitorWifi().verificarRecurso(context);
                        MonitorAnomalia.getMonitorDadosMoveis().verificarRecurso(context);
                        // The time is recorded only after all five monitors have run.
                        registrarMomentoDaVerificacao(context);
                    } catch (Exception e) {
                        ExceptionFormaterUtil.toLog(e);
                    }
                }
            }).start();
        }

    /**
     * Returns true when more than 60000 ms have passed since the last recorded sweep, and also
     * when none is stored (default 0). For example, last sweep at 10:00:00 and now 10:00:30 gives
     * 30000, which yields false. The lock is this receiver instance.
     */
    private synchronized boolean dentroDoIntervaloDeVerificacao(Context context) {
        long momentoDaUltimaVerificacao = getTimeStampUltimaVerificacao(context);
        long timeInMillis = Calendar.getInstance().getTimeInMillis();
        return (timeInMillis - momentoDaUltimaVerificacao) > WatchDogAnomaliasHelper.WATCHDOG_CHECK_INTERVAL_MILI;
    }

    /**
     * Takes the clock at the end of the sweep, not at its start.
     */
    private synchronized void registrarMomentoDaVerificacao(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        sharedPreferences.edit().putLong(WATCHDOG_ANOMALIAS_DATA_ULTIMA_VERIFICACAO, Calendar.getInstance().getTimeInMillis()).apply();
    }

    /**
     * Returns 0 when no sweep has been recorded yet.
     */
    public long getTimeStampUltimaVerificacao(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return sharedPreferences.getLong(WATCHDOG_ANOMALIAS_DATA_ULTIMA_VERIFICACAO, 0);
    }

}
