package br.com.evmevo.entrega;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import br.com.evmevo.entrega.view.activity.EntregaFacilActivity;
import stubs.server.StubServer;

/** The route screen as the driver reaches it after login, for the jobs its cards open (the routing SDK's order, customer details, payments, temporary lending). */
public final class RotaModulosSupport {

    private RotaModulosSupport() {
    }

    /** AppTestSupport.dados() with what login's shared-database copy and the cards need: invoices as number-serie with a type, the unit's details, return status and service time. */
    public static JsonObject dados() {
        JsonObject data = AppTestSupport.dados();
        JsonObject rota = data.getAsJsonArray("rotas").get(0).getAsJsonObject();
        for (JsonElement e : rota.getAsJsonArray("Entregas")) {
            JsonObject nf = e.getAsJsonObject().getAsJsonArray("NotasFiscais").get(0).getAsJsonObject();
            nf.addProperty("numeroNF", nf.get("numeroNF").getAsString() + "-1");
            nf.addProperty("tipoNF", "Venda"); // the cards read these three
            e.getAsJsonObject().addProperty("statusDevolucao", 0);
            e.getAsJsonObject().addProperty("TempoAtendimento", 15);
        }
        rota.add("UnidadeNegocio", JsonParser.parseString("{'CodigoEmpresa':'1','CodigoFilialCorp':'101','RazaoSocial':'Distribuidora Teste',"
                + "'Endereco':'Av. Central, 5','Cidade':'Recife','Estado':'PE','Cnpj':'11222333000181'}".replace('\'', '"')));
        return data;
    }

    /** Logs in and opens the screen login leads to, the route screen, once its list is up. */
    public static EntregaFacilActivity telaDaRota(StubServer servidor) throws Exception {
        Intent proxima = AppTestSupport.logar(servidor, AppTestSupport.PLACA, AppTestSupport.CPF);
        assertNotNull("login led nowhere", proxima);
        EntregaFacilActivity tela = Robolectric.buildActivity(EntregaFacilActivity.class, proxima).setup().get();
        esperar(() -> tela.findViewById(R.id.card_list_view) != null);
        return tela;
    }

    /** The card at a position of the route list (laid out), or null. */
    public static View card(EntregaFacilActivity tela, int posicao) {
        RecyclerView lista = tela.findViewById(R.id.card_list_view);
        if (lista == null) return null;
        lista.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 480, 4000);
        return lista.getChildAt(posicao);
    }

    public static String textos(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(textos(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until done holds (at most 30 s). */
    public static void esperar(BooleanSupplier done) throws InterruptedException {
        boolean ok = false;
        for (int i = 0; i < 600 && !(ok = done.getAsBoolean()); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue("timed out", ok);
    }
}
