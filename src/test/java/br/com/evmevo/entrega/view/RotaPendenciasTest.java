/*
 * Covers the AS pallet screen (BonusAsActivity) that the first stop's pending item opens on a
 * route with UtilizarBonusAs on and segment "AS". One test records one lent pallet with a photo
 * and checks occurrence 58. The other switches on the customer token and checks that a wrong token
 * is refused and the day's token saves. Both reach the screen the same way: Entregar on the first
 * card, then row 0 of the pending-items screen. The server held in servidor is stopped after each
 * test.
 */
package br.com.evmevo.entrega.view;

import static br.com.evmevo.entrega.view.RotaTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import br.com.evmevo.entrega.AppTestSupport;
import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.utils.CryptoUtils;
import br.com.evmevo.entrega.view.activity.BonusAsActivity;
import br.com.evmevo.entrega.view.activity.PendenciasActivity;
import stubs.server.StubServer;

/** Pending items of a delivery that open their own screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class RotaPendenciasTest {

    private StubServer servidor;

    @After
    public void parar() {
        // Guards against a test that failed before the server was started.
        if (servidor != null) servidor.stop();
    }

    /** On an AS route the driver records the pallets lent with a photo; occurrence 58 reaches the server. */
    @Test
    public void bonusAsNaEntrega() throws Exception {
        JsonObject d = dados();
        rota(d).addProperty("UtilizarBonusAs", true);
        rota(d).addProperty("TipoSegmento", "AS");
        rota(d).add("materiaisCarregados", JsonParser.parseString(
                "[{\"Codigo\":16,\"CodigoItemBonusAs\":1,\"CodigoItemBonusAsNegocio\":37108,\"DescricaoItemBonusAs\":\"PBR2\",\"Quantidade\":10}]"));
        servidor = StubServer.start(0, d);
        Activity tela = telaRota(servidor, new double[]{-23.55, -46.61}).get();
        long codigo = codigoDoCartao(tela, 0);
        cartao(tela, 0).findViewById(R.id.header_layout).performClick();
        cartao(tela, 0).findViewById(R.id.button_entregar).performClick();
        PendenciasActivity pend = RotaTestSupport.<PendenciasActivity>abrirPedido(tela).get();
        linha(pend, R.id.recycler, 0).performClick();
        BonusAsActivity bonus = RotaTestSupport.<BonusAsActivity>abrirPedido(pend).get();
        ate(() -> linha(bonus, R.id.fragment_informar_ativos_giro_recycler, 0), 5000)
                .findViewById(R.id.informar_ativos_giro_list_item_adicionar_emprestados).performClick();

        bonus.findViewById(R.id.photo_canvas).performClick();
        AppTestSupport.fotografar(bonus, "pallets.jpg");
        // Save is retried until the screen finishes, since a click made before the screen is ready
        // may not close it.
        ate(() -> { bonus.findViewById(R.id.bt_save).performClick(); return bonus.isFinishing(); }, 5000);
        // Handing the closed screen back marks the pending item done, so Finalizar can send
        // occurrence 58.
        devolver(pend, bonus);
        pend.findViewById(R.id.button_finalizar).performClick();
        devolver(tela, pend);

        JsonObject b = ate(() -> servidor.occurrences(58).isEmpty() ? null : servidor.occurrences(58).get(0), 20000);
        assertEquals(codigo, b.get("codigoEntrega").getAsLong());
        JsonObject item = b.getAsJsonArray("ItensBonusAsRecolhidos").get(0).getAsJsonObject();
        assertEquals(1, item.get("qtdeEmprestado").getAsInt());
        assertFalse(b.get("imagem").getAsString().isEmpty());
    }

    /** With the customer's token on: a wrong token is refused, the day's token of the route saves. */
    @Test
    public void bonusAsComTokenDoCliente() throws Exception {
        JsonObject d = dados();
        unidade(d).getAsJsonObject("ConfiguracaoUnidade").addProperty("HabilitarTokenBonusAs", true);
        rota(d).addProperty("UtilizarBonusAs", true);
        rota(d).addProperty("TipoSegmento", "AS");
        servidor = StubServer.start(0, d);
        Activity tela = telaRota(servidor, new double[]{-23.55, -46.61}).get();
        cartao(tela, 0).findViewById(R.id.header_layout).performClick();
        cartao(tela, 0).findViewById(R.id.button_entregar).performClick();
        PendenciasActivity pend = RotaTestSupport.<PendenciasActivity>abrirPedido(tela).get();
        linha(pend, R.id.recycler, 0).performClick();
        BonusAsActivity bonus = RotaTestSupport.<BonusAsActivity>abrirPedido(pend).get();
        // A click listener on bt_save is taken as the sign that the screen's lists have loaded;
        // toggling the token before that is not relied on.
        ate(() -> bonus.findViewById(R.id.bt_save).hasOnClickListeners(), 30000); // the screen's lists loaded
        bonus.findViewById(R.id.button_toggle_token).performClick();
        EditText token = bonus.findViewById(R.id.fragment_informar_token_cliente_edit);
        bonus.findViewById(R.id.photo_canvas).performClick();
        AppTestSupport.fotografar(bonus, "pallets.jpg");

        // The day's token is computed the same way the screen checks it, from the route number
        // 91001 and today's date.
        int doDia = CryptoUtils.gerarToken(91001, new Date(), false); // the route's number, as the dispatcher gives it
        // Any value other than doDia serves as a wrong token, and doDia + 1 is one. With it,
        // saving must show "Token inválido" and keep the screen open.
        token.setText(String.valueOf(doDia + 1));
        bonus.findViewById(R.id.bt_save).performClick();
        assertEquals("Token inválido", ShadowToast.getTextOfLatestToast());
        assertFalse(bonus.isFinishing());
        token.setText(String.valueOf(doDia));
        // With the right token, save is retried until the screen finishes, waiting up to 30000.
        assertTrue(ate(() -> { bonus.findViewById(R.id.bt_save).performClick(); return bonus.isFinishing(); }, 30000));
    }
}
