package br.com.evmevo.entrega.view.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import br.com.evmevo.entrega.BuildConfig;
import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.controleversao.VersionControl;
import br.com.evmevo.entrega.core.common.AppUtil;
import br.com.evmevo.entrega.core.common.AuthHelper;
import br.com.evmevo.entrega.core.common.DeviceHelper;
import br.com.evmevo.entrega.core.communication.WebServiceConfig;

/**
 * Launcher. Saves the version label the other screens read, asks for the runtime permissions the
 * app uses, then saves the device id and goes to the server choice when none is saved, else to the
 * checks, and hands a new version that login downloaded to the package installer.
 */
public class SplashScreen extends AppCompatActivity {

    private static final int REQUEST_PERMISSOES = 1;

    private static final String[] PERMISSOES = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(EntregaFacilApplication.getInstance());
        AuthHelper.salvarVersaoPreference(this, BuildConfig.VERSION_NAME);

        List<String> faltantes = new ArrayList<>();
        for (String permissao : PERMISSOES) {
            if (ContextCompat.checkSelfPermission(this, permissao) != PackageManager.PERMISSION_GRANTED)
                faltantes.add(permissao);
        }
        if (faltantes.isEmpty())
            proximaTela();
        else
            ActivityCompat.requestPermissions(this, faltantes.toArray(new String[0]), REQUEST_PERMISSOES);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        proximaTela();
    }

    private void proximaTela() {
        // Read once the permissions are answered: below Android 10 the id needs READ_PHONE_STATE.
        DeviceHelper.saveDeviceIDPreference(this, AppUtil.getIMEI(this));
        Intent intent = WebServiceConfig.getChosenServerPreference(this) == null
                ? new Intent(this, ConfiguracoesActivity.class)
                : VerificacoesActivity.getIntent(this);
        startActivity(intent);
        // A new version that login downloaded (VersionControl.downloadApk) goes to the installer, on top.
        if (VersionControl.verifyExistApkToInstall()) VersionControl.installApk();
        finish();
    }
}
