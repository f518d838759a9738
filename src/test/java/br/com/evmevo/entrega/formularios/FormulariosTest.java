package br.com.evmevo.entrega.formularios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;

import br.com.evmevo.entrega.AppTestSupport;
import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.view.activity.CategoriasFormulariosActivity;
import br.com.evmevo.entrega.view.activity.EntregaFacilActivity;
import br.com.evmevo.entrega.view.activity.PerguntasFormulariosActivity;
import br.com.evmevo.entrega.view.activity.PesquisaDinamicaActivity;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class FormulariosTest {

    private StubServer servidor;

    @After
    public void parar() {
        if (servidor != null) servidor.stop();
    }

    /** One mandatory "before leaving the gate" form: a yes/no question (mandatory) and a short answer. */
    private Intent logarComFormulario() throws Exception {
        JsonObject dados = AppTestSupport.dados();
        dados.getAsJsonArray("unidades").get(0).getAsJsonObject().add("questionarios", JsonParser.parseString((
                "[{'CodigoAvaliacao':9,'CodigoFormaRealizacao':1,'DescricaoFormulario':'Checklist de saída','Obrigatorio':true,"
                + "'Categorias':[{'Codigo':31,'Categoria':'Veículo','Perguntas':["
                + "{'CodigoPergunta':501,'Pergunta':'Pneus calibrados?','Sequencia':'1','Obrigatoria':true,'PermiteObservacao':false,'TipoResposta':6},"
                + "{'CodigoPergunta':502,'Pergunta':'Observações','Sequencia':'2','Obrigatoria':false,'PermiteObservacao':false,'TipoResposta':1}]}]}]")
                .replace('\'', '"')));
        servidor = StubServer.start(0, dados);
        return AppTestSupport.logar(servidor, AppTestSupport.PLACA, AppTestSupport.CPF);
    }

    @Test
    public void formularioDeSaidaRespondidoDepoisDoLoginChegaAoServidorComoOcorrencia70() throws Exception {
        Intent proxima = logarComFormulario();
        assertEquals(PesquisaDinamicaActivity.class.getName(), proxima.getComponent().getClassName());
        PesquisaDinamicaActivity lista = Robolectric.buildActivity(PesquisaDinamicaActivity.class, proxima).setup().get();
        esperar();
        Intent categorias = clicarLinha(lista, R.id.recyclerViewFormularioDinamico);
        CategoriasFormulariosActivity telaCategorias = Robolectric.buildActivity(CategoriasFormulariosActivity.class, categorias).setup().get();
        esperar();
        Intent perguntas = clicarLinha(telaCategorias, R.id.rv_categorias);
        PerguntasFormulariosActivity telaPerguntas = Robolectric.buildActivity(PerguntasFormulariosActivity.class, perguntas).setup().get();
        esperar();

        RecyclerView form = telaPerguntas.findViewById(R.id.rv_form);
        form.getChildAt(0).findViewById(R.id.rb_yes).performClick();
        ((EditText) form.getChildAt(1).findViewById(R.id.ed_short_answer)).setText("Tudo certo");
        telaPerguntas.onOptionsItemSelected(new RoboMenuItem(R.id.menu_salvar));
        esperar();
        assertTrue(telaPerguntas.isFinishing());

        List<JsonObject> enviadas = esperarOcorrencias(70);
        assertEquals(1, enviadas.size());
        assertEquals(9, enviadas.get(0).get("codigo").getAsLong());
        JsonArray respostas = enviadas.get(0).getAsJsonArray("respostaBlitzMotoristas");
        assertEquals("1", respostas.get(0).getAsJsonObject().get("resposta").getAsString());
        assertEquals("Tudo certo", respostas.get(1).getAsJsonObject().get("resposta").getAsString());

        lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_concluir));
        assertEquals(EntregaFacilActivity.class.getName(), shadowOf(lista).getNextStartedActivity().getComponent().getClassName());
    }

    private static Intent clicarLinha(Activity tela, int lista) {
        RecyclerView rv = tela.findViewById(lista);
        rv.getChildAt(0).performClick();
        return shadowOf(tela).getNextStartedActivity();
    }

    private List<JsonObject> esperarOcorrencias(int tipo) throws InterruptedException {
        for (int i = 0; i < 250 && servidor.occurrences(tipo).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return servidor.occurrences(tipo);
    }

    private static void esperar() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
