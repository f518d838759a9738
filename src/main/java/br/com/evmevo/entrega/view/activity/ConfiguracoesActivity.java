/*
 * Lets the user pick a server environment and confirms it with a timed request before moving on.
 * The environment is either one of four fixed entries chosen by radio button or an address typed
 * by hand. The radio listener and the spinner callback fill mServidor and the escolhaOutro flag.
 * The save button, or an Enter typed at the end of the address field, checks connectivity;
 * salvarConfiguracao then stores the preference, and requestPing sends the device's UTC time to
 * the server's VerificaHora endpoint. A reply without the text Error opens VerificacoesActivity
 * and closes this screen; any other reply or failure is logged and shown in a dialog.
 */
package br.com.evmevo.entrega.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.core.common.AuthHelper;
import br.com.evmevo.entrega.core.common.ConectividadeUtil;
import br.com.evmevo.entrega.core.common.ConfiguracaoMDMHelper;
import br.com.evmevo.entrega.core.common.FirebaseAnalyticsHelper;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.communication.WebServiceConfig;
import br.com.evmevo.entrega.core.communication.wrapper.ErroMiddleware;
import br.com.evmevo.entrega.view.dialog.DialogUtils;
import br.com.evmevo.entrega.view.dialog.ProgressDialogHelper;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ConfiguracoesActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private final static String TAG = "ConfiguracoesActivity";
    private static final char ENTER_KEY = '\n';

    /**
     * True while typed-address mode is active; it decides whether salvarConfiguracao reads the
     * text field or uses the preselected mServidor.
     */
    private boolean escolhaOutro = false;
    private TextView mEditTextServidor;
    private LinearLayout mLayoutOutros;
    /**
     * Address that will be saved; it is set to empty when typed-address mode is chosen, and in
     * that mode the field's text replaces it on save.
     */
    private String mServidor;
    /**
     * Addresses loaded from resources; indices 0 to 3 match the four radio buttons, and in
     * onItemSelected the last entry switches to typed-address mode.
     */
    private String[] mServidorEnderecos;
    private ScrollView mScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configuracoes);

        FirebaseAnalyticsHelper.setCurrentScreen(this, TAG, TAG);

        mServidorEnderecos = getResources().getStringArray(R.array.ambientes_debug_array_enderecos);

        mScrollView = (ScrollView) findViewById(R.id.container_layout);
        mLayoutOutros = (LinearLayout) findViewById(R.id.container_outros);
        TextView txtVersao = findViewById(R.id.txtLoginVersao);
        txtVersao.setText(AuthHelper.getVersaoPreference(this));
        mEditTextServidor = findViewById(R.id.txtServidorConfig);
        // The watcher strips spaces and line breaks while typing and treats a trailing Enter as a
        // save.
        mEditTextServidor.addTextChangedListener(getServidorTextWatcher());

        RadioGroup radioGroup = findViewById(R.id.radioGroup);
        // Any checked id other than the four known buttons falls through to typed-address mode
        // with index -1, which then never reaches the array.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {

            if (checkedId == R.id.rdbCdd) {
                definirServidor(false, 0);
            } else if (checkedId == R.id.rdbRevenda) {
                definirServidor(false, 1);
            } else if (checkedId == R.id.rdbHomolog_Cdd) {
                definirServidor(false, 2);
            } else if (checkedId == R.id.rdbHomolog_Rda) {
                definirServidor(false, 3);
            } else {
                definirServidor(true, -1);
            }
            // Saves the checked button's label only after the server state has been set.
            setIntent(checkedId);
        });

        findViewById(R.id.btSalvarConfig).setOnClickListener(this);

        // Starts with the typed-address controls hidden and escolhaOutro false, so until a button
        // is checked mServidor stays null and saving does nothing.
        removerContainerOutros();
    }

    /**
     * Switches between a fixed environment and typed-address mode and records the environment name
     * in WebServiceConfig. For index 1 the address becomes mServidorEnderecos[1] and the name
     * becomes RDA. In typed mode the address and the name are both empty.
     */
    private void definirServidor(boolean isOutro, int index) {
        mLayoutOutros.setVisibility(isOutro ? View.VISIBLE : View.GONE);
        mEditTextServidor.setVisibility(!isOutro ? View.GONE : View.VISIBLE);
        escolhaOutro = isOutro;
        if (isOutro) {
            mServidor = "";
            WebServiceConfig.setNomeServidorSelecionado("");
        } else {
            mServidor = mServidorEnderecos[index];
            String ambiente = "";
            switch (index) {
                case 0:
                    ambiente = "CDD";
                    break;
                case 1:
                    ambiente = "RDA";
                    break;
                case 2:
                    ambiente = "CDD_HOMOL";
                    break;
                case 3:
                    ambiente = "RDA_HOMOL";
                    break;
            }
            WebServiceConfig.setNomeServidorSelecionado(ambiente);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btSalvarConfig) {
            onClickBtnSalvarConfig();
        }
    }

    private void onClickBtnSalvarConfig() {
        // Without a network nothing is stored; a long Snackbar shows the message in red on white.
        if (ConectividadeUtil.isNetworkAvailable(this)) {
            salvarConfiguracao();
        } else {
            Snackbar intenet = Snackbar
                    .make(mScrollView, getString(R.string.no_internet), Snackbar.LENGTH_LONG);
            View snackbarView = intenet.getView();
            snackbarView.setBackgroundColor(Color.WHITE);
            TextView textView = snackbarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.RED);
            intenet.show();
        }
    }

    private void adicionaContainerOutros() {
        mLayoutOutros.setVisibility(View.VISIBLE);
        mEditTextServidor.setVisibility(View.VISIBLE);
        escolhaOutro = true;
    }

    private void removerContainerOutros() {
        mLayoutOutros.setVisibility(View.GONE);
        mEditTextServidor.setVisibility(View.GONE);
        escolhaOutro = false;
    }

    private void salvarConfiguracao() {

        if (escolhaOutro) {
            if (!TextUtils.isEmpty(sanityze(mEditTextServidor.getText().toString()))) {
                ProgressDialogHelper.showIndeterminateProgressDialog(this);
                mServidor = mEditTextServidor.getText().toString().trim();
                if (!TextUtils.isEmpty(mServidor)) {
                    WebServiceConfig.saveChosenServerPreference(this, mServidor);
                    requestPing();
                }
            } else {
                DialogUtils.showDialogWithTitle(this, "Atenção", "Digite o servidor", (dialog, which) -> {
                    dialog.dismiss();
                });
            }
        } else {
            if (!TextUtils.isEmpty(mServidor)) {
                WebServiceConfig.saveChosenServerPreference(this, mServidor);
                requestPing();
            }
        }
    }

    /**
     * Reads the text of the radio button with the given id and saves it as the server label; the
     * id must belong to a RadioButton in this layout.
     */
    private void setIntent(int id){
        RadioButton rBtn = findViewById(id);
        String intent = rBtn.getText().toString();

        String label = intent;
        ConfiguracaoMDMHelper.salvarLblServidor(this, label);
    }

    /**
     * Tira quebras de linha e espaços
     *
     * @param texto Texto a ser higienizado.
     * @return Texto higienizado.
     */
    private String sanityze(String texto) {
        // Example: " a b\n" is trimmed to "a b", and removing the space then gives "ab".
        return texto.trim().replace("\n", "").replace(" ", "");
    }

    /**
     * The request goes through the application's shared Volley queue, and each callback dismisses
     * the progress dialog before doing anything else.
     */
    private void requestPing() {
        String requestText = montarURL();

        StringRequest request = new StringRequest(
                Request.Method.GET,
                requestText,
                response -> {
                    ProgressDialogHelper.dismissIndeterminateProgressDialog();
                    // Success means the body contains the text Error nowhere; any other body is
                    // parsed as ErroMiddleware JSON to get the message for the dialog.
                    if (response.lastIndexOf("Error") == -1) {
                        LoggerDados.gravaLog("SYS Sucesso: " + response, "Info", ConfiguracoesActivity.class);

                        startActivity(VerificacoesActivity.getIntent(ConfiguracoesActivity.this));
                        overridePendingTransition(R.anim.nova_tela, R.anim.tela_atual);

                        // Finishing after the start means Back does not return to this screen.
                        finish();
                    } else {
                        ErroMiddleware erroMiddleware = new ErroMiddleware().fromJson(response);
                        LoggerDados.gravaLog("SYS Erro: " + response, "Erro", ConfiguracoesActivity.class);
                        DialogUtils.showDialogWithTitle(this, "Atenção", erroMiddleware.getErro(), (dialog, which) -> {
                            dialog.dismiss();
                        });
                    }
                },
                (VolleyError e) -> {
                    ProgressDialogHelper.dismissIndeterminateProgressDialog();

                    LoggerDados.gravaLog("SYS Erro: " + e.getMessage(), "Erro", ConfiguracoesActivity.class);

                    String errorMessage = e.getMessage();
                    String errorToShow = "Problema na comunicação com o servidor. Tente novamente";

                    // An empty Volley message is reported with the HTTP status code. A message
                    // containing UNREACH gets the data-plan hint. Anything else, including null,
                    // keeps the generic text.
                    if (errorMessage != null && errorMessage.length() == 0) {
                        errorToShow = "Erro sistema: StatusCode#" + e.networkResponse.statusCode + " " + e.networkResponse.toString();
                    } else if (errorMessage != null && errorMessage.contains("UNREACH")) {
                        errorToShow = "Problemas com acesso a internet, verifique seu plano de dados.";
                    }

                    DialogUtils.showDialogWithTitle(this, "Atenção", errorToShow, (dialog, which) -> {
                        dialog.dismiss();
                    });
                });

        EntregaFacilApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Builds the base URL from WebServiceConfig, adds /VerificaHora, and appends the device time
     * as the dataAtualDispositivo query parameter.
     */
    private String montarURL() {
        StringBuilder b = new StringBuilder();
        // The literal Z in the pattern is only accurate because the next line sets the formatter's
        // zone to UTC.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        /*Data/hora atual do dispositivo em UTC (não importa o time zone, mas deve ser formatado em UTC)*/
        String dataAtual = "?dataAtualDispositivo=" + simpleDateFormat.format(new Date());
        b.append(WebServiceConfig.getFullFrag())
                .append("/VerificaHora")
                .append(dataAtual);

        return b.toString();
    }

    /**
     * Spinner callback: it takes the address at position i. The last position opens typed-address
     * mode and leaves that array entry in mServidor until a save reads the field instead.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        mServidor = mServidorEnderecos[i];
        if (i == mServidorEnderecos.length - 1) {
            adicionaContainerOutros();
            return;
        }

        removerContainerOutros();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * A new watcher is built on each call; onCreate attaches one to the address field.
     */
    public TextWatcher getServidorTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Codigo não usado
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Codigo não usado
            }

            @Override
            public void afterTextChanged(Editable e) {

                String str = e.toString();
                // Caso o último caracteres seja o enter
                if (!mEditTextServidor.getText().toString().trim().isEmpty() &&
                        mEditTextServidor.getText().charAt(mEditTextServidor.getText().length() - 1) == ENTER_KEY) {
                    onClickBtnSalvarConfig();
                } else if (str.contains("\n") || str.contains(" ")) {
                    // Other spaces and line breaks are stripped. setText runs this watcher again,
                    // which then finds neither and stops.
                    mEditTextServidor.setText(sanityze(str));
                }
            }
        };
    }
}
