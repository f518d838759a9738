/*
 * Requires AppUtil.isIdiomaPortugues to pass; the fix opens the system language settings, and a
 * failure is marked for user notification.
 */
package br.com.evmevo.entrega.core.verifications;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ImageView;

import br.com.evmevo.entrega.core.common.AppUtil;

public class LanguageFeatureCheck extends FeatureCheck {

    public LanguageFeatureCheck(Activity context, ImageView imageView) {
        super(context, imageView);
    }

    @Override
    protected boolean onCkeckFeature() {
        return AppUtil.isIdiomaPortugues();
    }

    @Override
    public void actionToFix() {
        getContext().startActivity(new Intent(Settings.ACTION_LOCALE_SETTINGS));
    }

    @Override
    public String getErrorMessage() {
        // Hard-coded text, while the other checks take their error messages from string resources.
        return "O idioma selecionado está diferente do português(Brasil). Favor selecionar o mesmo.";
    }

    @Override
    public boolean shouldNotifyUserOnError() {
        return true;
    }
}
