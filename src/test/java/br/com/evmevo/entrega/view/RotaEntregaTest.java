package br.com.evmevo.entrega.view;

import static br.com.evmevo.entrega.view.RotaTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.view.activity.EntregaFacilActivity;
import br.com.evmevo.entrega.view.activity.PendenciasActivity;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class RotaEntregaTest {

    private StubServer servidor;

    @After
    public void parar() {
        if (servidor != null) servidor.stop();
    }

    /** J9 + J10: the route lists the deliveries; the driver delivers the first; the server gets occurrence 2. */
    @Test
    public void entregaOPrimeiroClienteEVoltaALista() throws Exception {
        servidor = StubServer.start(0, dados());
        ActivityController<EntregaFacilActivity> rota = telaRota(servidor);
        Activity tela = rota.get();
        assertEquals("Cliente 1", ((TextView) cartao(tela, 0).findViewById(R.id.txt_nome_cliente)).getText().toString());
        assertEquals("Cliente 3", ((TextView) cartao(tela, 2).findViewById(R.id.txt_nome_cliente)).getText().toString());

        posicao(-23.55, -46.61);
        cartao(tela, 0).findViewById(R.id.header_layout).performClick();
        cartao(tela, 0).findViewById(R.id.button_entregar).performClick();
        ActivityController<PendenciasActivity> pend = abrirPedido(tela);
        assertTrue(pend.get().isFinishing());
        devolver(tela, pend.get());

        JsonObject entregue = ate(() -> servidor.occurrences(2).isEmpty() ? null : servidor.occurrences(2).get(0), 20000);
        assertNotNull(entregue);
        assertEquals(20001, entregue.get("codigoEntrega").getAsLong());
        androidx.recyclerview.widget.RecyclerView l = tela.findViewById(R.id.card_list_view);
        System.out.println("ITENS " + l.getAdapter().getItemCount() + " " + ((TextView) cartao(tela, 0).findViewById(R.id.txt_nome_cliente)).getText()
          + " status=" + br.com.evmevo.entrega.controller.EntregaController.getInstance().buscarEntrega(20001).getStatus());
        for (int i = 0; i < l.getAdapter().getItemCount(); i++) System.out.println("CARD " + ((TextView) cartao(tela, i).findViewById(R.id.txt_nome_cliente)).getText() + " btns=" + cartao(tela, i).findViewById(R.id.card_entrega_btn_entregar_devolver_container).getVisibility());
    }
}
