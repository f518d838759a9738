/*
 * Exercises driver stops on the route screen. The first test starts a wait from the stops tab,
 * ends it, and checks the server occurrences, the history text and the local stop table. The
 * second test stores a meal stop that began over an hour earlier before the route screen opens. It
 * then checks the running timer, the hidden cancel button and the stop's label.
 */
package br.com.evmevo.entrega.paradas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;

import br.com.evmevo.entrega.AppTestSupport;
import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.core.database.dao.DaoFactory;
import br.com.evmevo.entrega.model.Parada;
import br.com.evmevo.entrega.model.domain.TipoParada;
import br.com.evmevo.entrega.view.activity.EntregaFacilActivity;
import stubs.server.StubServer;

/** A driver stop started and ended from the stops tab, and the timer it shows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class ParadaTest {

    private StubServer servidor;

    @After
    public void parar() {
        if (servidor != null) servidor.stop();
    }

    @Test
    public void motoristaIniciaEFinalizaUmaEsperaEVeNoHistorico() throws Exception {
        servidor = StubServer.start(0, TelaDeRota.dados());
        EntregaFacilActivity tela = TelaDeRota.abrir(servidor);
        TelaDeRota.aba(tela, 2);
        TelaDeRota.opcao(tela.findViewById(R.id.activity_historico_parada_fab), "Espera");
        TelaDeRota.confirmar();
        View paradas = tela.findViewById(R.id.paradas_content);
        // The running stop shows this label in the stops content.
        assertTrue(TelaDeRota.textos(paradas).contains("Parada para espera"));

        tela.findViewById(R.id.btPararCronometro).performClick();
        TelaDeRota.confirmar();
        // Ending the wait is posted with code 9, labelled FIM_ESPERA, and code 8 must have been
        // posted exactly once.
        TelaDeRota.ate(() -> servidor.occurrences(9).size() == 1, 10000, "FIM_ESPERA");
        assertEquals(1, servidor.occurrences(8).size());
        String historico = TelaDeRota.textos(paradas);
        // After the stop ends, the history shows neither the running label nor the missing-date
        // text; the history text doubles as the failure message.
        assertTrue(historico, !historico.contains("Parada para espera") && !historico.contains("Data não encontrada"));
        // Exactly one stop row remains stored locally.
        assertEquals(1, DaoFactory.getInstance(tela).getParadaDao().buscarTodos().size());
    }

    @Test
    public void cronometroContaDesdeOInicioEEscondeOCancelarDepoisDeUmaHora() throws Exception {
        servidor = StubServer.start(0, TelaDeRota.dados());
        // Logs in but builds the screen only later, so the stop can be stored first.
        android.content.Intent rota = AppTestSupport.logar(servidor, AppTestSupport.PLACA, AppTestSupport.CPF);
        Parada parada = new Parada();
        parada.setInicio(new Date(System.currentTimeMillis() - 3725000L)); // 1 h 2 min 5 s ago
        // 1001 is the route code the seeded data yields, the same CodigoRota PedagioTest finds in
        // its posted toll.
        parada.setCodigoRota(1001);
        parada.setTipo((int) TipoParada.PARADA_REFEICAO.getCodigoTipoParada());
        DaoFactory.getInstance(RuntimeEnvironment.getApplication()).getParadaDao().persistir(parada);

        EntregaFacilActivity tela = TelaDeRota.rota(rota);
        TelaDeRota.ate(() -> tela.findViewById(R.id.txtTempoRealizado) != null
                && ((TextView) tela.findViewById(R.id.txtTempoRealizado)).getText().length() > 0, 5000, "timer");
        // 3725 s is 1:02:05, so the "01:02:0" prefix still holds if the timer is read up to four
        // seconds later.
        assertTrue(((TextView) tela.findViewById(R.id.txtTempoRealizado)).getText().toString().startsWith("01:02:0"));
        // Past one hour, the cancel button is INVISIBLE.
        assertEquals(View.INVISIBLE, tela.findViewById(R.id.btnCancelarCronometro).getVisibility());
        assertEquals("Parada para refeiçao", ((TextView) tela.findViewById(R.id.txtDescricaoParada)).getText().toString());
    }
}
