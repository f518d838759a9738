/*
 * Drives the temporary-lending screen of delivery 20001 after a real login against a stub server
 * whose route data makes the first delivery's invoice item loanable. openAfterLogin logs in, polls
 * the shared database through the Kotlin DAO via await until the item asset row exists, and then
 * starts the screen. One test picks a crate quantity, goes through the signature app's activity
 * and checks the command the server receives; the other counts the listed invoices. waitFor, idle,
 * layout and find are the shared polling, main-looper and view-search helpers.
 */
package br.com.evmevo.entrega.temporary_lending;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import br.com.evmevo.entrega.AppTestSupport;
import br.com.evmevo.entrega.actions.Actions;
import br.com.evmevo.entrega.shared_database.setup.SharedDatabaseModuleSetup;
import br.com.evmevo.entrega.temporary_lending.view.activity.TemporaryLendingMainActivity;
import br.com.tortara.comodato.assinae.SignatureActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import stubs.server.StubServer;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class TemporaryLendingTest {

    /**
     * Stopped after each test; it is null if a test failed before starting it.
     */
    private StubServer server;

    /**
     * Runs a Kotlin suspend function from Java. runBlocking hands its continuation k to the call
     * and blocks the calling thread until the function resumes with its value. That value is cast
     * unchecked to the caller's type.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> T await(Function1<Continuation, Object> call) throws InterruptedException {
        return (T) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, k) -> call.invoke((Continuation) k));
    }

    @After
    public void close() {
        if (server != null) server.stop();
    }

    /** The first delivery's customer meets the lending pre-review and its beer is loanable in crates of 24 bottles. */
    private static JsonObject dados() {
        JsonObject data = AppTestSupport.dados();
        JsonObject rota = data.getAsJsonArray("rotas").get(0).getAsJsonObject();
        JsonObject entrega = rota.getAsJsonArray("Entregas").get(0).getAsJsonObject();
        for (JsonElement e : rota.getAsJsonArray("Entregas")) { // invoice numbers come as number-serie
            JsonObject n = e.getAsJsonObject().getAsJsonArray("NotasFiscais").get(0).getAsJsonObject();
            // Appends -1 to every invoice number, so the first one, 123401, becomes the 123401-1
            // that the signed command expects.
            n.addProperty("numeroNF", n.get("numeroNF").getAsString() + "-1");
        }
        JsonObject nf = entrega.getAsJsonArray("NotasFiscais").get(0).getAsJsonObject();
        // Only the first item of the first delivery's first invoice is marked loanable.
        nf.getAsJsonArray("ItensNF").get(0).getAsJsonObject().addProperty("Comodatavel", true);
        // Puts the customer's company fields, the pre-review flag and 30 days to due date on the
        // delivery, and the business unit on the route.
        for (String[] f : new String[][] {{"RazaoSocial", "Bar do Ze Ltda"}, {"Cnpj", "99888777000166"}, {"Bairro", "Boa Vista"},
                {"Cidade", "Recife"}, {"Estado", "PE"}}) entrega.addProperty(f[0], f[1]);
        entrega.addProperty("AtendePreCriticasComodato", true);
        entrega.addProperty("NumerosDiasVencimentoComodato", 30);
        rota.add("UnidadeNegocio", JsonParser.parseString("{\"CodigoEmpresa\":\"1\",\"CodigoFilialCorp\":\"101\",\"RazaoSocial\":\"Distribuidora Teste\","
                + "\"Endereco\":\"Av. Central, 5\",\"Cidade\":\"Recife\",\"Estado\":\"PE\",\"Cnpj\":\"11222333000181\"}"));
        // Defines two assets: 41, a crate holding 24, and 42, a single unit with capacity 1. Item
        // 50001 is then linked to 42 as its bottle and to 41 as its crate.
        rota.add("AtivosGiro", JsonParser.parseString("[{\"CodigoAtivoGiro\":41,\"CodigoAtivoGiroNegocio\":510,\"Descricao\":\"Garrafeira\",\"Valor\":\"12.00\",\"Capacidade\":24,\"Unidade\":\"UN\"},"
                + "{\"CodigoAtivoGiro\":42,\"CodigoAtivoGiroNegocio\":520,\"Descricao\":\"Caixa plastica\",\"Valor\":\"8.00\",\"Capacidade\":1,\"Unidade\":\"UN\"}]"));
        rota.add("ItensAtivoGiro", JsonParser.parseString("[{\"CodigoItemNF\":50001,\"CodigoAtivoGiroVasilhame\":42,\"CodigoAtivoGiroGarrafeira\":41}]"));
        return data;
    }

    /** Logs in on the stand-in, waits until login stored the loanable item asset with this id, then opens delivery 20001's lending. */
    private ActivityController<TemporaryLendingMainActivity> openAfterLogin(JsonObject data, long itemAssetId) throws Exception {
        server = StubServer.start(0, data);
        AppTestSupport.logar(server, AppTestSupport.PLACA, AppTestSupport.CPF);
        // Login stores the assets asynchronously, so the screen opens only once the row with this
        // id can be read. The first test waits for id 1; the second waits for id 2, since its data
        // holds two linked items.
        waitFor(() -> {
            try {
                return await(k -> SharedDatabaseModuleSetup.INSTANCE.getInvoiceItemAssetDao().getById(itemAssetId, k)) != null;
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        // setup takes the activity through create, start and resume, using the intent Actions
        // builds for delivery 20001.
        return Robolectric.buildActivity(TemporaryLendingMainActivity.class,
                Actions.INSTANCE.openTemporaryLending(RuntimeEnvironment.getApplication(), 20001)).setup();
    }

    @Test
    public void chosenItemsAreSignedThroughTheSignatureAppAndSentToTheServer() throws Exception {
        ActivityController<TemporaryLendingMainActivity> screen = openAfterLogin(dados(), 1L);
        RecyclerView invoices = screen.get().findViewById(R.id.temporary_lending_list);
        // Laid out on every poll so the adapter binds rows and the quantity spinner can be found.
        waitFor(() -> { layout(invoices); return find(invoices, Spinner.class) != null; });
        Spinner quantity = find(invoices, Spinner.class);
        assertEquals(7, quantity.getCount()); // 0 to 6 cases
        // Index 2 means 2 cases, since positions start at 0 cases.
        quantity.setSelection(2);
        // Idling runs the queued main-thread work, such as the selection callback, before the sign
        // button is pressed.
        idle();
        screen.get().findViewById(R.id.buttonSignContract).performClick();
        // A one-slot array lets the lambda store the intent it finds.
        Intent[] request = new Intent[1];
        waitFor(() -> (request[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals("br.com.tortara.comodato.assinae.action.INITIAL_ACTIVITY_CALLER", request[0].getAction());
        // The lending screen is paused while the signature activity runs on the request intent,
        // then resumed, as when the driver leaves to sign and comes back.
        screen.pause();
        Robolectric.buildActivity(SignatureActivity.class, request[0]).setup();
        idle();
        screen.resume();
        idle();

        // After the return, navigation has reached the success destination.
        assertEquals(R.id.responseSuccessFragment,
                Navigation.findNavController(screen.get(), R.id.nav_host_fragment).getCurrentDestination().getId());
        waitFor(() -> !server.commands("9").isEmpty());
        JsonObject signed = server.commands("9").get(0).getAsJsonObject();
        // Command 9 names route 1001, customer 5001 and the single signed invoice with
        // RetornoAssinae set to true.
        assertEquals(1001, signed.get("CodigoRota").getAsLong());
        assertEquals(5001, signed.get("CodigoCliente").getAsLong());
        assertEquals("[{\"CodigoNF\":\"123401-1\",\"RetornoAssinae\":true}]", signed.get("NotasFiscais").toString());
    }

    /** An invoice with two loanable items is offered once (the query gives it once per item). */
    @Test
    public void anInvoiceWithTwoLoanableItemsIsListedOnce() throws Exception {
        JsonObject data = dados();
        JsonObject rota = data.getAsJsonArray("rotas").get(0).getAsJsonObject();
        JsonObject nf = rota.getAsJsonArray("Entregas").get(0).getAsJsonObject().getAsJsonArray("NotasFiscais").get(0).getAsJsonObject();
        // A copy of the loanable item under code 50011, linked to the same two assets, gives the
        // invoice a second loanable item.
        JsonObject segundo = nf.getAsJsonArray("ItensNF").get(0).getAsJsonObject().deepCopy();
        segundo.addProperty("CodigoItemNF", 50011);
        segundo.addProperty("DescricaoItemNF", "Cerveja 600ml");
        nf.getAsJsonArray("ItensNF").add(segundo);
        rota.getAsJsonArray("ItensAtivoGiro").add(JsonParser.parseString("{\"CodigoItemNF\":50011,\"CodigoAtivoGiroVasilhame\":42,\"CodigoAtivoGiroGarrafeira\":41}"));
        ActivityController<TemporaryLendingMainActivity> screen = openAfterLogin(data, 2L);
        RecyclerView invoices = screen.get().findViewById(R.id.temporary_lending_list);
        waitFor(() -> { layout(invoices); return invoices.getAdapter().getItemCount() > 0 && find(invoices, Spinner.class) != null; });
        // There is still one row, for the one invoice.
        assertEquals(1, invoices.getAdapter().getItemCount());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 1600);
    }

    /**
     * Checks the condition first, then sleeps 50 ms and idles, up to 400 times (about 20 s). The
     * assignment in the loop condition keeps the last result for the final assertion.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        boolean ok = false;
        for (int i = 0; i < 400 && !(ok = done.getAsBoolean()); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue("timed out", ok);
    }

    /**
     * Depth-first search that returns the first view of the given type, counting the starting view
     * itself, or null if there is none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T f = find(((ViewGroup) v).getChildAt(i), type);
            if (f != null) return f;
        }
        return null;
    }
}
