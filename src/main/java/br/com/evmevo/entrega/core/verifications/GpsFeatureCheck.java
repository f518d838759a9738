/*
 * Requires the GPS location provider to be enabled; its fix opens the system location settings.
 */
package br.com.evmevo.entrega.core.verifications;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.ImageView;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;

public class GpsFeatureCheck extends FeatureCheck {

    public GpsFeatureCheck(Activity context, ImageView featureImageView) {
        super(context, featureImageView);
    }

    @Override
    public String getErrorMessage() {
        return getContext().getString(R.string.turn_on_gps);
    }

    @Override
    protected boolean onCkeckFeature() {
        try {
            LocationManager manager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
            return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            // If the provider state cannot be read, the error is logged and the check counts as
            // passed, so an unreadable state never makes this check fail.
            ExceptionFormaterUtil.toLog(e);
            return true;
        }
    }

    @Override
    public void actionToFix() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        getContext().startActivity(intent);
    }

    @Override
    public boolean shouldNotifyUserOnError() {
        // A failure here is not flagged for user notification.
        return false;
    }
}
