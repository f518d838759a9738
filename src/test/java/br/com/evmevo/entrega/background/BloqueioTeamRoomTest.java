/*
 * Checks the team-room block: a data message to MyFirebaseMessagingService, or a call date on the
 * driver at login, sets RotaPreferenceHelper's block flag and opens DialogActivity. Reading a code
 * on QRCodeLiberacaoActivity clears the flag only when the code matches. naRota starts a
 * StubServer and opens EntregaFacilActivity with the intent login returned; push starts the
 * service with a message intent; lerCodigo drives dialog, reader and result in that order. Codes
 * are the driver code, "|", then the date; 77 is taken as the logged-in driver and 78 as another.
 */
package br.com.evmevo.entrega.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import br.com.evmevo.entrega.AppTestSupport;
import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.core.common.RotaPreferenceHelper;
import br.com.evmevo.entrega.core.push.MyFirebaseMessagingService;
import br.com.evmevo.entrega.view.activity.DialogActivity;
import br.com.evmevo.entrega.view.activity.EntregaFacilActivity;
import br.com.evmevo.entrega.view.activity.QRCodeLiberacaoActivity;
import stubs.server.StubServer;

/** A team-room push blocks the driver until the supervisor's QR code is read. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class BloqueioTeamRoomTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by naRota; parar stops it after each test.
     */
    private StubServer servidor;

    @After
    public void parar() {
        if (servidor != null) servidor.stop();
    }

    private ActivityController<EntregaFacilActivity> naRota() throws Exception {
        return naRota(AppTestSupport.dados());
    }

    /**
     * Takes the data so a test can edit the fixture, as the login-date test does, before the
     * server starts.
     */
    private ActivityController<EntregaFacilActivity> naRota(JsonObject dados) throws Exception {
        servidor = StubServer.start(0, dados);
        Intent rota = AppTestSupport.logar(servidor, AppTestSupport.PLACA, AppTestSupport.CPF);
        // setup() runs the screen through create, start and resume, so its resume-time block check
        // has already run when this returns.
        return Robolectric.buildActivity(EntregaFacilActivity.class, rota).setup();
    }

    /** Firebase hands the app a data message (the stand-in takes it as an intent). */
    private void push(String codigoMotorista, String dataBloqueio) {
        Intent msg = new Intent(app, MyFirebaseMessagingService.class).setAction(FirebaseMessagingService.ACTION_MESSAGE)
                .putExtra("title", "Pós-matinal").putExtra("body", "Procure o supervisor")
                .putExtra("action", "BloqueioTeamRoom").putExtra("blockDate", dataBloqueio).putExtra("driverCode", codigoMotorista);
        // create() comes first, then startCommand hands the message intent to the service as a
        // started command.
        Robolectric.buildService(MyFirebaseMessagingService.class, msg).create().startCommand(0, 1);
    }

    /** The screen the app opened last, of this class. */
    private Intent aberta(Class<?> tela) {
        // Drains the started-activity queue until a match; intents of other classes are consumed,
        // so a second call sees only activities started after them.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; )
            if (tela.getName().equals(i.getComponent().getClassName())) return i;
        return null;
    }

    /** Reads (types) the unlock code on the block dialog; returns the dialog. */
    private DialogActivity lerCodigo(Intent bloqueio, String codigo) {
        // The dialog is built from the block intent each call, so the login-date test can read
        // twice from the same intent.
        DialogActivity dialogo = Robolectric.buildActivity(DialogActivity.class, bloqueio).setup().get();
        dialogo.findViewById(R.id.buttonAction).performClick();
        // The dialog's button starts the reader for a result; that intent both builds the reader
        // screen and routes its result back.
        ShadowActivity.IntentForResult leitor = shadowOf(dialogo).getNextStartedActivityForResult();
        QRCodeLiberacaoActivity qr = Robolectric.buildActivity(QRCodeLiberacaoActivity.class, leitor.intent).setup().get();
        ((EditText) qr.findViewById(R.id.edit_codigo)).setText(codigo);
        qr.findViewById(R.id.button_confirmar).performClick();
        // The reader's result code and intent are handed to the dialog by hand, and the dialog
        // then finishes or stays.
        shadowOf(dialogo).receiveResult(leitor.intent, shadowOf(qr).getResultCode(), shadowOf(qr).getResultIntent());
        return dialogo;
    }

    @Test
    public void pushBloqueiaEQrCodeLibera() throws Exception {
        ActivityController<EntregaFacilActivity> tela = naRota();
        push("77", "2026-12-16");
        // Checked right after startCommand, with no wait.
        assertTrue(RotaPreferenceHelper.isBloquearMotoristaTeamRoom());
        Intent bloqueio = aberta(DialogActivity.class);

        // Pausing and resuming the screen must open the dialog again while the flag is still set.
        tela.pause().resume();   // the route screen keeps blocking while the flag is set
        assertTrue(aberta(DialogActivity.class) != null);

        // Driver 77 with the pushed date: the flag is cleared and the dialog finishes.
        DialogActivity dialogo = lerCodigo(bloqueio, "77|2026-12-16");
        assertFalse(RotaPreferenceHelper.isBloquearMotoristaTeamRoom());
        assertTrue(dialogo.isFinishing());
    }

    @Test
    public void codigoErradoMantemOBloqueioEOutroMotoristaNaoEBloqueado() throws Exception {
        naRota();
        push("78", "2026-12-16");               // another driver's block
        assertFalse(RotaPreferenceHelper.isBloquearMotoristaTeamRoom());

        push("77", "2026-12-16");
        // Right driver, different date: the block stays and the dialog does not finish.
        DialogActivity dialogo = lerCodigo(aberta(DialogActivity.class), "77|2026-12-15");
        assertTrue(RotaPreferenceHelper.isBloquearMotoristaTeamRoom());
        assertFalse(dialogo.isFinishing());
    }

    @Test
    public void dataDaChamadaNoLoginBloqueiaEOCodigoLevaEssaData() throws Exception {
        JsonObject dados = AppTestSupport.dados();
        NaRota.motorista(dados).addProperty("DataChamadaMatinal", "2026-12-15");
        naRota(dados);
        assertTrue(RotaPreferenceHelper.isBloquearMotoristaTeamRoom());
        Intent bloqueio = aberta(DialogActivity.class);   // the route screen blocks on resume

        // The unlock code must carry DataChamadaMatinal's date: the first read, with another date,
        // fails and the second unlocks.
        assertFalse(lerCodigo(bloqueio, "77|2026-12-16").isFinishing());
        assertTrue(lerCodigo(bloqueio, "77|2026-12-15").isFinishing());
        assertFalse(RotaPreferenceHelper.isBloquearMotoristaTeamRoom());
    }

    @Test
    public void depoisDaPrimeiraEntregaOPushNaoBloqueia() throws Exception {
        naRota();
        // Set directly instead of making a delivery.
        RotaPreferenceHelper.setPrimeiraEntregaDevolucaoRealizada(true);   // as the first delivery leaves it
        push("77", "2026-12-16");
        assertFalse(RotaPreferenceHelper.isBloquearMotoristaTeamRoom());
    }
}
