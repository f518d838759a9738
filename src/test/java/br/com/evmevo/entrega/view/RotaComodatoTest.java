/*
 * Drives one comodato delivery end to end under Robolectric and checks what reaches the stub
 * server. Every comodato flag of the unit is turned on, and each route stop's first invoice
 * becomes a comodato invoice carrying a term document. The first card's delivery then opens the
 * pending-items screen and the comodato evidence screen, where rows 0 to 3 are filled in order:
 * term, signature, document photo, label code. Each child screen is opened from its parent with
 * abrirPedido and handed back with devolver before the parent goes on. The server is read only
 * after the route screen has the result.
 */
package br.com.evmevo.entrega.view;

import static br.com.evmevo.entrega.view.RotaTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import br.com.evmevo.entrega.AppTestSupport;
import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.view.activity.ComodatoEvidenciasActivity;
import br.com.evmevo.entrega.view.activity.PendenciasActivity;
import br.com.evmevo.entrega.view.activity.QRCodeActivity;
import stubs.server.StubServer;

/** Comodato (loan contract) evidences of an invoice, collected on delivery. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class RotaComodatoTest {

    /**
     * Set by each test once its data is ready; stays null if the test fails before the server
     * starts.
     */
    private StubServer servidor;

    @After
    public void parar() {
        // The null check lets cleanup run even when setup failed, so a failed test does not throw
        // again here.
        if (servidor != null) servidor.stop();
    }

    /** Term accepted, signature, customer document photo and label code reach the server as occurrences 52, 54, 55, 57. */
    @Test
    public void evidenciasDoComodatoNaEntrega() throws Exception {
        JsonObject d = dados();
        JsonObject conf = unidade(d).getAsJsonObject("ConfiguracaoUnidade");
        // Every flag is set to true, both the Habilitar and the Obrigatorio ones. The test depends
        // on the evidence screen showing the four rows it clicks, in the order it clicks them.
        for (String s : new String[]{"HabilitarAceiteTermoComodato", "HabilitarAssinaturaDigitalComodato", "HabilitarFotoDocumentoClienteComodato",
                "ObrigatorioAceiteTermoComodato", "ObrigatorioAssinaturaDigitalComodato", "ObrigatorioFotoDocumentoClienteComodato", "ObrigatorioLeituraCodigoBarrasComodato"})
            conf.addProperty(s, true);
        String termo = Base64.encodeToString("Declaro receber em comodato 2 refrigeradores.".getBytes("UTF-8"), Base64.NO_WRAP);
        // All three stops get the same invoice setup, so the first card is a comodato one
        // whichever stop the route lists first.
        for (int i = 0; i < 3; i++) {
            JsonObject nf = rota(d).getAsJsonArray("Entregas").get(i).getAsJsonObject().getAsJsonArray("NotasFiscais").get(0).getAsJsonObject();
            nf.addProperty("condicaoPagamento", "COMODATO");
            nf.addProperty("necessitaEtiqueta", 1);
            nf.addProperty("statusDevolucaoNF", 0);
            nf.add("DocumentosComodato", JsonParser.parseString("[{\"tipo\":1,\"conteudo\":\"" + termo + "\"}]"));
        }
        servidor = StubServer.start(0, d);
        Activity tela = telaRota(servidor, new double[]{-23.55, -46.61}).get();
        // The test expects the invoice code sent with the label to be the card's delivery code
        // plus 20000.
        long nf = codigoDoCartao(tela, 0) + 20000;
        cartao(tela, 0).findViewById(R.id.header_layout).performClick();
        cartao(tela, 0).findViewById(R.id.button_entregar).performClick();
        PendenciasActivity pend = RotaTestSupport.<PendenciasActivity>abrirPedido(tela).get();
        linha(pend, R.id.recycler, 0).performClick();
        ComodatoEvidenciasActivity comodato = RotaTestSupport.<ComodatoEvidenciasActivity>abrirPedido(pend).get();

        // Row 0 is the term; aceitarTermo accepts it in the dialog the click opens.
        linha(comodato, R.id.recycler, 0).performClick();
        aceitarTermo();

        linha(comodato, R.id.recycler, 1).performClick();
        // The pad view is kept so its size can later be compared with the image the server
        // received.
        View quadro = assinar(comodato).findViewById(R.id.signature_view);

        linha(comodato, R.id.recycler, 2).performClick();
        AppTestSupport.fotografar(comodato, "documento.jpg");

        linha(comodato, R.id.recycler, 3).performClick();
        QRCodeActivity qr = RotaTestSupport.<QRCodeActivity>abrirPedido(comodato).get();
        ((EditText) qr.findViewById(R.id.edit_codigo)).setText("ETQ-778812");
        qr.findViewById(R.id.button_confirmar).performClick();
        devolver(comodato, qr);

        comodato.findViewById(R.id.fab).performClick();
        assertTrue(comodato.isFinishing());
        devolver(pend, comodato);
        pend.findViewById(R.id.button_finalizar).performClick();
        devolver(tela, pend);

        JsonObject etiqueta = ate(() -> servidor.occurrences(57).isEmpty() ? null : servidor.occurrences(57).get(0), 20000);
        assertEquals("ETQ-778812", etiqueta.get("descricao").getAsString());
        assertEquals(nf, etiqueta.get("codigo").getAsLong());
        assertEquals(1, servidor.occurrences(52).size());
        byte[] jpeg = Base64.decode(servidor.occurrences(54).get(0).get("imagem").getAsString(), Base64.DEFAULT);
        Bitmap assinatura = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);   // the whole pad, in its own proportions
        // The aspect ratios must match within 0.01. For example, a 480×240 pad gives 2.0, so the
        // decoded image must give between 1.99 and 2.01. A cropped or stretched signature fails
        // this check.
        assertEquals((float) quadro.getWidth() / quadro.getHeight(), (float) assinatura.getWidth() / assinatura.getHeight(), 0.01f);
        // Only checks that the document photo's image field is non-empty; its content is not
        // inspected.
        assertFalse(servidor.occurrences(55).get(0).get("imagem").getAsString().isEmpty());
    }
}
