/*
 * Covers the chat tab of the route screen against the stub server. One test sends a message and
 * checks it in the list and in the posted batch. The server then sends a reply, which must appear
 * in the list after a sync. The other test holds back the server's answer to a first batch while a
 * second message is written, and checks that this message still goes out in the next batch.
 */
package br.com.evmevo.entrega.paradas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.List;

import br.com.evmevo.entrega.AppTestSupport;
import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.controller.MensagemController;
import br.com.evmevo.entrega.model.Mensagem;
import br.com.evmevo.entrega.view.activity.EntregaFacilActivity;
import stubs.server.StubServer;

/** The driver writes to dispatch and reads its answer in the message list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class MensagemTest {

    private StubServer servidor;

    @After
    public void parar() {
        if (servidor != null) servidor.stop();
    }

    @Test
    public void motoristaEscreveParaACentralELeAResposta() throws Exception {
        servidor = StubServer.start(0, TelaDeRota.dados());
        EntregaFacilActivity tela = TelaDeRota.abrir(servidor);
        TelaDeRota.aba(tela, 1);
        TelaDeRota.digitar(tela.findViewById(R.id.txtChatMensagem), "Cheguei no cliente 1");
        tela.findViewById(R.id.btChatEnviar).performClick();
        View conversa = tela.findViewById(R.id.listaBolhasConversa);
        // The message is already listed before the test asks for a sync.
        TelaDeRota.ate(() -> TelaDeRota.textos(conversa).contains("Cheguei no cliente 1"), 10000, "message in the list");

        // The sync sends the post; the first item of listaMensagem must carry the text and be
        // addressed to "Central".
        TelaDeRota.sincronizar(tela);
        TelaDeRota.ate(() -> servidor.posted("EnviarMensagensPost").size() == 1, 10000, "EnviarMensagensPost");
        JsonObject enviada = servidor.posted("EnviarMensagensPost").get(0).getAsJsonArray("listaMensagem").get(0).getAsJsonObject();
        assertEquals("Cheguei no cliente 1", enviada.get("texto").getAsString());
        assertEquals("Central", enviada.get("para").getAsString());

        // Queues a reply from Central to the test vehicle's plate, which reaches the list only
        // after the next sync.
        servidor.sendMessage(AppTestSupport.PLACA, "Central", "Pode descarregar na doca 2");
        TelaDeRota.sincronizar(tela);
        TelaDeRota.ate(() -> TelaDeRota.textos(conversa).contains("Pode descarregar na doca 2"), 10000, "answer in the list");
    }

    @Test
    public void mensagemEscritaEnquantoOEnvioEstaACaminhoVaiNoEnvioSeguinte() throws Exception {
        servidor = StubServer.start(0, TelaDeRota.dados());
        EntregaFacilActivity tela = TelaDeRota.abrir(servidor);
        TelaDeRota.aba(tela, 1);
        EditText campo = tela.findViewById(R.id.txtChatMensagem);
        campo.setText("Cheguei no cliente 1");
        tela.findViewById(R.id.btChatEnviar).performClick();
        // requestEnviarMensagens is private, so reflection is used to start the first batch at a
        // chosen moment.
        Method enviar = EntregaFacilActivity.class.getDeclaredMethod("requestEnviarMensagens");
        enviar.setAccessible(true);
        enviar.invoke(tela);   // the first batch goes out; its answer waits for the main thread
        // This wait sleeps without idling the main looper, so the app cannot yet handle the
        // server's answer.
        for (long fim = System.currentTimeMillis() + 10000; servidor.posted("EnviarMensagensPost").isEmpty(); Thread.sleep(10))
            if (System.currentTimeMillis() > fim) throw new AssertionError("timed out waiting for EnviarMensagensPost");
        campo.setText("Descarga iniciada");   // written before the app handles the server's answer
        tela.findViewById(R.id.btChatEnviar).performClick();
        // Reads unsent messages straight from the database; the connection stays open until the
        // end of the test.
        MensagemController mensagens = new MensagemController(tela, null);
        mensagens.openDatabase();
        // Both messages are unsent while the first answer is pending. Once that answer is handled,
        // the count drops below 2.
        TelaDeRota.ate(() -> naoEnviadas(mensagens).size() < 2, 10000, "the answer to the first batch");

        TelaDeRota.sincronizar(tela);
        TelaDeRota.ate(() -> servidor.posted("EnviarMensagensPost").size() == 2, 10000, "the second batch");
        // The second batch must lead with the later message, showing that handling the first
        // answer did not mark it as sent.
        JsonObject enviada = servidor.posted("EnviarMensagensPost").get(1).getAsJsonArray("listaMensagem").get(0).getAsJsonObject();
        assertEquals("Descarga iniciada", enviada.get("texto").getAsString());
        mensagens.releaseDatabase();
    }

    /**
     * Wraps the checked exception in an AssertionError so the lookup can run inside a waiting
     * condition.
     */
    private static List<Mensagem> naoEnviadas(MensagemController mensagens) {
        try {
            return mensagens.buscarTodasMensagensNaoEnviadas();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
