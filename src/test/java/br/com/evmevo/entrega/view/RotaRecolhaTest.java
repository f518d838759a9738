/*
 * Collects a tracked pickup during the first stop's delivery, with a receipt term, a signature and
 * a façade photo. Every pickup flag of the unit is enabled and made mandatory, and each stop gets
 * one pickup with a Base64 receipt. The evidence screen's rows 0 to 2 are filled in order. Saving
 * is tried once before the photo is taken, to check that it is refused. After the pending-items
 * screen is finalized, the server must hold one each of occurrences 64, 66 and 68, and no 63.
 */
package br.com.evmevo.entrega.view;

import static br.com.evmevo.entrega.view.RotaTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import br.com.evmevo.entrega.AppTestSupport;
import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.view.activity.EvidenciaRecolhaActivity;
import br.com.evmevo.entrega.view.activity.PendenciasActivity;
import stubs.server.StubServer;

/** A tracked pickup (recolha rastreada) collected on delivery, with its evidences. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class RotaRecolhaTest {

    private StubServer servidor;

    @After
    public void parar() {
        // Guards against a test that failed before the server was started.
        if (servidor != null) servidor.stop();
    }

    /** Receipt accepted, signature and façade photo reach the server as occurrences 64, 66, 68; a missing one blocks saving. */
    @Test
    public void recolhaComEvidencias() throws Exception {
        JsonObject d = dados();
        JsonObject conf = unidade(d).getAsJsonObject("ConfiguracaoUnidade");
        for (String s : new String[]{"HabilitarAceiteTermoReciboRecolhaRastreada", "HabilitarAssinaturaDigitalReciboRecolhaRastreada",
                "HabilitarFotoEstabelecimentoReciboRecolhaRastreada", "ObrigatorioAceiteTermoReciboRecolhaRastreada",
                "ObrigatorioAssinaturaDigitalReciboRecolhaRastreada", "ObrigatorioFotoEstabelecimentoReciboRecolhaRastreada"})
            conf.addProperty(s, true);
        // NO_WRAP keeps the Base64 receipt on one line, so it fits inside the JSON string built
        // below.
        String recibo = Base64.encodeToString("Recebemos 3 garrafeiras vazias.".getBytes("UTF-8"), Base64.NO_WRAP);
        // Each stop gets one pickup whose document code is "7700" concatenated with i, i.e. 77000,
        // 77001, 77002. The single quotes in the template are swapped for double quotes before
        // parsing.
        for (int i = 0; i < 3; i++)
            rota(d).getAsJsonArray("Entregas").get(i).getAsJsonObject().add("RecolhasRastreadas", JsonParser.parseString(
                    ("[{'CodigoDocumentoNegocio':7700" + i + ",'SerieDocumento':'1','RecolhaRealizada':false,'DocumentosRecolha':[{'Tipo':1,'Conteudo':'"
                            + recibo + "'}],'ItensRecolha':[{'Codigo':1,'CodigoMercadoria':600,'Descricao':'Garrafeira','Unidade':'UN','Quantidade':3}]}]")
                            .replace('\'', '"')));
        servidor = StubServer.start(0, d);
        Activity tela = telaRota(servidor, new double[]{-23.55, -46.61}).get();
        long entrega = codigoDoCartao(tela, 0);
        cartao(tela, 0).findViewById(R.id.header_layout).performClick();
        cartao(tela, 0).findViewById(R.id.button_entregar).performClick();
        PendenciasActivity pend = RotaTestSupport.<PendenciasActivity>abrirPedido(tela).get();
        linha(pend, R.id.recycler, 0).performClick();
        EvidenciaRecolhaActivity recolha = RotaTestSupport.<EvidenciaRecolhaActivity>abrirPedido(pend).get();

        linha(recolha, R.id.recycler, 0).performClick();
        aceitarTermo();

        linha(recolha, R.id.recycler, 1).performClick();
        assinar(recolha);

        recolha.findViewById(R.id.realizar_recolha).performClick();   // the façade photo is still missing
        assertFalse(recolha.isFinishing());
        // The refusal reuses the comodato pending-evidence message string, and the screen must
        // stay open.
        assertEquals(recolha.getString(R.string.msg_comodato_evidencias_pendentes), ShadowToast.getTextOfLatestToast());

        linha(recolha, R.id.recycler, 2).performClick();
        AppTestSupport.fotografar(recolha, "fachada.jpg");

        recolha.findViewById(R.id.realizar_recolha).performClick();
        assertTrue(recolha.isFinishing());
        // Handing the finished pickup screen back marks the pending item done, so Finalizar can
        // send the evidences.
        devolver(pend, recolha);
        pend.findViewById(R.id.button_finalizar).performClick();
        devolver(tela, pend);

        JsonObject fachada = ate(() -> servidor.occurrences(68).isEmpty() ? null : servidor.occurrences(68).get(0), 20000);
        assertNotNull(fachada);
        // The façade photo must be tied to the first card's delivery code and carry a non-empty
        // image.
        assertEquals(entrega, fachada.get("codigoEntrega").getAsLong());
        assertFalse(fachada.get("imagem").getAsString().isEmpty());
        assertEquals(1, servidor.occurrences(64).size());
        assertEquals(1, servidor.occurrences(66).size());
        // Besides one occurrence each of 64 and 66, occurrence 63 must never be sent in this flow.
        assertTrue(servidor.occurrences(63).isEmpty());
    }
}
