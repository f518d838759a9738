/*
 * Tests the dynamic forms. One test follows a mandatory form from login through the form list,
 * categories and questions, checks that the server receives it as occurrence 70, and then
 * concludes into the route screen. The others store a form through AvaliacaoController and check
 * the save and conclude rules on the question and list screens. Each screen is built by hand from
 * the intent the previous one recorded, and the looper is pumped in fixed rounds instead of
 * through Telas.
 */
package br.com.evmevo.entrega.formularios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import br.com.evmevo.entrega.AppTestSupport;
import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.controller.AvaliacaoController;
import br.com.evmevo.entrega.core.communication.GsonUtils;
import br.com.evmevo.entrega.model.Avaliacao;
import br.com.evmevo.entrega.model.Categoria;
import br.com.evmevo.entrega.model.ControleTelaEnum;
import br.com.evmevo.entrega.model.Pergunta;
import br.com.evmevo.entrega.view.adapter.FormQuestionsAdapter;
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
        // Form 9 has category 31 with questions 501 and 502. Single quotes become double quotes
        // before parsing.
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
        // With a mandatory form pending, login leads to the form list rather than the route
        // screen.
        assertEquals(PesquisaDinamicaActivity.class.getName(), proxima.getComponent().getClassName());
        PesquisaDinamicaActivity lista = Robolectric.buildActivity(PesquisaDinamicaActivity.class, proxima).setup().get();
        esperar();
        // Each step taps the first row and builds the next screen from the intent that the tap
        // recorded.
        Intent categorias = clicarLinha(lista, R.id.recyclerViewFormularioDinamico);
        CategoriasFormulariosActivity telaCategorias = Robolectric.buildActivity(CategoriasFormulariosActivity.class, categorias).setup().get();
        esperar();
        Intent perguntas = clicarLinha(telaCategorias, R.id.rv_categorias);
        PerguntasFormulariosActivity telaPerguntas = Robolectric.buildActivity(PerguntasFormulariosActivity.class, perguntas).setup().get();
        esperar();

        RoboMenu menu = new RoboMenu(telaPerguntas);
        telaPerguntas.onCreateOptionsMenu(menu);
        // Before anything is answered, the question screen offers saving but not concluding.
        assertFalse(menu.findItem(R.id.menu_concluir).isVisible());
        assertTrue(menu.findItem(R.id.menu_salvar).isVisible());
        RecyclerView form = telaPerguntas.findViewById(R.id.rv_form);
        // Question 501 is answered yes and 502 gets free text.
        form.getChildAt(0).findViewById(R.id.rb_yes).performClick();
        ((EditText) form.getChildAt(1).findViewById(R.id.ed_short_answer)).setText("Tudo certo");
        telaPerguntas.onOptionsItemSelected(new RoboMenuItem(R.id.menu_salvar));
        esperar();
        assertTrue(telaPerguntas.isFinishing());

        List<JsonObject> enviadas = esperarOcorrencias(70);
        assertEquals(1, enviadas.size());
        // The occurrence carries the form code 9, and the yes answer is sent as "1".
        assertEquals(9, enviadas.get(0).get("codigo").getAsLong());
        JsonArray respostas = enviadas.get(0).getAsJsonArray("respostaBlitzMotoristas");
        assertEquals("1", respostas.get(0).getAsJsonObject().get("resposta").getAsString());
        assertEquals("Tudo certo", respostas.get(1).getAsJsonObject().get("resposta").getAsString());

        // A new menu on the list screen, once the only mandatory form is saved, now shows conclude
        // and hides save.
        menu = new RoboMenu(lista);
        lista.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.menu_concluir).isVisible());
        assertFalse(menu.findItem(R.id.menu_salvar).isVisible());
        lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_concluir));
        // Concluding from the list starts the route screen.
        assertEquals(EntregaFacilActivity.class.getName(), shadowOf(lista).getNextStartedActivity().getComponent().getClassName());
    }

    /** Stores one form as the login does (AvaliacaoController.inserir) and opens its first category's questions. */
    private static PerguntasFormulariosActivity abrirPerguntas(int codigo, boolean obrigatorio, String perguntas) throws Exception {
        // The code serves as both the form code and the category code. The object is parsed with
        // the app's own Gson, the same way login stores forms.
        Avaliacao avaliacao = GsonUtils.getGson().fromJson(("{'CodigoAvaliacao':" + codigo + ",'CodigoFormaRealizacao':1,'DescricaoFormulario':'Saída',"
                + "'Obrigatorio':" + obrigatorio + ",'Categorias':[{'Codigo':" + codigo + ",'Categoria':'Carga','Perguntas':[" + perguntas + "]}]}")
                .replace('\'', '"'), Avaliacao.class);
        AvaliacaoController controller = new AvaliacaoController(RuntimeEnvironment.getApplication(), null);
        // The database is opened around inserir and released straight after.
        controller.openDatabase();
        controller.inserir(avaliacao);
        controller.releaseDatabase();
        Categoria categoria = avaliacao.getCategorias().iterator().next();
        // The screen is opened with the ids the form and category objects hold after inserir.
        PerguntasFormulariosActivity tela = Robolectric.buildActivity(PerguntasFormulariosActivity.class, PerguntasFormulariosActivity.Companion
                .getStartIntent(RuntimeEnvironment.getApplication(), avaliacao.getId(), categoria.getId(), "Carga")).setup().get();
        esperar();
        return tela;
    }

    private static void salvar(PerguntasFormulariosActivity tela) throws InterruptedException {
        tela.onOptionsItemSelected(new RoboMenuItem(R.id.menu_salvar));
        esperar();
    }

    @Test
    public void formularioObrigatorioSemPerguntaObrigatoriaExigeTodasERespostaEmBrancoNaoConta() throws Exception {
        PerguntasFormulariosActivity tela = abrirPerguntas(12, true,
                "{'CodigoPergunta':601,'Pergunta':'Nota da carga','Sequencia':'1','TipoResposta':7,'IntervaloMinimo':0,'IntervaloMaximo':10},"
                + "{'CodigoPergunta':602,'Pergunta':'Lacre','Sequencia':'2','TipoResposta':1}");
        RecyclerView form = tela.findViewById(R.id.rv_form);
        // Question 601 takes values 0 to 10, and the 8 button is chosen.
        form.getChildAt(0).findViewById(R.id.rb_8).performClick();
        ((EditText) form.getChildAt(1).findViewById(R.id.ed_short_answer)).setText("   ");
        salvar(tela);
        assertEquals(tela.getString(R.string.todas_perguntas_obrigatorias), ShadowToast.getTextOfLatestToast());
        assertFalse(tela.isFinishing());

        ((EditText) form.getChildAt(1).findViewById(R.id.ed_short_answer)).setText(" 123 ");
        List<Pergunta> respostas = ((FormQuestionsAdapter) form.getAdapter()).getData();
        assertEquals("8", respostas.get(0).getResposta());
        assertEquals("123", respostas.get(1).getResposta());
        salvar(tela);
        assertTrue(tela.isFinishing());
    }

    @Test
    public void formularioOpcionalExigeSoAsPerguntasObrigatorias() throws Exception {
        PerguntasFormulariosActivity tela = abrirPerguntas(13, false,
                "{'CodigoPergunta':701,'Pergunta':'Extintor no prazo?','Sequencia':'1','Obrigatoria':true,'TipoResposta':6},"
                + "{'CodigoPergunta':702,'Pergunta':'Comentário','Sequencia':'2','TipoResposta':1}");
        // Saving with nothing answered shows preencha_as_perguntas_obrigatorias, because question
        // 701 is flagged mandatory.
        salvar(tela);
        assertEquals(tela.getString(R.string.preencha_as_perguntas_obrigatorias), ShadowToast.getTextOfLatestToast());
        assertFalse(tela.isFinishing());

        ((RecyclerView) tela.findViewById(R.id.rv_form)).getChildAt(0).findViewById(R.id.rb_no).performClick();
        salvar(tela);
        assertTrue(tela.isFinishing());
    }

    @Test
    public void concluirComFormularioObrigatorioDeSaidaPendenteAvisaENaoSegueParaARota() throws Exception {
        // Stores mandatory form 14 unanswered; the question screen itself is not used.
        abrirPerguntas(14, true, "{'CodigoPergunta':801,'Pergunta':'Documentos','Sequencia':'1','TipoResposta':6}");
        PesquisaDinamicaActivity lista = Robolectric.buildActivity(PesquisaDinamicaActivity.class, PesquisaDinamicaActivity.Companion
                .getStartIntent(RuntimeEnvironment.getApplication(), ControleTelaEnum.FORM_INICIO)).setup().get();
        esperar();
        lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_concluir));
        // Concluding shows the warning dialog and starts no screen.
        assertEquals(lista.getString(R.string.aviso_pesquisas_obrigatorias), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(lista).getNextStartedActivity());
    }

    private static Intent clicarLinha(Activity tela, int lista) {
        RecyclerView rv = tela.findViewById(lista);
        rv.getChildAt(0).performClick();
        // Null if the tap started no activity.
        return shadowOf(tela).getNextStartedActivity();
    }

    private List<JsonObject> esperarOcorrencias(int tipo) throws InterruptedException {
        // Polls up to 250 rounds of 20 ms, about 5 s. It returns the list even when empty, so the
        // caller's size check is the one that fails.
        for (int i = 0; i < 250 && servidor.occurrences(tipo).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return servidor.occurrences(tipo);
    }

    private static void esperar() throws InterruptedException {
        // Twenty-five rounds, about half a second of real time, so that work on other threads can
        // post back. idle runs only the tasks that are already due.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
