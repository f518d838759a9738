/*
 * Verifies that airplane mode is off; its fix shows a warning dialog rather than opening a
 * settings screen.
 */
package br.com.evmevo.entrega.core.verifications;

import android.app.Activity;
import android.content.DialogInterface;
import android.provider.Settings;
import android.widget.ImageView;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.view.dialog.DialogUtils;

public class AirplaneModeFeatureCheck extends FeatureCheck {

    public AirplaneModeFeatureCheck(Activity context, ImageView featureImageView) {
        super(context, featureImageView);
    }

    @Override
    public String getErrorMessage() {
        return getContext().getString(R.string.turn_off_airplane_mode);
    }

    @Override
    protected boolean onCkeckFeature() {
        // Passes when the stored airplane-mode value is 0; a missing value defaults to 0, so the
        // check also passes then.
        return Settings.System.getInt(getContext().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 0;
    }

    @Override
    public void actionToFix() {
        DialogUtils.showDialogWithTitle(getContext(), "Atenção", "Modo avião está ativado! Por favor desabilite.", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The dialog's button only closes it, and the user must turn airplane mode off
                // themselves.
                dialogInterface.dismiss();
            }
        });
    }

    @Override
    public boolean shouldNotifyUserOnError() {
        // A failure here is not flagged for user notification.
        return false;
    }
}
