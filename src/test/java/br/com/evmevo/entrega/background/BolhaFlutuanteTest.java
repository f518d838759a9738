/*
 * Logs in, opens the route screen, then simulates pressing Home: the app's only process is marked
 * cached and the screen goes through pause, state save and stop. The test expects that step to
 * start FloatMenuService, runs the service with the captured intent, finds the RoundedImageFloat
 * it added to the window manager and clicks it and then the dialog's btn_voltar. It then checks
 * that the next started activity is EntregaFacilActivity. NaRota.servicoIniciado consumes the
 * started-service queue, so its first call clears services started at launch and the second sees
 * the one started by leaving.
 */
package br.com.evmevo.entrega.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Collections;

import br.com.evmevo.entrega.AppTestSupport;
import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.core.service.FloatMenuService;
import br.com.evmevo.entrega.core.service.RoundedImageFloat;
import br.com.evmevo.entrega.view.activity.EntregaFacilActivity;
import stubs.server.StubServer;

/** Leaving the app shows the floating bubble, and the bubble brings the app back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class BolhaFlutuanteTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stopped in parar when the test started it.
     */
    private StubServer servidor;

    @After
    public void parar() {
        if (servidor != null) servidor.stop();
    }

    @Test
    public void sairDoAppMostraABolhaQueTrazOAppDeVolta() throws Exception {
        servidor = StubServer.start(0, AppTestSupport.dados());
        Intent rota = AppTestSupport.logar(servidor, AppTestSupport.PLACA, AppTestSupport.CPF);
        ActivityController<EntregaFacilActivity> tela = Robolectric.buildActivity(EntregaFacilActivity.class, rota).setup();
        NaRota.servicoIniciado(FloatMenuService.class);   // nothing left over from the start

        // The driver presses Home: the app's process leaves the foreground and its screen is stopped.
        ActivityManager.RunningAppProcessInfo processo = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, new String[]{app.getPackageName()});
        // IMPORTANCE_CACHED marks the process as out of the foreground; setProcesses makes it the
        // only one ActivityManager reports.
        processo.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(processo));
        // State is saved between pause and stop, in the order Android uses when leaving a screen.
        tela.pause().saveInstanceState(new Bundle()).stop();

        Intent bolha = NaRota.servicoIniciado(FloatMenuService.class);
        assertNotNull(bolha);
        Robolectric.buildService(FloatMenuService.class, bolha).create().startCommand(0, 1);
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        View botao = null;
        // Keeps the last RoundedImageFloat among the views in the window manager; other views are
        // skipped.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) if (v instanceof RoundedImageFloat) botao = v;
        assertNotNull(botao);

        botao.performClick();
        // The bubble's click opens a dialog whose back button starts the route screen again.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_voltar).performClick();
        Intent volta = shadowOf(app).getNextStartedActivity();
        assertEquals(EntregaFacilActivity.class.getName(), volta.getComponent().getClassName());
    }
}
