/*
 * Exercises two menu actions of the route screen against a StubServer: changing the plate, and
 * ending the route. Positions are passed to telaRota or set with posicao to place the driver
 * inside or outside the depot. Each menu item is triggered through the activity's shadow and its
 * confirmation dialog answered with the positive button. Results are read from the next started
 * intent, the local delivery store, the stored route id and the server's occurrences. The server
 * held in servidor is stopped after each test.
 */
package br.com.evmevo.entrega.view;

import static br.com.evmevo.entrega.view.RotaTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.controller.EntregaController;
import br.com.evmevo.entrega.core.common.RotaPreferenceHelper;
import br.com.evmevo.entrega.view.activity.EntregaFacilActivity;
import br.com.evmevo.entrega.view.activity.FimRotaActivity;
import br.com.evmevo.entrega.view.activity.LoginActivity;
import br.com.evmevo.entrega.view.activity.PendenciasActivity;
import stubs.server.StubServer;

/** Change of plate and end of route from the route screen's menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class RotaMenuTest {

    /**
     * Treated by these tests as a point inside the depot radius.
     */
    static final double[] DEPOSITO = {-23.5505, -46.6333};
    /**
     * The position of the first customer, used as a point outside the depot radius.
     */
    static final double[] CLIENTE_1 = {-23.55, -46.61};

    private StubServer servidor;

    @After
    public void parar() {
        if (servidor != null) servidor.stop();
    }

    /**
     * Menu items are looked up on the app_bar toolbar, since their visibility is what the plate
     * tests assert.
     */
    private static MenuItem item(EntregaFacilActivity tela, int id) {
        return ((Toolbar) tela.findViewById(R.id.app_bar)).getMenu().findItem(id);
    }

    /** In the depot, before any delivery, the driver changes plate: the local route is wiped, login opens. */
    @Test
    public void trocaDePlacaNoDepositoApagaARota() throws Exception {
        servidor = StubServer.start(0, dados());
        EntregaFacilActivity tela = telaRota(servidor, DEPOSITO).get();
        // Visibility may be set once the position is known, so ate polls for up to 5000 before the
        // click.
        assertTrue(ate(() -> item(tela, R.id.trocar_placa).isVisible(), 5000));
        shadowOf(tela).clickMenuItem(R.id.trocar_placa);
        responderDialogo(DialogInterface.BUTTON_POSITIVE);
        // proximaTela waits up to 10000 for the intent the screen starts. Here it must be login,
        // and every local delivery must have been deleted.
        Intent login = proximaTela(tela, 10000);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(EntregaController.getInstance().buscarTodasEntregas().isEmpty());
    }

    /** Rule of the change of plate: away from the depot the item is hidden and the change is refused; the route stays. */
    @Test
    public void trocaDePlacaForaDoDepositoERecusada() throws Exception {
        servidor = StubServer.start(0, dados());
        EntregaFacilActivity tela = telaRota(servidor, CLIENTE_1).get();
        // Even after polling for 2000 the item must still be hidden.
        assertFalse(ate(() -> item(tela, R.id.trocar_placa).isVisible(), 2000));
        // The shadow click reaches the handler even though the item is hidden. The refusal toast
        // is checked, along with the fact that no screen was started and all 3 deliveries remain.
        shadowOf(tela).clickMenuItem(R.id.trocar_placa);
        responderDialogo(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Só é possível trocar a rota dentro do raio do CDD.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(tela).getNextStartedActivity());
        assertEquals(3, EntregaController.getInstance().buscarTodasEntregas().size());
    }

    /** Rule of the end of route: the route cannot be ended while deliveries are pending. */
    @Test
    public void naoFinalizaComEntregasPendentes() throws Exception {
        servidor = StubServer.start(0, dados());
        EntregaFacilActivity tela = telaRota(servidor, DEPOSITO).get();
        // All three deliveries are still pending, so ending the route must start no screen and
        // keep route id "1001" stored.
        shadowOf(tela).clickMenuItem(R.id.finaliza_rota);
        responderDialogo(DialogInterface.BUTTON_POSITIVE);
        assertNull(shadowOf(tela).getNextStartedActivity());
        assertEquals("1001", RotaPreferenceHelper.getRotaId());
    }

    /** The last stop delivered, back in the depot the driver ends the route; the end screen reports arrival and closes the app. */
    @Test
    public void finalizaARotaNoDeposito() throws Exception {
        JsonObject d = dados();
        JsonArray entregas = rota(d).getAsJsonArray("Entregas");
        while (entregas.size() > 1) entregas.remove(1);
        servidor = StubServer.start(0, d);
        ActivityController<EntregaFacilActivity> rota = telaRota(servidor, CLIENTE_1);
        EntregaFacilActivity tela = rota.get();
        cartao(tela, 0).findViewById(R.id.header_layout).performClick();
        cartao(tela, 0).findViewById(R.id.button_entregar).performClick();
        ActivityController<PendenciasActivity> pend = abrirPedido(tela);
        devolver(tela, pend.get());
        // Waits for delivery occurrence 2 before moving, so the end of route is not tried while
        // the delivery is still being sent.
        ate(() -> !servidor.occurrences(2).isEmpty(), 20000);

        posicao(DEPOSITO[0], DEPOSITO[1]);
        shadowOf(tela).clickMenuItem(R.id.finaliza_rota);
        responderDialogo(DialogInterface.BUTTON_POSITIVE);
        Intent fim = proximaTela(tela, 10000);
        assertEquals(FimRotaActivity.class.getName(), fim.getComponent().getClassName());

        // The end screen is built from the captured intent, since the shadow only records the
        // start.
        FimRotaActivity telaFim = Robolectric.buildActivity(FimRotaActivity.class, fim).setup().get();
        Toolbar barra = telaFim.findViewById(R.id.app_bar);
        // The finish item appears only when the end screen is done, so the 30000 wait comes before
        // the checks. By then the end-of-route occurrence 7 must have been sent exactly once and
        // the stored route id cleared.
        assertTrue(ate(() -> barra.getMenu().findItem(R.id.menu_finalizar).isVisible(), 30000));
        assertEquals(1, servidor.occurrences(7).size());
        assertNull(RotaPreferenceHelper.getRotaId());
        shadowOf(telaFim).clickMenuItem(R.id.menu_finalizar);
        assertTrue(telaFim.isFinishing());
    }
}
