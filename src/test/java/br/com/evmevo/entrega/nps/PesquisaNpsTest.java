/*
 * Checks the satisfaction survey that the route screen opens through the satisfaction library,
 * against a stub server that answers both the app's requests and the library's. telaDaRota seeds
 * the app data with the unit's NPS flag, one unit question and one pending feedback for the
 * driver, then logs in and builds the route screen. esperar polls a condition while idling the
 * main looper and fails after 20 seconds, and pesquisaAberta uses it to wait until a given survey
 * screen is started. One test checks that no survey is requested while the server name or the
 * local NPS preference rules it out. The other walks the feedback answer and then the rated
 * question through to the JSON the server receives.
 */
package br.com.evmevo.entrega.nps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tortara.library.satisfaction.EvaluationTest;
import com.tortara.library.satisfaction.views.view.EvaluationActivity;
import com.tortara.library.satisfaction.views.view.FeedbackActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import br.com.evmevo.entrega.AppTestSupport;
import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.core.common.RotaPreferenceHelper;
import br.com.evmevo.entrega.core.communication.WebServiceConfig;
import br.com.evmevo.entrega.view.activity.EntregaFacilActivity;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class PesquisaNpsTest {

    /**
     * Compared with the text the evaluation screen shows, so it must match the seeded question
     * exactly.
     */
    private static final String PERGUNTA = "De 0 a 10, quanto você recomendaria trabalhar conosco?";

    private StubServer servidor;

    @After
    public void parar() {
        if (servidor != null) servidor.stop();
    }

    /** The app's data with the unit's NPS switch, and on the survey server a question of the unit and a feedback to the driver. */
    private EntregaFacilActivity telaDaRota(boolean nps) throws Exception {
        JsonObject dados = AppTestSupport.dados();
        // Sets the NPS flag on the first unit only.
        dados.getAsJsonArray("unidades").get(0).getAsJsonObject().addProperty("Nps", nps);
        // Seeds the survey side of the stub: one question for unit code 101 with categories c1 and
        // c2, and feedback f9 addressed to the same CPF used to log in.
        dados.add("satisfacao", JsonParser.parseString(("{'perguntas':[{'unitCode':'101','question':'" + PERGUNTA + "',"
                + "'categories':[{'id':'c1','name':'Rota'},{'id':'c2','name':'Equipamento'}]}],"
                + "'feedbacks':[{'driverId':'" + AppTestSupport.CPF + "','id':'f9','message':'Trocamos o equipamento do seu caminhão.'}]}")
                .replace('\'', '"')));
        servidor = StubServer.start(0, dados);
        Intent proxima = AppTestSupport.logar(servidor, AppTestSupport.PLACA, AppTestSupport.CPF);
        // With this data, login lands straight on the route screen.
        assertEquals(EntregaFacilActivity.class.getName(), proxima.getComponent().getClassName());
        return Robolectric.buildActivity(EntregaFacilActivity.class, proxima).setup().get();
    }

    /**
     * Each pass checks the condition, fails with "timed out" once 20 s have passed, idles the main
     * looper and then sleeps 20 ms. A condition that is already true returns at once, without any
     * idling.
     */
    private static void esperar(BooleanSupplier condicao) throws InterruptedException {
        for (long fim = System.currentTimeMillis() + 20000; !condicao.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > fim) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main thread until the screen opens the survey screen of that class; returns its intent. */
    private static Intent pesquisaAberta(Activity tela, Class<?> classe) throws InterruptedException {
        // A one-element array is used because the lambda cannot assign a local variable; it ends
        // up holding the last matching intent.
        Intent[] aberta = new Intent[1];
        esperar(() -> {
            // Drains every started intent on each pass, because other screens may start first and
            // getNextStartedActivity hands them out one at a time in order; intents for other
            // classes are dropped.
            for (Intent i = shadowOf(tela).getNextStartedActivity(); i != null; i = shadowOf(tela).getNextStartedActivity())
                if (classe.getName().equals(i.getComponent().getClassName())) aberta[0] = i;
            return aberta[0] != null;
        });
        return aberta[0];
    }

    @Test
    public void semServidorNomeadoOuComAPesquisaDesligadaNaUnidadeATelaDaRotaNaoPedePesquisa() throws Exception {
        EntregaFacilActivity rota = telaDaRota(true);
        // The first route screen was opened before this test named a server. The next one is
        // opened with the name set but with the local NPS preference off.
        WebServiceConfig.setNomeServidorSelecionado("CDD");
        RotaPreferenceHelper.setHabilitaPesquisaNps(false);
        Robolectric.buildActivity(EntregaFacilActivity.class, rota.getIntent()).setup();
        // Only this third screen, with both the server name and the preference in place, is
        // expected to reach the feedback screen.
        RotaPreferenceHelper.setHabilitaPesquisaNps(true);
        pesquisaAberta(Robolectric.buildActivity(EntregaFacilActivity.class, rota.getIntent()).setup().get(), FeedbackActivity.class);
        // The library asks its server one request at a time, in order: only the last screen asked.
        assertEquals(1, servidor.requests("satisfaction/feedbacks/pending").size());
    }

    @Test
    public void telaDaRotaAbreORetornoPendenteDepoisAPerguntaERespostaENotaComCategoriaChegamAoServidorDaPesquisa() throws Exception {
        // The server is named before the route screen opens, unlike in the test above.
        WebServiceConfig.setNomeServidorSelecionado("CDD");
        EntregaFacilActivity rota = telaDaRota(true);

        // A feedback on an earlier answer comes first: the driver finds it useful.
        FeedbackActivity retorno = Robolectric.buildActivity(FeedbackActivity.class, pesquisaAberta(rota, FeedbackActivity.class)).setup().get();
        assertEquals("Trocamos o equipamento do seu caminhão.",
                ((TextView) retorno.findViewById(com.tortara.library.satisfaction.R.id.txtFeedback)).getText().toString());
        // Marks the feedback as useful and confirms. The answer is posted under the feedback's own
        // id, f9.
        retorno.findViewById(com.tortara.library.satisfaction.R.id.bt_positive).performClick();
        retorno.findViewById(com.tortara.library.satisfaction.R.id.bt_ok).performClick();
        assertTrue(retorno.isFinishing());
        // The post is sent after the click returns, so the test polls until it arrives.
        esperar(() -> servidor.posted("satisfaction/feedbacks/f9/answer").size() == 1);
        JsonObject resposta = servidor.posted("satisfaction/feedbacks/f9/answer").get(0);
        assertTrue(resposta.get("useful").getAsBoolean());
        assertEquals(AppTestSupport.CPF, resposta.get("driverId").getAsString());

        // The next time the route screen opens, the unit's question.
        EntregaFacilActivity denovo = Robolectric.buildActivity(EntregaFacilActivity.class, rota.getIntent()).setup().get();
        // Once the feedback is answered, a reopened route screen moves on to the evaluation
        // screen.
        EvaluationActivity tela = Robolectric.buildActivity(EvaluationActivity.class, pesquisaAberta(denovo, EvaluationActivity.class)).setup().get();
        ViewGroup categorias = tela.findViewById(com.tortara.library.satisfaction.R.id.evaluation_activity_flexbox_layout);
        // The categories load asynchronously. Waiting for both c1 and c2 makes child 0 refer to c1
        // in the clicks below.
        esperar(() -> categorias.getChildCount() == 2);
        assertEquals(PERGUNTA, ((TextView) tela.findViewById(com.tortara.library.satisfaction.R.id.evaluation_activity_texview_question)).getText().toString());

        // Picks score 6 on the library's scale; the posted evaluation must carry that score.
        EvaluationTest.tapSlice(tela, 6);
        categorias.getChildAt(0).performClick();
        tela.findViewById(com.tortara.library.satisfaction.R.id.evaluation_activity_button_confirm).performClick();
        esperar(() -> servidor.posted("satisfaction/evaluations").size() == 1);
        JsonObject avaliacao = servidor.posted("satisfaction/evaluations").get(0);
        assertEquals(6, avaliacao.get("score").getAsInt());
        assertEquals("c1", avaliacao.get("categoryId").getAsString());
        assertEquals(AppTestSupport.CPF, avaliacao.get("driverId").getAsString());
        assertEquals("101", avaliacao.get("unitCode").getAsString());
        // npsSystemId comes from the app's string resource, not from the seeded server data.
        assertEquals(rota.getString(R.string.tortara_nps_system_id), avaliacao.get("npsSystemId").getAsString());
        // The test ends once a dialog containing the library's btOk view is showing after the
        // evaluation has been posted.
        esperar(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(com.tortara.library.satisfaction.R.id.btOk) != null);
    }
}
