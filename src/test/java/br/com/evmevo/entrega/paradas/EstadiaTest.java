/*
 * Starts a stay from the stops tab of the route screen, then ends it through a three-page dialog.
 * The pages cover the reason and overnight value, the hotel, and the meal, with a photo as
 * evidence for the hotel and the meal. Occurrence counts on the stub server and the local finance
 * table confirm what was recorded. TelaDeRota supplies the shared route data and the helpers for
 * opening the screen, switching tabs, typing, photographing and waiting.
 */
package br.com.evmevo.entrega.paradas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.controller.FinanceiroController;
import br.com.evmevo.entrega.model.Financeiro;
import br.com.evmevo.entrega.view.activity.EntregaFacilActivity;
import stubs.server.StubServer;

/** A stay started from the stops tab and ended with its reason, hotel and meal. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class EstadiaTest {

    private StubServer servidor;

    @After
    public void parar() {
        if (servidor != null) servidor.stop();
    }

    @Test
    public void motoristaRegistraEstadiaComHotelERefeicaoEAEncerra() throws Exception {
        servidor = StubServer.start(0, TelaDeRota.dados());
        EntregaFacilActivity tela = TelaDeRota.abrir(servidor);
        TelaDeRota.aba(tela, 2);
        TelaDeRota.opcao(tela.findViewById(R.id.activity_historico_parada_fab), "Estadia");
        TelaDeRota.confirmar();
        // Waits up to 10 s for exactly one occurrence with code 47, which the test labels as the
        // stay start.
        TelaDeRota.ate(() -> servidor.occurrences(47).size() == 1, 10000, "INICIO_ESTADIA");

        // Stopping the timer and confirming opens the finish dialog, which is then found by its
        // tag.
        tela.findViewById(R.id.btPararCronometro).performClick();
        TelaDeRota.confirmar();
        DialogFragment dialogo = (DialogFragment) tela.getSupportFragmentManager().findFragmentByTag("DialogFinalizarEstadia");
        View d = dialogo.getView();
        ViewPager paginas = d.findViewById(R.id.estadia_dialog_viewpager);
        ((Spinner) d.findViewById(R.id.fragment_info_motivo_estadia_spin_motivo)).setSelection(1);
        TelaDeRota.digitar(d.findViewById(R.id.fragment_info_motivo_estadia_edt_valor_pernoite), "5000");
        // Pages are switched in code, and the 200 ms wait lets the new page's views attach before
        // they are looked up in the dialog view.
        paginas.setCurrentItem(1);
        TelaDeRota.esperar(200);
        TelaDeRota.digitar(d.findViewById(R.id.fragment_info_hospedagem_estadia_edt_nome_hotel), "Hotel Estrada");
        TelaDeRota.digitar(d.findViewById(R.id.fragment_info_hospedagem_estadia_edt_valor_hospedagem), "12000");
        d.findViewById(R.id.fragment_info_hospedagem_estadia_btn_evidencia).performClick();
        // The evidence button starts a photo capture, and fotografar answers it with the named
        // image.
        TelaDeRota.fotografar(tela, "hotel.jpg");
        paginas.setCurrentItem(2);
        TelaDeRota.esperar(200);
        TelaDeRota.digitar(d.findViewById(R.id.fragment_info_refeicao_estadia_edt_nome_restaurante), "Restaurante Sol");
        TelaDeRota.digitar(d.findViewById(R.id.fragment_info_refeicao_estadia_edt_valor_hospedagem), "4500");
        d.findViewById(R.id.fragment_info_refeicao_estadia_btn_evidencia).performClick();
        TelaDeRota.fotografar(tela, "refeicao.jpg");
        d.findViewById(R.id.estadia_dialog_btn_finalizar).performClick();

        // Ending the stay is reported with code 49, and codes 50 and 51 must each have been posted
        // exactly once.
        TelaDeRota.ate(() -> servidor.occurrences(49).size() == 1, 10000, "FIM_ESTADIA");
        assertEquals(1, servidor.occurrences(50).size());
        assertEquals(1, servidor.occurrences(51).size());
        // Opens the finance controller on its own database connection and releases it before the
        // assertions.
        FinanceiroController financeiro = new FinanceiroController(tela, null);
        financeiro.openDatabase();
        List<Financeiro> gastos = financeiro.buscarTodosValoresFinanceiros();
        financeiro.releaseDatabase();
        assertEquals(1, gastos.size());
        assertEquals("Pernoite na estrada", gastos.get(0).getDescricao());
        // The single entry's 215.0 matches the typed 5000 + 12000 + 4500 read as cents, that is 50
        // + 120 + 45.
        assertEquals(215.0, gastos.get(0).getValor(), 0.001);
    }
}
