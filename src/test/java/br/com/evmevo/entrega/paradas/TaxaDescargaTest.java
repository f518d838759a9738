/*
 * Runs the route screen on a stub server whose data gives deliveries an unloading fee and gives
 * delivery 20001 approved averages, then drives the fee dialogs as a driver would. Each test
 * starts the server, logs in through TelaDeRota, and waits until the app has fetched and stored
 * the approved averages. It then opens a fee dialog, types a per-box value, confirms, and checks
 * the occurrence 42 the server received. @Before resets the app's process state and @After stops
 * the server, so each test needs its own server and login.
 */
package br.com.evmevo.entrega.paradas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.controller.EntregaController;
import br.com.evmevo.entrega.controller.EnvelopeController;
import br.com.evmevo.entrega.core.communication.CommandBase;
import br.com.evmevo.entrega.devolucao.Telas;
import br.com.evmevo.entrega.view.activity.EntregaFacilActivity;
import stubs.server.StubServer;

/** The unloading fee of a delivery, checked against the averages the server approved. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class TaxaDescargaTest {

    /**
     * Each test sets this; it stays null when a test fails before starting the server, which parar
     * checks.
     */
    private StubServer servidor;

    @Before
    public void novoProcesso() throws Exception {
        Telas.novoProcesso(); // the app's singletons of the previous test hold its database
    }

    @After
    public void parar() {
        if (servidor != null) servidor.stop();
    }

    /**
     * Reads the box average stored for a delivery. The lookup's checked exceptions, and any other
     * failure such as a missing fee, become an AssertionError. That lets the call sit inside a
     * BooleanSupplier, and a failure ends the wait at once instead of being retried.
     */
    private static double mediaCaixa(long entrega) {
        try {
            return EntregaController.getInstance().buscarEntrega(entrega).getTaxaDescarga().getValorMedioCaixa();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The test data with an unloading fee on the first deliveries (6 boxes each) and the averages approved for 20001. */
    private static JsonObject dadosComTaxa(int entregas) {
        JsonObject dados = TelaDeRota.dados();
        JsonObject rota = dados.getAsJsonArray("rotas").get(0).getAsJsonObject();
        for (int i = 0; i < entregas; i++) {
            JsonObject entrega = rota.getAsJsonArray("Entregas").get(i).getAsJsonObject();
            // Adds an empty TaxaDescarga object to each of the first deliveries and puts 6 boxes
            // on its first invoice; the expected unit values are divided by those 6 boxes.
            entrega.add("TaxaDescarga", new JsonObject());
            entrega.getAsJsonArray("NotasFiscais").get(0).getAsJsonObject().addProperty("ProporcionalCaixa", 6);
        }
        // Single quotes are swapped for double quotes to make valid JSON. The only approved
        // averages are for 20001: 2,00 a box, 60,00 a pallet and 25,00 a delivery.
        rota.add("taxasDescarga", JsonParser.parseString("[{'codigoEntrega':20001,'possuiTaxa':true,"
                + "'valorMedioCaixa':2.0,'valorMedioPalete':60.0,'valorMedioEntrega':25.0}]".replace('\'', '"')));
        return dados;
    }

    @Test
    public void motoristaRegistraTaxaPorCaixaConferidaComAMediaAprovadaPeloServidor() throws Exception {
        JsonObject dados = dadosComTaxa(3);
        // This test alone sets the divergence type; with it, the above-average value still goes
        // through after the warning.
        dados.getAsJsonArray("rotas").get(0).getAsJsonObject().addProperty("TipoDivergenciaTaxaDescarga", 1); // AVISAR
        servidor = StubServer.start(0, dados);
        EntregaFacilActivity tela = TelaDeRota.abrir(servidor);
        // Waits first for the app's single request for approved fees, then for the 2,00 box
        // average to reach the database, before any value is typed.
        TelaDeRota.ate(() -> servidor.requests("AtualizarTaxaDescargaClienteAprovadas").size() == 1, 10000, "approved fees");
        TelaDeRota.ate(() -> mediaCaixa(20001) == 2.0, 5000, "approved average stored");

        TelaDeRota.aba(tela, 4);
        // The finance tab's floating menu opens the list dialog, which is found by its fragment
        // tag. Delivery position 1 is then chosen in its spinner.
        TelaDeRota.opcao(tela.findViewById(R.id.fab_financeiro), "Taxa de Descarga");
        View d = ((DialogFragment) tela.getSupportFragmentManager().findFragmentByTag("ListaDescargaDialogFragment")).getView();
        ((Spinner) d.findViewById(R.id.entregas_spinner)).setSelection(1);
        TelaDeRota.esperar(200);
        d.findViewById(R.id.radio_caixa).performClick();
        TelaDeRota.digitar(d.findViewById(R.id.edittext_valor_pago), "1500"); // R$ 15,00 for 6 boxes: 2,50 a box
        // 15,00 / 6 = 2,50 a box, which is above the 2,00 average, so the warning shows; Confirmar
        // still sends the fee.
        assertTrue(TelaDeRota.textos(d).contains("Valor acima da média."));
        d.findViewById(R.id.descarga_confirmar).performClick();

        TelaDeRota.ate(() -> servidor.occurrences(42).size() == 1, 10000, "DESCARGA");
        JsonObject ocorrencia = servidor.occurrences(42).get(0);
        assertEquals(20001, ocorrencia.get("codigoEntrega").getAsLong());
        // The occurrence carries the typed total and the unit value derived from it: 15 / 6 boxes
        // = 2,5.
        assertEquals(15.0, ocorrencia.get("valorTotalTaxaDescarga").getAsDouble(), 0);
        assertEquals(2.5, ocorrencia.get("valorUnitarioTaxaDescarga").getAsDouble(), 1e-9);
        // Finally, the fee appears in the finance list under the customer's name.
        TelaDeRota.ate(() -> TelaDeRota.textos(tela.findViewById(R.id.financeiro_list)).contains("Cliente 1"), 5000, "fee in the finance list");
    }

    /** From the delivery's card: boxes, the typed value in the currency mask, Confirmar sends occurrence 42. */
    @Test
    public void motoristaRegistraTaxaPeloCartaoDaEntrega() throws Exception {
        servidor = StubServer.start(0, dadosComTaxa(1));
        EntregaFacilActivity tela = TelaDeRota.abrir(servidor);
        TelaDeRota.ate(() -> mediaCaixa(20001) == 2.0, 10000, "approved average stored");

        // The list is measured and laid out by hand so the first card's view holder exists;
        // without this, findViewHolderForAdapterPosition returns null.
        RecyclerView lista = tela.findViewById(R.id.card_list_view);
        lista.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        lista.layout(0, 0, 480, 4000);
        lista.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.botao_descarga).performClick();
        // Waits until the dialog is resumed, because its view is read right afterwards.
        TelaDeRota.ate(() -> tela.getSupportFragmentManager().findFragmentByTag("DescargaDialogFragment") != null
                && tela.getSupportFragmentManager().findFragmentByTag("DescargaDialogFragment").isResumed(), 5000, "unloading dialog");
        View d = ((DialogFragment) tela.getSupportFragmentManager().findFragmentByTag("DescargaDialogFragment")).getView();
        d.findViewById(R.id.radio_caixa).performClick();
        EditText valor = d.findViewById(R.id.edittext_valor_pago); // shows R$0,00: the driver types at its end
        valor.setSelection(valor.length());
        TelaDeRota.digitar(valor, "1200"); // the average for 6 boxes
        // The mask treats typed digits as cents, so 1200 shows as R$12,00, which equals 2,00 × 6
        // boxes.
        assertEquals("R$12,00", valor.getText().toString());
        d.findViewById(R.id.descarga_confirmar).performClick();

        TelaDeRota.ate(() -> servidor.occurrences(42).size() == 1, 10000, "DESCARGA");
        assertEquals(20001, servidor.occurrences(42).get(0).get("codigoEntrega").getAsLong());
        assertEquals(12.0, servidor.occurrences(42).get(0).get("valorTotalTaxaDescarga").getAsDouble(), 0);
        TelaDeRota.ate(() -> { // the server's answer takes it out of the app's outbox
            try {
                return new EnvelopeController(tela, null).getEnvelopes(CommandBase.PROCESSA_OCORRENCIAS).isEmpty();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, 10000, "outbox emptied");
    }
}
