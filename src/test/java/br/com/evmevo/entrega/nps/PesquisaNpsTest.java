package br.com.evmevo.entrega.nps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.tortara.library.satisfaction.EvaluationTest;
import com.tortara.library.satisfaction.model.Category;
import com.tortara.library.satisfaction.repository.SurveyApiStandIn;
import com.tortara.library.satisfaction.views.view.EvaluationActivity;
import com.tortara.library.satisfaction.views.view.Satisfaction;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import br.com.evmevo.entrega.AppTestSupport;
import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.core.common.RotaPreferenceHelper;
import br.com.evmevo.entrega.core.communication.WebServiceConfig;
import br.com.evmevo.entrega.view.activity.EntregaFacilActivity;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class PesquisaNpsTest {

    private StubServer servidor;

    @After
    public void parar() {
        if (servidor != null) servidor.stop();
    }

    private SurveyApiStandIn pesquisaPendente() {
        SurveyApiStandIn pesquisa = new SurveyApiStandIn();
        pesquisa.setPendingQuestion("De 0 a 10, quanto você recomendaria trabalhar conosco?");
        pesquisa.setCategories(Arrays.asList(new Category("1", "Rota"), new Category("2", "Equipamento")));
        Satisfaction.INSTANCE.setApi(pesquisa);
        return pesquisa;
    }

    private EntregaFacilActivity telaDaRota(boolean nps) throws Exception {
        JsonObject dados = AppTestSupport.dados();
        dados.getAsJsonArray("unidades").get(0).getAsJsonObject().addProperty("Nps", nps);
        servidor = StubServer.start(0, dados);
        Intent proxima = AppTestSupport.logar(servidor, AppTestSupport.PLACA, AppTestSupport.CPF);
        assertEquals(EntregaFacilActivity.class.getName(), proxima.getComponent().getClassName());
        return Robolectric.buildActivity(EntregaFacilActivity.class, proxima).setup().get();
    }

    private static Intent pesquisaAberta(EntregaFacilActivity rota) {
        for (Intent i = shadowOf(rota).getNextStartedActivity(); i != null; i = shadowOf(rota).getNextStartedActivity())
            if (EvaluationActivity.class.getName().equals(i.getComponent().getClassName())) return i;
        return null;
    }

    @Test
    public void semServidorNomeadoOuComAPesquisaDesligadaNaUnidadeATelaDaRotaNaoAbrePesquisa() throws Exception {
        pesquisaPendente();
        EntregaFacilActivity rota = telaDaRota(true);
        assertNull(pesquisaAberta(rota));
        WebServiceConfig.setNomeServidorSelecionado("CDD");
        RotaPreferenceHelper.setHabilitaPesquisaNps(false);
        assertNull(pesquisaAberta(Robolectric.buildActivity(EntregaFacilActivity.class, rota.getIntent()).setup().get()));
    }

    @Test
    public void telaDaRotaAbreAPesquisaNpsQuandoAUnidadeLigaENotaECategoriaChegamAoServidorDaPesquisa() throws Exception {
        SurveyApiStandIn pesquisa = pesquisaPendente();
        WebServiceConfig.setNomeServidorSelecionado("CDD");
        EntregaFacilActivity rota = telaDaRota(true);
        EvaluationActivity tela = Robolectric.buildActivity(EvaluationActivity.class, pesquisaAberta(rota)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        EvaluationTest.tapSlice(tela, 6);
        ((ViewGroup) tela.findViewById(com.tortara.library.satisfaction.R.id.evaluation_activity_flexbox_layout)).getChildAt(0).performClick();
        tela.findViewById(com.tortara.library.satisfaction.R.id.evaluation_activity_button_confirm).performClick();

        assertEquals(1, pesquisa.getEvaluations().size());
        SurveyApiStandIn.Evaluation enviada = pesquisa.getEvaluations().get(0);
        assertEquals(6, enviada.getScore());
        assertEquals("Rota", enviada.getCategory().getName());
        assertEquals(AppTestSupport.CPF, enviada.getData().getDriverId());
        assertEquals(rota.getString(R.string.tortara_nps_system_id), enviada.getData().getNpsSystemId());
        assertNull(pesquisa.getPendingQuestion());
    }
}
