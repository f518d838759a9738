package br.com.evmevo.entrega.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.Supplier;

import br.com.evmevo.entrega.AppTestSupport;
import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.view.activity.AssinaturaActivity;
import br.com.evmevo.entrega.core.common.LocationUtil;
import br.com.evmevo.entrega.view.activity.EntregaFacilActivity;
import stubs.server.StubServer;

/** The route screen as a driver reaches it: login against the stand-in, then EntregaFacilActivity. */
final class RotaTestSupport {

    private RotaTestSupport() {
    }

    static JsonObject dados() {
        return AppTestSupport.dados();
    }

    static JsonObject unidade(JsonObject d) {
        return d.getAsJsonArray("unidades").get(0).getAsJsonObject();
    }

    static JsonObject rota(JsonObject d) {
        return d.getAsJsonArray("rotas").get(0).getAsJsonObject();
    }

    /** Logs in through LoginActivity and opens the screen it leads to: the route screen. */
    static ActivityController<EntregaFacilActivity> telaRota(StubServer servidor) throws Exception {
        return telaRota(servidor, null);
    }

    /** The same, with the phone at that position (lat, lon) when the route screen opens. */
    static ActivityController<EntregaFacilActivity> telaRota(StubServer servidor, double[] onde) throws Exception {
        br.com.evmevo.entrega.devolucao.Telas.novoProcesso();   // a new app process: no statics of the last test's app
        Intent proxima = AppTestSupport.logar(servidor, AppTestSupport.PLACA, AppTestSupport.CPF);
        if (onde != null) posicao(onde[0], onde[1]);
        ActivityController<EntregaFacilActivity> c = Robolectric.buildActivity(EntregaFacilActivity.class, proxima).setup();
        ate(() -> cartao(c.get(), 0), 15000);
        return c;
    }

    /** The phone's position as the location service records it. */
    static void posicao(double lat, double lon) {
        Location l = new Location("gps");
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        LocationUtil.getInstance().setCurrentLocation(l, 80);
    }

    /** Runs the main thread while background work answers, until the supplier gives non-null/true. */
    static <T> T ate(Supplier<T> s, long ms) throws InterruptedException {
        long fim = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            T t = s.get();
            if ((t != null && !Boolean.FALSE.equals(t)) || System.currentTimeMillis() > fim) return t;
            Thread.sleep(50);
        }
    }

    static View cartao(Activity a, int posicao) {
        return linha(a, R.id.card_list_view, posicao);
    }

    /** The delivery code of a card ("Cliente N" is delivery 2000N in the test data). */
    static long codigoDoCartao(Activity a, int posicao) {
        String nome = ((android.widget.TextView) cartao(a, posicao).findViewById(R.id.txt_nome_cliente)).getText().toString();
        return 20000 + Long.parseLong(nome.substring(nome.length() - 1));
    }

    /** A row of a list on screen (laid out), or null. */
    static View linha(Activity a, int idLista, int posicao) {
        RecyclerView lista = a.findViewById(idLista);
        if (lista == null) return null;
        lista.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        lista.layout(0, 0, 480, 4000);
        RecyclerView.ViewHolder h = lista.findViewHolderForAdapterPosition(posicao);
        return h == null ? null : h.itemView;
    }

    /** Logs in and opens the route screen without waiting for its list (the server may end it at once). */
    static EntregaFacilActivity abrirRota(StubServer servidor) throws Exception {
        br.com.evmevo.entrega.devolucao.Telas.novoProcesso();
        Intent proxima = AppTestSupport.logar(servidor, AppTestSupport.PLACA, AppTestSupport.CPF);
        return Robolectric.buildActivity(EntregaFacilActivity.class, proxima).setup().get();
    }

    /** The next screen the activity starts (waiting for it). */
    static Intent proximaTela(Activity de, long ms) throws InterruptedException {
        return ate(() -> shadowOf(de).getNextStartedActivity(), ms);
    }

    /** Presses a button of the dialog on screen (AlertDialog.BUTTON_POSITIVE / NEGATIVE). */
    static void responderDialogo(int botao) throws InterruptedException {
        androidx.appcompat.app.AlertDialog d = ate(() -> {
            android.app.Dialog x = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return x instanceof androidx.appcompat.app.AlertDialog && x.isShowing() ? (androidx.appcompat.app.AlertDialog) x : null;
        }, 10000);
        d.getButton(botao).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen the activity started for a result. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> abrirPedido(Activity de) throws Exception {
        ShadowActivity.IntentForResult r = ate(() -> shadowOf(de).peekNextStartedActivityForResult(), 10000);
        return Robolectric.buildActivity((Class<T>) Class.forName(r.intent.getComponent().getClassName()), r.intent).setup();
    }

    /** Accepts the term shown in the dialog once it was read to the end (its accept button turns on). */
    static void aceitarTermo() throws InterruptedException {
        View aceitar = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.button_accept);
        if (!ate(aceitar::isEnabled, 5000)) throw new AssertionError("term not accepted");
        aceitar.performClick();
    }

    /** Signs on the signature screen the activity opened, saves, hands the signature back and returns that screen. */
    static AssinaturaActivity assinar(Activity de) throws Exception {
        AssinaturaActivity assinatura = RotaTestSupport.<AssinaturaActivity>abrirPedido(de).get();
        View quadro = assinatura.findViewById(R.id.signature_view);
        long t = android.os.SystemClock.uptimeMillis();
        quadro.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 20, 20, 0));
        quadro.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, 80, 60, 0));
        quadro.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, 120, 40, 0));
        assinatura.findViewById(R.id.button_save).performClick();
        if (!ate(assinatura::isFinishing, 5000)) throw new AssertionError("signature not saved");
        devolver(de, assinatura);
        return assinatura;
    }

    /** Hands the finished screen's result back to the one that asked for it. */
    static void devolver(Activity de, Activity filho) {
        ShadowActivity sf = shadowOf(filho);
        shadowOf(de).receiveResult(shadowOf(de).getNextStartedActivityForResult().intent, sf.getResultCode(), sf.getResultIntent());
    }
}
