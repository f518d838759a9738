/*
 * Runs one tracked-pickup stop through the route screen. The shared data's third delivery loses
 * its invoices and gets one pickup that is not yet done, and the unit gets one reason for not
 * collecting. Through Telas, the driver refuses the pickup and picks that reason. The test then
 * checks what the StubServer received: an occurrence of type 63 with the stop and reason codes,
 * and then the stop's status in route 1001.
 */
package br.com.evmevo.entrega.devolucao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import br.com.evmevo.entrega.R;
import stubs.server.StubServer;

/** A stop that is only a tracked pickup; the driver does not collect and gives the reason. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class RecolhaTest {

    private StubServer servidor;
    private Telas telas;

    /**
     * Screens are closed before the server stops. The null checks cover a test that failed before
     * creating either one.
     */
    @After
    public void parar() {
        if (telas != null) telas.fechar();
        if (servidor != null) servidor.stop();
    }

    @Test
    public void naoRecolhidaComMotivo() throws Exception {
        JsonObject dados = Telas.dados();
        JsonObject parada = dados.getAsJsonArray("rotas").get(0).getAsJsonObject().getAsJsonArray("Entregas").get(2).getAsJsonObject();
        // An empty invoice list leaves the pickup as the stop's only work.
        parada.add("NotasFiscais", JsonParser.parseString("[]"));
        // Single quotes keep the literal readable and become double quotes before parsing.
        // RecolhaRealizada false is what makes the pickup still pending.
        parada.add("RecolhasRastreadas", JsonParser.parseString(("[{'CodigoDocumentoNegocio':77001,'SerieDocumento':'1','RecolhaRealizada':false,"
                + "'DocumentosRecolha':[{'Tipo':1,'Conteudo':'UmVjaWJv'}],"
                + "'ItensRecolha':[{'Codigo':1,'CodigoMercadoria':600,'Descricao':'Garrafeira','Unidade':'UN','Quantidade':3}]}]").replace('\'', '"')));
        // Reason code 5 is the value the test later expects in CodigoMotivoNaoRecolha.
        dados.getAsJsonArray("unidades").get(0).getAsJsonObject().add("motivosNaoRecolhaRastreada",
                JsonParser.parseString("[{\"codigo\":5,\"motivo\":\"Cliente sem vasilhame\"}]"));
        servidor = StubServer.start(0, dados);
        telas = Telas.rota(servidor);

        telas.clicar(telas.cartao("Cliente 3").findViewById(R.id.button_devolver));   // "NÃO RECOLHER"
        telas.escolherNaLista("Cliente sem vasilhame");
        telas.tocar("Sim");
        telas.esperar(10000, () -> !servidor.occurrences(63).isEmpty());

        JsonObject o = servidor.occurrences(63).get(0);
        assertEquals(20003, o.get("codigoEntrega").getAsLong());
        assertEquals(5, o.get("CodigoMotivoNaoRecolha").getAsLong());
        // The route status is read only after the server has logged an occurrence of type 2 or
        // type 16.
        telas.esperar(10000, () -> !servidor.occurrences(2).isEmpty() || !servidor.occurrences(16).isEmpty());
        assertTrue(servidor.route(1001).getAsJsonArray("Entregas").get(2).getAsJsonObject().get("status").getAsInt() == 2);
    }
}
