/*
 * Checks the ways the app sends databases and test data to the server: the chat words "log" and
 * "locallog", a database request the server queues for route 1001, and the developer tools behind
 * the stress menu's password. naRota starts a StubServer, optionally queues the request before
 * login so the route screen's sync sees it, and returns the open route screen. escreverNoChat
 * types into MensagemFragment and presses send. Results are read from the server's recorded
 * requests, posts and occurrences while NaRota.esperar runs the main looper.
 */
package br.com.evmevo.entrega.background;

import static br.com.evmevo.entrega.background.NaRota.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import br.com.evmevo.entrega.AppTestSupport;
import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.view.activity.DecisionSimulateActivity;
import br.com.evmevo.entrega.view.activity.DevToolsActivity;
import br.com.evmevo.entrega.view.activity.EntregaFacilActivity;
import br.com.evmevo.entrega.view.activity.StressOccurrenceActivity;
import br.com.evmevo.entrega.view.fragment.MensagemFragment;
import stubs.server.StubServer;

/** The hidden chat words, the server's request and the developer tools: databases and test data to the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class DiagnosticoTest {

    private StubServer servidor;

    @After
    public void parar() {
        if (servidor != null) servidor.stop();
    }

    private EntregaFacilActivity naRota(boolean servidorPedeOBanco) throws Exception {
        servidor = StubServer.start(0, AppTestSupport.dados());
        if (servidorPedeOBanco) servidor.requestDatabase(1001);   // answered by the route screen's sync
        Intent rota = AppTestSupport.logar(servidor, AppTestSupport.PLACA, AppTestSupport.CPF);
        return Robolectric.buildActivity(EntregaFacilActivity.class, rota).setup().get();
    }

    /** The driver types a text in the chat tab and sends it. */
    private void escreverNoChat(EntregaFacilActivity tela, String texto) {
        // Acts on every MensagemFragment among the screen's fragments; if none is attached nothing
        // is sent and the waits below time out.
        for (Fragment f : tela.getSupportFragmentManager().getFragments())
            if (f instanceof MensagemFragment) {
                View chat = f.getView();
                ((EditText) chat.findViewById(R.id.txtChatMensagem)).setText(texto);
                chat.findViewById(R.id.btChatEnviar).performClick();
            }
    }

    @Test
    public void palavrasDoChatESincronizacaoEnviamOsBancos() throws Exception {
        EntregaFacilActivity tela = naRota(true);

        escreverNoChat(tela, "log");
        // Up to 20 s for the upload, with the looper running while waiting.
        assertTrue(esperar(() -> !servidor.requests("UploadDatabaseMobile").isEmpty(), 20000));
        JsonObject banco = servidor.requests("UploadDatabaseMobile").get(0);
        assertTrue(banco.getAsJsonObject("headers").has("DeviceID"));
        assertEquals(2, banco.getAsJsonArray("parts").size());   // a: database zip, b: log zip

        File downloads = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);   // the app's own folder
        for (File f : downloads.listFiles((d, n) -> n.startsWith("backup_log_"))) f.delete();   // what "log" left
        // Earlier backup files were removed above, so only a file written by "locallog" can
        // satisfy the next wait.
        escreverNoChat(tela, "locallog");
        assertTrue(esperar(() -> downloads.list((d, n) -> n.startsWith("backup_log_")).length > 0, 20000));   // kept on the phone

        assertTrue(esperar(() -> !servidor.requests("UploadDatabaseLogMobile").isEmpty(), 20000));
        JsonObject log = servidor.requests("UploadDatabaseLogMobile").get(0);
        // The single log upload carries route code 1001 in its cdRota header and a non-empty first
        // part.
        assertEquals("1001", log.getAsJsonObject("headers").get("cdRota").getAsString());
        assertTrue(log.getAsJsonArray("parts").get(0).getAsJsonObject().get("size").getAsLong() > 0);
        assertEquals(1, servidor.requests("UploadDatabaseLogMobile").size());   // "locallog" sent nothing
        assertFalse(new File(Environment.getExternalStorageDirectory(), ".ef").exists());   // the log database is the app's own
        assertTrue(servidor.posted("EnviarMensagensPost").isEmpty());   // the words are not chat messages
    }

    @Test
    public void ferramentasDeDesenvolvedorGeramOcorrencias() throws Exception {
        EntregaFacilActivity tela = naRota(false);
        // Gives the app a GPS fix before the developer tools run.
        NaRota.posicaoGps(-23.5612, -46.6559);
        tela.onOptionsItemSelected(new RoboMenuItem(R.id.stress));
        AlertDialog senha = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(senha).getView()).setText("trkt2" + new SimpleDateFormat("ddMMyyyy").format(new Date()));
        // The password typed into the dialog is a fixed prefix plus today's date as ddMMyyyy, so
        // it changes each day; confirming it starts DevToolsActivity.
        senha.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A short looper run lets the confirmed dialog start the next screen before the queue is
        // read.
        esperar(() -> false, 200);
        Intent devTools = shadowOf(tela).getNextStartedActivity();
        assertEquals(DevToolsActivity.class.getName(), devTools.getComponent().getClassName());

        DevToolsActivity ferramentas = Robolectric.buildActivity(DevToolsActivity.class, devTools).setup().get();
        ferramentas.findViewById(R.id.buttonGeradorOcorrencias).performClick();
        StressOccurrenceActivity estresse = Robolectric.buildActivity(StressOccurrenceActivity.class,
                shadowOf(ferramentas).getNextStartedActivity()).setup().get();
        ((EditText) estresse.findViewById(R.id.inputCodigoRota)).setText("4242");
        ((EditText) estresse.findViewById(R.id.inputPlaca)).setText("xyz9a87");
        ((EditText) estresse.findViewById(R.id.inputNumeroOcorrencias)).setText("2");
        // Route 4242, a lower-case plate and two occurrences: the server must record exactly two
        // kind-30 occurrences with that route and the plate in upper case.
        estresse.findViewById(R.id.buttonEnviar).performClick();

        assertTrue(esperar(() -> servidor.occurrences(30).stream()   // two fake positions
                .filter(o -> o.get("codigoRota").getAsLong() == 4242 && "XYZ9A87".equals(o.get("placaVeiculo").getAsString())).count() == 2, 20000));
    }

    @Test
    public void limitesDasFerramentasRecusamTempoGrandeDemais() throws Exception {
        // Built with no intent and no login; the limits screen is reached through the tools'
        // button.
        DevToolsActivity ferramentas = Robolectric.buildActivity(DevToolsActivity.class).setup().get();
        ferramentas.findViewById(R.id.buttonSetupLimites).performClick();
        DecisionSimulateActivity limites = Robolectric.buildActivity(DecisionSimulateActivity.class,
                shadowOf(ferramentas).getNextStartedActivity()).setup().get();
        ((EditText) limites.findViewById(R.id.inputTempoPosicao)).setText("99999999999");   // more than an Int holds
        ((EditText) limites.findViewById(R.id.inputQtdEnvioOcorrencias)).setText("30");
        limites.findViewById(R.id.buttonEnviar).performClick();
        // A value too big for an int must be refused with the INVALIDO toast.
        assertEquals("INVALIDO", ShadowToast.getTextOfLatestToast());
    }
}
