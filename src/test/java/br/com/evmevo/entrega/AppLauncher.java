package br.com.evmevo.entrega;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ActionMenuView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.LocationServices;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.AbstractMap;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Predicate;

/**
 * Starts the app from its manifest's launcher under Robolectric, as a user would, and follows the
 * activities it opens and the services it starts. Commands come from -Dscript=FILE (one a line) or -Dcmds="a; b; c":
 * click ID|TEXT [N], type ID|HINT TEXT, pick ID ROW, select ID ROW [N], back, menu ITEM_ID, wait SECONDS,
 * set GLOBAL_SETTING VALUE, gps LAT LON|on|off, photo, sign ID, scroll ID [N], push KEY=VALUE..., broadcast ACTION [KEY=VALUE...],
 * notification N [BUTTON], home, launch, screen, shot FILE.png.
 * Each screen is printed (view class, #id, text). Not a test: surefire does not pick it up by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "pt-rBR-w360dp-h640dp-mdpi",
        shadows = {AppLauncher.CameraDoAparelho.class, AppLauncher.InicioDeTelas.class, AppLauncher.PedidosDeServico.class})
public class AppLauncher {

    /** A screen the app opened: the screen that asked for it, and the request it answers (null: none). */
    private static final class Tela {
        final ActivityController<? extends Activity> c;
        final Intent pedido;
        final Activity quem;
        boolean parada, criada = true;

        Tela(ActivityController<? extends Activity> c, Intent pedido, Activity quem) {
            this.c = c;
            this.pedido = pedido;
            this.quem = quem;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<Tela> pilha = new ArrayDeque<>();
    private final Map<String, ServiceController<? extends Service>> servicos = new LinkedHashMap<>();
    private int inicios, toastsVistos;
    private boolean naFrente;
    private long relogio = System.currentTimeMillis();

    @Test
    public void run() throws Exception {
        List<String> comandos = new ArrayList<>();
        String script = System.getProperty("script", ""), cmds = System.getProperty("cmds", "");
        if (!script.isEmpty()) comandos.addAll(Files.readAllLines(Paths.get(script)));
        if (!cmds.isEmpty()) comandos.addAll(Arrays.asList(cmds.split(";")));
        // the user allows every permission the app asks for
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        // a phone as drivers have it: automatic date and time on (change it with: set auto_time 0)
        android.provider.Settings.Global.putInt(app.getContentResolver(), android.provider.Settings.Global.AUTO_TIME, 1);
        // its Android id (the device of example-data.json)
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "stub-device-0001");
        // its mobile data on (Robolectric's phone has it off: the app's anomaly checks would report it switched off)
        TelephonyManager telefone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telefone).setDataEnabled(true);
        shadowOf(telefone).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), telefone);
        // and its apps: navigation (google.navigation: intents), the package installer (.apk files) and the settings
        // screens the app's checks open (the driver prints what they were asked)
        instalar("com.google.android.apps.maps", "com.google.android.maps.MapsActivity", "google.navigation", null, Intent.ACTION_VIEW);
        instalar("com.android.packageinstaller", "com.android.packageinstaller.InstallStart", null,
                "application/vnd.android.package-archive", Intent.ACTION_VIEW);
        instalar("com.android.settings", "com.android.settings.Settings", null, null,
                Settings.ACTION_DATE_SETTINGS, Settings.ACTION_LOCATION_SOURCE_SETTINGS, Settings.ACTION_LOCALE_SETTINGS);
        executar("launch");
        seguir();
        tela();
        for (String linha : comandos) {
            linha = linha.trim();
            if (linha.isEmpty() || linha.startsWith("#")) continue;
            System.out.println("> " + linha);
            try {
                executar(linha);
                seguir();
                if (pilha.isEmpty()) System.out.println("== (app closed)");
            } catch (Throwable e) {
                System.out.println("!! " + e);
            }
        }
        tela();
    }

    private void executar(String linha) throws Exception {
        String[] p = linha.split("\\s+");
        String resto = linha.substring(p[0].length()).trim();
        Activity a = pilha.isEmpty() ? null : topo();
        switch (p[0]) {
            case "click": {
                // "ID N" or "TEXT N": the Nth shown view with that id or text (card N); else an id, a text, a hint or a class name
                View v = p.length > 2 && p[p.length - 1].matches("\\d+")
                        ? procurar(juntar(p, 1, p.length - 1), Integer.parseInt(p[p.length - 1])) : null;
                tocar(v != null ? v : achar(resto, 0));
                break;
            }
            case "type": {
                // the field is named by its id or its hint (of one word or more); the text is the rest
                for (int k = p.length; k > 1; k--) {
                    View campo = procurar(juntar(p, 1, k), 0);
                    if (campo instanceof EditText) { digitar((EditText) campo, juntar(p, k, p.length)); return; }
                }
                throw new IllegalArgumentException("no input " + resto);
            }
            case "pick": {
                View lista = achar(p[1], 0);
                int linhaLista = Integer.parseInt(p[2]);
                if (lista instanceof TabLayout) {
                    ((TabLayout) lista).getTabAt(linhaLista).select();
                } else if (lista instanceof AdapterView) {
                    AdapterView<?> av = (AdapterView<?>) lista;
                    av.performItemClick(av.getChildAt(linhaLista), linhaLista, av.getItemIdAtPosition(linhaLista));
                } else {
                    ((RecyclerView) lista).findViewHolderForAdapterPosition(linhaLista).itemView.performClick();
                }
                break;
            }
            case "select": escolher(achar(p[1], p.length > 3 ? Integer.parseInt(p[3]) : 0), Integer.parseInt(p[2])); break;
            case "back": {
                // Back closes the pop-up on top (overflow menu, spinner list), else the dialog, else the screen
                View popup = janelas().stream().filter(v -> ((WindowManager.LayoutParams) v.getLayoutParams()).type
                        <= WindowManager.LayoutParams.LAST_SUB_WINDOW).findFirst().orElse(null);
                Dialog d = dialogo();
                if (popup != null) {
                    popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                } else if (d != null) d.onBackPressed(); else a.onBackPressed();
                break;
            }
            case "menu": {
                // a finger taps the item on the action bar (or in its overflow): not one the app hides or disables
                int item = id(p[1]);
                Menu m = todas(a.getWindow().getDecorView(), v -> v instanceof ActionMenuView && ((ActionMenuView) v).getMenu().findItem(item) != null)
                        .stream().map(v -> ((ActionMenuView) v).getMenu()).findFirst().orElse(null);
                MenuItem mi = m == null ? null : m.findItem(item);
                if (mi == null || !mi.isVisible()) System.out.println("!! not in the menu: " + p[1]);
                else if (!mi.isEnabled()) System.out.println("!! disabled: " + p[1]);
                else m.performIdentifierAction(item, 0);
                break;
            }
            case "wait": esperar((long) (Double.parseDouble(p[1]) * 1000)); break;
            case "set": {
                Settings.Global.putString(app.getContentResolver(), p[1], p[2]);
                // the settings a phone moved to Global answer the app's Settings.System reads too (airplane_mode_on)
                if (((Set<?>) ReflectionHelpers.getStaticField(Settings.System.class, "MOVED_TO_GLOBAL")).contains(p[1]))
                    Settings.System.putString(app.getContentResolver(), p[1], p[2]);
                break;
            }
            case "gps": {
                if (p.length > 2) { gps(Double.parseDouble(p[1]), Double.parseDouble(p[2])); break; }
                // the phone's location switched on or off: its providers follow, and the phone says so
                shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(p[1].equals("on"));
                app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
                break;
            }
            case "photo": camera(); break;
            case "sign": assinar(achar(p[1], 0)); break;
            case "tap": {
                // a finger taps the view at X Y (pixels from its top left), e.g. a slice of a chart
                float x = Float.parseFloat(p[2]), y = Float.parseFloat(p[3]);
                tracar(achar(p[1], 0), new float[][]{{x, y}, {x, y}});
                break;
            }
            case "scroll": {
                // a finger drags the content up by most of the view's height (reads on), N times
                View v = achar(p[1], 0);
                float x = v.getWidth() / 2f, h = v.getHeight();
                for (int i = p.length > 2 ? Integer.parseInt(p[2]) : 1; i > 0; i--, seguir())
                    tracar(v, new float[][]{{x, h * 0.9f}, {x, h * 0.6f}, {x, h * 0.3f}, {x, h * 0.1f}});
                break;
            }
            // Firebase delivers a data message by starting the app's messaging service with it
            case "push": app.startService(extras(new Intent(FirebaseMessagingService.ACTION_MESSAGE).setPackage(app.getPackageName()), p, 1)); break;
            case "broadcast": app.sendBroadcast(extras(new Intent(p[1]), p, 2)); break;
            case "notification": {
                // the user taps the Nth notification the app posted (screen lists them): its content intent,
                // or its button with that text (notification 0 Responder); a notification without one does nothing
                NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
                StatusBarNotification n = nm.getActiveNotifications()[Integer.parseInt(p[1])];
                if (p.length > 2) {
                    String botao = juntar(p, 2, p.length);
                    Notification.Action acao = n.getNotification().actions == null ? null : Arrays.stream(n.getNotification().actions)
                            .filter(x -> botao.equalsIgnoreCase(String.valueOf(x.title))).findFirst().orElse(null);
                    if (acao == null || acao.actionIntent == null) System.out.println("!! no button " + botao);
                    else acao.actionIntent.send();
                    break;
                }
                if (n.getNotification().contentIntent == null) { System.out.println("!! no content intent: nothing happens"); break; }
                n.getNotification().contentIntent.send();
                if ((n.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) nm.cancel(n.getTag(), n.getId());
                break;
            }
            case "home": sair(); break;
            case "launch": {
                // the user taps the app's icon: its screens come back to the front, or its launcher starts again (data kept)
                if (pilha.isEmpty()) abrir(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null, null, false);
                else if (pilha.peek().parada) {
                    processo(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
                    voltar();
                }
                break;
            }
            case "screen": tela(); break;
            case "shot": foto(p[1]); break;
            default: System.out.println("!! unknown command");
        }
    }

    /** Lets the main thread run while background work (network, tasks) answers. */
    private void esperar(long ms) throws Exception {
        long fim = System.currentTimeMillis() + ms;
        do {
            seguir();
            Thread.sleep(50);
        } while (System.currentTimeMillis() < fim);
    }

    /** Runs the main thread, its clock moved on by the real time gone by (delayed tasks, animations). */
    private void andar() {
        long agora = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, agora - relogio)));
        relogio = agora;
    }

    /** Opens a screen of the app; behind another app's (atras), it is created only when the user comes back to it. */
    private void abrir(Intent intent, Intent pedido, Activity quem, boolean atras) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // as the system does with the flags: CLEAR_TASK finishes every screen, CLEAR_TOP those down to one of that class
        boolean limpar = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
        boolean aberta = pilha.stream().anyMatch(t -> t.c.get().getClass() == cls);
        if (limpar || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && aberta)
            for (Tela t : pilha) {
                t.c.get().finish();
                if (!limpar && t.c.get().getClass() == cls) break;
            }
        Tela anterior = pilha.peek();
        if (anterior != null && !anterior.parada) { anterior.c.pause().stop(); anterior.parada = true; }
        processo(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        Tela nova = new Tela(atras ? c : c.setup(), pedido, quem);
        nova.criada = !atras;
        nova.parada = atras;
        pilha.push(nova);
    }

    /** Opens what the app started (by class or by action), runs its services, and closes what it finished. */
    private void seguir() throws Exception {
        boolean mudou = true;
        while (mudou) {
            andar();
            servicos();
            InicioDeTelas.Inicio r = InicioDeTelas.inicios.poll();
            if (r != null) {
                Intent alvo = destino(r.intent);
                if (doApp(alvo)) {
                    // another app's screen started right after it (the installer) comes to the front, over this one
                    boolean atras = InicioDeTelas.inicios.stream().map(x -> destino(x.intent)).anyMatch(x -> x.getComponent() != null && !doApp(x));
                    abrir(alvo, r.requestCode >= 0 ? r.intent : null, r.quem, atras);
                } else {
                    System.out.println("-> " + (alvo.getComponent() == null ? "no app for" : "another app " + alvo.getComponent().getPackageName())
                            + ": act=" + r.intent.getAction() + " dat=" + r.intent.getDataString());
                    if (alvo.getComponent() != null) sair();   // that app comes to the front
                }
                continue;
            }
            mudou = fecharTerminadas();
        }
    }

    /** The screen that answers the intent (by class, or by action through the apps' manifests); without component: none. */
    private Intent destino(Intent alvo) {
        // Android looks the apps up by action, type or scheme: an intent with none of them (new Intent()) finds none
        boolean vazia = alvo.getAction() == null && alvo.getType() == null && alvo.getData() == null;
        ResolveInfo ri = alvo.getComponent() != null || vazia ? null : app.getPackageManager().resolveActivity(alvo, 0);
        return ri == null ? alvo : new Intent(alvo).setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
    }

    private boolean doApp(Intent alvo) {
        return alvo.getComponent() != null && alvo.getComponent().getPackageName().equals(app.getPackageName());
    }

    /** Closes the finished screens; each hands its result to the one that asked for it; the new top comes back (the app in front). */
    private boolean fecharTerminadas() {
        List<Tela> fechadas = new ArrayList<>();
        for (Iterator<Tela> it = pilha.iterator(); it.hasNext(); ) {
            Tela t = it.next();
            if (!t.c.get().isFinishing()) continue;
            it.remove();
            if (!t.parada) t.c.pause().stop();
            if (t.criada) t.c.destroy();
            fechadas.add(t);
        }
        for (Tela t : fechadas)
            if (t.pedido != null && pilha.stream().anyMatch(x -> x.c.get() == t.quem)) {
                ShadowActivity sf = shadowOf(t.c.get());
                shadowOf(t.quem).receiveResult(t.pedido, sf.getResultCode(), sf.getResultIntent());
            }
        if (!fechadas.isEmpty() && !pilha.isEmpty() && pilha.peek().parada && naFrente) voltar();
        return !fechadas.isEmpty();
    }

    /** The stopped top screen starts and resumes again (or is created, if it never was). */
    private void voltar() {
        Tela t = pilha.peek();
        if (t.criada) t.c.start().resume(); else t.c.setup();
        t.parada = false;
        t.criada = true;
    }

    /** Runs the services the app starts, as the phone does, in the order asked; those stopped (by the app or by themselves) end. */
    @SuppressWarnings("unchecked")
    private void servicos() throws Exception {
        for (Map.Entry<Intent, Boolean> pedido; (pedido = PedidosDeServico.pedidos.poll()) != null; ) {
            Intent i = pedido.getKey();
            ComponentName c = i.getComponent();
            ResolveInfo ri = c != null ? null : app.getPackageManager().resolveService(i, 0);
            if (ri != null) c = new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name);
            if (c == null) continue;
            ServiceController<? extends Service> s = servicos.get(c.getClassName());
            if (!pedido.getValue()) {
                if (s != null) servicos.remove(c.getClassName()).destroy();
                continue;
            }
            if (s == null) {
                s = Robolectric.buildService((Class<? extends Service>) Class.forName(c.getClassName()), i).create();
                servicos.put(c.getClassName(), s);
            }
            s.withIntent(i).startCommand(0, ++inicios);
        }
        for (Iterator<ServiceController<? extends Service>> it = servicos.values().iterator(); it.hasNext(); ) {
            ServiceController<? extends Service> s = it.next();
            if (shadowOf(s.get()).isStoppedBySelf()) { s.destroy(); it.remove(); }
        }
        // the phone's list of running services (the app reads it before stopping one)
        List<ActivityManager.RunningServiceInfo> rodando = new ArrayList<>();
        for (String nome : servicos.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app.getPackageName(), nome);
            info.started = true;
            rodando.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(rodando);
    }

    /** The app's process in the foreground (a screen of it shown) or in the background. */
    private void processo(int importancia) {
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(app.getPackageName(),
                android.os.Process.myPid(), new String[]{app.getPackageName()});
        p.importance = importancia;
        naFrente = importancia == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
    }

    /** The user leaves the app (Home): the process goes to the background; the top screen pauses, saves its state, stops. */
    private void sair() {
        processo(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        Tela t = pilha.peek();
        if (t != null && !t.parada) {
            t.c.pause().saveInstanceState(new Bundle()).stop();
            t.parada = true;
        }
    }

    /** A position fix: through the Play services stand-in (fused provider, geofences) and Android's GPS provider. */
    private void gps(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationServices.pushLocation(l);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    /** The camera screen's preview surface is created: its camera starts, and a capture gives a picture. */
    private void camera() {
        for (View v : todas(topo().getWindow().getDecorView(), x -> x instanceof SurfaceView)) {
            ShadowSurfaceView.FakeSurfaceHolder h = ((ShadowSurfaceView) Shadow.extract(v)).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback cb : new ArrayList<>(h.getCallbacks())) cb.surfaceCreated(h);
            h.emitSurfaceChanged(PixelFormat.RGBA_8888, Math.max(1, v.getWidth()), Math.max(1, v.getHeight()));
        }
    }

    /** A finger's strokes on a signature view. */
    private void assinar(View quadro) {
        tracar(quadro, new float[][]{{20, 20}, {80, 60}, {120, 40}, {160, 70}});
    }

    /** A finger put down on the first point, moved through the others and lifted on the last. */
    private static void tracar(View quadro, float[][] pontos) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < pontos.length; i++) {
            int acao = i == 0 ? MotionEvent.ACTION_DOWN : i == pontos.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            quadro.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, acao, pontos[i][0], pontos[i][1], 0));
        }
    }

    /** Chooses row ROW of a spinner, or of an autocomplete's suggestions (a tap on its pop-up list), or star ROW of a rating bar. */
    private void escolher(View v, int linha) throws Exception {
        if (v instanceof RatingBar) {
            float x = v.getPaddingLeft() + (v.getWidth() - v.getPaddingLeft() - v.getPaddingRight()) * (linha - 0.5f) / ((RatingBar) v).getNumStars();
            tracar(v, new float[][]{{x, v.getHeight() / 2f}, {x, v.getHeight() / 2f}});
        } else if (v instanceof AutoCompleteTextView) {
            ((AutoCompleteTextView) v).showDropDown();
            seguir();
            ListView lista = shadowOf(app).getLatestListPopupWindow().getListView();
            lista.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.AT_MOST));
            lista.layout(0, 0, 360, lista.getMeasuredHeight());
            lista.performItemClick(lista.getChildAt(linha - lista.getFirstVisiblePosition()), linha, lista.getItemIdAtPosition(linha));
        } else {
            ((AdapterView<?>) v).setSelection(linha);
        }
    }

    /** A finger's tap: on the view or its nearest clickable parent, or on a list's row; a disabled view takes none. */
    private void tocar(View v) {
        for (View x = v; x != null; x = x.getParent() instanceof View ? (View) x.getParent() : null) {
            if (x.getParent() instanceof AbsListView) {
                AbsListView l = (AbsListView) x.getParent();
                int pos = l.getPositionForView(x);
                l.performItemClick(x, pos, l.getItemIdAtPosition(pos));
                return;
            }
            if (x.isClickable()) {
                if (x.isEnabled()) x.performClick(); else System.out.println("!! disabled: " + nome(x));
                return;
            }
        }
        System.out.println("!! nothing to tap at " + nome(v));
    }

    /**
     * Clears the field key by key from the cursor (a mask that keeps a floor, as "R$ 0,00", stops it) and types the text
     * key by key, at the cursor (as a keyboard: masks format as it goes).
     */
    private static void digitar(EditText campo, String texto) {
        for (String antes = null; campo.length() > 0 && !campo.getText().toString().equals(antes); ) {
            antes = campo.getText().toString();
            int fim = campo.getSelectionEnd() > 0 ? campo.getSelectionEnd() : campo.length();
            campo.getText().delete(fim - 1, fim);
        }
        for (char c : texto.toCharArray())
            campo.getText().insert(campo.getSelectionEnd() < 0 ? campo.length() : campo.getSelectionEnd(), String.valueOf(c));
    }

    /** Adds the extras KEY=VALUE from p[de] on (true/false as booleans, else strings). */
    private static Intent extras(Intent i, String[] p, int de) {
        for (int k = de; k < p.length; k++) {
            String[] kv = p[k].split("=", 2);
            if (kv[1].equals("true") || kv[1].equals("false")) i.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
            else i.putExtra(kv[0], kv[1]);
        }
        return i;
    }

    private static String juntar(String[] p, int de, int ate) {
        return String.join(" ", Arrays.asList(p).subList(de, ate));
    }

    private Activity topo() {
        return pilha.peek().c.get();
    }

    private int id(String nome) {
        Activity a = topo();
        int id = a.getResources().getIdentifier(nome, "id", a.getPackageName());
        return id != 0 ? id : a.getResources().getIdentifier(nome, "id", "android");
    }

    /** The topmost dialog still showing over the top screen (or over the phone, from a service). */
    private Dialog dialogo() {
        List<Dialog> ds = ShadowDialog.getShownDialogs();
        for (int i = ds.size() - 1; i >= 0; i--) {
            Context c = ds.get(i).getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            if (ds.get(i).isShowing() && (!(c instanceof Activity) || c == topo())) return ds.get(i);
        }
        return null;
    }

    /** The top screen, or the dialog on it. */
    private View raiz() {
        Dialog d = dialogo();
        return d != null ? d.getWindow().getDecorView() : topo().getWindow().getDecorView();
    }

    /** The other windows shown, topmost first: pop-ups (lists, spinners) and the views the app's services add. */
    private List<View> janelas() {
        List<View> todas = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        List<View> r = new ArrayList<>();
        View principal = raiz();
        for (int i = todas.size() - 1; i >= 0; i--) {
            View v = todas.get(i);
            if (v != principal && v.isShown() && v.getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) v.getLayoutParams()).type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW) r.add(v);
        }
        return r;
    }

    private View achar(String alvo, int n) {
        View v = procurar(alvo, n);
        if (v == null) throw new IllegalArgumentException("no view " + alvo + (n > 0 ? " " + n : ""));
        return v;
    }

    /** The Nth shown view with that id or, without one, with that text, hint or class name (pop-ups first). */
    private View procurar(String alvo, int n) {
        int id = id(alvo);
        Predicate<View> e = id != 0 ? v -> v.getId() == id : v -> alvo.equalsIgnoreCase(v.getClass().getSimpleName())
                || v instanceof TextView && (alvo.equalsIgnoreCase(((TextView) v).getText().toString())
                || ((TextView) v).getHint() != null && alvo.equalsIgnoreCase(((TextView) v).getHint().toString()));
        List<View> achadas = new ArrayList<>();
        for (View j : janelas()) achadas.addAll(todas(j, e));
        achadas.addAll(todas(raiz(), e));
        return n < achadas.size() ? achadas.get(n) : null;
    }

    private static List<View> todas(View v, Predicate<View> e) {
        List<View> r = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return r;
        if (e.test(v)) r.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) r.addAll(todas(((ViewGroup) v).getChildAt(i), e));
        return r;
    }

    private void tela() {
        if (!pilha.isEmpty()) {
            View raiz = raiz();
            raiz.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
            raiz.layout(0, 0, 360, 640);
            System.out.println("== " + topo().getClass().getSimpleName() + " \"" + topo().getTitle() + "\"" + (pilha.peek().parada ? " (stopped)" : ""));
            imprimir(raiz, 1);
            for (View j : janelas()) {
                System.out.println("== window " + j.getClass().getSimpleName());
                imprimir(j, 1);
            }
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsVistos < toasts.size(); toastsVistos++)
            System.out.println("  toast \"" + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsVistos)), "text") + "\"");
        StatusBarNotification[] ns = ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications();
        for (int i = 0; i < ns.length; i++) {
            Notification n = ns[i].getNotification();
            CharSequence texto = n.extras.getCharSequence(Notification.EXTRA_TEXT);
            StringBuilder botoes = new StringBuilder();
            if (n.actions != null)
                for (Notification.Action b : n.actions) botoes.append(" [").append(b.title).append(']');
            System.out.println("  notification " + i + " \"" + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + "\"" + (texto == null ? "" : " \"" + texto + "\"") + botoes);
        }
    }

    private static String nome(View v) {
        return v.getId() > 0x00ffffff ? "#" + v.getResources().getResourceEntryName(v.getId()) : v.getClass().getSimpleName();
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
        if (v instanceof RatingBar) s.append(" [" + ((RatingBar) v).getRating() + " of " + ((RatingBar) v).getNumStars() + " stars]");
        if (v instanceof TabLayout) s.append(" [tab " + ((TabLayout) v).getSelectedTabPosition() + " of " + ((TabLayout) v).getTabCount() + "]");
        if (!v.isEnabled()) s.append(" [disabled]");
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

    /** An app of the phone that answers these actions (with that data scheme or type, if given). */
    private void instalar(String pacote, String tela, String esquema, String tipo, String... acoes) throws Exception {
        ComponentName c = new ComponentName(pacote, tela);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(c);
        for (String acao : acoes) {
            IntentFilter f = new IntentFilter(acao);
            f.addCategory(Intent.CATEGORY_DEFAULT);
            if (esquema != null) f.addDataScheme(esquema);
            if (tipo != null) f.addDataType(tipo);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(c, f);
        }
    }

    /** Android's record of the screens started, in order, each with the screen that asked (null: the app, a service, a notification). */
    @Implements(Instrumentation.class)
    public static class InicioDeTelas extends ShadowInstrumentation {
        static final class Inicio {
            final Intent intent;
            final int requestCode;
            final Activity quem;

            Inicio(Intent intent, int requestCode, Activity quem) {
                this.intent = intent;
                this.requestCode = requestCode;
                this.quem = quem;
            }
        }

        static final Queue<Inicio> inicios = new ConcurrentLinkedQueue<>();

        @Implementation
        protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target,
                                                                   Intent intent, int requestCode, Bundle options) {
            inicios.add(new Inicio(intent, requestCode, target));
            return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
        }
    }

    /** Android's record of the services started and stopped (false), in the order asked. */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class PedidosDeServico extends ShadowContextImpl {
        static final Queue<Map.Entry<Intent, Boolean>> pedidos = new ConcurrentLinkedQueue<>();

        @Implementation
        protected ComponentName startService(Intent service) {
            pedidos.add(new AbstractMap.SimpleEntry<>(service, true));
            return super.startService(service);
        }

        @Implementation
        protected boolean stopService(Intent service) {
            pedidos.add(new AbstractMap.SimpleEntry<>(service, false));
            return super.stopService(service);
        }
    }

    /** The phone's camera: a capture gives a small JPEG (Robolectric's camera gives no bytes). */
    @Implements(android.hardware.Camera.class)
    public static class CameraDoAparelho extends ShadowCamera {
        @RealObject
        private android.hardware.Camera camera;

        @Implementation
        protected void takePicture(android.hardware.Camera.ShutterCallback shutter, android.hardware.Camera.PictureCallback raw,
                                   android.hardware.Camera.PictureCallback jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
            if (shutter != null) shutter.onShutter();
            if (jpeg != null) jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }
}
