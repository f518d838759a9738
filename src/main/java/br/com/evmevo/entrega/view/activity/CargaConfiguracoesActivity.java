/*
 * Loads the app's settings from the server at startup and then sends the user to the next screen.
 * On each resume it first sends a device validation GET request. It then moves on to
 * buscaConfiguracoes whether that request succeeds or fails. If RotaController reports a route in
 * progress, the configuration download is skipped and the user goes straight to FimRotaActivity or
 * EntregaFacilActivity. Otherwise the configuration JSON is fetched, written to the database and
 * to preferences, and LoginActivity opens. Every failure path shows a dialog whose button opens
 * VerificacoesActivity and finishes this one.
 */
package br.com.evmevo.entrega.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.controller.ConfiguracaoMDMController;
import br.com.evmevo.entrega.controller.RotaController;
import br.com.evmevo.entrega.core.common.AppUtil;
import br.com.evmevo.entrega.core.common.ConfiguracaoMDMHelper;
import br.com.evmevo.entrega.core.common.DeviceHelper;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.common.RotaPreferenceHelper;
import br.com.evmevo.entrega.core.communication.WebServiceConfig;
import br.com.evmevo.entrega.core.communication.wrapper.ConfiguracaoWrapper;
import br.com.evmevo.entrega.model.ConfiguracoesMDM;
import br.com.evmevo.entrega.view.dialog.DialogUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

public class CargaConfiguracoesActivity extends BaseActivity {

    private static final String TAG = "CargaConfiguracoesActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The progress bar is shown here and never hidden in this class, because this screen only
        // waits for the network chain and then finishes.
        setContentView(R.layout.carga);
        ((ProgressBar) findViewById(R.id.progress_bar)).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // This runs on every resume rather than once in onCreate, so coming back to this screen
        // before it has finished restarts the whole validation and loading chain.
        requestValidaDispositivo(DeviceHelper.getDeviceIDPreference(this), AppUtil.pegaSimSerial(this),
                AppUtil.pegaNumeroTelefone(this));
    }


    /**
     * The request goes through the application-wide queue and returns at once. Both the success
     * and the error callback call buscaConfiguracoes, so the screen always moves on, and the
     * validation result is only logged.
     */
    private void requestValidaDispositivo(String imei, String simSerial, String numeroTelefone) {
        final String url = montarURLValidaDispositivo(imei, simSerial, numeroTelefone);

        // Configurations are loaded whether or not the device validation succeeds
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LoggerDados.gravaLog("SYS Success: " + response, "Success", CargaConfiguracoesActivity.class);
                buscaConfiguracoes();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LoggerDados.gravaLog("SYS Erro: " + error.getMessage(),"Erro",CargaConfiguracoesActivity.class);
                buscaConfiguracoes();
            }
        });

        EntregaFacilApplication.getInstance().addToRequestQueue(request);
    }

    private String montarURLValidaDispositivo(String imei, String simSerial, String numeroTelefone) {
        // Each value is percent-encoded so spaces or symbols cannot break the query. For example,
        // a phone number "+55 11" becomes "%2B55%2011". The plataforma parameter is always the
        // fixed value 1.
        final String frag = "?imei=" + Uri.encode(imei) +
                "&plataforma=1" +
                "&simSerial=" + Uri.encode(simSerial) +
                "&numeroTelefone=" + Uri.encode(numeroTelefone);

        // The result has the form
        // <base>/ValidarDispositivo?imei=…&plataforma=1&simSerial=…&numeroTelefone=…, where the
        // base comes from WebServiceConfig.getFullFrag().
        return WebServiceConfig.getFullFrag() + "/ValidarDispositivo" + frag;
    }

    /**
     * Calling finish after starting the next screen removes this loading screen from the back
     * stack, so pressing back cannot return to it. overridePendingTransition must follow
     * startActivity for the custom animation to apply.
     */
    public void chamaProximaTelaSucesso(Class proxima) {
        Intent intent = new Intent(this, proxima);
        startActivity(intent);
        overridePendingTransition(R.anim.nova_tela, R.anim.tela_atual);
        finish();
    }

    private void buscaConfiguracoes (){

        try {
            // While a route is underway, the server configuration is not fetched again. The saved
            // end-of-route flag chooses between the end-of-route screen and the main delivery
            // screen.
            if(RotaController.getInstance().isRotaEmAndamento()){
                if(RotaPreferenceHelper.obterEstadoFimDeRota()){
                    LoggerDados.gravaLog("SYS  buscaConfiguracoes() obterEstadoFimDeRota", "Info", CargaConfiguracoesActivity.class);
                    chamaProximaTelaSucesso(FimRotaActivity.class);
                } else {
                    LoggerDados.gravaLog("SYS  buscaConfiguracoes", "Info", CargaConfiguracoesActivity.class);
                    chamaProximaTelaSucesso(EntregaFacilActivity.class);
                }
            }
            else {
                requestBuscaConfiguracoes();
            }
        } catch (Exception e) {
            LoggerDados.gravaLog("Exception: " + e, "Erro: ", this.getClass());
            ExceptionFormaterUtil.toLog(e);
            DialogUtils.showDialogWithTitle(this, "Atenção",
                    "Não encontrou a rota em andamento.",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = VerificacoesActivity.getIntent(CargaConfiguracoesActivity.this);
                            startActivity(intent);
                            overridePendingTransition(R.anim.nova_tela, R.anim.tela_atual);
                            finish();
                        }
                    });
        }
    }
    private void requestBuscaConfiguracoes() {
        final String url = montarURLBuscaConfiguracoes();

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LoggerDados.gravaLog("SYS Success: " + response, "Success", CargaConfiguracoesActivity.class);
                // An HTML body means an error page was returned instead of the JSON configuration
                if (response != null && !response.trim().isEmpty() && response.lastIndexOf("html") == -1) {

                    try {

                        // Parsing errors reported as IllegalStateException are caught by the outer
                        // catch below, which shows the message that the settings could not be
                        // read.
                        ConfiguracaoWrapper wrapper = new ConfiguracaoWrapper().fromJson(response);
                        ConfiguracoesMDM configuracao = wrapper.getConfiguracao();

                        // This starts as null so the finally block can tell whether the
                        // constructor succeeded before it tries to release the database.
                        ConfiguracaoMDMController controlador = null;
                        try {
                            controlador = new ConfiguracaoMDMController(CargaConfiguracoesActivity.this, null);
                            controlador.openDatabase();

                            ConfiguracoesMDM bd = controlador.buscarConfiguracao();

                            // Only one stored configuration is kept. If none exists, the
                            // downloaded one is inserted. Otherwise its values are copied into the
                            // stored object with clone, and that object is updated.
                            if (bd == null) {
                                controlador.inserir(configuracao);
                            } else {
                                bd.clone(configuracao);
                                controlador.atualizar(bd);
                            }

                            // Preferences are written and the login screen opened only after the
                            // database write succeeds. A failure in the steps above skips both and
                            // shows an error dialog instead.
                            salvarPreferenciasConfiguracoesMDM(configuracao);
                            chamaProximaTelaSucesso(LoginActivity.class);

                        } catch (Exception e) {
                            LoggerDados.gravaLog("Exception: " + e, "Erro: ", getClass());
                            ExceptionFormaterUtil.toLog(e);
                            processaErro("Problemas para salvar as configurações");
                        } finally {
                            if (controlador != null) {
                                try {
                                    controlador.releaseDatabase();
                                } catch (Exception e) {
                                    LoggerDados.gravaLog("Exception: " + e, "Erro: ", getClass());
                                    ExceptionFormaterUtil.toLog(e);
                                    processaErro("Problemas para recuperar o banco de dados");
                                }
                            }
                        }
                    } catch (IllegalStateException e) {
                        LoggerDados.gravaLog("Exception: " + e, "Erro: ", getClass());
                        ExceptionFormaterUtil.toLog(e);
                        processaErro("Problemas para ler as configurações");
                    }
                } else {
                    LoggerDados.gravaLog("SYS Erro: " + response,"Erro",CargaConfiguracoesActivity.class);
                    DialogUtils.showDialogWithTitle(CargaConfiguracoesActivity.this, "Atenção",
                            "Verifique seu acesso a dados, está com falhas de conexão.",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = VerificacoesActivity.getIntent(CargaConfiguracoesActivity.this);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.nova_tela, R.anim.tela_atual);
                                    finish();
                                }
                            });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LoggerDados.gravaLog("SYS Erro: " + error.getMessage(),"Erro",CargaConfiguracoesActivity.class);
                DialogUtils.showDialogWithTitle(CargaConfiguracoesActivity.this, "Atenção",
                        "Verifique seu acesso a dados, está com falhas de conexão.",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = VerificacoesActivity.getIntent(CargaConfiguracoesActivity.this);
                                startActivity(intent);
                                overridePendingTransition(R.anim.nova_tela, R.anim.tela_atual);
                                finish();
                            }
                        });
            }
        });

        EntregaFacilApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * This copies two settings out of the downloaded configuration, the journey-control flag and
     * the reorder-send frequency in minutes, into ConfiguracaoMDMHelper storage, where other
     * screens can read them without opening the database.
     */
    private void salvarPreferenciasConfiguracoesMDM(ConfiguracoesMDM cfg) {
        ConfiguracaoMDMHelper.salvarPermiteControleJornada(getApplicationContext(),
                cfg.isAtivarControleJornada());
        ConfiguracaoMDMHelper.salvarFrequenciaMinutosEnvioReordenacao(cfg.MinutosFrequenciaEnvioReordenacaoFoxtrot);
    }

    /**
     * This is the shared error exit for the save and read paths. The dialog shows the given
     * message, and its button opens VerificacoesActivity and finishes this screen, just like the
     * other failure dialogs.
     */
    private void processaErro(String mensagem) {
        DialogUtils.showDialogWithTitle(CargaConfiguracoesActivity.this, "Atenção",
                mensagem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = VerificacoesActivity.getIntent(CargaConfiguracoesActivity.this);
                        startActivity(intent);
                        overridePendingTransition(R.anim.nova_tela, R.anim.tela_atual);
                        finish();
                    }
                });
    }

    /**
     * The endpoint takes no query parameters, so the same URL is requested each time.
     */
    private String montarURLBuscaConfiguracoes() {
        return WebServiceConfig.getFullFrag() + "/CarregarConfiguracoes";
    }

}
