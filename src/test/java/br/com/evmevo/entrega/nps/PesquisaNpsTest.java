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

    @Test
    public void telaDaRotaAbreAPesquisaNpsQuandoAUnidadeLigaENotaECategoriaChegamAoServidorDaPesquisa() throws Exception {
        SurveyApiStandIn pesquisa = new SurveyApiStandIn();
        pesquisa.setPendingQuestion("De 0 a 10, quanto você recomendaria trabalhar conosco?");
        pesquisa.setCategories(Arrays.asList(new Category("1", "Rota"), new Category("2", "Equipamento")));
        Satisfaction.INSTANCE.setApi(pesquisa);
        JsonObject dados = AppTestSupport.dados();
        dados.getAsJsonArray("unidades").get(0).getAsJsonObject().addProperty("Nps", true);
        servidor = StubServer.start(0, dados);
        WebServiceConfig.setNomeServidorSelecionado("CDD");

        Intent proxima = AppTestSupport.logar(servidor, AppTestSupport.PLACA, AppTestSupport.CPF);
        assertEquals(EntregaFacilActivity.class.getName(), proxima.getComponent().getClassName());
        EntregaFacilActivity rota = Robolectric.buildActivity(EntregaFacilActivity.class, proxima).setup().get();
        Intent survey = shadowOf(rota).getNextStartedActivity();
        while (survey != null && !EvaluationActivity.class.getName().equals(survey.getComponent().getClassName()))
            survey = shadowOf(rota).getNextStartedActivity();
        EvaluationActivity tela = Robolectric.buildActivity(EvaluationActivity.class, survey).setup().get();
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
