/*
 * Handles the watchdog broadcast. When the WatchDog flag is on, it force-restarts LocationService
 * if the last stored position is missing or at least ten minutes old, and otherwise just starts
 * the service again. In both cases it then calls WatchDog.wake to schedule the next check. When
 * the flag is off, the broadcast is only logged.
 */
package br.com.evmevo.entrega.position.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.DaoFactory;
import br.com.evmevo.entrega.model.PosicaoAtual;

import java.util.Date;

public class WatchdogReceiver extends BroadcastReceiver {

    public static final String ACTION_START = "br.com.evmevo.entrega.START_WATCHDOG";
    private static final long DEZ_MINUTOS = 10 * 60 * 1000;

    private Class<?> serviceClass = LocationService.class;

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.i(WatchdogReceiver.class.getSimpleName(), "onReceive:" + intent);
        LoggerDados.gravaLog("WatchdogReceiver.onReceive", "Info", this.getClass());

        // With the flag off, nothing is started and no new check is scheduled from here.
        if (WatchDog.isRunning(context)) {
            if (shouldRestartLocationServices(context)) {
                forceRestartLocationSerices(context);
            } else {
                makeSureServiceIsRunning(context);
            }
            // Scheduling again after each handled broadcast keeps the checks going for as long as
            // the flag stays on.
            WatchDog.wake(context);
        }
    }

    private void forceRestartLocationSerices(Context context) {

        Intent serviceIntent = new Intent(context, serviceClass);
        // This extra is the only difference from the intent built in makeSureServiceIsRunning.
        serviceIntent.putExtra("FORCE_RESTART", 1);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }
        LoggerDados.gravaLog("WatchdogReceiver.forceRestartLocationServices", "Info", this.getClass());
    }

    /**
     * True when no last position exists or its getLocation time is at least 600,000 ms old.
     * Example: a fix taken 5 minutes ago gives 300,000 < 600,000, so the result is false. With no
     * stored position the result is true.
     */
    private boolean shouldRestartLocationServices(Context context) {
        DaoFactory daoFactory = DaoFactory.getInstance(context);
        PosicaoAtual posicaoAtual = daoFactory.getPosicaoAtualDao().buscarUltimo();
        Date now = new Date();

        return posicaoAtual == null || (DEZ_MINUTOS) <= now.getTime() - (posicaoAtual.getLocation()).getTime();
    }

    /**
     * Starting a service that is already running creates no new instance; Android delivers the
     * intent to its onStartCommand again.
     */
    public void makeSureServiceIsRunning(Context context) {
        Intent serviceIntent = new Intent(context, serviceClass);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }
    }
}
