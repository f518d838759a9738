/*
 * Drives the app's activities under Robolectric as a stack, the way a driver moves through them.
 * rota resets static state, logs in, opens the first screen, starts the location service and feeds
 * it a fix. seguir is the pump every other helper calls: it idles the main looper, opens each
 * activity any screen started, and pops a finishing top screen, handing its result to the screen
 * below. The pilha and pedidos stacks move in step, one request code per screen. rota must come
 * first, because topo needs a screen on the stack, and fechar ends a test.
 */
package br.com.evmevo.entrega.devolucao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.LocationServices;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;

import br.com.evmevo.entrega.AppTestSupport;
import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.position.service.LocationService;
import br.com.evmevo.entrega.view.new_rota_fragment.RotaViewController;
import br.com.evmevo.entrega.view.activity.EntregaFacilActivity;
import stubs.server.StubServer;

/** The screens as the driver goes through them: opens what the app starts, hands results back to who asked. */
public final class Telas {

    /**
     * Controllers with the top screen first. pedidos holds the matching request codes, and abrir
     * and seguir always push and pop both stacks together.
     */
    private final Deque<ActivityController<? extends Activity>> pilha = new ArrayDeque<>();
    private final Deque<Integer> pedidos = new ArrayDeque<>();
    /**
     * Set only when the app asked for a LocationService; fechar destroys it.
     */
    private ServiceController<LocationService> servico;
    private StubServer servidor;

    /** The shared data set as the server sends it: the unit's address and CNPJ, customers named "code - name". */
    static JsonObject dados() {
        JsonObject d = AppTestSupport.dados();
        JsonObject un = d.getAsJsonArray("unidades").get(0).getAsJsonObject().getAsJsonObject("UnidadeNegocio");
        un.addProperty("Endereco", "Av. Central, 100");
        un.addProperty("Cnpj", "11222333000181");
        for (JsonElement e : d.getAsJsonArray("rotas").get(0).getAsJsonObject().getAsJsonArray("Entregas")) {
            JsonObject en = e.getAsJsonObject();
            // Prefixes the customer code: code 5002 with name "Cliente 2" becomes "5002 - Cliente
            // 2". That is why lookups by text use contains.
            en.addProperty("nomeCliente", en.get("CodigoClienteNegocio").getAsString() + " - " + en.get("nomeCliente").getAsString());
            // Every delivery, invoice and item starts with return status 0.
            en.addProperty("statusDevolucao", 0);
            en.addProperty("TempoAtendimento", 15);
            for (JsonElement nf : en.getAsJsonArray("NotasFiscais")) {
                nf.getAsJsonObject().addProperty("tipoNF", "Venda");
                nf.getAsJsonObject().addProperty("statusDevolucaoNF", 0);
                for (JsonElement it : nf.getAsJsonObject().getAsJsonArray("ItensNF")) it.getAsJsonObject().addProperty("StatusDevolucaoItemNF", 0);
            }
        }
        return d;
    }

    /** Singletons that hold the database or the context of the app process: a test starts a new process. */
    private static final String[] SINGLETONS = {"core.database.dao.DaoFactory", "controller.EntregaController",
            "controller.RotaController", "controller.TrocaController", "controller.ItemTrocaReposicaoController",
            "controller.TaxaDescargaController", "controller.CategoriaController", "controller.PerguntaController",
            "controller.PedagioController", "core.communication.CentralPostagem",
            "core.location.GeofenceManager", "core.common.LocationUtil", "notifications.NotificationManagerHelper", "utils.RecolhaHelper"};

    /**
     * Each listed class must have a static field named instance, or Class.forName or
     * getDeclaredField throws. Clearing the field makes the next getInstance build a fresh object
     * for the current application.
     */
    public static void novoProcesso() throws Exception {
        // Drops the ORMLite helper so the database is opened again for this test's application.
        com.j256.ormlite.android.apptools.OpenHelperManager.setHelper(null);
        for (String c : SINGLETONS) {
            java.lang.reflect.Field f = Class.forName("br.com.evmevo.entrega." + c).getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // The static hashEntregas is cleared as well, so no route state from an earlier test stays
        // in RotaViewController.
        java.lang.reflect.Field hash = RotaViewController.class.getDeclaredField("hashEntregas");
        hash.setAccessible(true);
        hash.set(null, null);
    }

    /** Logs in on the stand-in and opens the route screen with what login left, at the first stop. */
    static Telas rota(StubServer servidor) throws Exception {
        // Reset happens before login so that login writes into a fresh database.
        novoProcesso();
        Intent depois = AppTestSupport.logar(servidor, AppTestSupport.PLACA, AppTestSupport.CPF);
        Telas t = new Telas();
        t.servidor = servidor;
        // logar returns the screen that login leads to, or null, in which case the route screen
        // opens. Request code -1 means no result is delivered when it finishes.
        t.abrir(depois != null ? depois : EntregaFacilActivity.getStartIntent(RuntimeEnvironment.getApplication()), -1);
        // Android starts the location service the route screen asked for; the phone then has a fix.
        Intent servico;
        // Drains every service start the app recorded, but builds only the LocationService ones; a
        // later start replaces an earlier one. The arguments to startCommand are flags 0 and start
        // id 1.
        while ((servico = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
            if (servico.getComponent() != null && servico.getComponent().getClassName().equals(LocationService.class.getName()))
                t.servico = Robolectric.buildService(LocationService.class, servico).create().startCommand(0, 1);
        // A fix with 5 m accuracy, stamped with the current time.
        Location l = new Location("fused");
        l.setLatitude(-23.55);
        l.setLongitude(-46.61);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        LocationServices.pushLocation(l);
        // The half second lets the service handle the fix before polling LocationUtil for a
        // current location.
        t.esperar(500);
        t.esperar(30000, () -> br.com.evmevo.entrega.core.common.LocationUtil.getInstance().getCurrentLocation() != null);
        return t;
    }

    /** The route screen is made again (the phone turned): its first step is the sync with the server. */
    void sincronizar() throws Exception {
        // the screens the last step opened close once the app has handled the server's answer
        esperar(30000, () -> topo() instanceof EntregaFacilActivity);
        // The count is taken before recreating, so a request sent earlier cannot satisfy the wait.
        int antes = servidor.requests("AtualizarInformacoesJSON").size();
        pilha.peek().recreate();
        esperar(30000, () -> servidor.requests("AtualizarInformacoesJSON").size() > antes);
    }

    /** Waits until the app has opened (or gone back to) a screen of this class. */
    <T extends Activity> T ate(Class<T> tela) throws Exception {
        // Returns at once if the top screen already matches; otherwise it fails after 30 s.
        esperar(30000, () -> tela.isInstance(topo()));
        return tela.cast(topo());
    }

    Activity topo() {
        // Needs at least one screen on the stack, that is, rota must have run.
        return pilha.peek().get();
    }

    /** Lets ms pass, on the app's clock too (however slowly this machine ran meanwhile). */
    void esperar(long ms) throws Exception {
        // Keeps two deadlines, one in real time and one on the looper clock. Each round advances
        // the looper by 20 ms and sleeps 20 ms. If rounds run slowly, for example 50 ms each over
        // 500 ms, only about 10 rounds happen and the looper gains 200 ms. The last idleFor then
        // adds the missing 300 ms. The do-while pumps at least once even for 0 ms.
        long fim = System.currentTimeMillis() + ms, relogio = android.os.SystemClock.uptimeMillis() + ms;
        do {
            seguir();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        } while (System.currentTimeMillis() < fim);
        if (android.os.SystemClock.uptimeMillis() < relogio)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(relogio - android.os.SystemClock.uptimeMillis()));
        seguir();
    }

    /** Waits until the condition holds (or fails after ms). */
    void esperar(long ms, java.util.function.BooleanSupplier ate) throws Exception {
        // The condition is checked before each round, so a condition that already holds returns
        // without pumping. On timeout it prints the server log, each line cut to 300 characters,
        // then fails naming the top screen.
        long fim = System.currentTimeMillis() + ms;
        while (!ate.getAsBoolean()) {
            if (System.currentTimeMillis() > fim) {
                for (String l : java.nio.file.Files.readAllLines(servidor.logFile())) System.out.println("LOG " + l.substring(0, Math.min(300, l.length())));
                throw new AssertionError("tempo esgotado em " + topo());
            }
            seguir();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    void clicar(View v) throws Exception {
        // seguir runs right after the click, so any screen the click opened or closed is on the
        // stack before the caller goes on.
        v.performClick();
        seguir();
    }

    /** The card view of a delivery on the route list (laid out, so its holder is bound). */
    View cartao(String cliente) throws Exception {
        // Laying the list out in an exact 1080×8000 box makes the RecyclerView create and bind
        // every card that fits. It tries 50 times with 100 ms waits, then fails listing every text
        // shown.
        RecyclerView lista = topo().findViewById(R.id.card_list_view);
        for (int i = 0; i < 50; i++) {
            lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
            lista.layout(0, 0, 1080, 8000);
            for (int c = 0; c < lista.getChildCount(); c++)
                if (textos(lista.getChildAt(c)).contains(cliente)) return lista.getChildAt(c);
            esperar(100);
        }
        throw new AssertionError("sem cartão " + cliente + ": " + textos(lista));
    }

    /** Taps the view showing the text (the nearest clickable view holding it), in the open dialog or on the top screen. */
    void tocar(String texto) throws Exception {
        View v = null;
        for (long fim = System.currentTimeMillis() + 30000; v == null; esperar(50)) {   // until the app shows it
            // A showing dialog is searched instead of the screen under it.
            View raiz = dialogo() != null ? dialogo().getWindow().getDecorView() : topo().getWindow().getDecorView();
            // Layout happens before each search so that rows and views created lazily exist.
            medir(raiz);
            v = comTexto(raiz, texto);
            if (v == null && System.currentTimeMillis() > fim) throw new AssertionError("sem \"" + texto + "\" em " + textos(raiz));
        }
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        clicar(v);
    }

    /** Picks the row with the text in the open dialog's list (AlertDialog items). */
    void escolherNaLista(String texto) throws Exception {
        // The latest showing dialog must be an AlertDialog with a list. The first row whose text
        // contains the given text wins, and its click gets a newly created row view.
        android.widget.ListView lista = ((android.app.AlertDialog) dialogo()).getListView();
        for (int i = 0; i < lista.getCount(); i++)
            if (String.valueOf(lista.getItemAtPosition(i)).contains(texto)) {
                lista.performItemClick(lista.getAdapter().getView(i, null, lista), i, lista.getItemIdAtPosition(i));
                seguir();
                return;
            }
        throw new AssertionError("sem \"" + texto + "\" na lista");
    }

    void clicarNoDialogo(int id) throws Exception {
        Dialog d = dialogo();
        if (d == null) throw new AssertionError("sem diálogo em " + topo());
        clicar(d.findViewById(id));
    }

    static void medir(View raiz) {
        // Width is exactly 1080; height may grow up to 4000 and is then used as the layout height.
        raiz.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        raiz.layout(0, 0, 1080, raiz.getMeasuredHeight());
    }

    static View comTexto(View v, String texto) {
        // Depth-first search in child order that returns the first shown TextView, including
        // subclasses such as Button, whose text contains the given text.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(texto)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View achou = comTexto(((ViewGroup) v).getChildAt(i), texto);
            if (achou != null) return achou;
        }
        return null;
    }

    static Dialog dialogo() {
        // Idling first lets a dialog that was posted to show become visible. Only the latest
        // dialog is considered, so if it was dismissed the method returns null.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    static String textos(View v) {
        // Each TextView's text ends with "|", and groups concatenate their children in order. Both
        // failure messages and text checks use this.
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(textos(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    void fechar() {
        if (servico != null) servico.destroy();
        while (!pilha.isEmpty()) {
            // A RuntimeException from one screen is ignored so the screens below it are still
            // closed.
            try {
                pilha.pop().pause().stop().destroy();
            } catch (RuntimeException ignorada) {
                // a screen the app already tore down
            }
        }
    }

    private void abrir(Intent intent, int pedido) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (!pilha.isEmpty()) pilha.peek().pause().stop();
        pilha.push(Robolectric.buildActivity(cls, intent).setup());
        pedidos.push(pedido);
    }

    void seguir() throws Exception {
        // Repeats until a round changes nothing. Each round either opens one started activity, or
        // closes one finishing top screen, and then starts over.
        boolean mudou = true;
        while (mudou) {
            mudou = false;
            shadowOf(Looper.getMainLooper()).idle();
            // Iterates a copy because abrir pushes onto pilha. Reading a started intent consumes
            // it, so an intent with no component is dropped.
            for (ActivityController<? extends Activity> c : new ArrayList<>(pilha)) {
                ShadowActivity.IntentForResult r = shadowOf(c.get()).getNextStartedActivityForResult();
                if (r != null && r.intent.getComponent() != null) { abrir(r.intent, r.requestCode); mudou = true; break; }
            }
            if (mudou) continue;
            // The bottom screen is never popped, even while it is finishing.
            if (pilha.size() > 1 && topo().isFinishing()) {
                ActivityController<? extends Activity> fechada = pilha.pop();
                int pedido = pedidos.pop();
                // The shadow is taken before destroy so the result code and data can still be
                // read.
                ShadowActivity sf = shadowOf(fechada.get());
                fechada.pause().stop().destroy();
                if (pedido >= 0)
                    shadowOf(topo()).receiveResult(fechada.getIntent(), sf.getResultCode(), sf.getResultIntent());
                pilha.peek().start().resume();
                mudou = true;
            }
        }
    }
}
