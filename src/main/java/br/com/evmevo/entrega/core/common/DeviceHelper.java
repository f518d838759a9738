/*
 * Stores and reads two values in the app's default SharedPreferences: a device identifier and a
 * restart timestamp kept as epoch milliseconds. The identifier methods take a Context from the
 * caller, while the timestamp methods always use the application context from
 * EntregaFacilApplication.
 */
package br.com.evmevo.entrega.core.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import br.com.evmevo.entrega.EntregaFacilApplication;

import java.util.Date;

public class DeviceHelper {

    /**
     * Key shared by save, get and clear, so renaming it leaves earlier saved identifiers
     * unreachable.
     */
    private static final String PREF_DEVICE_ID_HELPER = "pref_device_id_helper";
    private static final String PREF_DATA_REINICIADO = "SHARED_FUSED_REINICIA";

    private DeviceHelper() {
    }

    private static SharedPreferences getSharedPreferences(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * commit() writes synchronously and blocks the caller until the write finishes.
     */
    public static void saveDeviceIDPreference(Context context, String deviceID) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(PREF_DEVICE_ID_HELPER, deviceID);
        editor.commit();
    }

    public static String getDeviceIDPreference(Context context){
        // Returns null when nothing was saved or after clearDeviceIDPreference.
        return getSharedPreferences(context).getString(PREF_DEVICE_ID_HELPER, null);
    }

    public static void clearDeviceIDPreference(final Context context) {
        getSharedPreferences(context).edit().remove(PREF_DEVICE_ID_HELPER).apply();
    }

    public static Date getDataReinicioFused() {
        Long dataReinicioFused = getSharedPreferences(EntregaFacilApplication.getContext()).getLong(PREF_DATA_REINICIADO, 0L);
        // 0 is the getLong default, so a missing key yields null instead of a Date at the epoch.
        if (dataReinicioFused != 0L)
            return new Date(dataReinicioFused);

        return null;
    }

    public static void setDataReinicioFused(Date dataReinicioFused) {
        // The argument must be non-null; only getTime() milliseconds are kept.
        getSharedPreferences(EntregaFacilApplication.getContext()).edit().putLong(PREF_DATA_REINICIADO, dataReinicioFused.getTime()).apply();
    }
}
