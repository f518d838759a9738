/*
 * Base for one device-condition check run by AsyncVerificacoes: subclasses supply the test, the
 * error text, a fix action and whether a failure notifies the user. checkFeature runs the test,
 * stores the outcome for isFeatureEnabled, and wraps it with the optional status icon in a
 * FeatureResult. When an icon is given, it starts blinking at construction and keeps blinking
 * until that result is applied.
 */
package br.com.evmevo.entrega.core.verifications;

import android.app.Activity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public abstract class FeatureCheck {

    private boolean isFeatureEnabled;
    private final Activity context;
    private ImageView featureImageView;
    private AlphaAnimation animPiscar;

    protected abstract boolean onCkeckFeature();

    /**
     * Used for checks with no icon; their FeatureResult then carries a null view, and applying it
     * does nothing.
     */
    public FeatureCheck(Activity context) {
        this.context = context;
    }

    public FeatureCheck(Activity context, ImageView featureImageView) {
        this.context = context;
        this.featureImageView = featureImageView;
        this.featureImageView.startAnimation(getAnimation());
    }

    public FeatureResult checkFeature() {
        // The stored flag stays false until this has run, so isFeatureEnabled only reflects the
        // device after checkFeature.
        this.isFeatureEnabled = onCkeckFeature();
        return new FeatureResult(this.featureImageView, isFeatureEnabled);
    }

    public abstract String getErrorMessage();

    public boolean isFeatureEnabled() {
        return this.isFeatureEnabled;
    }

    public abstract void actionToFix();

    public abstract boolean shouldNotifyUserOnError();

    public Activity getContext() {
        return context;
    }

    public Animation getAnimation() {
        // Each call creates a fresh animation and keeps it in animPiscar; with reverse repeat, one
        // fade-out plus one fade-in takes one second.
        animPiscar = new AlphaAnimation(1, 0);                 // Change alpha from fully visible to invisible
        animPiscar.setDuration(500);                           // duration - half a second
        animPiscar.setInterpolator(new LinearInterpolator());  // do not alter animation rate
        animPiscar.setRepeatCount(Animation.INFINITE);         // Repeat animation infinitely
        animPiscar.setRepeatMode(Animation.REVERSE);           // Reverse animation at the end so the button will fade back in
        return animPiscar;
    }

}
