/*
 * Keeps two string values, a store-house date and a clients value, under fixed keys in the
 * preferences that HelperUtils.getSharedPreferences returns. The setters and getters use the
 * application context, while clear uses the context passed in by the caller. When a key is absent,
 * the getter returns the empty string.
 */
package br.com.evmevo.entrega.core.addons.foxtrot;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.model.HelperUtils;

public class FoxtrotHelper extends HelperUtils {

    private static String PREF_STORE_HOUSE_DATE = "PREF_STORE_HOUSE_DATE";
    private static String PREF_CLIENTS = "PREF_CLIENTS";

    /**
     * Removes both keys in two separate edits. Afterwards, both getters return the empty string
     * until a setter runs again.
     */
    public static void clear(Context mContext) {
        SharedPreferences mPrefs = getSharedPreferences(mContext);
        mPrefs.edit().remove(PREF_STORE_HOUSE_DATE).apply();
        mPrefs.edit().remove(PREF_CLIENTS).apply();
    }

    /**
     * apply writes to disk asynchronously but updates the in-memory values at once, so a later
     * getter call already sees the new value.
     */
    public static void setStoreHouseDate(String forgetPass) {
        getSharedPreferences(EntregaFacilApplication.getContext()).edit().putString(PREF_STORE_HOUSE_DATE, forgetPass).apply();
    }

    public static String getStoreHouseDate() {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getString(PREF_STORE_HOUSE_DATE, "");
    }

    public static void setClients(String forgetPass) {
        getSharedPreferences(EntregaFacilApplication.getContext()).edit().putString(PREF_CLIENTS, forgetPass).apply();
    }

    public static String getClients() {
        return getSharedPreferences(EntregaFacilApplication.getContext()).getString(PREF_CLIENTS, "");
    }
}
