/*
 * Carries one check's outcome and its status icon to the UI thread, where applyResult swaps the
 * blinking icon for an ok or failed image.
 */
package br.com.evmevo.entrega.core.verifications;

import android.widget.ImageView;

import br.com.evmevo.entrega.R;

public class FeatureResult {

    ImageView featureImageView;
    boolean isFeatureEnabled;
    private int errorMessageResID;

    public FeatureResult(ImageView featureImageView, boolean isFeatureEnabled) {
        this.featureImageView = featureImageView;
        this.isFeatureEnabled = isFeatureEnabled;
    }

    public void applyResult() {
        // Checks built without an icon pass null here, so nothing changes on screen for them.
        if (this.featureImageView != null) {
            this.featureImageView.setImageResource(isFeatureEnabled ? R.drawable.check_ok : R.drawable.check_failed);
            this.featureImageView.clearAnimation();
        }
    }

}
