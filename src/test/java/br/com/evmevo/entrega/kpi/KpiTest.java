/*
 * Drives the KPI screen end to end under Robolectric in the Brazilian Portuguese locale. The first
 * test turns KPIs on for the unit in the stub server's data and logs in. It then checks that login
 * lands on the KPI screen, that both lists fill from the server's indicators, and which periods
 * the app asked for. The second test builds the screen directly in its two start modes and checks
 * the continue menu item and the back button. A test that starts a stub server keeps it in the
 * field so the @After method can stop it.
 */
package br.com.evmevo.entrega.kpi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.Menu;
import android.os.Looper;
import android.widget.TextView;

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
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import br.com.evmevo.entrega.AppTestSupport;
import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.core.common.AuthHelper;
import br.com.evmevo.entrega.model.ControleTelaEnum;
import br.com.evmevo.entrega.view.activity.EntregaFacilActivity;
import br.com.evmevo.entrega.view.activity.KpiActivity;
import br.com.evmevo.entrega.view.activity.PesquisaDinamicaActivity;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class KpiTest {

    private StubServer servidor;

    @After
    public void parar() {
        if (servidor != null) servidor.stop();
    }

    @Test
    public void depoisDoLoginComKpiLigadoATelaMostraOntemEOMesDoServidor() throws Exception {
        JsonObject dados = AppTestSupport.dados();
        // Turns the KPI switch on for the first unit; the assertion below expects login to land on
        // KpiActivity because of it.
        dados.getAsJsonArray("unidades").get(0).getAsJsonObject().getAsJsonObject("ConfiguracaoUnidade").addProperty("HabilitarKPI", true);
        // Indicators keyed by period: "2" holds one item and "3" holds two, and the assertions
        // below read "2" into the yesterday list and "3" into the month list. Single quotes are
        // swapped for double quotes so the JSON can sit in a Java string without escaping.
        dados.getAsJsonArray("rotas").get(0).getAsJsonObject().add("indicadores", JsonParser.parseString(
                "{'2':[{'Nome':'Entregas feitas','Valor':'12','Color':'#00AA00','ValorSala':'10','ColorSala':'#0000AA','Icone':6}],"
                        + "'3':[{'Nome':'Devoluções','Valor':'3%','Color':'#AA0000','Icone':4},{'Nome':'Pontualidade','Valor':'95%','Color':'#00AA00','Icone':2}]}"
                .replace('\'', '"')));
        servidor = StubServer.start(0, dados);

        Intent proxima = AppTestSupport.logar(servidor, AppTestSupport.PLACA, AppTestSupport.CPF);
        assertNotNull(proxima);
        assertEquals(KpiActivity.class.getName(), proxima.getComponent().getClassName());

        KpiActivity kpi = Robolectric.buildActivity(KpiActivity.class, proxima).setup().get();
        // The lists fill only after the server answers, so the main looper is run for about a
        // second before they are read.
        esperar();
        RecyclerView ontem = kpi.findViewById(R.id.rv_kpisOntem);
        assertEquals(1, ontem.getAdapter().getItemCount());
        assertEquals("Entregas feitas", ((TextView) ontem.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        // The room value field shows ValorSala "10", not Valor "12".
        assertEquals("10", ((TextView) ontem.getChildAt(0).findViewById(R.id.tv_room_value)).getText().toString());
        RecyclerView mes = kpi.findViewById(R.id.rv_kpisMes);
        assertEquals(2, mes.getAdapter().getItemCount());
        // The first recorded indicators query asks for both periods in one request, joined as
        // "2,3".
        assertEquals("2,3", servidor.requests("BuscarIndicadoresEntregaFacil").get(0).getAsJsonObject("query").get("tiposPeriodo").getAsString());
    }

    @Test
    public void continuarLevaAosFormulariosDeSaidaSeHouverSenaoARotaEAConsultaDaRotaSoVolta() {
        Application app = RuntimeEnvironment.getApplication();
        KpiActivity inicio = Robolectric.buildActivity(KpiActivity.class, KpiActivity.Companion.getStartIntent(app, ControleTelaEnum.KPI_INICIO)).setup().get();
        assertTrue(menu(inicio).findItem(R.id.menu_continuar).isVisible());
        // In the route start mode, back is swallowed: the screen stays open and only continue
        // leaves it.
        inicio.onBackPressed();
        assertFalse(inicio.isFinishing());
        AuthHelper.setHabilitarFormulariosInicioRota(true);
        // getNextStartedActivity removes the intent it returns, so each check sees the start
        // caused by the click just before it. With forms at route start enabled, continue opens
        // the dynamic form screen.
        inicio.onOptionsItemSelected(new RoboMenuItem(R.id.menu_continuar));
        assertEquals(PesquisaDinamicaActivity.class.getName(), shadowOf(inicio).getNextStartedActivity().getComponent().getClassName());
        // With the switch off, continue goes to the route screen instead.
        AuthHelper.setHabilitarFormulariosInicioRota(false);
        inicio.onOptionsItemSelected(new RoboMenuItem(R.id.menu_continuar));
        assertEquals(EntregaFacilActivity.class.getName(), shadowOf(inicio).getNextStartedActivity().getComponent().getClassName());

        // In the ENTREGA mode the screen is only a lookup: continue is hidden and back closes it.
        KpiActivity consulta = Robolectric.buildActivity(KpiActivity.class, KpiActivity.Companion.getStartIntent(app, ControleTelaEnum.ENTREGA)).setup().get();
        assertFalse(menu(consulta).findItem(R.id.menu_continuar).isVisible());
        consulta.onBackPressed();
        assertTrue(consulta.isFinishing());
    }

    /**
     * RoboMenu is a fake menu. Passing it to onCreateOptionsMenu lets the test read the visibility
     * the activity sets on each item without a real toolbar.
     */
    private static Menu menu(KpiActivity tela) {
        RoboMenu menu = new RoboMenu(tela);
        tela.onCreateOptionsMenu(menu);
        return menu;
    }

    /**
     * Idles the main looper 50 times with 20 ms sleeps, about one second in all, with no exit
     * condition. The assertions after it rely on the server's answer being handled within that
     * time.
     */
    private static void esperar() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
