/*
 * Checks the payments screen against a stub server that holds payment data, in two ways: opened
 * from the first route card's payment button, and opened directly with credentials the server
 * refuses. The card's click only records an intent in Robolectric, so the test builds
 * PaymentsMainActivity from that intent, waits for the list to fill, and counts the server's
 * requests. The request to pagamentos/tracking comes before the payments query, and a refusal
 * there means the query is never made.
 */
package br.com.evmevo.entrega.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import br.com.evmevo.entrega.AppTestSupport;
import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.actions.Actions;
import br.com.evmevo.entrega.RotaModulosSupport;
import br.com.evmevo.entrega.payments.view.activity.PaymentsMainActivity;
import br.com.evmevo.entrega.view.activity.EntregaFacilActivity;
import stubs.server.StubServer;

/** From a route card's payment button, the customer's payments as the payments API gives them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class PaymentsTest {

    /**
     * Stopped after each test; it is null when a test failed before starting it.
     */
    private StubServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    @Test
    public void paymentButtonOfACardListsThatCustomersPayments() throws Exception {
        JsonObject data = RotaModulosSupport.dados(); // route 91001 (business code); first card: customer 5001, "Cliente 1"
        // Adds one payment for map 91001 and merchant 5001, the codes the first card carries. Its
        // 80,50 paid in the app plus 19,50 paid to the driver cover the single invoice's 100,00.
        data.add("pagamentos", JsonParser.parseString("{'clientes':[{'client':'YOUR_CLIENT_ID','secret':'YOUR_CLIENT_SECRET'}],"
                + "'pagamentos':[{'map':'91001','merchant':'5001','parcial_payment':true,'payment_date':'2024-03-01T09:15:00.000-0300',"
                + "'app_payment_amount':80.5,'driver_payment_amount':19.5,'invoices':[{'order':'P1','invoice':'NF-555','invoice_total':100.0}]}]}"
                .replace('\'', '"')));
        server = StubServer.start(0, data);
        EntregaFacilActivity rota = RotaModulosSupport.telaDaRota(server);
        RotaModulosSupport.esperar(() -> RotaModulosSupport.card(rota, 0) != null);

        View botao = RotaModulosSupport.card(rota, 0).findViewById(R.id.img_payment);
        assertTrue(botao.isShown()); // the layout shows it on every card; no switch hides it
        botao.performClick();
        // The intent is recorded but not run, so the test checks its action and builds the
        // activity from it.
        Intent aberta = shadowOf(rota).getNextStartedActivity();
        assertEquals("action.payments.open", aberta.getAction());
        PaymentsMainActivity tela = Robolectric.buildActivity(PaymentsMainActivity.class, aberta).setup().get();
        RecyclerView lista = tela.findViewById(br.com.evmevo.entrega.payments.R.id.paymentsList);
        // The list counts as loaded once it is visible and lays out at least one row.
        RotaModulosSupport.esperar(() -> lista.getVisibility() == View.VISIBLE && linhas(lista) > 0);

        assertEquals(5, lista.getAdapter().getItemCount()); // customer, payment, one invoice, total, received
        String mostrado = RotaModulosSupport.textos(lista);
        assertTrue(mostrado, mostrado.contains("Cliente 1") && mostrado.contains("NF-555"));
        assertEquals(1, server.requests("pagamentos/tracking").size());
        // The payments path is built from the card's map and merchant codes.
        assertEquals(1, server.requests("pagamentos/maps/91001/merchants/5001/payments").size());
    }

    @Test
    public void refusedTokenAsksNoPaymentsAndShowsTheServersMessage() throws Exception {
        // This server's only credential pair differs from the one the app sends, so the call to
        // pagamentos/tracking is refused.
        server = StubServer.start(0, JsonParser.parseString("{'pagamentos':{'clientes':[{'client':'outro','secret':'x'}]}}".replace('\'', '"')).getAsJsonObject());
        // Points the app at this server without a login, because the screen is opened directly
        // with the map, merchant and customer name.
        AppTestSupport.escolherServidor(server);
        PaymentsMainActivity tela = Robolectric.buildActivity(PaymentsMainActivity.class,
                Actions.INSTANCE.openPayments(RuntimeEnvironment.getApplication(), "91001", "5001", "Cliente 1")).setup().get();

        RotaModulosSupport.esperar(() -> RotaModulosSupport.textos(tela.getWindow().getDecorView()).contains("Credenciais inválidas."));
        assertEquals(1, server.requests("pagamentos/tracking").size());
        assertTrue(server.requests("pagamentos/maps/91001/merchants/5001/payments").isEmpty());
        // After the refusal the list stays hidden and the server's message is shown instead.
        assertEquals(View.GONE, tela.findViewById(br.com.evmevo.entrega.payments.R.id.paymentsList).getVisibility());
    }

    /**
     * Lays the list out at a fixed 480×1600 so it creates row views. The result counts rows on
     * screen, not adapter items.
     */
    private static int linhas(RecyclerView lista) {
        lista.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 480, 1600);
        return lista.getChildCount();
    }
}
