/*
 * Tests login with plate and CPF against a StubServer, covering one success path and two refusals.
 * AppTestSupport.logar drives the login and returns the intent of the screen it leads to. The
 * success test then checks the stored session, the headers on the three route-download calls, the
 * route, the lookup tables, the deposits and the copy in the Room shared-db. Last, it checks that
 * EntregaFacilActivity lists the route's deliveries. setUp and tearDown give each test its own
 * server with the shared test data.
 */
package br.com.evmevo.entrega.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import br.com.evmevo.entrega.AppTestSupport;
import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.controller.DepositoController;
import br.com.evmevo.entrega.controller.RotaController;
import br.com.evmevo.entrega.core.common.AuthHelper;
import br.com.evmevo.entrega.core.database.dao.DaoFactory;
import br.com.evmevo.entrega.model.Entrega;
import br.com.evmevo.entrega.model.Rota;
import stubs.server.StubServer;

/** Login with plate and CPF and the route download it leads to, and login's refusals. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class LoginTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer servidor;

    @Before
    public void setUp() {
        servidor = StubServer.start(0, AppTestSupport.dados());
    }

    @After
    public void tearDown() {
        servidor.stop();
    }

    /** Rows of a table of the Room shared-db, waiting up to 5 s for its background write to reach the expected count. */
    private long linhasSharedDb(String tabela, long esperadas) throws InterruptedException {
        long n = 0;
        // The loop reads up to 100 times, 50 ms apart, about 5 s in all. The sleep sits in the
        // update clause, so the first read happens at once.
        for (int i = 0; i < 100 && n != esperadas; i++, Thread.sleep(50)) {
            // The database is reopened read-only on each pass so every count sees the latest
            // committed background write.
            try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("shared-db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
                 Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + tabela, null)) {
                c.moveToFirst();
                n = c.getLong(0);
            }
        }
        // The last count is returned even when it never matched, so the assertion shows the real
        // number.
        return n;
    }

    /** The session is saved and sent on the route's calls; route, tables and shared copy stored; the route screen lists it. */
    @Test
    public void loginBaixaRotaEAbreTelaDeRota() throws Exception {
        Intent proxima = AppTestSupport.logar(servidor, AppTestSupport.PLACA, AppTestSupport.CPF);
        assertNotNull(proxima);
        assertEquals(EntregaFacilActivity.class.getName(), proxima.getComponent().getClassName());

        JsonObject login = servidor.requests("AutenticarUsuario").get(0).getAsJsonObject("query");
        // The CPF is sent in the senha field of AutenticarUsuario.
        assertEquals(AppTestSupport.CPF, login.get("senha").getAsString());
        assertEquals("stub-device-0001", login.get("imei").getAsString());
        String sessao = AuthHelper.getSessaoPreference(app);
        assertEquals(AppTestSupport.PLACA, AuthHelper.getPlacaPreference(app));
        // Each route-download call must carry the saved session id and the plate as headers. Only
        // the first request of each call is checked.
        for (String chamada : new String[]{"BuscarRotaComTaxaGeral", "BuscarDepositos", "BuscarListaMotivoDevolucao"}) {
            JsonObject headers = servidor.requests(chamada).get(0).getAsJsonObject("headers");
            assertEquals(sessao, headers.get("sessionId").getAsString());
            assertEquals(AppTestSupport.PLACA, headers.get("placaVeiculo").getAsString());
        }

        Rota rota = RotaController.getInstance().buscarRota();
        assertEquals(1001, rota.getCodigoRota());
        // Route 1001 has 3 deliveries with 1 invoice each. That is why the shared-db checks below
        // expect 1 Route, 3 Delivery and 3 Invoice rows.
        assertEquals(3, rota.getEntregas().size());
        for (Entrega e : rota.getEntregas()) assertEquals(1, e.getNotasFiscais().size());
        DaoFactory dao = DaoFactory.getInstance(app);
        assertEquals(1, dao.getMotivoDao().buscarTodos().size());
        assertEquals(1, dao.getMotivoPNPDao().buscarTodos().size());
        assertEquals(1, dao.getCategoriaPdvCriticoDaoDao().buscarTodos().size());
        DepositoController depositos = new DepositoController(app, null);
        // The deposit query runs between openDatabase and releaseDatabase.
        depositos.openDatabase();
        assertNotNull(depositos.buscaPrimeiroDeposito());
        depositos.releaseDatabase();
        assertEquals(1, linhasSharedDb("Route", 1));
        assertEquals(3, linhasSharedDb("Delivery", 3));
        assertEquals(3, linhasSharedDb("Invoice", 3));

        EntregaFacilActivity tela = Robolectric.buildActivity(EntregaFacilActivity.class, proxima).setup().get();
        RecyclerView lista = tela.findViewById(R.id.card_list_view);
        // The adapter fills after background work, so the main looper is idled for up to 100 × 50
        // ms until it has items.
        for (int i = 0; i < 100 && (lista.getAdapter() == null || lista.getAdapter().getItemCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(3, lista.getAdapter().getItemCount());
    }

    @Test
    public void cpfErradoMostraARecusaDoServidor() throws Exception {
        LoginActivity login = AppTestSupport.telaDeLogin(servidor);
        // The plate is correct but the CPF is not AppTestSupport.CPF, so the server refuses the
        // login.
        AppTestSupport.entrar(login, AppTestSupport.PLACA, "11144477735");
        assertEquals("Placa ou CPF não cadastrados.", AppTestSupport.esperarDialogo("Placa ou CPF não cadastrados.", 10000));
        // After the refusal no session is saved and the route is never requested.
        assertNull(AuthHelper.getSessaoPreference(app));
        assertTrue(servidor.requests("BuscarRotaComTaxaGeral").isEmpty());
    }

    @Test
    public void semRedeMostraAvisoENaoChamaOServidor() throws Exception {
        LoginActivity login = AppTestSupport.telaDeLogin(servidor);
        // Clearing the active network makes the app see no connection, so it shows the no_internet
        // text and never calls AutenticarUsuario.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppTestSupport.entrar(login, AppTestSupport.PLACA, AppTestSupport.CPF);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(AppTestSupport.porTexto(login.getWindow().getDecorView(), app.getString(R.string.no_internet)));
        assertTrue(servidor.requests("AutenticarUsuario").isEmpty());
    }
}
