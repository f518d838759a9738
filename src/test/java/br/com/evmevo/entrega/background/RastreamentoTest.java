/*
 * Checks position tracking on a route: PermitirNovasPosicoes on the fixture driver and
 * IniciarPosicionamento in route 1001's sync are set before login. LocationService, started from
 * the intent the route screen queued, then takes fused and GPS fixes. The first test follows the
 * fixes to kind-30 and kind-1 occurrences, the last-position post and a two-position
 * PosicoesPrevistosRealizados batch. The second checks that the batch stored in the local DAO
 * survives a send while the server is stopped and is removed only after a server restarted on the
 * same port accepts it.
 */
package br.com.evmevo.entrega.background;

import static br.com.evmevo.entrega.background.NaRota.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.google.android.gms.location.LocationServices;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import br.com.evmevo.entrega.AppTestSupport;
import br.com.evmevo.entrega.core.communication.request.PosicaoPrevistoRealizadoRequest;
import br.com.evmevo.entrega.core.database.dao.DaoFactory;
import br.com.evmevo.entrega.position.service.LocationService;
import stubs.server.StubServer;

/** With a route in progress the location service records the positions and sends them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class RastreamentoTest {

    private StubServer servidor;

    @After
    public void parar() {
        if (servidor != null) servidor.stop();
    }

    @Test
    public void servicoDeLocalizacaoGravaEEnviaAsPosicoes() throws Exception {
        JsonObject dados = AppTestSupport.dados();
        // Written into the driver before the server starts, so the login data carries it.
        NaRota.motorista(dados).addProperty("PermitirNovasPosicoes", true);
        servidor = StubServer.start(0, dados);
        servidor.sync(1001).addProperty("IniciarPosicionamento", true);   // dispatch follows the truck
        NaRota.telaRota(servidor);

        Intent pedido = NaRota.servicoIniciado(LocationService.class);
        Robolectric.buildService(LocationService.class, pedido).create().startCommand(0, 1);
        // A short looper run lets the service finish starting before the first fix is pushed.
        esperar(() -> false, 300);
        LocationServices.pushLocation(NaRota.posicao("fused", -23.5612, -46.6559));
        assertTrue(esperar(() -> !servidor.occurrences(30).isEmpty(), 20000));   // POSICAO
        // The first kind-30 occurrence carries the pushed latitude, within 1e-6.
        assertEquals(-23.5612, servidor.occurrences(30).get(0).get("latitude").getAsDouble(), 1e-6);
        LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // A fix from the platform GPS provider, separate from the fused one above.
        shadowOf(gps).simulateLocation(NaRota.posicao(LocationManager.GPS_PROVIDER, -23.5620, -46.6570));
        assertTrue(esperar(() -> !servidor.occurrences(1).isEmpty(), 20000));    // first GPS fix: SAIDA_REVENDA
        assertTrue(esperar(() -> !servidor.posted("AtualizarUltimaPosicaoVeiculo").isEmpty(), 20000));
        JsonObject ultima = servidor.posted("AtualizarUltimaPosicaoVeiculo").get(0);
        assertEquals(AppTestSupport.PLACA, ultima.get("placa").getAsString());

        new PosicaoPrevistoRealizadoRequest().enviaPosicaoPrevistoRealizado();   // the route screen's 15-minute timer
        assertTrue(esperar(() -> !servidor.posted("PosicoesPrevistosRealizados").isEmpty(), 20000));
        JsonObject lote = servidor.posted("PosicoesPrevistosRealizados").get(0);
        assertEquals("1001", lote.get("codigoRota").getAsString());
        // Two positions in the batch after the fused and GPS fixes above.
        assertEquals(2, lote.getAsJsonArray("posicoes").size());
    }

    private int posicoesGuardadas() {
        // Reads what is stored on the device; a null list counts as zero.
        List<?> l = DaoFactory.getInstance(RuntimeEnvironment.getApplication()).getPosicaoPrevistoRealizadoDao().getListaPosicaoPrevistoRealizado();
        return l == null ? 0 : l.size();
    }

    @Test
    public void posicoesPrevistoRealizadoSoSaemDoAparelhoQuandoOServidorConfirma() throws Exception {
        JsonObject dados = AppTestSupport.dados();
        NaRota.motorista(dados).addProperty("PermitirNovasPosicoes", true);
        servidor = StubServer.start(0, dados);
        NaRota.telaRota(servidor);
        NaRota.posicaoGps(-23.5612, -46.6559);
        LocationServices.pushLocation(NaRota.posicao("fused", -23.5700, -46.6600));
        // posicaoGps pushed one fix and this line another, so at least two must be stored before
        // sending.
        assertTrue(esperar(() -> posicoesGuardadas() >= 2, 10000));
        int guardadas = posicoesGuardadas();

        // The port is kept so the restarted server listens where the app already points.
        int porta = servidor.port();
        servidor.stop();                        // no network to the server: the batch stays
        new PosicaoPrevistoRealizadoRequest().enviaPosicaoPrevistoRealizado();
        esperar(() -> false, 3000);
        // The failed send leaves the stored count unchanged.
        assertEquals(guardadas, posicoesGuardadas());

        servidor = StubServer.start(porta, dados);
        servidor.requireSession(false);         // a fresh stand-in does not know the session
        new PosicaoPrevistoRealizadoRequest().enviaPosicaoPrevistoRealizado();
        // After a confirmed send the device holds none, and the server received every position
        // that was stored.
        assertTrue(esperar(() -> posicoesGuardadas() == 0, 20000));
        assertEquals(guardadas, servidor.posted("PosicoesPrevistosRealizados").get(0).getAsJsonArray("posicoes").size());
    }
}
