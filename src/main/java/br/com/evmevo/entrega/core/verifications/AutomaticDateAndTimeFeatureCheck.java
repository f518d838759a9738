/*
 * Requires the device to use automatic date and time, as decided by AppUtil.ehDataHoraAutomatica;
 * its fix opens the system date settings.
 */
package br.com.evmevo.entrega.core.verifications;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ImageView;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.core.common.AppUtil;

public class AutomaticDateAndTimeFeatureCheck extends FeatureCheck {

    public AutomaticDateAndTimeFeatureCheck(Activity context, ImageView featureImageView) {
        super(context, featureImageView);
    }

    @Override
    public String getErrorMessage() {
        return getContext().getString(R.string.turn_on_automatic_date_and_time);
    }

    @Override
    protected boolean onCkeckFeature() {
        return AppUtil.ehDataHoraAutomatica(getContext());
    }

    @Override
    public void actionToFix() {
        getContext().startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
    }

    @Override
    public boolean shouldNotifyUserOnError() {
        // Unlike the GPS, network and airplane-mode checks, a failure here is marked for user
        // notification.
        return true;
    }
}
