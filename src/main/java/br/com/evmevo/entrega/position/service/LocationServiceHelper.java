/*
 * Starts and stops LocationService from the application context and keeps three pieces of shared
 * state in step: the reschedule preference flag, the WatchDog running flag with its alarm, and a
 * partial wake lock held in a static field. Starting sets the flag, launches the service, starts
 * the watchdog and then takes the wake lock; stopping clears the flag, stops the service, marks
 * the watchdog stopped and releases the lock if it is held.
 */
package br.com.evmevo.entrega.position.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.RotaPreferenceHelper;

public class LocationServiceHelper {

    // Mantido para que stopLocationService libere o mesmo wake lock adquirido em startLocationService
    private static PowerManager.WakeLock wakeLock;

    /**
     * The private constructor means only the static methods are used.
     */
    private LocationServiceHelper(){

    }
    public static void startLocationService() {
        RotaPreferenceHelper.setPermiteReagendarLocationService(true);
        Intent serviceIntent = new Intent(EntregaFacilApplication.getContext(), LocationService.class);
        // From Android O on, starting a service while the app may be in the background needs
        // startForegroundService, and the service must then call startForeground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            EntregaFacilApplication.getContext().startForegroundService(serviceIntent);
        } else {
            EntregaFacilApplication.getContext().startService(serviceIntent);
        }
        WatchDog.startWatching(EntregaFacilApplication.getContext());

        // The lock is created once and kept so stop releases the same instance; the isHeld check
        // stops a repeated start from taking the reference-counted lock twice.
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) EntregaFacilApplication.getContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "EntregaFacil:wakelock");
        }
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    /***
     * Para o serviço de salva a localização e seta a flag para evitar que o serviço seja reativado pelo watchdog
     */
    public static void stopLocationService() {
        RotaPreferenceHelper.setPermiteReagendarLocationService(false);

            Intent serviceIntent = new Intent(EntregaFacilApplication.getContext(), LocationService.class);
            EntregaFacilApplication.getContext().stopService(serviceIntent);

        WatchDog.stopWatching(EntregaFacilApplication.getContext());

        try{
            if(wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }

    /**
     * Reports the stored watchdog flag, not whether the service itself is alive.
     */
    static boolean isRunning() {
        return WatchDog.isRunning(EntregaFacilApplication.getContext());
    }

}
