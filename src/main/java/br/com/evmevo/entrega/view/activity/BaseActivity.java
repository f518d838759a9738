/*
 * Base activity that swallows the back key, stops FloatMenuService on destroy if it is running,
 * and offers a blocking dialog when a route preference marks the driver as blocked.
 */
package br.com.evmevo.entrega.view.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.core.common.RotaPreferenceHelper;
import br.com.evmevo.entrega.core.service.FloatMenuService;
import br.com.evmevo.entrega.model.domain.DialogType;
import br.com.evmevo.entrega.utils.UtilsKt;

public class BaseActivity extends AppCompatActivity {

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so it never finishes the activity; other keys go
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopServiceRunning(FloatMenuService.class);
    }

    protected boolean stopServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches running services by class name, stops the first match through the application
        // context and returns true; returns false when none matches.
        for (ActivityManager.RunningServiceInfo service :
                manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                EntregaFacilApplication.getContext().stopService(
                        new Intent(EntregaFacilApplication.getContext(), serviceClass));
                return true;
            }
        }
        return false;
    }

    public void shouldBlockDriver() {
        // When the preference flag is set, an error-type dialog is shown with the listed string
        // resources; otherwise nothing happens.
        if (RotaPreferenceHelper.isBloquearMotoristaTeamRoom()) {
            UtilsKt.dialog(this,
                    R.string.atencao,
                    R.string.warning_color,
                    R.string.selecionado_pos_matinal,
                    R.string.liberar,
                    DialogType.ERROR.getValue());
        }
    }
}
