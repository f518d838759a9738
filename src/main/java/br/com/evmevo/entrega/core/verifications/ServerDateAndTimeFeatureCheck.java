/*
 * Passes when AppUtil.validaHoraNoServidor accepts the device time; on failure its fix opens the
 * system date settings, and the failure is marked for user notification.
 */
package br.com.evmevo.entrega.core.verifications;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.core.common.AppUtil;

public class ServerDateAndTimeFeatureCheck extends FeatureCheck {

    /**
     * Uses the icon-less base constructor, so no blinking starts and applying its result changes
     * nothing on screen.
     */
    public ServerDateAndTimeFeatureCheck(Activity context) {
        super(context);
    }

    @Override
    public String getErrorMessage() {
        return getContext().getString(R.string.wrong_date_and_time);
    }

    @Override
    protected boolean onCkeckFeature() {
        return AppUtil.validaHoraNoServidor(getContext());
    }

    @Override
    public void actionToFix() {
        getContext().startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
    }

    @Override
    public boolean shouldNotifyUserOnError() {
        return true;
    }

}
