package br.com.evmevo.entrega.background;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.LocationServices;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import br.com.evmevo.entrega.AppTestSupport;
import br.com.evmevo.entrega.core.common.LocationUtil;
import br.com.evmevo.entrega.position.service.LocationService;
import br.com.evmevo.entrega.view.activity.EntregaFacilActivity;
import stubs.server.StubServer;

/** The driver on route: logged in against the stand-in, on the route screen. */
final class NaRota {

    private NaRota() {
    }

    static JsonObject motorista(JsonObject dados) {
        return dados.getAsJsonArray("motoristas").get(0).getAsJsonObject();
    }

    /** Logs in and opens the route screen login leads to (started here while logar stops before it). */
    static EntregaFacilActivity telaRota(StubServer servidor) throws Exception {
        Intent proxima = AppTestSupport.logar(servidor, AppTestSupport.PLACA, AppTestSupport.CPF);
        if (proxima == null || !EntregaFacilActivity.class.getName().equals(proxima.getComponent().getClassName()))
            proxima = EntregaFacilActivity.getStartIntent(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(EntregaFacilActivity.class, proxima).setup().get();
    }

    /** The next service the app started of this class (the intent it gave). */
    static Intent servicoIniciado(Class<?> servico) {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
            if (i.getComponent() != null && servico.getName().equals(i.getComponent().getClassName())) return i;
        return null;
    }

    /** The phone gets a GPS fix: the location service the route screen started takes it from the fused provider. */
    static void posicaoGps(double lat, double lon) throws InterruptedException {
        Intent pedido = servicoIniciado(LocationService.class);
        if (pedido != null) Robolectric.buildService(LocationService.class, pedido).create().startCommand(0, 1);
        esperar(() -> false, 200);
        LocationServices.pushLocation(posicao("fused", lat, lon));
        esperar(() -> LocationUtil.getInstance().getCurrentLocation() != null, 5000);
    }

    /** Runs the main thread until the condition holds (or the time runs out). */
    static boolean esperar(BooleanSupplier condicao, long ms) throws InterruptedException {
        long fim = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < fim) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicao.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    static Location posicao(String provedor, double lat, double lon) {
        Location l = new Location(provedor);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setSpeed(12.5f);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        return l;
    }
}
