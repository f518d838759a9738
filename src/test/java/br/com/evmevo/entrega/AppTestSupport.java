package br.com.evmevo.entrega;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import br.com.evmevo.entrega.core.common.AppUtil;
import br.com.evmevo.entrega.core.common.ConfiguracaoMDMHelper;
import br.com.evmevo.entrega.core.common.DeviceHelper;
import br.com.evmevo.entrega.core.communication.WebServiceConfig;
import br.com.evmevo.entrega.view.activity.LoginActivity;
import stubs.server.StubServer;

/**
 * What the job tests share: a small data set for the backend stand-in (one unit, one driver, one
 * route of three deliveries), the phone as a driver has it, and the login that leads to the route screen.
 */
public final class AppTestSupport {

    public static final String PLACA = "ABC1D23";
    public static final String CPF = "52998224725";

    private AppTestSupport() {
    }

    /** One unit with every switch off, one driver, route 1001 with three deliveries of one invoice each. */
    public static JsonObject dados() {
        StringBuilder entregas = new StringBuilder();
        for (int i = 1; i <= 3; i++) {
            entregas.append(i > 1 ? "," : "").append(String.format(
                    "{'codigoEntrega':2000%1$d,'nomeCliente':'Cliente %1$d','status':1,'statusDevolucao':0,'valorEntrega':'10%1$d.00',"
                    + "'sequenciaPrevista':%1$d,'TempoAtendimento':15,'CodigoClienteNegocio':500%1$d,'EnderecoCliente':'Rua %1$d, 10',"
                    + "'pontoInteresse':{'codigoPontoInteresse':3000%1$d,'latitude':-23.55,'longitude':-46.6%1$d,'RaioAderencia':150},"
                    + "'NotasFiscais':[{'codigoNF':4000%1$d,'numeroNF':'12340%1$d-1','valorNF':'10%1$d.00','tipoNF':'Venda','ItensNF':["
                    + "{'CodigoItemNF':5000%1$d,'DescricaoItemNF':'Produto %1$d','QuantidadeItemNF':'6','UnidadeItemNF':'CX','CodigoProdutoNegocio':700%1$d}]}]}", i));
        }
        return JsonParser.parseString(("{'unidades':[{'codigoUnidadeNegocio':'101','codigoEmpresa':1,"
                + "'UnidadeNegocio':{'CodigoEmpresa':'1','CodigoFilialCorp':'101','RazaoSocial':'Distribuidora Teste',"
                + "'Endereco':'Av. Teste, 1','Cidade':'São Paulo','Estado':'SP','Cnpj':'11222333000181'},"
                + "'HabilitarBloqueioControle':false,'ConfiguracaoUnidade':{},"
                + "'depositos':[{'Codigo':1,'Raio':500,'Latitude':-23.5505,'Longitude':-46.6333}],"
                + "'motivosDevolucao':[{'codigoMotivo':1,'descricao':'Cliente ausente'}],"
                + "'motivosPnp':[{'codigoMotivo':1,'descricao':'Trânsito parado'}],"
                + "'categoriasPdvCritico':[{'cdTipocategoria':1,'cdCategoriaPdvCritico':1,'descricao':'Acesso difícil'}]}],"
                + "'motoristas':[{'nome':'Motorista Teste','codigo':77,'cpf':'529.982.247-25','placa':'" + PLACA + "','unidade':'101','rota':1001}],"
                + "'rotas':[{'CodigoRota':1001,'CodigoRotaNegocio':91001,'unidade':'101','placa':'" + PLACA + "','Entregas':[" + entregas + "]}]}")
                .replace('\'', '"')).getAsJsonObject();
    }

    /** The phone as drivers have it: the app's permissions allowed, automatic date and time on, an Android id. */
    public static void aparelho() throws Exception {
        // The outbox answers on threads of their own; one of the last test's app still pausing would send this one's envelopes.
        for (Thread t : Thread.getAllStackTraces().keySet()) if ("CentralPostagem".equals(t.getName())) t.join();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "stub-device-0001");
    }

    /** Saves the stand-in as the chosen server ("Outro"), as ConfiguracoesActivity does. */
    public static void escolherServidor(StubServer servidor) {
        WebServiceConfig.saveChosenServerPreference(RuntimeEnvironment.getApplication(), "127.0.0.1:" + servidor.port());
        ConfiguracaoMDMHelper.salvarLblServidor(RuntimeEnvironment.getApplication(), "Outro");
    }

    /** Runs the main thread until the app starts an activity (or the time runs out); returns its intent. */
    public static Intent esperarTela(Activity de, long ms) throws InterruptedException {
        long fim = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < fim) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent proxima = shadowOf(de).getNextStartedActivity();
            if (proxima != null) return proxima;
            Thread.sleep(20);
        }
        return null;
    }

    /** Writes a small JPEG picture to the file (what the camera would save); returns the file. */
    public static java.io.File jpeg(java.io.File arquivo) throws java.io.IOException {
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(arquivo)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
        }
        return arquivo;
    }

    /** Takes the picture the screen asked the camera for: answers its request with a JPEG file of that name. */
    public static void fotografar(Activity tela, String nome) throws java.io.IOException {
        java.io.File arquivo = jpeg(new java.io.File(tela.getFilesDir(), nome));
        org.robolectric.shadows.ShadowActivity.IntentForResult pedido = shadowOf(tela).getNextStartedActivityForResult();
        if (pedido == null) throw new AssertionError("no camera request");
        shadowOf(tela).receiveResult(pedido.intent, Activity.RESULT_OK, new Intent().putExtra("CAMINHO_FOTO", arquivo.getAbsolutePath()));
    }

    /** Opens LoginActivity as Carga opens it: the phone set up, the stand-in chosen, the launcher's device id saved. */
    public static LoginActivity telaDeLogin(StubServer servidor) throws Exception {
        aparelho();
        escolherServidor(servidor);
        Application app = RuntimeEnvironment.getApplication();
        DeviceHelper.saveDeviceIDPreference(app, AppUtil.getIMEI(app));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The driver types once the screen's clean-up of old routes (behind its progress dialog) is over.
        java.lang.reflect.Field limpeza = LoginActivity.class.getDeclaredField("asyncLimparDados");
        limpeza.setAccessible(true);
        for (int i = 0; i < 1000 && (limpeza.get(login) == null
                || ((android.os.AsyncTask<?, ?, ?>) limpeza.get(login)).getStatus() != android.os.AsyncTask.Status.FINISHED); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return login;
    }

    /** Types the plate and CPF and taps Entrar. */
    public static void entrar(LoginActivity login, String placa, String cpf) {
        ((EditText) login.findViewById(R.id.txtLoginPlacaCavalo)).setText(placa);
        ((EditText) login.findViewById(R.id.txtLoginCPF)).setText(cpf);
        login.findViewById(R.id.btAutenticar).performClick();
    }

    /** Logs in through LoginActivity with the driver's plate and CPF; returns the screen login opens next. */
    public static Intent logar(StubServer servidor, String placa, String cpf) throws Exception {
        LoginActivity login = telaDeLogin(servidor);
        entrar(login, placa, cpf);
        return esperarTela(login, 20000);
    }

    /** Runs the main thread until a dialog shows the text (or the time runs out); returns the last message seen. */
    public static String esperarDialogo(String texto, long ms) throws InterruptedException {
        long fim = System.currentTimeMillis() + ms;
        String visto = null;
        while (System.currentTimeMillis() < fim) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog d = ShadowDialog.getLatestDialog();
            TextView msg = d != null && d.isShowing() ? d.findViewById(android.R.id.message) : null;
            if (msg != null) visto = msg.getText().toString();
            if (texto.equals(visto)) break;
            Thread.sleep(20);
        }
        return visto;
    }

    /** The shown view whose text is the given one (a button without id, a snackbar's text), or null. */
    public static View porTexto(View v, String texto) {
        if (v instanceof TextView && texto.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View achada = porTexto(((ViewGroup) v).getChildAt(i), texto);
                if (achada != null) return achada;
            }
        return null;
    }
}
