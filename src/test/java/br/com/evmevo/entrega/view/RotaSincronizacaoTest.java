/*
 * Tests the route screen's periodic sync against a local StubServer. Each test starts the server
 * with the shared test data and may add one field to the sync answer for route 1001. It then logs
 * in, opens EntregaFacilActivity, and checks which screen comes next and what the app kept. The
 * answer is changed before the screen opens, so the first sync already carries the change. Waits
 * go through RotaTestSupport.ate, which idles the main looper and polls until a value appears or
 * the time runs out.
 */
package br.com.evmevo.entrega.view;

import static br.com.evmevo.entrega.view.RotaTestSupport.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import br.com.evmevo.entrega.AppTestSupport;
import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.controller.EntregaController;
import br.com.evmevo.entrega.core.common.RotaPreferenceHelper;
import br.com.evmevo.entrega.view.activity.DerrubarSessaoActivity;
import br.com.evmevo.entrega.view.activity.EntregaFacilActivity;
import br.com.evmevo.entrega.view.activity.FimRotaActivity;
import br.com.evmevo.entrega.view.activity.SplashScreen;
import stubs.server.StubServer;

/** The 80 s sync, and the server ending the session or cancelling the route. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class RotaSincronizacaoTest {

    private StubServer servidor;

    @After
    public void parar() {
        // servidor is still null if a test failed before starting the server, so stop is skipped
        // then.
        if (servidor != null) servidor.stop();
    }

    /** The route screen reports plate and route to AtualizarInformacoesJSON and stays on route. */
    @Test
    public void sincronizaComAPlacaEARota() throws Exception {
        servidor = StubServer.start(0, dados());
        EntregaFacilActivity tela = telaRota(servidor).get();
        // The supplier gives null until the first AtualizarInformacoesJSON call is recorded. After
        // a 10 s timeout ate returns that null, and the assertions below fail on it.
        JsonObject q = ate(() -> servidor.requests("AtualizarInformacoesJSON").isEmpty() ? null
                : servidor.requests("AtualizarInformacoesJSON").get(0).getAsJsonObject("query"), 10000);
        assertEquals(AppTestSupport.PLACA, q.get("placaVeiculo").getAsString());
        assertEquals("1001", q.get("codigoRota").getAsString());
        // A plain sync leaves the route screen open and the saved route id as it was.
        assertFalse(tela.isFinishing());
        assertEquals("1001", RotaPreferenceHelper.getRotaId());
    }

    /** A session message from the server wipes the route and shows the message; Fechar closes the app. */
    @Test
    public void servidorDerrubaASessao() throws Exception {
        servidor = StubServer.start(0, dados());
        servidor.sync(1001).addProperty("MensagemSessaoUsuario", "Sessão encerrada pela central.");
        // Unlike telaRota, abrirRota does not wait for the first card, because the session message
        // can close the screen before the list fills.
        EntregaFacilActivity tela = abrirRota(servidor);
        Intent sessao = proximaTela(tela, 15000);
        assertEquals(DerrubarSessaoActivity.class.getName(), sessao.getComponent().getClassName());
        // Ending the session clears both the saved route id and every stored delivery.
        assertNull(RotaPreferenceHelper.getRotaId());
        assertTrue(EntregaController.getInstance().buscarTodasEntregas().isEmpty());
        // The message reaches DerrubarSessaoActivity only through the intent that was started, so
        // the activity is built from that intent.
        DerrubarSessaoActivity aviso = Robolectric.buildActivity(DerrubarSessaoActivity.class, sessao).setup().get();
        assertEquals("Sessão encerrada pela central.", ((TextView) aviso.findViewById(R.id.mensagem_sessao)).getText().toString());
        aviso.findViewById(R.id.button_fechar).performClick();
        assertTrue(aviso.isFinishing());
    }

    /** A route cancel wipes the route, tells the driver, and goes back to the start screen. */
    @Test
    public void servidorCancelaARota() throws Exception {
        servidor = StubServer.start(0, dados());
        servidor.sync(1001).addProperty("CancelarRota", "true");
        EntregaFacilActivity tela = abrirRota(servidor);
        // The cancel is shown in an AlertDialog, and its positive button is pressed before the
        // test waits for SplashScreen.
        responderDialogo(DialogInterface.BUTTON_POSITIVE);
        Intent inicio = proximaTela(tela, 5000);
        assertEquals(SplashScreen.class.getName(), inicio.getComponent().getClassName());
        assertNull(RotaPreferenceHelper.getRotaId());
        assertTrue(EntregaController.getInstance().buscarTodasEntregas().isEmpty());
    }

    /** SituacaoRota 3 in the sync's answer ends the route on its own. */
    @Test
    public void servidorFinalizaARota() throws Exception {
        servidor = StubServer.start(0, dados());
        servidor.sync(1001).addProperty("SituacaoRota", "3");
        EntregaFacilActivity tela = abrirRota(servidor);
        Intent fim = proximaTela(tela, 15000);
        assertEquals(FimRotaActivity.class.getName(), fim.getComponent().getClassName());
        // With SituacaoRota 3 no dialog is answered, and the end is recorded as an automatic
        // close.
        assertTrue(RotaPreferenceHelper.obterEhFechamentoAutomaticoDeRota());
    }
}
