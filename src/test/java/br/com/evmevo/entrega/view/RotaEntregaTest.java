/*
 * Covers three route-screen flows against a StubServer: a plain delivery of the first stop,
 * choosing the next stop with reordering on, and a delivery blocked by a mandatory receiver
 * evidence until a token is given. Each flow builds its data with dados(), starts the server and
 * opens EntregaFacilActivity through telaRota. The driver's clicks then run through child screens
 * opened with abrirPedido and returned with devolver. The server's recorded occurrences and
 * commands, and the local EntregaController state, are checked after the screens close. The server
 * held in servidor is stopped after every test.
 */
package br.com.evmevo.entrega.view;

import static br.com.evmevo.entrega.view.RotaTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.controller.EntregaController;
import br.com.evmevo.entrega.model.domain.StatusEntrega;
import br.com.evmevo.entrega.view.activity.EntregaFacilActivity;
import br.com.evmevo.entrega.view.activity.EvidenciaActivity;
import br.com.evmevo.entrega.view.activity.PendenciasActivity;
import br.com.evmevo.entrega.view.activity.TokenActivity;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class RotaEntregaTest {

    private StubServer servidor;

    @After
    public void parar() {
        // Guards against a test that failed before the server was started.
        if (servidor != null) servidor.stop();
    }

    /** The route lists the deliveries; the driver delivers the first; the server gets occurrence 2. */
    @Test
    public void entregaOPrimeiroClienteEVoltaALista() throws Exception {
        servidor = StubServer.start(0, dados());
        ActivityController<EntregaFacilActivity> rota = telaRota(servidor);
        Activity tela = rota.get();
        assertEquals("Cliente 1", ((TextView) cartao(tela, 0).findViewById(R.id.txt_nome_cliente)).getText().toString());
        assertEquals("Cliente 3", ((TextView) cartao(tela, 2).findViewById(R.id.txt_nome_cliente)).getText().toString());

        // The position is set after the screen opens here, rather than being passed to telaRota as
        // in the other tests. Delivering needs a position, so it must be set before the Entregar
        // click.
        posicao(-23.55, -46.61);
        cartao(tela, 0).findViewById(R.id.header_layout).performClick();
        cartao(tela, 0).findViewById(R.id.button_entregar).performClick();
        ActivityController<PendenciasActivity> pend = abrirPedido(tela);
        // With the default data the stop has no pending items, so the pending-items screen is
        // expected to finish at once.
        assertTrue(pend.get().isFinishing());
        // Handing the finished screen back to the route screen is what lets the delivery be
        // recorded and sent.
        devolver(tela, pend.get());

        JsonObject entregue = ate(() -> servidor.occurrences(2).isEmpty() ? null : servidor.occurrences(2).get(0), 20000);
        assertNotNull(entregue);
        // 20001 is the first stop's delivery code in the default data; the same code is then read
        // back from the local store as ENTREGUE.
        assertEquals(20001, entregue.get("codigoEntrega").getAsLong());
        assertEquals(StatusEntrega.ENTREGUE.getValor(), EntregaController.getInstance().buscarEntrega(20001).getStatus());
        RecyclerView lista = tela.findViewById(R.id.card_list_view);
        // The delivered stop leaves the list: 3 cards become 2, and Cliente 2 moves to position 0.
        assertEquals(2, lista.getAdapter().getItemCount());
        assertEquals("Cliente 2", ((TextView) cartao(tela, 0).findViewById(R.id.txt_nome_cliente)).getText().toString());
    }

    /** With reordering on: the driver picks the next delivery, "Estou a caminho" reaches the server (command 8). */
    @Test
    public void escolheAProximaEntrega() throws Exception {
        JsonObject d = dados();
        // Reordering is a route-level flag; without it, tapping a card's root is not expected to
        // open the confirmation dialog.
        rota(d).addProperty("HabilitarReordenacaoEntrega", true);
        servidor = StubServer.start(0, d);
        Activity tela = telaRota(servidor, new double[]{-23.55, -46.60}).get();
        assertEquals("Cliente 3", ((TextView) cartao(tela, 2).findViewById(R.id.tx_pdv)).getText().toString());
        // Taps the third card, Cliente 3, to make it the next stop. The dialog that opens is read
        // through ShadowDialog.
        cartao(tela, 2).findViewById(R.id.root).performClick();
        android.app.Dialog confirma = ShadowDialog.getLatestDialog();
        confirma.findViewById(R.id.bt_estou_caminho).performClick();

        // Commands are keyed by a string, unlike occurrences, which are keyed by an int. The
        // null-while-empty lambda lets ate wait for command 8.
        JsonObject caminho = ate(() -> servidor.commands("8").isEmpty() ? null : servidor.commands("8").get(0).getAsJsonObject(), 20000);
        assertEquals(20003, caminho.get("codigoEntrega").getAsLong());
        // ate waits for card 0 to exist again after the list rebuilds, then expects the chosen
        // stop, Cliente 3, to be at the top.
        assertEquals("Cliente 3", ((TextView) ate(() -> cartao(tela, 0), 5000).findViewById(R.id.txt_nome_cliente)).getText().toString());
    }

    /** Delivery with its pending item: the mandatory receiver evidence blocks Finalizar; with the customer's token the stop is delivered. */
    @Test
    public void evidenciaObrigatoriaAntesDeFinalizar() throws Exception {
        JsonObject d = dados();
        // Receiving on delivery must be switched on in the unit, and the evidence made mandatory
        // in its configuration, for Finalizar to be blocked.
        unidade(d).addProperty("ativarRecebimentoEntrega", true);
        unidade(d).getAsJsonObject("ConfiguracaoUnidade").addProperty("ObrigatorioEvidenciaEntrega", true);
        servidor = StubServer.start(0, d);
        Activity tela = telaRota(servidor, new double[]{-23.55, -46.61}).get();
        long codigo = codigoDoCartao(tela, 0);
        cartao(tela, 0).findViewById(R.id.header_layout).performClick();
        cartao(tela, 0).findViewById(R.id.button_entregar).performClick();
        PendenciasActivity pend = RotaTestSupport.<PendenciasActivity>abrirPedido(tela).get();
        // The first Finalizar must be refused: the screen stays open and the toast text must match
        // the app's mandatory-pending message string.
        pend.findViewById(R.id.button_finalizar).performClick();
        assertFalse(pend.isFinishing());
        assertEquals(pend.getString(R.string.msg_pendencias_existem_pendencias_obrigatorias), ShadowToast.getTextOfLatestToast());

        linha(pend, R.id.recycler, 0).performClick();
        EvidenciaActivity evidencia = RotaTestSupport.<EvidenciaActivity>abrirPedido(pend).get();
        // Row 2 of the evidence list opens the token screen. The token typed there is expected
        // back verbatim in occurrence 14.
        linha(evidencia, R.id.recycler, 2).performClick();
        TokenActivity token = RotaTestSupport.<TokenActivity>abrirPedido(evidencia).get();
        ((EditText) token.findViewById(R.id.edit_codigo)).setText("482913");
        token.findViewById(R.id.button_confirmar).performClick();
        devolver(evidencia, token);
        evidencia.findViewById(R.id.fab).performClick();
        devolver(pend, evidencia);
        pend.findViewById(R.id.button_finalizar).performClick();
        assertTrue(pend.isFinishing());
        devolver(tela, pend);

        JsonObject recebimento = ate(() -> servidor.occurrences(14).isEmpty() ? null : servidor.occurrences(14).get(0), 20000);
        assertEquals("482913", recebimento.get("tokenInformado").getAsString());
        assertEquals(codigo, recebimento.get("codigoEntrega").getAsLong());
        // Delivery occurrence 2 must also arrive, after the receiving occurrence 14 checked above.
        assertNotNull(ate(() -> servidor.occurrences(2).isEmpty() ? null : servidor.occurrences(2).get(0), 20000));
    }
}
