/*
 * Covers the toll dialog on the finance tab. A valid toll is typed, confirmed, posted to the
 * server with its route, and then shown in the total spent and in the summary list. An empty toll
 * is refused with an error dialog, and nothing is stored or posted. The pedagio helper opens the
 * dialog from the finance button and returns the dialog fragment's view for both tests.
 */
package br.com.evmevo.entrega.paradas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.controller.PedagioController;
import br.com.evmevo.entrega.view.activity.EntregaFacilActivity;
import stubs.server.StubServer;

/** A toll registered on the finance tab reaches the server and sums up in the finance summary. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class PedagioTest {

    private StubServer servidor;

    @After
    public void parar() {
        if (servidor != null) servidor.stop();
    }

    @Test
    public void motoristaRegistraPedagioEVeOResumoFinanceiro() throws Exception {
        servidor = StubServer.start(0, TelaDeRota.dados());
        EntregaFacilActivity tela = TelaDeRota.abrir(servidor);
        TelaDeRota.aba(tela, 4);
        View d = pedagio(tela);
        TelaDeRota.digitar(d.findViewById(R.id.edittext_valor_pago), "1250");
        // The field reads typed digits as cents: "1250" shows as R$12,50.
        assertEquals("R$12,50", ((TextView) d.findViewById(R.id.edittext_valor_pago)).getText().toString());
        d.findViewById(R.id.pedagio_confirmar).performClick();

        TelaDeRota.ate(() -> servidor.posted("CadastrarTaxasPedagios").size() == 1, 10000, "CadastrarTaxasPedagios");
        JsonObject enviado = servidor.posted("CadastrarTaxasPedagios").get(0).getAsJsonArray("taxasPedagios").get(0).getAsJsonObject();
        // The posted Total is in reais (12.5), and the toll carries route code 1001.
        assertEquals(12.5, enviado.get("Total").getAsDouble(), 0);
        assertEquals(1001, enviado.get("CodigoRota").getAsLong());
        // The formatted total has a no-break space after R$, which is swapped for a plain space
        // before comparing.
        TelaDeRota.ate(() -> "R$ 12,50".equals(((TextView) tela.findViewById(R.id.valor_total_gasto)).getText().toString().replace('\u00A0', ' ')),
                10000, "total spent");
        String resumo = TelaDeRota.textos(tela.findViewById(R.id.financeiro_list));
        assertTrue(resumo, resumo.contains("Taxa de Pedágio") && resumo.contains("12,50"));
    }

    @Test
    public void pedagioSemValorERecusado() throws Exception {
        servidor = StubServer.start(0, TelaDeRota.dados());
        EntregaFacilActivity tela = TelaDeRota.abrir(servidor);
        TelaDeRota.aba(tela, 4);
        View d = pedagio(tela);
        d.findViewById(R.id.pedagio_confirmar).performClick();
        // Gives the error dialog 300 ms to appear before the latest dialog's text is read.
        TelaDeRota.esperar(300);
        assertTrue(TelaDeRota.textos(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("É necessário digitar o valor da taxa de Pedágio!"));
        PedagioController pedagios = new PedagioController(tela, null);
        pedagios.openDatabase();
        // The refused toll left no local row and, as checked next, no post.
        assertEquals(0, pedagios.buscatTodosPedagios().size());
        pedagios.releaseDatabase();
        assertEquals(0, servidor.posted("CadastrarTaxasPedagios").size());
    }

    private static View pedagio(EntregaFacilActivity tela) throws Exception {
        TelaDeRota.opcao(tela.findViewById(R.id.fab_financeiro), "Taxa de Pedágio");
        // The dialog fragment is found by its tag, and its view is where the fields and the
        // confirm button are looked up.
        return ((DialogFragment) tela.getSupportFragmentManager().findFragmentByTag("PedagioDialogFragment")).getView();
    }
}
