package br.com.evmevo.entrega;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

/**
 * Starts the app from its manifest's launcher under Robolectric, as a user would, and follows the
 * activities it opens. Commands come from -Dscript=FILE (one a line) or -Dcmds="a; b; c":
 * click ID|TEXT, type ID TEXT, pick ID ROW, back, menu ITEM_ID, wait SECONDS, set GLOBAL_SETTING VALUE, screen, shot FILE.png.
 * Each screen is printed (view class, #id, text). Not a test: surefire does not pick it up by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "pt-rBR-w360dp-h640dp-mdpi")
public class AppLauncher {

    private final Deque<ActivityController<? extends Activity>> pilha = new ArrayDeque<>();
    private final Deque<Integer> pedidos = new ArrayDeque<>();

    @Test
    public void run() throws Exception {
        List<String> comandos = new ArrayList<>();
        String script = System.getProperty("script", ""), cmds = System.getProperty("cmds", "");
        if (!script.isEmpty()) comandos.addAll(Files.readAllLines(Paths.get(script)));
        if (!cmds.isEmpty()) comandos.addAll(Arrays.asList(cmds.split(";")));
        Application app = RuntimeEnvironment.getApplication();
        // the user allows every permission the app asks for
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        // a phone as drivers have it: automatic date and time on (change it with: set auto_time 0)
        android.provider.Settings.Global.putInt(app.getContentResolver(), android.provider.Settings.Global.AUTO_TIME, 1);
        // its Android id (the device of example-data.json)
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "stub-device-0001");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        abrir(launch, -1);
        seguir();
        tela();
        for (String linha : comandos) {
            linha = linha.trim();
            if (linha.isEmpty() || linha.startsWith("#")) continue;
            System.out.println("> " + linha);
            try {
                executar(linha);
                seguir();
                if (pilha.isEmpty()) { System.out.println("== (app closed)"); return; }
            } catch (Throwable e) {
                System.out.println("!! " + e);
            }
        }
        tela();
    }

    private void executar(String linha) throws Exception {
        String[] p = linha.split("\\s+", 3);
        Activity a = topo();
        switch (p[0]) {
            case "click": {
                View v = achar(linha.substring(6).trim());
                v.performClick();
                break;
            }
            case "type": ((EditText) achar(p[1])).setText(p.length > 2 ? p[2] : ""); break;
            case "pick": {
                View lista = achar(p[1]);
                int linhaLista = Integer.parseInt(p[2]);
                if (lista instanceof AdapterView) {
                    AdapterView<?> av = (AdapterView<?>) lista;
                    av.performItemClick(av.getChildAt(linhaLista), linhaLista, av.getItemIdAtPosition(linhaLista));
                } else {
                    ((RecyclerView) lista).findViewHolderForAdapterPosition(linhaLista).itemView.performClick();
                }
                break;
            }
            case "back": a.onBackPressed(); break;
            case "menu": shadowOf(a).clickMenuItem(id(p[1])); break;
            case "wait": esperar((long) (Double.parseDouble(p[1]) * 1000)); break;
            case "set": android.provider.Settings.Global.putString(a.getContentResolver(), p[1], p[2]); break;
            case "screen": tela(); break;
            case "shot": foto(p[1]); break;
            default: System.out.println("!! unknown command");
        }
    }

    /** Lets the main thread run while background work (network, tasks) answers. */
    private void esperar(long ms) throws Exception {
        long fim = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            seguir();
            Thread.sleep(50);
        } while (System.currentTimeMillis() < fim);
    }

    private void abrir(Intent intent, int pedido) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (!pilha.isEmpty()) pilha.peek().pause().stop();
        pilha.push(Robolectric.buildActivity(cls, intent).setup());
        pedidos.push(pedido);
    }

    /** Opens what the app started and closes what it finished. */
    private void seguir() throws Exception {
        boolean mudou = true;
        while (mudou) {
            mudou = false;
            shadowOf(Looper.getMainLooper()).idle();
            // Robolectric logs each start twice (plain and for result, one log for the whole app): take it once, with its code
            ShadowActivity.IntentForResult r = pilha.isEmpty() ? null : shadowOf(topo()).getNextStartedActivityForResult();
            if (r != null) {
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (r.intent.getComponent() != null) { abrir(r.intent, r.requestCode); mudou = true; continue; }
                mudou = true;
                continue;
            }
            if (!pilha.isEmpty() && pilha.peek().get().isFinishing()) {
                ActivityController<? extends Activity> fechada = pilha.pop();
                int pedido = pedidos.pop();
                ShadowActivity sf = shadowOf(fechada.get());
                fechada.pause().stop().destroy();
                if (!pilha.isEmpty()) {
                    if (pedido >= 0)
                        shadowOf(pilha.peek().get()).receiveResult(fechada.getIntent(), sf.getResultCode(), sf.getResultIntent());
                    pilha.peek().start().resume();
                }
                mudou = true;
            }
        }
    }

    private Activity topo() {
        return pilha.peek().get();
    }

    private int id(String nome) {
        Activity a = topo();
        int id = a.getResources().getIdentifier(nome, "id", a.getPackageName());
        return id != 0 ? id : a.getResources().getIdentifier(nome, "id", "android");
    }

    private View raiz() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : topo().getWindow().getDecorView();
    }

    private View achar(String alvo) {
        int id = id(alvo);
        View raiz = raiz();
        View v = id != 0 ? raiz.findViewById(id) : null;
        if (v == null) v = porTexto(raiz, alvo);
        if (v == null) throw new IllegalArgumentException("no view " + alvo);
        return v;
    }

    private View porTexto(View v, String texto) {
        if (v instanceof TextView && texto.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View achada = porTexto(((ViewGroup) v).getChildAt(i), texto);
                if (achada != null) return achada;
            }
        return null;
    }

    private void tela() {
        if (pilha.isEmpty()) return;
        View raiz = raiz();
        raiz.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        raiz.layout(0, 0, 360, 640);
        System.out.println("== " + topo().getClass().getSimpleName() + " \"" + topo().getTitle() + "\"");
        imprimir(raiz, 1);
    }

    private void imprimir(View v, int nivel) {
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < nivel; i++) s.append("  ");
        s.append(v.getClass().getSimpleName());
        if (v.getId() > 0x00ffffff) { // a resource id, not a generated one
            try { s.append(" #" + v.getResources().getResourceEntryName(v.getId())); } catch (Exception ignored) { }
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            if (t.getText().length() > 0) s.append(" \"").append(t.getText()).append('"');
            else if (t.getHint() != null) s.append(" (").append(t.getHint()).append(')');
        }
        boolean mostrar = v.getId() > 0 || v instanceof TextView;
        if (mostrar) System.out.println(s);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                imprimir(((ViewGroup) v).getChildAt(i), mostrar ? nivel + 1 : nivel);
    }

    private void foto(String arquivo) throws Exception {
        View raiz = raiz();
        Bitmap b = Bitmap.createBitmap(Math.max(1, raiz.getWidth()), Math.max(1, raiz.getHeight()), Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(arquivo)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + arquivo);
    }
}
