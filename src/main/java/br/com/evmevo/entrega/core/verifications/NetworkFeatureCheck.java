/*
 * Requires a network connection, as reported by ConectividadeUtil. Its fix opens the data usage
 * screen of the system settings app by component name. It shares its error text resource with the
 * mobile data check.
 */
package br.com.evmevo.entrega.core.verifications;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ImageView;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.core.common.ConectividadeUtil;

public class NetworkFeatureCheck extends FeatureCheck {

    public NetworkFeatureCheck(Activity context, ImageView featureImageView) {
        super(context, featureImageView);
    }

    @Override
    public String getErrorMessage() {
        return getContext().getString(R.string.turn_on_mobile_data);
    }

    @Override
    protected boolean onCkeckFeature() {
        // Queries connectivity with the application context, not the activity.
        return ConectividadeUtil.isNetworkAvailable(EntregaFacilApplication.getContext());
    }

    @Override
    public void actionToFix() {
        // Targets the settings app's data usage activity by explicit class name instead of a
        // settings action.
        Intent intent = new Intent().setComponent(new ComponentName("com.android.settings", "com.android.settings"
                + ".Settings$DataUsageSummaryActivity"));
        getContext().startActivity(intent);

    }

    @Override
    public boolean shouldNotifyUserOnError() {
        return false;
    }

}
