/*
 * Two login scenarios run against a StubServer loaded with AppTestSupport's data, and each checks
 * what the app's background work does afterwards. The first offers a zip holding one apk. It
 * checks that the apk is downloaded into public Downloads and that the next SplashScreen start
 * hands it to the installer through a content Uri. The second adds two modules to the first unit
 * and checks that they are requested with the unit's code and stored readable by id. Each test
 * keeps its server in a field so that parar stops it even after a failed assertion.
 */
package br.com.evmevo.entrega.background;

import static br.com.evmevo.entrega.background.NaRota.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import br.com.evmevo.entrega.AppTestSupport;
import br.com.evmevo.entrega.controleversao.VersionControl;
import br.com.evmevo.entrega.controller.HiveModuleController;
import br.com.evmevo.entrega.model.HiveModuleLocalEntity;
import br.com.evmevo.entrega.view.activity.SplashScreen;
import stubs.server.StubServer;

/** Self-update and remote module settings, both joined to the login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class VersaoEModulosTest {

    /**
     * Stays null when a test fails before StubServer.start returns, hence the null check in parar.
     */
    private StubServer servidor;

    @After
    public void parar() {
        if (servidor != null) servidor.stop();
    }

    @Test
    public void loginBaixaAVersaoNovaQueOServidorOfereceEOProximoInicioAInstala() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(   // Downloads inside the shared storage, as on a phone
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toPath().getParent());
        // The server's version entry points to this zip by its path in "arquivo".
        Path zip = Files.createTempFile("versao", ".zip");
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip.toFile()))) {
            // The entry name carries the same code 1250000 that is offered in versoesApk and later
            // checked in the download request and the Downloads file name.
            z.putNextEntry(new ZipEntry("EntregaFacil_1250000.apk"));
            z.write("apk 1.25".getBytes());
        }
        JsonObject dados = AppTestSupport.dados();
        // The replace runs after concatenation, so the JSON is written with single quotes and
        // parsed with double ones.
        dados.add("versoesApk", JsonParser.parseString(("[{'codigo':1250000,'arquivo':'" + zip + "'}]").replace('\'', '"')));
        servidor = StubServer.start(0, dados);
        AppTestSupport.logar(servidor, AppTestSupport.PLACA, AppTestSupport.CPF);

        // Polling VersionControl until it reports an apk waiting proves the download finished, so
        // the request log and the file can be read next.
        assertTrue(esperar(VersionControl::verifyExistApkToInstall, 20000));
        // Only the first download request is inspected, and its query must name the version code
        // offered.
        JsonObject pedido = servidor.requests("DownloadVersaoAtualizacaoApk").get(0);
        assertEquals("1250000", pedido.getAsJsonObject("query").get("codigoVersaoDownload").getAsString());
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "EntregaFacil_1250000.apk");
        // Equal bytes show the app unzipped the entry under its own name rather than saving the
        // zip.
        assertEquals("apk 1.25", new String(Files.readAllBytes(apk.toPath())));

        Robolectric.buildActivity(SplashScreen.class).setup(); // the next start hands it to the package installer
        // getNextStartedActivity returns the intent the application recorded, without launching
        // anything.
        Intent instalar = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, instalar.getAction());
        assertEquals("application/vnd.android.package-archive", instalar.getType());
        assertEquals("content", instalar.getData().getScheme());   // Android 7+ refuses a file:// Uri to another app
        // Without the read grant, the installer could not open the app's content Uri.
        assertTrue((instalar.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The Uri's last segment ties the intent to the very file downloaded above.
        assertEquals(apk.getName(), instalar.getData().getLastPathSegment());
    }

    @Test
    public void loginGuardaOsModulosDaUnidade() throws Exception {
        JsonObject dados = AppTestSupport.dados();
        // Ids 3 and 5 differ so that getHiveModule(3) picks one module, the one whose config is
        // not empty.
        dados.getAsJsonArray("unidades").get(0).getAsJsonObject().add("modulosHive", JsonParser.parseString(
                "[{'id':3,'name':'pagamentos','config':{'limite':'150'}},{'id':5,'name':'comodato','config':{}}]".replace('\'', '"')));
        servidor = StubServer.start(0, dados);
        AppTestSupport.logar(servidor, AppTestSupport.PLACA, AppTestSupport.CPF);

        HiveModuleController modulos = HiveModuleController.Companion.getInstance(RuntimeEnvironment.getApplication());
        // getHiveModules may throw while the store is still being filled, so the lambda reports
        // false and polling continues instead of failing.
        assertTrue(esperar(() -> {
            try {
                return modulos.getHiveModules().size() == 2;
            } catch (Exception e) {
                return false;
            }
        }, 20000));
        assertEquals("101", servidor.requests("api/ParametrizacaoHive/ListarModulosAtivos").get(0).getAsJsonObject("query").get("codigoUnidadeNegocio").getAsString());
        // The stored config is the compact JSON text of the module's config object.
        assertEquals("{\"limite\":\"150\"}", modulos.getHiveModule(3).getConfig());
    }
}
