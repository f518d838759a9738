/*
 * Tests that justify unplanned stops. The route's server data lists the stops in pnpsTratar and
 * turns on point-of-sale rating, and abrirJustificativa reaches JustificativaPnpActivity from the
 * second customer's pending items. The tests check that a chosen reason is posted with the stop's
 * code, that each justification is posted once, and that saving without a reason only shows a
 * toast. They also check that sends which failed while the server was down all arrive once it runs
 * again on the same port. Each test starts its server through abrirJustificativa, and parar closes
 * the screens before stopping it.
 */
package br.com.evmevo.entrega.devolucao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.view.activity.EntregaFacilActivity;
import br.com.evmevo.entrega.view.activity.JustificativaPnpActivity;
import br.com.evmevo.entrega.view.activity.PendenciasActivity;
import stubs.server.StubServer;

/** An unplanned stop the server lists is justified with a reason, from the stop's pending items. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class JustificativaPnpTest {

    private StubServer servidor;
    private Telas telas;

    @After
    public void parar() {
        if (telas != null) telas.fechar();
        if (servidor != null) servidor.stop();
    }

    /**
     * One stop written with single quotes, which abrirJustificativa swaps; code 9001 and "Posto
     * Rodovia km 12" are what the assertions look for.
     */
    private static final String PARADA = "{'codigo':9001,'dataInicio':'2024-05-10T10:00:00','dataFim':'2024-05-10T10:25:00','pontoProximo':'Posto Rodovia km 12','tempoParado':'00:25:00'}";

    private void abrirJustificativa() throws Exception {
        // The usual case of a single stop.
        abrirJustificativa("[" + PARADA + "]");
    }

    private void abrirJustificativa(String paradas) throws Exception {
        JsonObject dados = Telas.dados();
        dados.getAsJsonArray("rotas").get(0).getAsJsonObject().add("pnpsTratar", JsonParser.parseString(paradas.replace('\'', '"')));
        // The route rates points of sale, so the stop has pending items to show.
        dados.getAsJsonArray("rotas").get(0).getAsJsonObject().addProperty("UtilizarAvaliacaoPDV", true);
        servidor = StubServer.start(0, dados);
        telas = Telas.rota(servidor);
        // First stop: the pending items leave the rating for later; meanwhile the app fetched the stops to justify.
        telas.clicar(telas.cartao("Cliente 1").findViewById(R.id.button_entregar));
        // Finishing the first delivery with "Sim" returns to the route screen, which ate waits
        // for.
        telas.clicar(telas.ate(PendenciasActivity.class).findViewById(R.id.button_finalizar));
        telas.tocar("Sim");
        telas.ate(EntregaFacilActivity.class);
        telas.clicar(telas.cartao("Cliente 2").findViewById(R.id.button_entregar));
        telas.tocar("Justificativa PNP");   // the item the background check adds once the stops are fetched
        assertTrue(telas.topo() instanceof JustificativaPnpActivity);
        RecyclerView lista = telas.topo().findViewById(R.id.recycler);
        // Measuring lays out the rows so that textos and getChildAt find them.
        Telas.medir(lista);
        assertTrue(Telas.textos(lista).contains("Posto Rodovia km 12"));
    }

    @Test
    public void justificaParadaNaoProgramadaComMotivoDaLista() throws Exception {
        abrirJustificativa();
        RecyclerView lista = telas.topo().findViewById(R.id.recycler);
        ((Spinner) lista.getChildAt(0).findViewById(R.id.spinner_motivo)).setSelection(1);   // "Trânsito parado"
        telas.clicar(telas.topo().findViewById(R.id.bt_save));
        telas.esperar(10000, () -> !servidor.posted("JustificarPNPMotorista").isEmpty());

        JsonObject j = servidor.posted("JustificarPNPMotorista").get(0);
        // Compared as strings, so the field passes whether it is sent as a number or as text.
        assertEquals("9001", j.get("codigoParada").getAsString());
        assertEquals("1", j.get("codigoMotivo").getAsString());
        // Only the presence of the date is checked, since its value depends on the clock.
        assertTrue(j.has("dataJustificativa"));
    }

    @Test
    public void cadaJustificativaSaiUmaVez() throws Exception {
        abrirJustificativa();
        RecyclerView lista = telas.topo().findViewById(R.id.recycler);
        ((Spinner) lista.getChildAt(0).findViewById(R.id.spinner_motivo)).setSelection(1);
        telas.clicar(telas.topo().findViewById(R.id.bt_save));
        telas.esperar(10000, () -> !servidor.posted("JustificarPNPMotorista").isEmpty());
        // The extra wait gives a second post time to arrive before the count.
        telas.esperar(3000);
        assertEquals(1, servidor.posted("JustificarPNPMotorista").size());
    }

    @Test
    public void semMotivoNaoSalva() throws Exception {
        abrirJustificativa();
        telas.clicar(telas.topo().findViewById(R.id.bt_save));
        // The literal Portuguese text matches the pt-rBR qualifier the class runs with.
        assertEquals("Existem justificativas sem serem preenchidas.", ShadowToast.getTextOfLatestToast());
        telas.esperar(1500);
        assertTrue(servidor.posted("JustificarPNPMotorista").isEmpty());
    }

    @Test
    public void justificativasQueFalharamSaemTodasQuandoOServidorVolta() throws Exception {
        // The second stop differs from the first in code 9002 and "km 40".
        abrirJustificativa("[" + PARADA + "," + PARADA.replace("9001", "9002").replace("km 12", "km 40") + "]");
        RecyclerView lista = telas.topo().findViewById(R.id.recycler);
        ((Spinner) lista.getChildAt(0).findViewById(R.id.spinner_motivo)).setSelection(1);
        ((Spinner) lista.getChildAt(1).findViewById(R.id.spinner_motivo)).setSelection(1);
        // Counts finished requests to the justification URL, whether they failed or succeeded,
        // through the app's request queue.
        java.util.concurrent.atomic.AtomicInteger envios = new java.util.concurrent.atomic.AtomicInteger();
        EntregaFacilApplication.getInstance().getmRequestQueue().addRequestFinishedListener(r -> {
            if (r.getUrl().contains("JustificarPNPMotorista")) envios.incrementAndGet();
        });
        // The port is kept so the restarted server answers at the address the app already uses.
        int porta = servidor.port();
        servidor.stop();
        telas.clicar(telas.topo().findViewById(R.id.bt_save));
        telas.esperar(10000, () -> envios.get() >= 2);   // both sends failed

        // Restarted on the same port with fresh fixture data.
        servidor = StubServer.start(porta, Telas.dados());
        servidor.requireSession(false);
        // The long wait covers the app's resending of failed justifications. The set check proves
        // both stops arrived, not one twice.
        telas.esperar(45000, () -> servidor.posted("JustificarPNPMotorista").size() >= 2);
        java.util.Set<String> paradas = new java.util.HashSet<>();
        for (JsonObject j : servidor.posted("JustificarPNPMotorista")) paradas.add(j.get("codigoParada").getAsString());
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("9001", "9002")), paradas);
    }
}
