/*
 * Tests on a route whose second delivery carries an instruction. The route menu lists that
 * customer alone as a critical point of sale, and its card shows the instruction. The first
 * customer's card opens a form whose category and reason are sent as an occurrence under 41 for
 * delivery 20001. The second test fills only the reason and checks that a toast asks for both
 * fields and that nothing is sent.
 */
package br.com.evmevo.entrega.devolucao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import br.com.evmevo.entrega.R;
import stubs.server.StubServer;

/** The route's critical points of sale, and a reason sent from a card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class PdvCriticoTest {

    private StubServer servidor;
    private Telas telas;

    @After
    public void parar() {
        if (telas != null) telas.fechar();
        if (servidor != null) servidor.stop();
    }

    private void rotaComPdvCritico() throws Exception {
        JsonObject dados = Telas.dados();
        // Entregas index 1 is "Cliente 2", the customer the list and the card check below expect.
        dados.getAsJsonArray("rotas").get(0).getAsJsonObject().getAsJsonArray("Entregas").get(1).getAsJsonObject()
                .addProperty("instrucao", "Entregar só com o gerente");
        servidor = StubServer.start(0, dados);
        telas = Telas.rota(servidor);
    }

    @Test
    public void listaPdvsCriticosEEnviaMotivo() throws Exception {
        rotaComPdvCritico();
        telas.clicar(telas.topo().findViewById(R.id.rota_fab));
        telas.tocar("Ver os PDVs críticos");
        // Gathers every text in the dialog's window, so membership of each customer name can be
        // checked.
        String lista = Telas.textos(Telas.dialogo().getWindow().getDecorView());
        assertTrue(lista, lista.contains("Cliente 2") && !lista.contains("Cliente 1"));
        telas.clicarNoDialogo(R.id.button_fechar);

        telas.clicar(telas.cartao("Cliente 2").findViewById(R.id.botao_pdv));   // critical: shows dispatch's instruction
        assertTrue(Telas.textos(Telas.dialogo().getWindow().getDecorView()).contains("Entregar só com o gerente"));
        telas.clicarNoDialogo(R.id.button_fechar);

        telas.clicar(telas.cartao("Cliente 1").findViewById(R.id.botao_pdv));   // not yet: the driver reports it
        android.view.View d = Telas.dialogo().getWindow().getDecorView();
        ((Spinner) d.findViewById(R.id.spinner_categoria)).setSelection(1);
        ((EditText) d.findViewById(R.id.edit_motivo)).setText("Rua sem saída, caminhão não entra");
        telas.clicarNoDialogo(R.id.button_enviar);
        // The occurrence is sent in the background, so the server log is polled.
        telas.esperar(10000, () -> !servidor.occurrences(41).isEmpty());

        JsonObject o = servidor.occurrences(41).get(0);
        assertEquals(20001, o.get("codigoEntrega").getAsLong());
        assertEquals(1, o.get("cdCategoriaPdvCritico").getAsLong());
        assertEquals("Rua sem saída, caminhão não entra", o.get("criticaPDV").getAsString());
    }

    @Test
    public void motivoECategoriaSaoExigidos() throws Exception {
        rotaComPdvCritico();
        telas.clicar(telas.cartao("Cliente 1").findViewById(R.id.botao_pdv));
        ((EditText) Telas.dialogo().findViewById(R.id.edit_motivo)).setText("Sem categoria");
        telas.clicarNoDialogo(R.id.button_enviar);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_informe_categoria_motivo), ShadowToast.getTextOfLatestToast());
        // Waits long enough for a send, had one been queued, to be recorded before checking that
        // none arrived.
        telas.esperar(2500);
        assertTrue(servidor.occurrences(41).isEmpty());
    }
}
