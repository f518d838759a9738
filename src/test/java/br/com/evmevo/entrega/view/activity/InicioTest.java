/*
 * Tests the app's start-up chain one screen at a time: SplashScreen, ConfiguracoesActivity,
 * VerificacoesActivity, CargaConfiguracoesActivity, and finally LoginActivity. Each test builds
 * one activity with Robolectric. It then checks which screen that activity starts, what it saved
 * in preferences, and which calls reached the StubServer. setUp gives every test a server whose
 * data carries a device configuration block, and CargaConfiguracoesActivity later stores that
 * block. tearDown stops the server, so each test gets a fresh one.
 */
package br.com.evmevo.entrega.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import br.com.evmevo.entrega.AppTestSupport;
import br.com.evmevo.entrega.BuildConfig;
import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.controller.ConfiguracaoMDMController;
import br.com.evmevo.entrega.core.common.AuthHelper;
import br.com.evmevo.entrega.core.common.ConfiguracaoMDMHelper;
import br.com.evmevo.entrega.core.common.DeviceHelper;
import br.com.evmevo.entrega.core.communication.WebServiceConfig;
import br.com.evmevo.entrega.model.ConfiguracoesMDM;
import stubs.server.StubServer;

/** The start up to the login screen: launcher, server choice, checks, configuration load. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class InicioTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer servidor;

    @Before
    public void setUp() throws Exception {
        JsonObject dados = AppTestSupport.dados();
        // These three values are read back in cargaGuardaConfiguracaoEAbreLogin. 660 becomes
        // minutosInterjornada, true becomes ativarControleJornada, and the 15 minutes come back in
        // milliseconds.
        JsonObject mdm = new JsonObject();
        mdm.addProperty("ativarControleJornada", true);
        mdm.addProperty("minutosInterjornada", 660);
        mdm.addProperty("MinutosFrequenciaEnvioReordenacaoFoxtrot", 15);
        dados.add("configuracoesMDM", mdm);
        servidor = StubServer.start(0, dados);
        AppTestSupport.aparelho();
    }

    @After
    public void tearDown() {
        servidor.stop();
    }

    /**
     * Gives the started activity's class name, or null when esperarTela found no new screen. A
     * missing screen then fails the assertEquals instead of throwing on getComponent.
     */
    private static String tela(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The launcher saves the device id and version label and, with no server saved, opens Configurações. */
    @Test
    public void launcherSemServidorAbreConfiguracoes() throws Exception {
        // No server has been chosen in this test, which is why the launcher goes to
        // ConfiguracoesActivity.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals(ConfiguracoesActivity.class.getName(), tela(AppTestSupport.esperarTela(splash, 2000)));
        assertEquals("stub-device-0001", DeviceHelper.getDeviceIDPreference(app));
        assertEquals(BuildConfig.VERSION_NAME, AuthHelper.getVersaoPreference(app));
    }

    /** Below Android 10 the id is the phone's IMEI: saved after the first launch's permission answer, not before it. */
    @Test
    public void primeiroInicioGuardaOImeiDepoisDaPermissao() throws Exception {
        // The permission is denied while the splash is set up, then granted before the result
        // callback is invoked by hand. The assertion therefore checks the value saved from the
        // permission answer.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("354000000000017");
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to P (API 28) so the code takes its pre-Android-10 path. The finally
        // block restores the real value so later tests in the same JVM see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            splash.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                    new int[]{PackageManager.PERMISSION_GRANTED});
            assertEquals("354000000000017", DeviceHelper.getDeviceIDPreference(app));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void launcherComServidorAbreVerificacoes() throws Exception {
        // With a server already chosen, the launcher skips ConfiguracoesActivity.
        AppTestSupport.escolherServidor(servidor);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals(VerificacoesActivity.class.getName(), tela(AppTestSupport.esperarTela(splash, 2000)));
    }

    /** "Outro" + the address + Salvar saves the server, asks its time and opens the checks. */
    @Test
    public void outroServidorSalvaEVerificaHora() throws Exception {
        ConfiguracoesActivity conf = Robolectric.buildActivity(ConfiguracoesActivity.class).setup().get();
        // Choosing Outro allows a typed address. The address is host:port with no scheme, and it
        // is saved exactly as typed.
        AppTestSupport.porTexto(conf.getWindow().getDecorView(), "Outro").performClick();
        ((EditText) conf.findViewById(R.id.txtServidorConfig)).setText("127.0.0.1:" + servidor.port());
        conf.findViewById(R.id.btSalvarConfig).performClick();
        assertEquals(VerificacoesActivity.class.getName(), tela(AppTestSupport.esperarTela(conf, 10000)));
        assertEquals("127.0.0.1:" + servidor.port(), WebServiceConfig.getChosenServerPreference(app));
        assertEquals("Outro", ConfiguracaoMDMHelper.getLblServidor(app));
        // The first VerificaHora call must send the device's current date for the server-time
        // check.
        assertTrue(servidor.requests("VerificaHora").get(0).getAsJsonObject("query").has("dataAtualDispositivo"));
    }

    @Test
    public void servidorVazioERecusado() throws Exception {
        ConfiguracoesActivity conf = Robolectric.buildActivity(ConfiguracoesActivity.class).setup().get();
        AppTestSupport.porTexto(conf.getWindow().getDecorView(), "Outro").performClick();
        // Save is pressed with the address field left empty.
        conf.findViewById(R.id.btSalvarConfig).performClick();
        assertEquals("Digite o servidor", AppTestSupport.esperarDialogo("Digite o servidor", 2000));
        // The short 500 ms wait only confirms that no screen was started after the refusal.
        assertNull(AppTestSupport.esperarTela(conf, 500));
        assertNull(WebServiceConfig.getChosenServerPreference(app));
        assertTrue(servidor.requests("VerificaHora").isEmpty());
    }

    /** Every check passes (the server's clock included) and the configuration load opens. */
    @Test
    public void verificacoesPassamEAbremCarga() throws Exception {
        AppTestSupport.escolherServidor(servidor);
        VerificacoesActivity verif = Robolectric.buildActivity(VerificacoesActivity.class).setup().get();
        assertEquals(CargaConfiguracoesActivity.class.getName(), tela(AppTestSupport.esperarTela(verif, 10000)));
        // Exactly one VerificaHora call is expected during the checks.
        assertEquals(1, servidor.requests("VerificaHora").size());
    }

    @Test
    public void horaAutomaticaDesligadaParaNasVerificacoes() throws Exception {
        AppTestSupport.escolherServidor(servidor);
        // Turning AUTO_TIME off makes the checks stop. The message appears both in a dialog and in
        // the screen's error TextView.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 0);
        VerificacoesActivity verif = Robolectric.buildActivity(VerificacoesActivity.class).setup().get();
        String msg = app.getString(R.string.turn_on_automatic_date_and_time);
        assertEquals(msg, AppTestSupport.esperarDialogo(msg, 10000));
        assertEquals(msg, ((TextView) verif.findViewById(R.id.tv_verificacao_erro)).getText().toString());
        assertNull(AppTestSupport.esperarTela(verif, 500));
    }

    /** The device is validated, the MDM configuration is stored and login opens. */
    @Test
    public void cargaGuardaConfiguracaoEAbreLogin() throws Exception {
        AppTestSupport.escolherServidor(servidor);
        // This test builds CargaConfiguracoesActivity directly, so the device id the launcher
        // would save is saved here.
        DeviceHelper.saveDeviceIDPreference(app, "stub-device-0001");
        CargaConfiguracoesActivity carga = Robolectric.buildActivity(CargaConfiguracoesActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), tela(AppTestSupport.esperarTela(carga, 10000)));
        // toString on the JsonElement gives its JSON form, which keeps the quotes, hence the
        // quoted expected value.
        assertEquals("\"stub-device-0001\"", servidor.requests("ValidarDispositivo").get(0).getAsJsonObject("query").get("imei").toString());
        assertEquals(1, servidor.requests("CarregarConfiguracoes").size());
        ConfiguracoesMDM mdm = ConfiguracaoMDMController.configuracaoMDMAtual();
        assertEquals(660, mdm.minutosInterjornada);
        assertTrue(ConfiguracaoMDMHelper.ativarControleJornada(app));
        // 15 minutes × 60 s × 1000 ms = 900000 ms.
        assertEquals(15 * 60 * 1000, ConfiguracaoMDMHelper.obterFrequenciaMinutosEnvioReordenacao());
    }
}
