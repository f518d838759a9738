/*
 * Reports an exception in two places. Its stack trace goes to the local log store through
 * LoggerDados, and the exception is recorded in Firebase Crashlytics tagged with the current route
 * ids and the saved device ID.
 */
package br.com.evmevo.entrega.core.common;

import android.util.Log;

import br.com.evmevo.entrega.EntregaFacilApplication;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class ExceptionFormaterUtil {

    private ExceptionFormaterUtil() { }

    /**
     * The level is fixed at "ERROR", and LoggerDados appends the simple name of errorHasOccurred
     * to the message.
     */
    public static void toLog(Exception e, Class<?> errorHasOccurred) {
        LoggerDados.gravaLog(Log.getStackTraceString(e), "ERROR", errorHasOccurred);
        exportToCrashlytics(e);
    }

    public static void toLogTipo(Exception e, Class<?> innerClassError, String tipoLog) {
        LoggerDados.gravaLog(Log.getStackTraceString(e), tipoLog, innerClassError);
        exportToCrashlytics(e);
    }

    /**
     * Keys are set before recordException so this report carries them; IMEI is null when no device
     * ID was saved.
     */
    private static void exportToCrashlytics(Exception e) {
        FirebaseCrashlytics.getInstance().setCustomKey("Rota", RotaPreferenceHelper.getRotaId());
        FirebaseCrashlytics.getInstance().setCustomKey("Mapa", RotaPreferenceHelper.getRotaNegocioId());
        FirebaseCrashlytics.getInstance().setCustomKey("IMEI", DeviceHelper.getDeviceIDPreference(EntregaFacilApplication.getContext()));

        FirebaseCrashlytics.getInstance().recordException(e);
    }

    /**
     * Uses the exception's own class, so the log names the exception type rather than the caller.
     */
    public static void toLog(Exception e) {
        toLog(e, e.getClass());
    }
}
