/*
 * Keeps the push token in the app's default SharedPreferences under one fixed key.
 * setFirebaseToken saves it, getFirebaseToken reads it back with an empty default, and clear
 * removes it.
 */
package br.com.evmevo.entrega.core.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class FirebaseHelper {

    private static final String PREF_FIREBASE_TOKEN = "PREF_FIREBASE_TOKEN";

    private static SharedPreferences getSharedPreferences(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void clear(final Context context) {
        // apply writes asynchronously, so the change is visible in memory at once but may reach
        // disk later.
        getSharedPreferences(context).edit()
                .remove(PREF_FIREBASE_TOKEN)
                .apply();
    }

    public static void setFirebaseToken(Context context, String token) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(PREF_FIREBASE_TOKEN, token);
        editor.apply();
    }

    public static String getFirebaseToken(Context context) {
        return getSharedPreferences(context).getString(PREF_FIREBASE_TOKEN, "");
    }
}
