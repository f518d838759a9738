package br.com.evmevo.entrega.paradas;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import br.com.evmevo.entrega.AppTestSupport;
import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.core.common.LocationUtil;
import br.com.evmevo.entrega.view.activity.EntregaFacilActivity;
import stubs.server.StubServer;

/** The route screen after login, with the stops, unloading-fee and finance tabs on, and the user's taps on it. */
final class TelaDeRota {

    private TelaDeRota() {
    }

    /** The test data with the route's stops (stay, waiting, meal), unloading fee and toll switches on. */
    static JsonObject dados() {
        JsonObject d = AppTestSupport.dados();
        JsonObject rota = d.getAsJsonArray("rotas").get(0).getAsJsonObject();
        rota.addProperty("PermiteEstadia", true);
        rota.addProperty("PermiteTaxaPedagio", true);
        rota.addProperty("PermiteTaxaDescarga", true);
        JsonArray tipos = new JsonArray();
        tipos.add(0);
        tipos.add(2);
        rota.add("ListaTipoParada", tipos);
        JsonObject motivo = new JsonObject();
        motivo.addProperty("codigoMotivo", 1);
        motivo.addProperty("descricao", "Pernoite na estrada");
        motivo.addProperty("MotivoCliente", false);
        JsonArray motivos = new JsonArray();
        motivos.add(motivo);
        d.getAsJsonArray("unidades").get(0).getAsJsonObject().add("motivosEstadia", motivos);
        return d;
    }

    /** Logs in, a GPS fix as the location service records it, and opens the route screen. */
    static EntregaFacilActivity abrir(StubServer servidor) throws Exception {
        return rota(AppTestSupport.logar(servidor, AppTestSupport.PLACA, AppTestSupport.CPF));
    }

    /** The route screen login opened, with the phone's GPS fix. */
    static EntregaFacilActivity rota(android.content.Intent login) throws Exception {
        if (login == null || !EntregaFacilActivity.class.getName().equals(login.getComponent().getClassName()))
            throw new AssertionError("login did not open the route screen: " + login);
        Location gps = new Location("gps");
        gps.setLatitude(-23.5505);
        gps.setLongitude(-46.6333);
        gps.setTime(System.currentTimeMillis());
        LocationUtil.getInstance().setCurrentLocation(gps, 80);
        EntregaFacilActivity tela = Robolectric.buildActivity(EntregaFacilActivity.class, login).setup().get();
        esperar(300);
        return tela;
    }

    /** One round of the route screen's 80 s sync (what its scheduled task runs), without the wait. */
    static void sincronizar(EntregaFacilActivity tela) throws Exception {
        for (String passo : new String[]{"requestAtualizacaoInformacaoApp", "requestBuscarMensagens", "requestEnviarMensagens"}) {
            java.lang.reflect.Method m = EntregaFacilActivity.class.getDeclaredMethod(passo);
            m.setAccessible(true);
            m.invoke(tela);
        }
        esperar(300);
    }

    static void aba(EntregaFacilActivity tela, int posicao) throws Exception {
        ((ViewPager) tela.findViewById(R.id.viewPager)).setCurrentItem(posicao);
        esperar(300);
    }

    /** Opens a floating menu and taps the option with this text. */
    static void opcao(View fab, String texto) throws Exception {
        fab.performClick();
        esperar(400);
        View item = achar((View) fab.getParent(), texto);
        if (item == null) throw new AssertionError("no option " + texto);
        ((View) item.getParent()).performClick();
        esperar(200);
    }

    /** Taps the positive button of the dialog on top. */
    static void confirmar() throws Exception {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        esperar(200);
    }

    static View achar(View v, String texto) {
        if (v instanceof TextView && texto.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View achado = achar(((ViewGroup) v).getChildAt(i), texto);
                if (achado != null) return achado;
            }
        return null;
    }

    /** Every text shown under a view. */
    static String textos(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(textos(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** Types into a text field as the keyboard does, one character at a time. */
    static void digitar(View campo, String texto) throws Exception {
        for (char c : texto.toCharArray()) {
            android.widget.EditText e = (android.widget.EditText) campo;
            e.getText().insert(e.getSelectionEnd() < 0 ? e.length() : e.getSelectionEnd(), String.valueOf(c));
        }
        esperar(50);
    }

    /** Takes the picture the screen asked the camera for: answers its request with a JPEG file. */
    static void fotografar(android.app.Activity tela, String nome) throws Exception {
        br.com.evmevo.entrega.AppTestSupport.fotografar(tela, nome);
        esperar(300);
    }

    static void esperar(long ms) throws Exception {
        long fim = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < fim);
    }

    /** Runs the main thread until the condition holds (or fails after ms). */
    static void ate(BooleanSupplier condicao, long ms, String oQue) throws Exception {
        long fim = System.currentTimeMillis() + ms;
        while (!condicao.getAsBoolean()) {
            if (System.currentTimeMillis() > fim) throw new AssertionError("timed out waiting for " + oQue);
            esperar(50);
        }
    }
}
