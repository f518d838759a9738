/*
 * Returns the app-wide default SharedPreferences for a context; because it is protected static,
 * only this package or subclasses can call it.
 */
package br.com.evmevo.entrega.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class HelperUtils {
    protected static SharedPreferences getSharedPreferences(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
