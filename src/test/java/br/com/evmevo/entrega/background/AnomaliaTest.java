/*
 * Drives the app on a route against a StubServer and checks which anomaly events reach it when
 * airplane mode, location or automatic time change. Each test logs in through naRota, which writes
 * the route's AnaliseAnomaliaHabilitado flag into the fixture data before the server starts. It
 * then changes a system setting and sends the matching broadcast, or calls a monitor's
 * verificarRecurso directly. evento polls the server's kind-21 occurrences for a tipoEvento for up
 * to 15 s, while eventos counts them at once, after the test has waited out late sends. The Before
 * step resets the app's process state and the After step stops any server started.
 */
package br.com.evmevo.entrega.background;

import static br.com.evmevo.entrega.background.NaRota.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import br.com.evmevo.entrega.AppTestSupport;
import br.com.evmevo.entrega.core.anomalia.MonitorAnomalia;
import br.com.evmevo.entrega.core.anomalia.monitores.RecursoMonitorado;
import br.com.evmevo.entrega.core.anomalia.watchdogs.WatchDogAnomaliasHelper;
import br.com.evmevo.entrega.core.communication.WebServiceConfig;
import br.com.evmevo.entrega.devolucao.Telas;
import stubs.server.StubServer;

/** Switching airplane mode, GPS or the clock raises the anomaly the app records and sends. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class AnomaliaTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by naRota; it stays null in novoDespertarNaoAdiaAChecagemJaAgendada, which never
     * logs in, so parar checks it before stopping.
     */
    private StubServer servidor;

    @Before
    public void novoProcesso() throws Exception {
        Telas.novoProcesso(); // the app's singletons of the previous test hold its database
    }

    @After
    public void parar() {
        if (servidor != null) servidor.stop();
    }

    /** Logs in on the CDD environment (the client whose devices are monitored), served by the stand-in. */
    private void naRotaCdd(boolean analiseAnomalia) throws Exception {
        naRota("CDD", analiseAnomalia);
    }

    /**
     * ambiente is the server name selected before login; the tests pass "CDD" or an empty name.
     * The flag is written into the first route of the fixture before StubServer.start, so the
     * server serves the edited data.
     */
    private void naRota(String ambiente, boolean analiseAnomalia) throws Exception {
        JsonObject dados = AppTestSupport.dados();
        dados.getAsJsonArray("rotas").get(0).getAsJsonObject().addProperty("AnaliseAnomaliaHabilitado", analiseAnomalia);
        servidor = StubServer.start(0, dados);
        WebServiceConfig.setNomeServidorSelecionado(ambiente);
        NaRota.telaRota(servidor);
    }

    /**
     * Counts the kind-21 occurrences with this tipoEvento at the moment of the call; unlike evento
     * it does not wait, so callers first let pending sends finish with esperar(() -> false, ...).
     */
    private long eventos(int tipoEvento) {
        return servidor.occurrences(21).stream().filter(o -> o.get("tipoEvento").getAsInt() == tipoEvento).count();
    }

    /** The user switches airplane mode; Android says so with a broadcast. */
    private void modoAviao(boolean ligado) {
        ajustarModoAviao(ligado);
        app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", ligado));
    }

    /**
     * Writes the setting only, with no broadcast, so a test can change the state a monitor reads
     * and then call verificarRecurso itself.
     */
    private void ajustarModoAviao(boolean ligado) {
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, ligado ? 1 : 0);
        // Android answers Settings.System reads of this moved key from Settings.Global; Robolectric keeps the tables apart
        Settings.System.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, ligado ? 1 : 0);
    }

    /** The user switches the phone's location off or on (every provider follows). */
    private void localizacao(boolean ligada) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The master switch and each of the three providers get the same value, so every way of
        // reading the location state agrees.
        shadowOf(lm).setLocationEnabled(ligada);
        for (String p : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.FUSED_PROVIDER})
            shadowOf(lm).setProviderEnabled(p, ligada);
        // The broadcast lets receivers registered for provider changes react; without it only a
        // direct check would see the new state.
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
    }

    /**
     * Polls through NaRota.esperar, which idles the main looper each round so receivers and posted
     * work run while waiting; returns false if no matching occurrence arrives within 15000 ms.
     */
    private boolean evento(int tipoEvento) throws InterruptedException {
        return esperar(() -> {
            for (JsonElement o : servidor.occurrences(21))
                if (o.getAsJsonObject().get("tipoEvento").getAsInt() == tipoEvento) return true;
            return false;
        }, 15000);
    }

    @Test
    public void modoAviaoGpsERelogioGeramAnomalias() throws Exception {
        // Analysis enabled on the CDD environment: each of the three changes below is expected to
        // produce its event.
        naRotaCdd(true);

        modoAviao(true);
        assertTrue(evento(1));   // INICIO_AVIAO

        localizacao(false);
        assertTrue(evento(7));   // DESATIVOU_GPS

        // Automatic time is turned off before the time-changed broadcast, and the test expects
        // event 13 after it.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 0);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        assertTrue(evento(13));  // HORA_MUDOU
    }

    @Test
    public void checagensDentroDoIntervaloSaoIgnoradasEGpsInformaLigarEDesligar() throws Exception {
        // Analysis disabled and modoAviao not used, so the airplane events here come from the
        // three direct verificarRecurso calls.
        naRotaCdd(false);
        RecursoMonitorado aviao = MonitorAnomalia.getMonitorModoAviao();
        ajustarModoAviao(true);
        aviao.verificarRecurso(app);            // INICIO_AVIAO
        ajustarModoAviao(false);
        aviao.verificarRecurso(app);            // within 3 s of the last check: not compared
        ajustarModoAviao(true);
        // Sleeps past the 3 s interval so the third check is compared; its state equals the first
        // compared one, so no second event is expected.
        Thread.sleep(3100);
        aviao.verificarRecurso(app);            // same state as the last compared check: nothing
        assertTrue(evento(1));
        // Runs the looper for 2 s so a late event would arrive before counting: exactly one event
        // 1 and no event 2.
        esperar(() -> false, 2000);
        assertEquals(1, eventos(1));
        assertEquals(0, eventos(2));

        localizacao(false);
        assertTrue(evento(7));                  // DESATIVOU_GPS
        // Waits past the 3 s interval again so turning location back on is compared with the off
        // state and yields event 6.
        Thread.sleep(3200);
        localizacao(true);
        assertTrue(evento(6));                  // ATIVOU_GPS
    }

    @Test
    public void appForaDosProcessosEmExecucaoGeraFechouApp() throws Exception {
        naRotaCdd(false);
        // An empty process list makes the app look not running to the monitor checked next.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
        MonitorAnomalia.getMonitorEntregaFacilAberto().verificarRecurso(app);
        assertTrue(evento(4));                  // FECHOU_APP
    }

    @Test
    public void novoDespertarNaoAdiaAChecagemJaAgendada() throws Exception {
        AlarmManager alarmes = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // No login here: the first wake schedules an alarm whose trigger time is kept for
        // comparison.
        WatchDogAnomaliasHelper.wake(app);
        long agendada = shadowOf(alarmes).peekNextScheduledAlarm().getTriggerAtMs();
        // More than a second apart, so an alarm rescheduled from the current time would get a
        // different trigger time.
        Thread.sleep(1100);
        WatchDogAnomaliasHelper.wake(app);      // the next battery broadcast wakes it again
        assertEquals(agendada, shadowOf(alarmes).peekNextScheduledAlarm().getTriggerAtMs());
        assertEquals(1, shadowOf(alarmes).getScheduledAlarms().size());
    }

    @Test
    public void foraDoCddSoARelogioComAnaliseLigadaGeraAnomalia() throws Exception {
        // The empty server name selects a non-CDD environment; with analysis on for the route,
        // only the time change is expected to give an event.
        naRota("", true);                       // "other" server: a client whose device is not monitored
        modoAviao(true);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 0);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        assertTrue(evento(13));                 // the route's AnaliseAnomaliaHabilitado: TimeChangedReceiver
        // Waits 2 s with the looper running so an airplane-mode event, if one were sent, would be
        // counted below.
        esperar(() -> false, 2000);
        assertEquals(0, eventos(1));
        assertEquals(1, eventos(13));
    }
}
