/*
 * Returns a delivery whose invoice is an exchange (TROCA) and photographs that invoice as the
 * return's evidence. The return screen picks the first reason in a dialog and sends; its pending
 * items open the exchange-invoice list and then the camera screen. The camera screen's surface and
 * file are driven by hand so that a capture happens. Screens are closed back down the stack with
 * devolver in reverse order of opening, and the server is checked for occurrence 44.
 */
package br.com.evmevo.entrega.view;

import static br.com.evmevo.entrega.view.RotaTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import br.com.evmevo.entrega.AppTestSupport;
import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.view.activity.DevolucaoPorNotaFiscalActivity;
import br.com.evmevo.entrega.view.activity.EvidenciaTrocaNFActivity;
import br.com.evmevo.entrega.view.activity.EvidenciaTrocaNFListaActivity;
import br.com.evmevo.entrega.view.activity.PendenciasActivity;
import stubs.server.StubServer;

/** Photo evidence of an exchange invoice, taken on a return. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class RotaEvidenciaTrocaTest {

    private StubServer servidor;

    @After
    public void parar() {
        if (servidor != null) servidor.stop();
    }

    /** On returning a delivery with a "troca" invoice the driver photographs it; occurrence 44 reaches the server. */
    @Test
    public void fotoDaNotaDeTrocaNaDevolucao() throws Exception {
        JsonObject d = dados();
        for (int i = 0; i < 3; i++) {
            JsonObject e = rota(d).getAsJsonArray("Entregas").get(i).getAsJsonObject();
            // Each customer name gets a prefix built from its index, e.g. "5001-Cliente 1" for i =
            // 0.
            e.addProperty("nomeCliente", "500" + (i + 1) + "-Cliente " + (i + 1));
            e.getAsJsonArray("NotasFiscais").get(0).getAsJsonObject().addProperty("condicaoPagamento", "TROCA");
        }
        servidor = StubServer.start(0, d);
        Activity tela = telaRota(servidor, new double[]{-23.55, -46.61}).get();
        // The invoice code expected in occurrence 44 is the card's delivery code plus 20000.
        long nf = codigoDoCartao(tela, 0) + 20000;
        cartao(tela, 0).findViewById(R.id.header_layout).performClick();
        cartao(tela, 0).findViewById(R.id.button_devolver).performClick();
        DevolucaoPorNotaFiscalActivity devolucao = RotaTestSupport.<DevolucaoPorNotaFiscalActivity>abrirPedido(tela).get();
        // Tapping the container opens the return-reason dialog. The dialog is taken as the latest
        // one shown.
        devolucao.findViewById(R.id.container).performClick();
        Dialog motivos = ShadowDialog.getLatestDialog();
        // linha2 returns null until the reason list has bound its first row, so ate polls for up
        // to 5000 before the click.
        ate(() -> linha2(motivos), 5000).performClick();
        motivos.findViewById(R.id.btn_mot_dev_dlg_ok).performClick();
        devolucao.findViewById(R.id.fab_enviar_devolucoes).performClick();
        // The positive button answers the confirmation shown after sending the returns; only then
        // does the pending-items screen open.
        responderDialogo(AlertDialog.BUTTON_POSITIVE);
        PendenciasActivity pend = RotaTestSupport.<PendenciasActivity>abrirPedido(devolucao).get();
        linha(pend, R.id.recycler, 0).performClick();
        EvidenciaTrocaNFListaActivity lista = RotaTestSupport.<EvidenciaTrocaNFListaActivity>abrirPedido(pend).get();
        linha(lista, R.id.recycler, 0).performClick();
        EvidenciaTrocaNFActivity foto = RotaTestSupport.<EvidenciaTrocaNFActivity>abrirPedido(lista).get();

        foto.findViewById(R.id.image_camera).performClick();
        SurfaceView sv = foto.findViewById(R.id.surfaceView);
        // Each callback the screen registered on the fake holder gets surfaceCreated by hand, so
        // the screen's camera setup runs before the capture click.
        for (SurfaceHolder.Callback c : shadowOf(sv).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(sv.getHolder());
        foto.findViewById(R.id.image_capturar).performClick();
        // Capturing is asynchronous; the captured-photo container becoming visible marks that the
        // file exists.
        ate(() -> foto.findViewById(R.id.container_foto_capturada).isShown(), 5000);
        // The shadow camera hands over no bytes: the picture the lens would give is written to the file the screen made.
        java.io.File[] tiradas = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "mdm").listFiles();
        // Exactly one file must be in the mdm folder. Its name is read from there instead of being
        // known in advance.
        assertEquals(1, tiradas.length);
        AppTestSupport.jpeg(tiradas[0]);
        foto.findViewById(R.id.button_confirmar).performClick();
        assertTrue(foto.isFinishing());
        devolver(lista, foto);
        // The list screen has no confirm button here; back closes it so it can be handed to the
        // pending-items screen.
        lista.onBackPressed();
        devolver(pend, lista);
        pend.findViewById(R.id.button_finalizar).performClick();
        // Finalizar may not close the screen synchronously, so ate waits up to 10000 for it to
        // finish.
        ate(pend::isFinishing, 10000);
        devolver(devolucao, pend);
        devolver(tela, devolucao);

        JsonObject evidencia = ate(() -> servidor.occurrences(44).isEmpty() ? null : servidor.occurrences(44).get(0), 20000);
        assertEquals(nf, evidencia.get("codigo").getAsLong());
        assertFalse(evidencia.get("imagem").getAsString().isEmpty());
    }

    /**
     * Forces a measure and layout at 480 wide and at most 2000 tall, so that the dialog's list
     * creates view holders. Without it, findViewHolderForAdapterPosition finds nothing. Returns
     * null while row 0 is not bound, which makes it usable as an ate condition.
     */
    private static android.view.View linha2(Dialog d) {
        androidx.recyclerview.widget.RecyclerView r = d.findViewById(R.id.spinPnp);
        r.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(2000, android.view.View.MeasureSpec.AT_MOST));
        r.layout(0, 0, 480, 2000);
        androidx.recyclerview.widget.RecyclerView.ViewHolder h = r.findViewHolderForAdapterPosition(0);
        return h == null ? null : h.itemView.findViewById(R.id.container_pesquisa);
    }
}
