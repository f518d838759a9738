/*
 * Tests the app's outbox of stored envelopes against a stub server that is stopped and restarted
 * on the same port. The first two tests log in and stop the server so posts fail. They then create
 * occurrence and on-my-way envelopes through OcorrenciaController and Postador, restart the
 * server, and call CentralPostagem directly to send what was stored. The third keeps the server up
 * and times each main-looper run while an occurrence is answered. pendentes and envelopes read the
 * stored counts of the two commands.
 */
package br.com.evmevo.entrega.view;

import static br.com.evmevo.entrega.view.RotaTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import br.com.evmevo.entrega.AppTestSupport;
import br.com.evmevo.entrega.controller.EnvelopeController;
import br.com.evmevo.entrega.controller.OcorrenciaController;
import br.com.evmevo.entrega.core.common.RotaPreferenceHelper;
import br.com.evmevo.entrega.core.communication.CentralPostagem;
import br.com.evmevo.entrega.core.communication.Postador;
import br.com.evmevo.entrega.core.communication.WebServiceConfig;
import br.com.evmevo.entrega.model.EstouACaminho;
import br.com.evmevo.entrega.model.ParteMensagem;
import br.com.evmevo.entrega.model.domain.TipoFechamentoRota;
import br.com.evmevo.entrega.model.domain.TipoOcorrencia;
import br.com.evmevo.entrega.core.communication.CommandBase;
import stubs.server.StubServer;

/** The outbox keeps what could not be posted and sends it, by priority and in batches, once the server answers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class OutboxTest {

    private StubServer servidor;

    @After
    public void parar() {
        if (servidor != null) servidor.stop();
    }

    private static boolean pendentes() {
        return envelopes(CommandBase.PROCESSA_OCORRENCIAS) + envelopes(CommandBase.PROCESSA_ESTOU_A_CAMINHO) > 0;
    }

    /**
     * Uses a fresh controller on the application context for each call, and turns checked
     * exceptions into unchecked ones so the count can be read inside a wait condition.
     */
    private static int envelopes(CommandBase comando) {
        try {
            return new EnvelopeController(RuntimeEnvironment.getApplication(), null).getEnvelopes(comando).size();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void guardaEnquantoOServidorFalhaEEnviaPorPrioridadeDepois() throws Exception {
        servidor = StubServer.start(0, dados());
        // The port is kept so the restarted server answers at the address the app took at login.
        int porta = servidor.port();
        AppTestSupport.logar(servidor, AppTestSupport.PLACA, AppTestSupport.CPF);
        RotaPreferenceHelper.setHabilitarReodernacaoEntrega(true);
        posicao(-23.55, -46.61);
        // With the server down, every post fails and the envelopes stay stored.
        servidor.stop();

        OcorrenciaController ocorrencias = new OcorrenciaController(RuntimeEnvironment.getApplication(), null);
        ocorrencias.processaOcorrencia(TipoOcorrencia.SAIDA_REVENDA, null);
        // The second occurrence is made only once isPodeEnviarOcorrencia is back on after the
        // first.
        ate(() -> RotaPreferenceHelper.isPodeEnviarOcorrencia(), 10000);
        ocorrencias.processaOcorrencia(TipoOcorrencia.CHEGADA_REVENDA, TipoFechamentoRota.MANUAL);
        EstouACaminho caminho = new EstouACaminho();
        caminho.setCodigoEntrega(20002);
        // An on-my-way envelope for delivery 20002 goes straight to Postador, created after the
        // two occurrences.
        Postador.CriaEnvelope(CommandBase.PROCESSA_ESTOU_A_CAMINHO, WebServiceConfig.getFullFrag() + "/ProcessaCommando", ParteMensagem.criaParteMensagem(caminho));
        ate(() -> RotaPreferenceHelper.isPodeEnviarOcorrencia() && envelopes(CommandBase.PROCESSA_OCORRENCIAS) == 2, 10000);
        assertEquals(2, envelopes(CommandBase.PROCESSA_OCORRENCIAS));
        assertEquals(1, envelopes(CommandBase.PROCESSA_ESTOU_A_CAMINHO));

        servidor = StubServer.start(porta, dados());
        // Starts the outbox send directly.
        CentralPostagem.getInstance().verificaEnvelopesParaEnvio();
        ate(() -> !pendentes() && servidor.requests("ProcessaCommando").size() >= 2, 20000);

        List<JsonObject> posts = servidor.requests("ProcessaCommando");
        // The three envelopes arrive in two posts. Command 8, from the on-my-way envelope, comes
        // first even though it was stored last; then a single command 5 carries both occurrences,
        // types 1 and 7.
        assertEquals(2, posts.size());
        assertEquals("8", posts.get(0).getAsJsonObject("body").getAsJsonObject("Comando").get("CodigoCommand").getAsString());
        assertEquals("5", posts.get(1).getAsJsonObject("body").getAsJsonObject("Comando").get("CodigoCommand").getAsString());
        assertEquals(1, servidor.occurrences(1).size());
        assertEquals(1, servidor.occurrences(7).size());
        assertFalse(pendentes());
    }

    @Test
    public void umEnvelopeVazioNoFimDoLoteNaoDeixaVirgulaSobrando() throws Exception {
        servidor = StubServer.start(0, dados());
        int porta = servidor.port();
        AppTestSupport.logar(servidor, AppTestSupport.PLACA, AppTestSupport.CPF);
        posicao(-23.55, -46.61);
        servidor.stop();

        new OcorrenciaController(RuntimeEnvironment.getApplication(), null).processaOcorrencia(TipoOcorrencia.SAIDA_REVENDA, null);
        ate(() -> RotaPreferenceHelper.isPodeEnviarOcorrencia() && envelopes(CommandBase.PROCESSA_OCORRENCIAS) == 1, 10000);
        // What the occurrences post when none is ready to go: an empty list.
        Postador.CriaEnvelope(CommandBase.PROCESSA_OCORRENCIAS, WebServiceConfig.getFullFrag() + "/ProcessaCommando", ParteMensagem.criaParteMensagem(new ArrayList<>()));
        // The outbox now holds the real occurrence envelope followed by the empty one.
        ate(() -> RotaPreferenceHelper.isPodeEnviarOcorrencia() && envelopes(CommandBase.PROCESSA_OCORRENCIAS) == 2, 10000);

        servidor = StubServer.start(porta, dados());
        CentralPostagem.getInstance().verificaEnvelopesParaEnvio();
        ate(() -> !pendentes(), 20000);
        assertFalse(pendentes());
        // Both envelopes go out in one command 5, and it still reads as a JSON object even with
        // the empty list at its end.
        assertEquals(1, servidor.commands("5").size());
        assertTrue(servidor.commands("5").get(0).isJsonObject());
    }

    @Test
    public void aRespostaDoServidorNaoParaATela() throws Exception {
        servidor = StubServer.start(0, dados());
        AppTestSupport.logar(servidor, AppTestSupport.PLACA, AppTestSupport.CPF);
        posicao(-23.55, -46.61);

        new OcorrenciaController(RuntimeEnvironment.getApplication(), null).processaOcorrencia(TipoOcorrencia.SAIDA_REVENDA, null);
        // Sets a 20 s deadline and tracks the longest single idle of the main looper seen so far.
        long fim = System.currentTimeMillis() + 20000, maisLonga = 0;
        while ((pendentes() || servidor.occurrences(1).isEmpty()) && System.currentTimeMillis() < fim) {
            long inicio = System.currentTimeMillis();
            // Each idle runs whatever main-thread work is queued, so its duration is how long the
            // main thread was held.
            shadowOf(Looper.getMainLooper()).idle();
            maisLonga = Math.max(maisLonga, System.currentTimeMillis() - inicio);
            Thread.sleep(50);
        }
        assertFalse(pendentes());
        // A longest run under 2 s means answering the occurrence did not hold up the main thread.
        assertTrue("the main thread stood still for " + maisLonga + " ms", maisLonga < 2000);
    }
}
