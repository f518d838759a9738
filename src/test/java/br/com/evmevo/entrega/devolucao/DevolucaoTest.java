/*
 * Tests of the return flow on the route screen, driven through Telas. Each opens a card's return
 * mode, picks invoices and a reason, confirms the send, then reads what StubServer recorded:
 * occurrences under 3 and the status of route 1001's first delivery. One test then follows the
 * delivery's return situation in the local database as dispatch's answers arrive with later syncs.
 * Another sends the return of one invoice out of two. The last shows that without a reason nothing
 * is queued, no dialog opens and no occurrence reaches the server. parar closes the screens, then
 * stops the server.
 */
package br.com.evmevo.entrega.devolucao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.controller.EntregaController;
import br.com.evmevo.entrega.model.domain.SituacaoDevolucao;
import stubs.server.StubServer;

/** The driver returns a delivery from its card, by invoice, and follows what dispatch decides. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class DevolucaoTest {

    private StubServer servidor;
    /**
     * Screen driver over the running server, created by Telas.rota after the server starts.
     */
    private Telas telas;

    @After
    public void parar() {
        if (telas != null) telas.fechar();
        if (servidor != null) servidor.stop();
    }

    /** Card "Devolver" -> every invoice with one reason -> confirm; dispatch's answer comes back with the next sync. */
    @Test
    public void devolucaoTotalComMotivoESituacaoDadaPelaCentral() throws Exception {
        servidor = StubServer.start(0, Telas.dados());
        telas = Telas.rota(servidor);
        devolverTudo("Cliente 1");

        // The single send carries delivery 20001 and reason code 1, from the one reason picked in
        // devolverTudo.
        JsonObject o = servidor.occurrences(3).get(0);
        assertEquals(20001, o.get("codigoEntrega").getAsLong());
        assertEquals(1, o.get("codigoMotivoDevolucao").getAsLong());
        // Reads the server's own copy of route 1001, so the send also changed the delivery's
        // status there.
        assertEquals(3, servidor.route(1001).getAsJsonArray("Entregas").get(0).getAsJsonObject().get("status").getAsInt());

        telas.sincronizar();   // the sync says AtualizarStatusEntrega: the app reads the statuses
        telas.esperar(30000, () -> servidor.requests("BuscarStatusDevolucoesJSON").size() == 1);
        // The local situation becomes TRATAMENTO_INICIADO only after the statuses request has been
        // answered.
        telas.esperar(30000, () -> SituacaoDevolucao.TRATAMENTO_INICIADO.getValor().equals(situacao(20001)));

        // This changes only the server side; the app sees it after the next sincronizar.
        servidor.handleReturn(1001, 20001, SituacaoDevolucao.RETORNAR_AO_CLIENTE.getValor());
        telas.sincronizar();
        telas.esperar(30000, () -> SituacaoDevolucao.RETORNAR_AO_CLIENTE.getValor().equals(situacao(20001)));
    }

    /** A customer name without "code - " is asked about whole, and the return is sent. */
    @Test
    public void devolucaoDeClienteSemCodigoNoNome() throws Exception {
        JsonObject dados = Telas.dados();
        dados.getAsJsonArray("rotas").get(0).getAsJsonObject().getAsJsonArray("Entregas").get(0)
                .getAsJsonObject().addProperty("nomeCliente", "Mercado Bom");
        servidor = StubServer.start(0, dados);
        telas = Telas.rota(servidor);
        // The card is found by the full customer name.
        devolverTudo("Mercado Bom");

        assertEquals(20001, servidor.occurrences(3).get(0).get("codigoEntrega").getAsLong());
    }

    /** Two invoices, one marked with its reason: that one is returned, the other delivered. */
    @Test
    public void devolucaoDeUmaNotaFiscal() throws Exception {
        JsonObject dados = Telas.dados();
        JsonArray nfs = dados.getAsJsonArray("rotas").get(0).getAsJsonObject().getAsJsonArray("Entregas").get(0)
                .getAsJsonObject().getAsJsonArray("NotasFiscais");
        // deepCopy keeps the new invoice separate from the first, which stays unchanged as 40001.
        JsonObject segunda = nfs.get(0).getAsJsonObject().deepCopy();
        segunda.addProperty("codigoNF", 40011);
        segunda.addProperty("numeroNF", "999111");
        nfs.add(segunda);
        // A second reason lets the test show that the chosen one, code 2, is the one sent.
        dados.getAsJsonArray("unidades").get(0).getAsJsonObject().getAsJsonArray("motivosDevolucao")
                .add(JsonParser.parseString("{\"codigoMotivo\":2,\"descricao\":\"Produto avariado\"}"));
        servidor = StubServer.start(0, dados);
        telas = Telas.rota(servidor);

        telas.clicar(telas.cartao("Cliente 1").findViewById(R.id.button_devolver));
        // Tapping the invoice number marks only that invoice, so the reason and OK apply to it
        // alone.
        telas.tocar("999111");
        telas.tocar("Produto avariado");
        telas.tocar("OK");
        telas.clicar(telas.topo().findViewById(R.id.fab_enviar_devolucoes));
        telas.tocar("Sim");
        telas.esperar(10000, () -> !servidor.occurrences(3).isEmpty());

        // Both invoices travel in one occurrence, in list order.
        JsonArray enviadas = servidor.occurrences(3).get(0).getAsJsonArray("listaNotaFiscal");
        assertEquals(2, enviadas.size());
        // nf gives "code reason", and a delivered invoice carries reason 0.
        assertEquals("40001 0", nf(enviadas.get(0)));     // delivered
        assertEquals("40011 2", nf(enviadas.get(1)));     // returned with its reason
        assertEquals(3, servidor.route(1001).getAsJsonArray("Entregas").get(0).getAsJsonObject().get("status").getAsInt());
    }

    /** Without a reason nothing is marked: the send button only says there is nothing to send. */
    @Test
    public void semMotivoNaoHaDevolucaoParaEnviar() throws Exception {
        servidor = StubServer.start(0, Telas.dados());
        telas = Telas.rota(servidor);
        telas.clicar(telas.cartao("Cliente 1").findViewById(R.id.button_devolver));
        telas.clicar(telas.topo().findViewById(R.id.fab_enviar_devolucoes));
        // The send button shows this toast when nothing is marked.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.nao_existem_devolucoes_para_enviar), ShadowToast.getTextOfLatestToast());
        assertEquals(null, Telas.dialogo());
        // Neither the occurrences under 3 nor those under 15 received anything.
        assertTrue(servidor.occurrences(3).isEmpty() && servidor.occurrences(15).isEmpty());
    }

    /**
     * Select-all marks every invoice, one reason and OK apply it, and "Sim" confirms the send. The
     * final wait means callers can read occurrences(3) at once.
     */
    private void devolverTudo(String cliente) throws Exception {
        telas.clicar(telas.cartao(cliente).findViewById(R.id.button_devolver));
        telas.clicar(telas.topo().findViewById(R.id.checkbox_seleciona_todos));
        telas.tocar("Cliente ausente");
        telas.tocar("OK");
        telas.clicar(telas.topo().findViewById(R.id.fab_enviar_devolucoes));
        telas.tocar("Sim");
        telas.esperar(10000, () -> !servidor.occurrences(3).isEmpty());
    }

    private static String nf(com.google.gson.JsonElement e) {
        return e.getAsJsonObject().get("codigoNotaFiscal").getAsLong() + " " + e.getAsJsonObject().get("codigoMotivoDevolucao").getAsLong();
    }

    private static Short situacao(long codigo) {
        try {
            // A new controller reads the local database on each call. Checked exceptions are
            // wrapped so the method can run inside esperar's lambda.
            return new EntregaController(RuntimeEnvironment.getApplication(), null).buscarEntrega(codigo).getStatusDevolucao();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
