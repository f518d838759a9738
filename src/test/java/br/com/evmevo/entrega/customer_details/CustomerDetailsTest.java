/*
 * Tests that go from the route screen's customer card to CustomerDetailsActivity. There they edit
 * the reference point or the phones in dialog fragments and check the shown text. One test also
 * checks what reaches the server when FimRotaActivity ends the route. customerScreen builds the
 * fixture and returns the intent the card starts, and every test builds the activity from that
 * intent. Two tests recreate the activity while a dialog is open, to show that the restored
 * fragment keeps its value and still saves. waitFor polls a condition while draining the main
 * looper, find searches nested fragment managers by tag, and text reads a TextView tolerating its
 * absence.
 */
package br.com.evmevo.entrega.customer_details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import br.com.evmevo.entrega.RotaModulosSupport;
import br.com.evmevo.entrega.view.activity.EntregaFacilActivity;
import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.customer_details.view.activity.CustomerDetailsActivity;
import br.com.evmevo.entrega.view.activity.FimRotaActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import stubs.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

/** The customer of a delivery, fetched at login, edited on its screen and sent at the end of the route. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class CustomerDetailsTest {

    /**
     * Set in customerScreen and stopped after each test.
     */
    private StubServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    /** The route screen with one customer, whose card opens the customer screen: the intent it starts. */
    private Intent customerScreen() throws Exception {
        JsonObject data = RotaModulosSupport.dados();
        JsonObject unidade = data.getAsJsonArray("unidades").get(0).getAsJsonObject();
        // The flag is turned on so that the card's header click leads to the customer screen,
        // which the action check below confirms.
        unidade.getAsJsonObject("ConfiguracaoUnidade").addProperty("HabilitarTelaIntimidadeCliente", true);
        // Customer 9001 carries the phone digits "3333" and the reference point "Perto da praca"
        // that the tests wait for.
        unidade.add("clientes", JsonParser.parseString("[{\"CodigoCliente\":9001,\"CodigoClienteNegocio\":5001,"
                + "\"NomeContatoCliente\":\"Rita\",\"TelefoneContato\":\"1133334444\",\"BairroCliente\":\"Centro\","
                + "\"CidadeCliente\":\"Recife\",\"Vendedor\":\"Carlos\",\"Supervisor\":\"Ana\",\"PontoReferencia\":\"Perto da praca\"}]"));
        server = StubServer.start(0, data);
        EntregaFacilActivity rota = RotaModulosSupport.telaDaRota(server);
        // The card exists only after the route loads, so it is awaited before the click.
        RotaModulosSupport.esperar(() -> RotaModulosSupport.card(rota, 0) != null);

        RotaModulosSupport.card(rota, 0).findViewById(R.id.header_layout).performClick(); // the card opens the customer
        // Nothing is launched here; the tests build CustomerDetailsActivity from this recorded
        // intent.
        Intent aberta = shadowOf(rota).getNextStartedActivity();
        assertEquals("action.customer_details.open", aberta.getAction());
        return aberta;
    }

    @Test
    public void referencePointEditedOnTheCustomerScreenReachesTheServerAtTheEndOfTheRoute() throws Exception {
        Intent aberta = customerScreen();
        Context context = RuntimeEnvironment.getApplication();
        FragmentActivity screen = Robolectric.buildActivity(CustomerDetailsActivity.class, aberta).setup().get();
        // Customer data arrives asynchronously, so the text is polled, and text returns "" while
        // the view is missing.
        waitFor(() -> text(screen, R.id.textViewResultReferencePoint).contains("Perto da praca"));
        screen.findViewById(R.id.mainReferencePointContainer).performClick();
        idle();
        // Looked up by tag through child managers, since the dialog may be hosted below the
        // activity's own manager.
        DialogFragment dialog = (DialogFragment) find(screen.getSupportFragmentManager(), "ReferencePointEditDialogFragment");
        ((EditText) dialog.requireView().findViewById(R.id.referencePointEditText)).setText("Em frente ao mercado");
        dialog.requireView().findViewById(R.id.editReferencePointSaveButton).performClick();
        waitFor(() -> text(screen, R.id.textViewResultReferencePoint).contains("Em frente ao mercado"));

        // Ending the route is what sends the edits, and the request may come later, hence the wait
        // below.
        Robolectric.buildActivity(FimRotaActivity.class, FimRotaActivity.Companion.getStartIntent(context, 0)).setup();
        waitFor(() -> !server.requests("AtualizarInformacoesTelaIntimidade").isEmpty());
        JsonArray sent = server.requests("AtualizarInformacoesTelaIntimidade").get(0).getAsJsonArray("body");
        // Only the customer code and the edited field are sent; comparing parsed JSON ignores
        // spacing and the order of object keys.
        assertEquals(JsonParser.parseString("[{\"CodigoCliente\":9001,\"PontoReferencia\":\"Em frente ao mercado\"}]"), sent);
    }

    @Test
    public void referencePointDialogOpenWhileTheScreenTurnsStillSaves() throws Exception {
        ActivityController<CustomerDetailsActivity> controller = Robolectric.buildActivity(CustomerDetailsActivity.class, customerScreen()).setup();
        waitFor(() -> text(controller.get(), R.id.textViewResultReferencePoint).contains("Perto da praca"));
        controller.get().findViewById(R.id.mainReferencePointContainer).performClick();
        idle();

        controller.recreate(); // the device turns while the dialog is open
        // After recreate, get returns the new activity instance, and the old one must not be used
        // again.
        FragmentActivity screen = controller.get();
        DialogFragment dialog = (DialogFragment) find(screen.getSupportFragmentManager(), "ReferencePointEditDialogFragment");
        // The restored dialog still shows the stored value, so its content was rebuilt after the
        // turn.
        assertEquals("Perto da praca", ((EditText) dialog.requireView().findViewById(R.id.referencePointEditText)).getText().toString());
        ((EditText) dialog.requireView().findViewById(R.id.referencePointEditText)).setText("Em frente ao mercado");
        dialog.requireView().findViewById(R.id.editReferencePointSaveButton).performClick();
        waitFor(() -> text(screen, R.id.textViewResultReferencePoint).contains("Em frente ao mercado"));
    }

    @Test
    public void phoneDialogOpenWhileTheScreenTurnsStillSaves() throws Exception {
        ActivityController<CustomerDetailsActivity> controller = Robolectric.buildActivity(CustomerDetailsActivity.class, customerScreen()).setup();
        waitFor(() -> text(controller.get(), R.id.textViewResultPhoneNumber1).contains("3333"));
        controller.get().findViewById(R.id.mainphoneNumbersContainer).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // edit the numbers
        idle();

        controller.recreate(); // the device turns while the dialog is open
        FragmentActivity screen = controller.get();
        DialogFragment dialog = (DialogFragment) find(screen.getSupportFragmentManager(), "PhoneEditDialogFragment");
        ((EditText) dialog.requireView().findViewById(R.id.cellPhoneNumberEditText)).setText("81988887777");
        dialog.requireView().findViewById(R.id.editPhonesSaveButton).performClick();
        // "98888" is a run inside "81988887777", so the check does not depend on separators the
        // screen may add around those digits.
        waitFor(() -> text(screen, R.id.textViewResultCellPhoneNumber).contains("98888"));
    }

    private static String text(FragmentActivity a, int id) {
        TextView v = a.findViewById(id);
        // A missing view yields "" so waitFor keeps polling instead of throwing.
        return v == null ? "" : v.getText().toString();
    }

    private static Fragment find(FragmentManager fm, String tag) {
        Fragment f = fm.findFragmentByTag(tag);
        // Depth first: the manager's own tag lookup, then each fragment's child manager in order,
        // stopping at the first hit; the result is null when no manager holds the tag.
        for (int i = 0; f == null && i < fm.getFragments().size(); i++) f = find(fm.getFragments().get(i).getChildFragmentManager(), tag);
        return f;
    }

    private static void idle() {
        // Runs every task queued on the main looper, so that posted UI work takes effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        boolean ok = false;
        // At most 400 checks with 50 ms sleeps between them, about 20 seconds. A true condition
        // ends the loop before sleeping, and the assignment keeps the last result for the assert.
        for (int i = 0; i < 400 && !(ok = done.getAsBoolean()); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue("timed out", ok);
    }
}
