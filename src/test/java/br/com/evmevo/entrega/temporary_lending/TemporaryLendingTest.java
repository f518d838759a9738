package br.com.evmevo.entrega.temporary_lending;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import br.com.evmevo.entrega.actions.Actions;
import br.com.evmevo.entrega.digital_signature.domain.model.ResultInvoice;
import br.com.evmevo.entrega.digital_signature.domain.repository.DigitalSignatureRepository;
import br.com.evmevo.entrega.digital_signature.domain.repository.LogRepository;
import br.com.evmevo.entrega.digital_signature.setup.DigitalSignatureModuleSetup;
import br.com.evmevo.entrega.shared_database.data.model.Asset;
import br.com.evmevo.entrega.shared_database.data.model.Customer;
import br.com.evmevo.entrega.shared_database.data.model.Delivery;
import br.com.evmevo.entrega.shared_database.data.model.DistributionCenter;
import br.com.evmevo.entrega.shared_database.data.model.Driver;
import br.com.evmevo.entrega.shared_database.data.model.Invoice;
import br.com.evmevo.entrega.shared_database.data.model.InvoiceItem;
import br.com.evmevo.entrega.shared_database.data.model.InvoiceItemAsset;
import br.com.evmevo.entrega.shared_database.data.model.Route;
import br.com.evmevo.entrega.shared_database.setup.SharedDatabaseModuleSetup;
import br.com.evmevo.entrega.temporary_lending.view.activity.TemporaryLendingMainActivity;
import br.com.tortara.comodato.assinae.SignatureActivity;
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class TemporaryLendingTest {

    private final List<String> signatures = new ArrayList<>();

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> T await(Function1<Continuation, Object> call) throws InterruptedException {
        return (T) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, k) -> call.invoke((Continuation) k));
    }

    @After
    public void close() {
        SharedDatabaseModuleSetup.INSTANCE.closeDatabase();
    }

    @Test
    public void chosenItemsAreSignedThroughTheSignatureAppAndRecorded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SharedDatabaseModuleSetup s = SharedDatabaseModuleSetup.INSTANCE;
        s.initDatabaseInMemory(context);
        await(k -> s.getDistributionCenterDao().persist(new DistributionCenter(1, "10", "2", "Distribuidora Norte", "Av. Central, 5", "Recife", "PE", "11222333000181"), k));
        await(k -> s.getDriverDao().persist(new Driver(1, 301, 4455, "Joao Lima"), k));
        await(k -> s.getRouteDao().persist(new Route(1, 880, 1880, 1, 1L), k));
        await(k -> s.getCustomerDao().persist(new Customer(1, 6100, "Bar do Ze Ltda", "Bar do Ze", null, "Rua A, 1", "Recife", "PE", "Boa Vista", "99888777000166", true, 30), k));
        await(k -> s.getDeliveryDao().persist(new Delivery(1, 9100, 1, 1, new BigDecimal("90.00")), k));
        await(k -> s.getInvoiceDao().persist(new Invoice(1, 7100, 1, "5501", "1", "V", new BigDecimal("90.00")), k));
        await(k -> s.getInvoiceItemDao().persist(new InvoiceItem(1, 7101, 1, 330L, "Cerveja 600ml", new BigDecimal("3"), "CX", null, true), k));
        await(k -> s.getAssetDao().persist(new Asset(1, 41, 510, "Garrafeira", "UN", (byte) 24, new BigDecimal("12.00")), k));
        await(k -> s.getAssetDao().persist(new Asset(2, 42, 520, "Caixa plastica", "UN", (byte) 1, new BigDecimal("8.00")), k));
        await(k -> s.getInvoiceItemAssetDao().persist(new InvoiceItemAsset(1, 1, 1, 2L), k));
        DigitalSignatureModuleSetup.INSTANCE.initModule(result -> { }, (DigitalSignatureRepository) (action, customer, center, invoices) -> {
            for (ResultInvoice i : invoices) signatures.add(action + " " + customer + " " + center + " " + i.getNumber() + " " + i.getSuccess());
        });

        ActivityController<TemporaryLendingMainActivity> screen = Robolectric.buildActivity(TemporaryLendingMainActivity.class,
                Actions.INSTANCE.openTemporaryLending(context, 9100)).setup();
        RecyclerView invoices = screen.get().findViewById(R.id.temporary_lending_list);
        waitFor(() -> { layout(invoices); return find(invoices, Spinner.class) != null; });
        Spinner quantity = find(invoices, Spinner.class);
        assertEquals(4, quantity.getCount()); // 0 to 3 cases
        quantity.setSelection(2);
        idle();
        screen.get().findViewById(R.id.buttonSignContract).performClick();
        idle();

        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("br.com.tortara.comodato.assinae.action.INITIAL_ACTIVITY_CALLER", request.getAction());
        screen.pause();
        Robolectric.buildActivity(SignatureActivity.class, request).setup();
        idle();
        screen.resume();
        idle();

        assertEquals(R.id.responseSuccessFragment,
                Navigation.findNavController(screen.get(), R.id.nav_host_fragment).getCurrentDestination().getId());
        List<String> expected = new ArrayList<>();
        expected.add("1 6100 102 5501-1 true"); // COMODATO_NA_ROTA, customer, company+branch, number-serie
        assertEquals(expected, signatures);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 1600);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertNotNull("timed out", done.getAsBoolean() ? "" : null);
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T f = find(((ViewGroup) v).getChildAt(i), type);
            if (f != null) return f;
        }
        return null;
    }
}
