package br.com.evmevo.entrega.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.evmevo.entrega.actions.Actions;
import br.com.evmevo.entrega.core.formatting.DateFormatImpl;
import br.com.evmevo.entrega.core.formatting.DecimalFormatImpl;
import br.com.evmevo.entrega.payments.data.api.DonusApiClient;
import br.com.evmevo.entrega.payments.data.database.PaymentsDatabaseInitializer;
import br.com.evmevo.entrega.payments.view.activity.PaymentsMainActivity;
import stubs.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {

    private static final String DATA = "{\"pagamentos\": {\"clientes\": [{\"client\": \"YOUR_CLIENT_ID\", \"secret\": \"YOUR_CLIENT_SECRET\"}],"
            + " \"pagamentos\": [{\"map\": \"77\", \"merchant\": \"3105\", \"parcial_payment\": true,"
            + " \"payment_date\": \"2024-03-01T09:15:00.000-0300\", \"app_payment_amount\": 80.5, \"driver_payment_amount\": 19.5,"
            + " \"invoices\": [{\"order\": \"P1\", \"invoice\": \"NF-555\", \"invoice_total\": 100.0}]}]}}";

    private StubServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
        PaymentsDatabaseInitializer.INSTANCE.close();
    }

    @Test
    public void paymentsOfTheCustomerComeFromThePaymentsApi() throws Exception {
        server = StubServer.start(0, DATA);
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_chosen_server", "127.0.0.1:" + server.port()).commit();
        DateFormatImpl.INSTANCE.init(context);
        DecimalFormatImpl.INSTANCE.init(context);
        PaymentsDatabaseInitializer.INSTANCE.initInMemory(context);
        DonusApiClient.INSTANCE.init(context);

        PaymentsMainActivity screen = Robolectric.buildActivity(PaymentsMainActivity.class,
                Actions.INSTANCE.openPayments(context, "77", "3105", "Padaria Sol")).setup().get();
        RecyclerView list = screen.findViewById(br.com.evmevo.entrega.payments.R.id.paymentsList);
        for (int i = 0; i < 100 && (list.getAdapter().getItemCount() == 0 || list.getChildCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 1600);
        }

        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(5, list.getAdapter().getItemCount()); // customer, payment, one invoice, total, received
        String shown = texts(list);
        assertTrue(shown, shown.contains("Padaria Sol") && shown.contains("NF-555"));
        assertEquals(1, server.requests("pagamentos/tracking").size());
        assertEquals(1, server.requests("pagamentos/maps/77/merchants/3105/payments").size());
    }

    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }
}
