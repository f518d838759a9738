/*
 * Broadcast receiver whose onReceive does nothing; its helper checks whether location can be
 * obtained.
 */
package br.com.evmevo.entrega.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

public class StatusGPSReceiver extends BroadcastReceiver {

    /**
     * True when either the GPS or the network location provider is enabled.
     */
    private boolean getGPSStatus(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
