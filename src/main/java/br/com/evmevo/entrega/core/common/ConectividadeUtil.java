/*
 * Answers, at the moment of the call, whether the active network reports itself connected; with no
 * ConnectivityManager or no active network the device counts as offline.
 */
package br.com.evmevo.entrega.core.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network right now.
 */
public final class ConectividadeUtil {

    private ConectividadeUtil() {
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // isConnected is false while a network is still connecting, so that state also returns
        // false.
        return info != null && info.isConnected();
    }
}
