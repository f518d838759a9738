// Stand-in for Google Play services' com.google.android.gms.common.GoogleApiAvailability (play-services-base):
// the Play services the app uses (location, geofencing) are the in-process stand-ins of this tree, so they are
// always present; no Google Play on the device is needed.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() { return INSTANCE; }

    public int isGooglePlayServicesAvailable(Context context) {
        return context == null ? ConnectionResult.SERVICE_MISSING : ConnectionResult.SUCCESS;
    }

    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return new AlertDialog.Builder(activity).setTitle("Google Play services")
                .setMessage("Google Play services indisponível (código " + errorCode + ")")
                .setPositiveButton(android.R.string.ok, null).create();
    }
}
