/*
 * Reports mobile data as available without testing anything, so AsyncVerificacoes never counts it
 * among the failed checks. Its fix launches the app for a hard-coded package when that app is
 * installed. Otherwise it shows a dialog asking the user to test the connection in a browser.
 */
package br.com.evmevo.entrega.core.verifications;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.view.dialog.DialogUtils;

public class MobileDataFeatureCheck extends FeatureCheck {

    public MobileDataFeatureCheck(Activity context, ImageView featureImageView) {
        super(context, featureImageView);
    }

    @Override
    public String getErrorMessage() {
        return getContext().getString(R.string.turn_on_mobile_data);
    }

    @Override
    public void actionToFix() {
        String packageName = "com.airwatch.browser";
        // Returns null when the package is not installed or has no launchable activity, which
        // selects the dialog branch.
        Intent launchIntent = getContext().getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            getContext().startActivity(launchIntent);//null pointer check in case package name was not found
        } else {
            DialogUtils.showDialogWithTitle(getContext(), "Atenção", "Sem acesso internet, teste sua internet em um navegador.", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
        }
    }

    @Override
    protected boolean onCkeckFeature() {
        // Unconditional pass; no device state is read.
        return true;
    }

    @Override
    public boolean shouldNotifyUserOnError() {
        return false;
    }

}
