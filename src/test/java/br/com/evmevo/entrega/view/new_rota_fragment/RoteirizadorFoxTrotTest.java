package br.com.evmevo.entrega.view.new_rota_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.TextView;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.RotaModulosSupport;
import br.com.evmevo.entrega.core.common.LocationUtil;
import br.com.evmevo.entrega.view.activity.PendenciasActivity;
import br.com.evmevo.entrega.view.activity.EntregaFacilActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubs.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

/** The route ordered by the routing SDK, with its arrival times, changed by a delivery attempt. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class RoteirizadorFoxTrotTest {

    private StubServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    @Test
    public void routeScreenShowsTheSdkOrderAndEtasAndADeliveryChangesIt() throws Exception {
        EntregaFacilActivity tela = telaComFoxtrot();
        RotaModulosSupport.esperar(() -> log().contains("FOXTROT POST /foxtrot/login {\"driverId\":\"52998224725\",\"token\":\"tok-77\"}\n    -> 200")
                && log().contains("FOXTROT GET /foxtrot/routes/1001") && !previsao(tela, 0).isEmpty() && !previsao(tela, 1).isEmpty() && !previsao(tela, 2).isEmpty());
        assertTrue(RotaModulosSupport.textos(RotaModulosSupport.card(tela, 0)).contains("Cliente 1"));
        assertTrue(RotaModulosSupport.textos(RotaModulosSupport.card(tela, 2)).contains("Cliente 3"));
        assertTrue(chegada(tela, 0).isBefore(chegada(tela, 1)) && chegada(tela, 1).isBefore(chegada(tela, 2)));
        String antes = previsao(tela, 1);

        Location gps = new Location("gps"); // the driver delivers the first stop: the card's button, then the pendencies screen
        gps.setLatitude(-23.55);
        gps.setLongitude(-46.61);
        gps.setTime(System.currentTimeMillis());
        LocationUtil.getInstance().setCurrentLocation(gps, 80);
        RotaModulosSupport.card(tela, 0).findViewById(R.id.button_entregar).performClick();
        Intent pendencias = shadowOf(tela).getNextStartedActivity();
        PendenciasActivity fim = Robolectric.buildActivity(PendenciasActivity.class, pendencias).setup().get();
        fim.findViewById(R.id.button_finalizar).performClick();
        RotaModulosSupport.idle();
        assertTrue(fim.isFinishing());
        shadowOf(tela).receiveResult(pendencias, shadowOf(fim).getResultCode(), shadowOf(fim).getResultIntent());
        RotaModulosSupport.esperar(() -> RotaModulosSupport.card(tela, 2) == null && RotaModulosSupport.card(tela, 0) != null
                && RotaModulosSupport.textos(RotaModulosSupport.card(tela, 0)).contains("Cliente 2") && !antes.equals(previsao(tela, 0)));
        assertTrue(chegada(tela, 0).isBefore(chegada(tela, 1)));
    }

    /** Logs in on a route the routing SDK serves (its cloud on the stand-in) and opens the route screen. */
    private EntregaFacilActivity telaComFoxtrot() throws Exception {
        JsonObject data = RotaModulosSupport.dados();
        data.getAsJsonArray("unidades").get(0).getAsJsonObject().getAsJsonObject("ConfiguracaoUnidade").addProperty("HabilitarIntegracaoFoxtrot", true);
        JsonObject rota = data.getAsJsonArray("rotas").get(0).getAsJsonObject();
        rota.addProperty("HabilitarIntegracaoFoxtrot", true);
        rota.addProperty("DriverLoginToken", "tok-77");
        rota.addProperty("TipoSegmento", "Rota"); // a route, not SPOT: what the routing SDK serves
        int seq = 3;
        for (JsonElement e : rota.getAsJsonArray("Entregas")) e.getAsJsonObject().addProperty("sequenciaPrevista", seq--); // the app's own order is the reverse
        server = StubServer.start(0, data);
        java.lang.reflect.Field sdk = io.foxtrot.android.sdk.FoxtrotSDK.class.getDeclaredField("instance");
        sdk.setAccessible(true);
        sdk.set(null, null); // each test is a new app process: the SDK is set up again with this one's cloud
        RuntimeEnvironment.getApplication().getSharedPreferences("foxtrot_sdk", Context.MODE_PRIVATE).edit()
                .putString("cloud_url", "http://127.0.0.1:" + server.port() + "/foxtrot/").commit();
        return RotaModulosSupport.telaDaRota(server);
    }

    /** The route's planned duration (the SDK's arrival at the ending depot) is posted to the server. */
    @Test
    public void theRoutesPlannedDurationReachesTheServer() throws Exception {
        telaComFoxtrot();
        RotaModulosSupport.esperar(() -> !server.requests("InformarTempoDuracaoRota").isEmpty());
        JsonObject corpo = server.requests("InformarTempoDuracaoRota").get(0).getAsJsonObject("body");
        assertEquals(1001, corpo.get("Rota").getAsInt());
        assertTrue(corpo.get("DuracaoRotaTotalSegundos").getAsInt() > 0);
    }

    private String log() {
        try {
            return Files.readString(server.logFile());
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** The card's arrival as the app shows it: HH:mm on the same day, dd/MM/yyyy HH:mm on a later one (past midnight). */
    private static LocalDateTime chegada(EntregaFacilActivity tela, int posicao) {
        String p = previsao(tela, posicao);
        return p.length() > 5 ? LocalDateTime.parse(p, DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm")) : LocalDate.now().atTime(LocalTime.parse(p));
    }

    private static String previsao(EntregaFacilActivity tela, int posicao) {
        View card = RotaModulosSupport.card(tela, posicao);
        return card == null ? "" : ((TextView) card.findViewById(R.id.txt_previsao_chegada)).getText().toString();
    }
}
