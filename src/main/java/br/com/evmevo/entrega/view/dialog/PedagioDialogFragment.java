/*
 * Shows a dialog where the user types a toll amount, keeps the field in Brazilian real currency
 * shape as each digit is typed, and on confirm builds a Pedagio record from that amount, the
 * current location and the route preferences. The record is stored and, when a network is
 * available, sent by PedagioAsync on a background thread. Meanwhile the listener given through
 * setListener is told to refresh its view and the dialog closes. Views are looked up and listeners
 * wired in onActivityCreated, so the inputs react only from that point on.
 */
package br.com.evmevo.entrega.view.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.controller.PedagioController;
import br.com.evmevo.entrega.core.common.ConectividadeUtil;
import br.com.evmevo.entrega.core.common.DateUtil;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LocationUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.common.RotaPreferenceHelper;
import br.com.evmevo.entrega.core.communication.request.PedagioRequest;
import br.com.evmevo.entrega.model.Pedagio;
import br.com.evmevo.entrega.model.PosicaoAtual;
import br.com.evmevo.entrega.model.domain.TipoFrota;
import br.com.evmevo.entrega.view.fragment.FinanceiroFragment;

import com.google.android.material.textfield.TextInputLayout;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

public class PedagioDialogFragment extends DialogFragment implements DialogInterface.OnDismissListener {

    /**
     * Formatted zero as the watcher writes it; deleting its last digit leaves
     * DEFAULT_ZERO_CURRENCY_SET_ERROR, and both count as no amount on confirm.
     */
    private static final String DEFAULT_ZERO_CURRENCY = "R$0,00";
    private static final String DEFAULT_POINT_CURRENCY = ".";
    private static final String DEFAULT_ZERO_CURRENCY_SET_ERROR = "R$0,0";
    public static final String TAG = PedagioDialogFragment.class.getSimpleName();

    // Views
    private EditText mEditTextValorPago;
    private TextInputLayout mTextInputLayoutValorPedagio;
    private TextView mCancelar;
    private TextView mConfirmar;

    /**
     * Must be set through setListener before confirm is tapped, because persistirValorPedagio
     * calls it without a null check.
     */
    private FinanceiroFragment.IUpdateViewPedagio listener;

    public static PedagioDialogFragment newInstance() {
        return new PedagioDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Remove title bar
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // The title feature is requested above before any content is supplied, as
        // Window.requestFeature requires; inflating with a null parent ignores the root's layout
        // params.
        return inflater.inflate(R.layout.pedagio_dialog, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        // getView is null when onCreateView returned no view; then nothing is bound and no
        // listeners are wired.
        if (view != null){
            mEditTextValorPago = view.findViewById(R.id.edittext_valor_pago);
            mTextInputLayoutValorPedagio = view.findViewById(R.id.text_input_layout);
            mCancelar = view.findViewById(R.id.pedagio_cancelar);
            mConfirmar = view.findViewById(R.id.pedagio_confirmar);

            setupListeners();
        }
    }

    private void setupListeners() {
        mCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelarDialog();
            }
        });

        mConfirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Empty text, the formatted zero and the shorter zero left after a backspace all
                // mean no toll was entered, so a warning is shown instead of saving.
                if (TextUtils.isEmpty(mEditTextValorPago.getText().toString()) ||
                        DEFAULT_ZERO_CURRENCY.equals(mEditTextValorPago.getText().toString()) ||
                        DEFAULT_ZERO_CURRENCY_SET_ERROR.equals(mEditTextValorPago.getText().toString())) {
                    exibirMensagemValorPedagioVazio();
                } else {
                    persistirValorPedagio();
                }
            }
        });

        mEditTextValorPago.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) { }
                @Override
                public void afterTextChanged(Editable s) {
                    // 'R$0,0' appears when the last digit of 'R$0,00' is deleted; the error is
                    // cleared here and the branch below still reformats the text back to 'R$0,00'.
                    if (mEditTextValorPago == null
                            || DEFAULT_ZERO_CURRENCY_SET_ERROR.equals(mEditTextValorPago.getText().toString())) {
                        if (mTextInputLayoutValorPedagio != null) {
                            mTextInputLayoutValorPedagio.setError("");
                            mTextInputLayoutValorPedagio.setErrorEnabled(false);
                        }
                    }
                    // When the field already reads 'R$0,00', nothing is reformatted and only the
                    // error is cleared.
                    if (mTextInputLayoutValorPedagio != null
                            && !DEFAULT_ZERO_CURRENCY.equals(mEditTextValorPago.getText().toString())) {
                        if (mTextInputLayoutValorPedagio != null
                                && !"R$0,00".equals(mEditTextValorPago.getText().toString())) {
                            // A lone '.' cannot be read as an amount, so it is replaced by the
                            // zero value with the cursor at index 6, the end of 'R$0,00'.
                            if (s.length() == 1 && DEFAULT_POINT_CURRENCY.equals(mEditTextValorPago.getText().toString())) {
                                /**
                                 * Proibir usuario de digitar somente o ponto
                                 **/
                                if (mTextInputLayoutValorPedagio != null) {
                                    mTextInputLayoutValorPedagio.setError("");
                                    mTextInputLayoutValorPedagio.setErrorEnabled(false);
                                    // The watcher is detached while setText runs so the
                                    // programmatic change does not re-enter afterTextChanged and
                                    // loop.
                                    mEditTextValorPago.removeTextChangedListener(this);
                                    mEditTextValorPago.setText(DEFAULT_ZERO_CURRENCY);
                                    mEditTextValorPago.setSelection(6);
                                    // Retomar Listener
                                    mEditTextValorPago.addTextChangedListener(this);
                                }
                            } else {
                                try {
                                    String userInput = s.toString();
                                    mEditTextValorPago.removeTextChangedListener(this);
                                    // Stripping the symbol and separators leaves only digits, read
                                    // as cents: typing 5 after 'R$0,00' gives 'R$0,005', then
                                    // '0005', then 5.00 divided by 100 with scale 2 kept, 0.05,
                                    // shown as 'R$0,05'; a backspace from 'R$0,05' leaves '00' and
                                    // returns to 'R$0,00'.
                                    String cleanAmount = userInput.replaceAll("[R$,.]", "");
                                    BigDecimal parsed = new BigDecimal(cleanAmount).setScale(2, BigDecimal.ROUND_FLOOR)
                                            .divide(new BigDecimal(100), BigDecimal.ROUND_FLOOR);
                                    // The pt-BR formatter groups thousands with dots, so the
                                    // digits 123456 become 'R$1.234,56'; criarPedagio relies on
                                    // this exact shape when parsing it back.
                                    String formatted = NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).format(parsed).replaceAll("[\\s\\u00A0]", ""); // "R$0,00" shape, as the checks expect
                                    mEditTextValorPago.setText(formatted);
                                    // Keeping the cursor at the end makes each new digit append on
                                    // the right, shifting the earlier digits up one decimal place.
                                    mEditTextValorPago.setSelection(formatted.length());
                                    // Refeis Listener
                                    mEditTextValorPago.addTextChangedListener(this);
                                } catch (Exception e){
                                    // An empty field yields an empty digit string, which
                                    // BigDecimal rejects; the failure is logged and the watcher
                                    // reattached so later input is still formatted.
                                    LoggerDados.gravaLog("SYS error: afterTextChanged" + e, "Erro", PedagioDialogFragment.class);
                                    mEditTextValorPago.addTextChangedListener(this);
                                }
                            }
                        } else if(mTextInputLayoutValorPedagio != null){
                            mTextInputLayoutValorPedagio.setError("");
                            mTextInputLayoutValorPedagio.setErrorEnabled(false);
                        }
                    } else if (mTextInputLayoutValorPedagio != null) {
                        mTextInputLayoutValorPedagio.setError("");
                        mTextInputLayoutValorPedagio.setErrorEnabled(false);
                    }
                }
            }
        );
    }

    private void cancelarDialog() {
        dismiss();
    }

    /**
     * Order: save on a background thread and then send, only when a network is available; refresh
     * the caller, then close.
     */
    private void persistirValorPedagio() {
        // Salvar
        Pedagio pedagio = criarPedagio();
        // Envia (in PedagioAsync, once the toll is stored: sending reads the stored unsent tolls)
        new PedagioAsync(getActivity(), pedagio).execute();

        // Atualiza view
        listener.updateViewAfterPedagio();

        cancelarDialog();
    }

    private Pedagio criarPedagio() {
        Pedagio pedagio = new Pedagio();
        pedagio.setDataCadastro(DateUtil.getFormatDateUTC());

        // Reverses the display format: 'R$1.234,56' loses R and $, then the grouping dots, and the
        // decimal comma becomes a point, giving 1234.56 for Double.parseDouble.
        String valorPago = mEditTextValorPago.getText().toString().replaceAll("[R$]", "")
                .replaceAll("\\.", "")
                .replace(",", ".");
        pedagio.setTotal(Double.parseDouble(valorPago));

        // If no location can be read, the exception is only logged and latitude and longitude stay
        // unset, so the toll is still saved.
        try {
            PosicaoAtual currentLocation = LocationUtil.getInstance().getCurrentLocation();
            pedagio.setLatitude(currentLocation.getLatitude());
            pedagio.setLongitude(currentLocation.getLongitude());
        } catch (Exception e){
            LoggerDados.gravaLog("Exception: " + e, "Erro: criarPedagio", getClass());
        }

        // Route id and fleet type both come from saved preferences; the fleet description is
        // mapped to its code through TipoFrota.
        pedagio.setCodigoRota(Long.valueOf(RotaPreferenceHelper.getRotaId()));
        pedagio.setStatusEnvio(false);
        pedagio.setTipoFrota(TipoFrota.buscarPelaDescricao(RotaPreferenceHelper.getTipoFrota()).getCodigoTipo());

        return pedagio;
    }

    private void exibirMensagemValorPedagioVazio() {
            // The warning's only button just cancels the warning itself, leaving this dialog open
            // for a new amount.
            DialogUtils.showDialogWithTitle(getActivity(), "Atenção", "É necessário digitar o valor da taxa de Pedágio!"
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
    }

    public FinanceiroFragment.IUpdateViewPedagio getListener() {
        return listener;
    }

    public void setListener(FinanceiroFragment.IUpdateViewPedagio listener) {
        this.listener = listener;
    }

    /**
     * AsyncTask para persistir os dados do Pedagio
     */
    static class PedagioAsync extends AsyncTask<Void, Void, Void> {
        /**
         * The task holds the activity only weakly and, being a static nested class, holds no
         * reference to the fragment, so a closed dialog is not kept reachable by the running task.
         */
        private Pedagio pedagio;
        private WeakReference<Activity> activityWeakReference;

        PedagioAsync(Activity activity, Pedagio pedagio) {
            this.activityWeakReference = new WeakReference<>(activity);
            this.pedagio = pedagio;
        }

        @Override
        protected Void doInBackground(Void... params) {
            PedagioController pedagioController = null;
            try {
                // If the activity has already been collected, the null dereference below is caught
                // and logged, and nothing is stored or sent.
                Activity activity = this.activityWeakReference.get();

                pedagioController = new PedagioController(activity.getApplicationContext(), null);
                pedagioController.openDatabase();
                pedagioController.inserir(pedagio);
                // Sending runs only after the insert in the same background pass, and is skipped
                // without a network, leaving the record stored with its unsent status.
                if (ConectividadeUtil.isNetworkAvailable(activity)) new PedagioRequest().enviarPedagios();
            } catch (Exception e) {
                ExceptionFormaterUtil.toLog(e);
            } finally {
                try {
                    // releaseDatabase runs whenever the controller was built, even if the insert
                    // or the send failed, and its own failure is only logged.
                    if (pedagioController != null) pedagioController.releaseDatabase();
                } catch (Exception e) {
                    ExceptionFormaterUtil.toLog(e);
                }
            }

            return null;
        }
    }
}
