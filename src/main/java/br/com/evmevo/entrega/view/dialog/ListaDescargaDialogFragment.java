/*
 * Runs a dialog where the user picks a client from a spinner, chooses a unloading-fee unit (box,
 * pallet or delivery) and types an amount, or ticks a checkbox to skip the amount. A text watcher
 * rewrites each keystroke as cents-based Brazilian currency text. Once a unit is checked, it
 * compares the value per unit with the client's recorded averages. It applies the absence and
 * divergence policies read at start-up, which can show a warning, disable the field or disable
 * Confirm. Spinner selection sets the shared mEntrega and mTaxaDescarga that the checks and the
 * send path read. Confirm validates, sends an occurrence, queues a local insert, marks the fee
 * answered and dismisses, and dismissal notifies the listener.
 */
package br.com.evmevo.entrega.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.controller.EnvioTaxaDescargaController;
import br.com.evmevo.entrega.controller.OcorrenciaController;
import br.com.evmevo.entrega.controller.TaxaDescargaController;
import br.com.evmevo.entrega.core.common.AuthHelper;
import br.com.evmevo.entrega.core.common.DateUtil;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.common.RotaPreferenceHelper;
import br.com.evmevo.entrega.model.Entrega;
import br.com.evmevo.entrega.model.EnvioTaxaDescarga;
import br.com.evmevo.entrega.model.NotaFiscal;
import br.com.evmevo.entrega.model.TaxaDescarga;
import br.com.evmevo.entrega.model.TipoAusenciaDivergenciaEnum;
import br.com.evmevo.entrega.model.TipoTaxaDescargaEnum;
import br.com.evmevo.entrega.model.domain.StatusNotaFiscal;
import br.com.evmevo.entrega.model.domain.TipoOcorrencia;
import br.com.evmevo.entrega.view.fragment.FinanceiroFragment;

import com.google.android.material.textfield.TextInputLayout;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The fragment is its own listener for the checkbox, the radio group and the spinner, so the two
 * onCheckedChanged overloads are told apart only by parameter type.
 */
public class ListaDescargaDialogFragment extends DialogFragment implements DialogInterface.OnDismissListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {
    /**
     * Text the watcher produces for a zero amount. The watcher stops on it without running any
     * policy check, and Confirm treats it as an empty value.
     */
    private static final String DEFAULT_ZERO_CURRENCY = "R$0,00";
    /**
     * What is left after deleting one character from R$0,00. The watcher clears the error and then
     * reformats it back to R$0,00.
     */
    private static final String DEFAULT_ZERO_CURRENCY_SET_ERROR = "R$0,0";
    /**
     * A lone "." typed into an empty field is replaced by R$0,00 instead of being parsed.
     */
    private static final String DEFAULT_POINT_CURRENCY = ".";

    /**
     * -1 is what RadioGroup.getCheckedRadioButtonId returns with nothing checked, and what
     * Spinner.getSelectedItemPosition returns with no selection.
     */
    private static final int UNSELECTED   = -1;
    /**
     * Spinner position of the "Selecione o cliente" placeholder; real clients start at 1.
     */
    private static final int FIRST_POSITION   = 0;
    /**
     * Average used when the selected client has no TaxaDescarga, so every check compares against
     * zero.
     */
    private static final double NO_PREVIOUS_VALUE_RECORDED = 0.0;

    public static final String TAG = ListaDescargaDialogFragment.class.getSimpleName();
    private TextInputLayout mTextInputLayoutValorDescarga;
    private EditText mEditTextValorDescarga;
    private TextView mTextViewConfirmar;
    private TextView mTextViewCancelar;
    private RadioGroup mRadioGroup;
    private CheckBox mCheckBox;
    /**
     * Client chosen in the spinner, set only by onItemSelected; the send path and the box count
     * read it.
     */
    private Entrega mEntrega;
    private Spinner mSpinner;
    private List<Entrega> mEntregaList;
    /**
     * Fee record of the chosen client; it may be null, and then averages fall back to zero.
     */
    private TaxaDescarga mTaxaDescarga;
    /**
     * Notified from onDismiss whichever button closed the dialog.
     */
    private FinanceiroFragment.IUpdateViewPedagio listener;
    /**
     * Policy applied when the chosen unit has no positive recorded average.
     */
    private TipoAusenciaDivergenciaEnum mTipoAusenciaTaxa;
    /**
     * Policy applied when the typed value per unit exceeds the recorded average.
     */
    private TipoAusenciaDivergenciaEnum mTipoDivergenciaTaxa;


    public List<Entrega> getEntregaList() {
        return mEntregaList;
    }

    public void setEntregaList(List<Entrega> entregaList) {
        this.mEntregaList = entregaList;
    }

    public Entrega getEntrega() {
        return mEntrega;
    }

    public void setEntrega(Entrega entrega) {
        mEntrega = entrega;
    }

    public TaxaDescarga getTaxaDescarga() {
        return mTaxaDescarga;
    }

    public void setTaxaDescarga(TaxaDescarga taxaDescarga) {
        mTaxaDescarga = taxaDescarga;
    }

    /**
     * DialogFragment needs a public no-argument constructor so the system can recreate it.
     */
    public ListaDescargaDialogFragment() {
    }

    /**
     * The caller must still call setEntregaList (and usually setListener) before showing, because
     * onActivityCreated iterates the list.
     */
    public static ListaDescargaDialogFragment newInstance() {
        return new ListaDescargaDialogFragment();
    }

    public FinanceiroFragment.IUpdateViewPedagio getListener() {
        return listener;
    }

    public void setListener(FinanceiroFragment.IUpdateViewPedagio listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Drops the dialog title bar. Window features must be requested before the dialog content
        // is set, which happens after this method returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.lista_descarga_dialog, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a view nothing is wired, and every later handler would find null fields.
        final View rootView = getView();
        if (rootView == null) {
            return;
        }

        mSpinner = (Spinner) rootView.findViewById(R.id.entregas_spinner);
        mSpinner.setOnItemSelectedListener(this);

        final List<String> values = new ArrayList<>();
        // The placeholder sits at position 0, so spinner position p maps to mEntregaList index p -
        // 1 in onItemSelected.
        values.add("Selecione o cliente");

        // mEntregaList must have been set beforehand; a null list makes this loop throw.
        for (Entrega entrega : this.mEntregaList) {
            values.add(entrega.getNomeCliente());
        }

        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, values);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(adapter);

        mTextInputLayoutValorDescarga = (TextInputLayout) rootView.findViewById(R.id.text_input_layout);
        mEditTextValorDescarga = (EditText) rootView.findViewById(R.id.edittext_valor_pago);
        mEditTextValorDescarga.setSelected(false);
        mRadioGroup = (RadioGroup) rootView.findViewById(R.id.radio_group_taxa_descarga);
        mRadioGroup.setOnCheckedChangeListener(this);
        mTextViewConfirmar = (TextView) rootView.findViewById(R.id.descarga_confirmar);
        mTextViewCancelar = (TextView) rootView.findViewById(R.id.descarga_cancelar);
        mCheckBox = (CheckBox) rootView.findViewById(R.id.checkbox_taxa_descarga);
        mCheckBox.setOnCheckedChangeListener(this);
        // Both policies are read once per view creation, so changes made elsewhere later are not
        // seen until the view is rebuilt.
        mTipoAusenciaTaxa = TipoAusenciaDivergenciaEnum.getTipo(AuthHelper.getTipoAusenciaTaxaDescarga());
        mTipoDivergenciaTaxa = TipoAusenciaDivergenciaEnum.getTipo(AuthHelper.getTipoDivergenciaTaxaDescarga());
        // Attaches the amount watcher and the Confirm and Cancel click handlers.
        updateUI();
    }

    private void listenerEdittextValorDescarga() {
        // The watcher does all its work in afterTextChanged; the other two callbacks are empty.
        mEditTextValorDescarga.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Clears a leftover error when the text is R$0,0, then falls through so the code
                // below reformats it.
                if ((ListaDescargaDialogFragment.this.mEditTextValorDescarga == null || DEFAULT_ZERO_CURRENCY_SET_ERROR.equals(ListaDescargaDialogFragment.this.mEditTextValorDescarga.getText().toString())) && ListaDescargaDialogFragment.this.mTextInputLayoutValorDescarga != null) {
                    ListaDescargaDialogFragment.this.mTextInputLayoutValorDescarga.setError("");
                    ListaDescargaDialogFragment.this.mTextInputLayoutValorDescarga.setErrorEnabled(false);
                }

                // An exact R$0,00 ends processing with no error and no policy check, so a zero
                // amount never raises a warning.
                if (ListaDescargaDialogFragment.this.mEditTextValorDescarga == null || DEFAULT_ZERO_CURRENCY.equals(ListaDescargaDialogFragment.this.mEditTextValorDescarga.getText().toString())) {
                    if (ListaDescargaDialogFragment.this.mTextInputLayoutValorDescarga != null) {
                        ListaDescargaDialogFragment.this.mTextInputLayoutValorDescarga.setError("");
                        ListaDescargaDialogFragment.this.mTextInputLayoutValorDescarga.setErrorEnabled(false);
                    }

                    return;
                }

                // The watcher is removed around setText so its own change does not re-enter
                // afterTextChanged. Position 6 is the end of "R$0,00".
                if (editable.length() == 1 && DEFAULT_POINT_CURRENCY.equals(ListaDescargaDialogFragment.this.mEditTextValorDescarga.getText().toString())) {
                    if (ListaDescargaDialogFragment.this.mTextInputLayoutValorDescarga != null) {
                        ListaDescargaDialogFragment.this.mTextInputLayoutValorDescarga.setError("");
                        ListaDescargaDialogFragment.this.mTextInputLayoutValorDescarga.setErrorEnabled(false);
                        ListaDescargaDialogFragment.this.mEditTextValorDescarga.removeTextChangedListener(this);
                        ListaDescargaDialogFragment.this.mEditTextValorDescarga.setText(DEFAULT_ZERO_CURRENCY);
                        ListaDescargaDialogFragment.this.mEditTextValorDescarga.setSelection(6);
                        ListaDescargaDialogFragment.this.mEditTextValorDescarga.addTextChangedListener(this);
                    }

                    return;
                }

                try {
                    final String newStringText = editable.toString();
                    // Removed before setText so the reformatted text does not trigger this method
                    // again; it is re-added after the cursor is moved.
                    ListaDescargaDialogFragment.this.mEditTextValorDescarga.removeTextChangedListener(this);

                    // All separators are stripped and the digits are read as cents. Typing 5 after
                    // R$0,00 gives "R$0,005" → "0005" → 5 → 5.00 / 100 = 0.05 → R$0,05, and then
                    // typing 0 gives "0050" → 0.50 → R$0,50.
                    BigDecimal bigDecimal = new BigDecimal(newStringText.replaceAll("[R$,.]", ""));
                    // divide(BigDecimal, roundingMode) keeps this value's scale of 2, so the
                    // result has exactly two decimals, rounded toward negative infinity.
                    bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_FLOOR).divide(new BigDecimal(100), BigDecimal.ROUND_FLOOR);

                    // Formatting uses the Brazilian locale. The parsers in this class expect
                    // text shaped like "R$1.234,56", so the space current locales put after R$ goes.
                    final String formattedStringText = NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).format(bigDecimal).replaceAll("[\\s\\u00A0]", "");
                    ListaDescargaDialogFragment.this.mEditTextValorDescarga.setText(formattedStringText);
                    ListaDescargaDialogFragment.this.mEditTextValorDescarga.setSelection(formattedStringText.length());
                    ListaDescargaDialogFragment.this.mEditTextValorDescarga.addTextChangedListener(this);

                    int checkedRadioButtonId = ListaDescargaDialogFragment.this.mRadioGroup.getCheckedRadioButtonId();

                    // Without a chosen unit there is no average to compare against, so only the
                    // formatting happens.
                    if (checkedRadioButtonId == UNSELECTED) {
                        return;
                    }

                    tratamentoParaValorMedioTaxaDescarga(formattedStringText);

                } catch (Exception e) {
                    // Parsing fails, for example, on the empty text that resetUI and the checkbox
                    // write. Removing and re-adding the watcher leaves it registered exactly once
                    // even when the failure came after the removal above.
                    ListaDescargaDialogFragment.this.mEditTextValorDescarga.removeTextChangedListener(this);
                    ListaDescargaDialogFragment.this.mEditTextValorDescarga.addTextChangedListener(this);
                    LoggerDados.gravaLog("SYS error: afterTextChanged" + e, "Erro", ListaDescargaDialogFragment.class);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }

    /**
     * Picks the average that matches the checked unit and hands the formatted text to that unit's
     * check; nothing happens with no unit checked.
     */
    private void tratamentoParaValorMedioTaxaDescarga(String formattedStringText) {
        int checkedRadioButtonId = ListaDescargaDialogFragment.this.mRadioGroup.getCheckedRadioButtonId();

        switch (checkedRadioButtonId) {
            case R.id.radio_caixa:
                exibirValorDeAcordoComAusenciaCaixa(formattedStringText, mTaxaDescarga != null ? mTaxaDescarga.getValorMedioCaixa() : NO_PREVIOUS_VALUE_RECORDED);
                break;
            case R.id.radio_palete:
                exibirValorDeAcordoComAusenciaPalete(formattedStringText, mTaxaDescarga != null ? mTaxaDescarga.getValorMedioPalete() : NO_PREVIOUS_VALUE_RECORDED);
                break;
            case R.id.radio_entrega:
                exibirValorDeAcordoComAusenciaEntrega(formattedStringText, mTaxaDescarga != null ? mTaxaDescarga.getValorMedioEntrega() : NO_PREVIOUS_VALUE_RECORDED);
                break;
            default:
                break;
        }
    }

    /**
     * A positive box average goes straight to the divergence check. Otherwise the absence policy
     * decides: NENHUMA or an unknown value runs the divergence check against the (zero) average,
     * AVISAR only hints at a new registration, and BLOQUEAR disables the field.
     */
    private void exibirValorDeAcordoComAusenciaCaixa(String formattedValor, double valorMedioCaixa ) {
        double valorMedioMovimentoTaxa = mTaxaDescarga != null ? mTaxaDescarga.getValorMedioCaixa() : 0;
        if(valorMedioMovimentoTaxa>0){
            respostaTipoAusenciaTaxaDescargaNenhum(formattedValor, valorMedioCaixa);
        }else {
            switch (mTipoAusenciaTaxa) {
                case NENHUMA:
                    respostaTipoAusenciaTaxaDescargaNenhum(formattedValor, valorMedioCaixa);
                    break;
                case AVISAR:
                    respostaTipoAusenciaTaxaDescargaAvisar(formattedValor);
                    break;
                case BLOQUEAR:
                    respostaTipoAusenciaTaxaDescargaBloquear();
                    break;
                default:
                    respostaTipoAusenciaTaxaDescargaNenhum(formattedValor, valorMedioCaixa);
                    break;
            }
        }
    }

    /**
     * Only unchecking the checkbox re-enables the field again.
     */
    private void respostaTipoAusenciaTaxaDescargaBloquear() {
        avisarSupervisorAusenciaCadastro();
        mEditTextValorDescarga.setEnabled(false);
    }

    private void respostaTipoAusenciaTaxaDescargaAvisar(String formattedValor) {
        // Converts "R$1.234,56" → "1.234,56" → "1234,56" → "1234.56"; removing dots first keeps
        // thousands separators from being read as decimals.
        final String value = formattedValor.replaceAll("[R$]", "").replaceAll("\\.", "").replace(",", ".");
        final double valorDigitado = Double.parseDouble(value);
        // A zero amount shows no suggestion, and any earlier error text stays as it was.
        if(valorDigitado!=0) {
            sugestaoNovoCadastro();
        }
    }

    /**
     * For boxes, BLOQUEAR disables Confirm before checking, and limparMensagemErro re-enables it
     * when the value is within the average. NENHUMA and other values perform no check.
     */
    private void respostaTipoAusenciaTaxaDescargaNenhum(String formattedValor, double valorMedioCaixa) {
        switch (mTipoDivergenciaTaxa) {
            case AVISAR:
                respostaTipoDivergenciaAvisar(formattedValor, valorMedioCaixa);
                break;
            case BLOQUEAR:
                mTextViewConfirmar.setEnabled(false);
                respostaTipoDivergenciaBloquear(formattedValor, valorMedioCaixa);
                break;
            default:
                break;
        }
    }

    private void respostaTipoDivergenciaAvisar(String formattedValor, double valorMedioCaixa) {
        final String value = formattedValor.replaceAll("[R$]", "").replaceAll("\\.", "").replace(",", ".");
        // Example: R$120,00 over 40 boxes is 3.0 per box, which shows "Valor acima da média" when
        // the box average is 2.5 and clears the error when it is 3.0 or more.
        final double valorDigitado = Double.parseDouble(value);
        double volumeCaixas = calcularVolumeCaixasPelasNotasFiscais();

        // With no countable boxes the per-box value cannot be computed, so only a toast is shown
        // and the previous error state is kept.
        if (volumeCaixas != 0) {
            double theTrueGoodflowSpentValue = valorDigitado / volumeCaixas;
            if (theTrueGoodflowSpentValue > valorMedioCaixa) {
                valorAcimaDaMedia();
            } else {
                limparMensagemErro();
            }
        } else {
            Toast.makeText(getActivity(), "Problema na convers\u00e3o do valor das caixas" , Toast.LENGTH_SHORT ).show();
        }

    }

    private void respostaTipoDivergenciaBloquear(String formattedValor, double valorMedioCaixa) {
        final String value = formattedValor.replaceAll("[R$]", "").replaceAll("\\.", "").replace(",", ".");
        final double valorDigitado = Double.parseDouble(value);
        double volumeCaixas = calcularVolumeCaixasPelasNotasFiscais();

        if (volumeCaixas != 0) {
            // Same per-box comparison as the warning variant, but going over disables Confirm
            // through avisarSupervisorDivergencia.
            if ((valorDigitado / volumeCaixas)  > valorMedioCaixa) {
                avisarSupervisorDivergencia();
            } else {
                limparMensagemErro();
            }
        } else {
            Toast.makeText(getActivity(), "Problema na convers\u00e3o do valor das caixas" , Toast.LENGTH_SHORT ).show();
        }
    }

    /**
     * Mirrors the box flow, using the pallet average and the pallet divergence handlers.
     */
    private void exibirValorDeAcordoComAusenciaPalete(String formattedValor, double valorMedioPalete) {
        double valorMedioMovimentoTaxa = mTaxaDescarga != null ? mTaxaDescarga.getValorMedioPalete() : 0;
        if(valorMedioMovimentoTaxa > 0){
            respostaTipoAusenciaTaxaDescargaNenhumPalete(formattedValor, valorMedioPalete);
        }else {
            switch (mTipoAusenciaTaxa) {
                case NENHUMA:
                    respostaTipoAusenciaTaxaDescargaNenhumPalete(formattedValor, valorMedioPalete);
                    break;
                case AVISAR:
                    respostaTipoAusenciaTaxaDescargaAvisar(formattedValor);
                    break;
                case BLOQUEAR:
                    respostaTipoAusenciaTaxaDescargaBloquear();
                    break;
                default:
                    respostaTipoAusenciaTaxaDescargaNenhumPalete(formattedValor, valorMedioPalete);
                    break;
            }
        }
    }

    /**
     * Unlike the box variant, Confirm is not disabled up front; only going over the average
     * disables it.
     */
    private void respostaTipoAusenciaTaxaDescargaNenhumPalete(String formattedValor, double valorMedioPalete) {
        switch (mTipoDivergenciaTaxa) {
            case AVISAR:
                respostaTipoDivergenciaAvisarPalete(formattedValor, valorMedioPalete);
                break;
            case BLOQUEAR:
                respostaTipoDivergenciaBloquearPalete(formattedValor, valorMedioPalete);
                break;
            default:
                break;
        }
    }

    private void respostaTipoDivergenciaAvisarPalete(String formattedValor, double valorMedioPalete) {
        final String value = formattedValor.replaceAll("[R$]", "").replaceAll("\\.", "").replace(",", ".");
        final double valorDigitado = Double.parseDouble(value);
        double volumeCaixas = calcularVolumeCaixasPelasNotasFiscais();
        if (volumeCaixas != 0) {
            // The box count is divided by 42 and rounded up. Example: 50 boxes → 50/42 ≈ 1.19 → 2,
            // so R$100,00 gives 50.0 to compare with the pallet average; 10 boxes → 1, so the
            // whole amount is compared.
            double theTrueGoodflowSpentValue = (valorDigitado / (Math.ceil(volumeCaixas/42)));
            if (theTrueGoodflowSpentValue > valorMedioPalete) {
                valorAcimaDaMedia();
            } else {
                limparMensagemErro();
            }
        } else {
            Toast.makeText(getActivity(), "Problema na convers\u00e3o do valor do palete" , Toast.LENGTH_SHORT ).show();
        }
    }

    private void respostaTipoDivergenciaBloquearPalete(String formattedValor, double valorMedioPalete) {
        final String value = formattedValor.replaceAll("[R$]", "").replaceAll("\\.", "").replace(",", ".");
        final double valorDigitado = Double.parseDouble(value);
        double volumeCaixas = calcularVolumeCaixasPelasNotasFiscais();
        if (volumeCaixas != 0) {
            // Same pallet computation as the warning variant; going over disables Confirm.
            double theTrueGoodflowSpentValue = (valorDigitado / (Math.ceil(volumeCaixas/42)));
            if (theTrueGoodflowSpentValue > valorMedioPalete) {
                avisarSupervisorDivergencia();
            } else {
                limparMensagemErro();
            }
        } else {
            Toast.makeText(getActivity(), "Problema na convers\u00e3o do valor do palete" , Toast.LENGTH_SHORT ).show();
        }
    }

    /**
     * Works on a copy of the chosen client's note list, so getEntrega() must be non-null here.
     */
    private double calcularVolumeCaixasPelasNotasFiscais() {
        List<NotaFiscal> notasFiscaisDaEntregaDoCliente = new ArrayList<>(getEntrega().getNotasFiscais());
        int tamanhoListaNotas = notasFiscaisDaEntregaDoCliente.size();
        double volumeCaixas = 0;
        if (tamanhoListaNotas > 0) {
            for(NotaFiscal notaFiscalItem: notasFiscaisDaEntregaDoCliente ){
                // Notes whose return status equals DEVOLVIDA are left out of the count.
                if (notaFiscalItem.getStatusDevolucaoNF() != StatusNotaFiscal.DEVOLVIDA.getValor()) {
                    volumeCaixas += notaFiscalItem.getVolumeCaixaNotaFiscal();
                }
            }
        }
        // The sum is rounded up. Example: 12.5 + 3 = 15.5 → 16 boxes, and no notes gives 0.
        return Math.ceil(volumeCaixas);
    }

    /**
     * Mirrors the box flow, using the per-delivery average.
     */
    private void exibirValorDeAcordoComAusenciaEntrega(String formattedValor, double valorMedioEntrega) {
        double valorMedioMovimentoTaxa = mTaxaDescarga != null ? mTaxaDescarga.getValorMedioEntrega() : 0;
        if(valorMedioMovimentoTaxa>0){
            respostaTipoAusenciaTaxaDescargaNenhumEntrega(formattedValor, valorMedioEntrega);
        }else {
            switch (mTipoAusenciaTaxa) {
                case NENHUMA:
                    respostaTipoAusenciaTaxaDescargaNenhumEntrega(formattedValor, valorMedioEntrega);
                    break;
                case AVISAR:
                    respostaTipoAusenciaTaxaDescargaAvisar(formattedValor);
                    break;
                case BLOQUEAR:
                    respostaTipoAusenciaTaxaDescargaBloquear();
                    break;
                default:
                    respostaTipoAusenciaTaxaDescargaNenhumEntrega(formattedValor, valorMedioEntrega);
                    break;
            }
        }
    }

    private void respostaTipoAusenciaTaxaDescargaNenhumEntrega(String formattedValor, double valorMedioEntrega) {
        switch (mTipoDivergenciaTaxa) {
            case AVISAR:
                respostaTipoDivergenciaAvisarEntrega(formattedValor, valorMedioEntrega);
                break;
            case BLOQUEAR:
                respostaTipoDivergenciaBloquearEntrega(formattedValor, valorMedioEntrega);
                break;
            default:
                break;
        }
    }

    private void respostaTipoDivergenciaAvisarEntrega(String formattedValor, double valorMedioEntrega) {
        final String value = formattedValor.replaceAll("[R$]", "").replaceAll("\\.", "").replace(",", ".");
        final double valorDigitado = Double.parseDouble(value);
        // For a delivery, the whole typed amount is compared directly with the average, without
        // dividing by any count.
        if (valorDigitado > valorMedioEntrega) {
            valorAcimaDaMedia();
        } else {
            limparMensagemErro();
        }
    }

    private void respostaTipoDivergenciaBloquearEntrega(String formattedValor, double valorMedioEntrega) {
        final String value = formattedValor.replaceAll("[R$]", "").replaceAll("\\.", "").replace(",", ".");
        final double valorDigitado = Double.parseDouble(value);
        // Sets Confirm's state explicitly on both branches; limparMensagemErro would already
        // enable it on the else branch.
        if (valorDigitado > valorMedioEntrega) {
            avisarSupervisorDivergencia();
            mTextViewConfirmar.setEnabled(false);
        } else {
            limparMensagemErro();
            mTextViewConfirmar.setEnabled(true);
        }
    }

    /**
     * Reached only from Confirm after a client position was validated; mEntrega is dereferenced
     * for the client name.
     */
    private void enviarValorDescarga() {
        final EnvioTaxaDescarga value = montarObjetoEnvioTaxaDescarga();
        value.setData(DateUtil.getFormatDateUTC());
        value.setNomeCliente(mEntrega.getNomeCliente());

        int checkedRadioButtonId = ListaDescargaDialogFragment.this.mRadioGroup.getCheckedRadioButtonId();

        // Each unit sets its type code and unit value, then sends through its own envioCom method;
        // with no unit checked nothing is sent.
        switch (checkedRadioButtonId) {
            case R.id.radio_caixa:
                value.setTipoTaxaDescarga(TipoTaxaDescargaEnum.CAIXA.getValor());
                value.setValorUnitario(retornarValorUnitarioCaixa());
                envioComCaixas(value);
                break;
            case R.id.radio_entrega:
                value.setTipoTaxaDescarga(TipoTaxaDescargaEnum.ENTREGA.getValor());
                value.setValorUnitario(retornarValorUnitarioEntrega());
                envioComEntrega(value);
                break;

            case R.id.radio_palete:
                value.setTipoTaxaDescarga(TipoTaxaDescargaEnum.PALETE.getValor());
                value.setValorUnitario(retornarValorUnitarioPalete());
                envioComPalete(value);
                break;
            default:
                break;
        }
    }

    /**
     * Per-box value is the total divided by the rounded-up box count. Example: R$120,00 over 40
     * boxes → 3.0. It returns 0 for an empty field or no boxes.
     */
    private double retornarValorUnitarioCaixa() {
        double value;
        if (mEditTextValorDescarga != null && !TextUtils.isEmpty(mEditTextValorDescarga.getText().toString())) {
            value = Double.parseDouble(mEditTextValorDescarga.getText().toString().replaceAll("[R$]", "").replaceAll("\\.", "").replace(",", "."));
        } else {
            return 0;
        }
        double volumeCaixas = calcularVolumeCaixasPelasNotasFiscais();
        if (volumeCaixas != 0) {
            double valorCaixas = value / volumeCaixas;
            return valorCaixas;
        }
        return 0;
    }

    /**
     * The pallet count here is boxes/42 without rounding up, with a floor of 1. Example: 84 boxes
     * → 2 → R$100,00 gives 50.0; 21 boxes → 0.5 → 1 → 100.0; 63 boxes → 1.5 → 66.6667.
     */
    private double retornarValorUnitarioPalete() {
        double value;
        if (mEditTextValorDescarga != null && !TextUtils.isEmpty(mEditTextValorDescarga.getText().toString())) {
            value = Double.parseDouble(mEditTextValorDescarga.getText().toString().replaceAll("[R$]", "").replaceAll("\\.", "").replace(",", "."));
        } else {
            return 0;
        }
        double volumeCaixas = calcularVolumeCaixasPelasNotasFiscais();
        if (volumeCaixas!= 0) {
            final double val = volumeCaixas /42;
            double qtdPaletes = (val < 1) ? 1 : val;
            double valorPaletes = value / qtdPaletes;

            BigDecimal bigDecimal = new BigDecimal(valorPaletes);
            // Rounds the exact binary expansion of the double half-up to four decimals before
            // turning it back into a double.
            bigDecimal = bigDecimal.setScale(4, BigDecimal.ROUND_HALF_UP);

            return bigDecimal.doubleValue();
        }
        return 0;
    }

    /**
     * For a delivery, the unit value is the whole amount, or 0 for an empty field.
     */
    private double retornarValorUnitarioEntrega() {
        double value;
        if (mEditTextValorDescarga != null && !TextUtils.isEmpty(mEditTextValorDescarga.getText().toString())) {
            value = Double.parseDouble(mEditTextValorDescarga.getText().toString().replaceAll("[R$]", "").replaceAll("\\.", "").replace(",", "."));
        } else {
            return 0;
        }
        return value;
    }

    @NonNull
    private EnvioTaxaDescarga montarObjetoEnvioTaxaDescarga() {
        EnvioTaxaDescarga envioTaxaDescarga = new EnvioTaxaDescarga();
        envioTaxaDescarga.setCodigoMotorista(String.valueOf(RotaPreferenceHelper.obterCodigoMotorista()));
        if (mEntrega != null) {
            envioTaxaDescarga.setCodigoEntrega(mEntrega.getCodigoEntrega());
        }
        // Uses the same text-to-number conversion as the checks. Confirm has already ruled out an
        // empty field, which would make parseDouble throw.
        double value = Double.parseDouble(mEditTextValorDescarga.getText().toString().replaceAll("[R$]", "").replaceAll("\\.", "").replace(",", "."));
        envioTaxaDescarga.setValorTotal(value);
        return envioTaxaDescarga;
    }

    /**
     * Errors are logged and swallowed, so the local insert and the answered update still run after
     * a failed occurrence.
     */
    private void enviarOcorrenciaDescarga(EnvioTaxaDescarga envioTaxaDescarga) {
        try {
            OcorrenciaController ocorrenciaController = new OcorrenciaController(this.getContext(), null);
            ocorrenciaController.processaOcorrencia(TipoOcorrencia.DESCARGA, envioTaxaDescarga);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
            LoggerDados.gravaLog("SYS error: " + e,"Erro", ListaDescargaDialogFragment.class);
        }
    }

    /**
     * Returns at once; the insert runs on the shared thread pool after the dialog has been
     * dismissed.
     */
    private void persistirTaxaDescarga(EnvioTaxaDescarga envioTaxaDescarga) {
        (new PersistirTaxaTask(ListaDescargaDialogFragment.this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, envioTaxaDescarga);
    }

    /**
     * Runs on the calling thread, which is the UI thread from Confirm. The database is released in
     * finally even when the update throws.
     */
    private void persistirTaxaDescargaRespondida(TaxaDescarga taxaDescarga) {
        TaxaDescargaController taxaDescargaController = null;

        try {
            taxaDescargaController = new TaxaDescargaController(getContext(), null);
            taxaDescargaController.openDatabase();
            taxaDescargaController.atualizarTaxaDescargaRespondida(taxaDescarga);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
            LoggerDados.gravaLog("SYS error: " + e,"Erro", ListaDescargaDialogFragment.class);
        } finally {
            if (taxaDescargaController != null) {
                try {
                    taxaDescargaController.releaseDatabase();
                } catch (Exception e) {
                    ExceptionFormaterUtil.toLog(e);
                    LoggerDados.gravaLog("SYS error: " + e,"Erro", ListaDescargaDialogFragment.class);
                }
            }
        }
    }

    /**
     * Order: send the occurrence, queue the insert, mark the fee answered, then dismiss, which
     * fires onDismiss. The pallet and delivery variants run the same steps.
     */
    private void envioComCaixas(EnvioTaxaDescarga envioTaxaDescarga) {
        enviarOcorrenciaDescarga(envioTaxaDescarga);
        persistirTaxaDescarga(envioTaxaDescarga);
        persistirTaxaDescargaRespondida(mTaxaDescarga);
        this.dismiss();
    }

    private void envioComPalete(EnvioTaxaDescarga envioTaxaDescarga) {
        enviarOcorrenciaDescarga(envioTaxaDescarga);
        persistirTaxaDescarga(envioTaxaDescarga);
        persistirTaxaDescargaRespondida(mTaxaDescarga);
        this.dismiss();
    }

    private void envioComEntrega(EnvioTaxaDescarga envioTaxaDescarga) {
        enviarOcorrenciaDescarga(envioTaxaDescarga);
        persistirTaxaDescarga(envioTaxaDescarga);
        persistirTaxaDescargaRespondida(mTaxaDescarga);
        this.dismiss();
    }

    /**
     * OK cancels only this alert and leaves the fee dialog open for correction.
     */
    private void exibirMensagemValorDescargaVazio() {
        DialogUtils.showDialogWithTitle(getActivity(), "Aten\u00e7\u00e3o", "\u00c9 necess\u00e1rio digitar o valor da taxa de descarga!", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
    }

    private void exibirMensagemValorDescargaUnidadeDeTaxa() {
        DialogUtils.showDialogWithTitle(getActivity(), "Aten\u00e7\u00e3o", "\u00c9 necess\u00e1rio selecionar uma unidade de taxa de descarga!", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
    }


    private void exibirMensagemClienteVazio() {
        DialogUtils.showDialogWithTitle(getActivity(), "Aten\u00e7\u00e3o", "\u00c9 necess\u00e1rio selecionar um cliente para a de taxa de descarga!", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
    }

    private void sugestaoNovoCadastro(){
        mTextInputLayoutValorDescarga.setErrorEnabled(true);
        mTextInputLayoutValorDescarga.setError("Voc\u00ea est\u00e1 sugerindo um novo cadastro no sistema.");
    }


    /**
     * Warning only; the state of Confirm is left untouched.
     */
    private void valorAcimaDaMedia() {
        mTextInputLayoutValorDescarga.setErrorEnabled(true);
        mTextInputLayoutValorDescarga.setError("Valor acima da m\u00e9dia.");
    }


    private void avisarSupervisorAusenciaCadastro() {
        mTextInputLayoutValorDescarga.setErrorEnabled(true);
        mTextInputLayoutValorDescarga.setError("Entre em contato com o seu supervisor e solicite o cadastro desta taxa no sistema.");
    }


    /**
     * Besides the message, this disables Confirm until limparMensagemErro runs.
     */
    private void avisarSupervisorDivergencia() {
        mTextInputLayoutValorDescarga.setErrorEnabled(true);
        mTextInputLayoutValorDescarga.setError("Valor acima da m\u00e9dia, entre em contato com o seu supervisor.");
        mTextViewConfirmar.setEnabled(false);
    }

    /**
     * Also re-enables Confirm, undoing any BLOQUEAR disabling.
     */
    private void limparMensagemErro() {
        mTextInputLayoutValorDescarga.setError("");
        mTextInputLayoutValorDescarga.setErrorEnabled(false);
        mTextViewConfirmar.setEnabled(true);
    }

    @Override
    public void onDismiss(@NonNull final DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.updateViewAfterPedagio();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        final int count = mRadioGroup.getChildCount();

        if (isChecked) {
            mEditTextValorDescarga.setText("");
            mEditTextValorDescarga.setEnabled(false);

            if (mTextInputLayoutValorDescarga != null) {
                mTextInputLayoutValorDescarga.setError("");
                mTextInputLayoutValorDescarga.setErrorEnabled(false);
            }

            this.mRadioGroup.clearCheck();
            for (int i = 0; i < count; i++) {
                ((RadioButton) this.mRadioGroup.getChildAt(i)).setEnabled(false);
            }
        } else {
            // Unticking re-enables the field and radios and attaches the amount watcher again.
            mEditTextValorDescarga.setEnabled(true);
            listenerEdittextValorDescarga();
            for (int i = 0; i < count; i++) {
                ((RadioButton) this.mRadioGroup.getChildAt(i)).setEnabled(true);
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        limparMensagemErro();
        mEditTextValorDescarga.setText("R$0.00");
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        Log.e("", "");
        // Position 0 is the placeholder and is ignored, keeping the previously chosen client;
        // other positions map to index position - 1.
        if (mEntregaList != null && position != FIRST_POSITION) {
            final Entrega entrega = mEntregaList.get(position - 1);
            if (entrega != null) {
                setEntrega(entrega);
                final TaxaDescarga taxaDescarga = entrega.getTaxaDescarga();
                setTaxaDescarga(taxaDescarga);
                // The chosen client changes the averages, so the old amount and unit are dropped
                // before the listeners are attached again.
                resetUI();
                updateUI();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        Log.e("", "");
    }

    /**
     * The empty text fails to parse in the watcher, which is logged. clearCheck then fires the
     * radio listener, which leaves the field at R$0,00.
     */
    private void resetUI() {
        mEditTextValorDescarga.setText("");
        mRadioGroup.clearCheck();
        mTextInputLayoutValorDescarga.setError("");
    }

    /**
     * Called from onActivityCreated and after every client selection; the click handlers read the
     * fields at click time.
     */
    private void updateUI() {

        listenerEdittextValorDescarga();

        mTextViewConfirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the checkbox ticked, only an occurrence carrying the user and delivery
                // codes is sent; nothing is inserted locally, and the fee is still marked
                // answered.
                if (mCheckBox.isChecked()) {
                    final EnvioTaxaDescarga envioTaxaDescarga = new EnvioTaxaDescarga();
                    envioTaxaDescarga.setCodigoMotorista(String.valueOf(RotaPreferenceHelper.obterCodigoMotorista()));
                    if (mEntrega != null) {
                        envioTaxaDescarga.setCodigoEntrega(mEntrega.getCodigoEntrega());
                    }
                    enviarOcorrenciaDescarga(envioTaxaDescarga);
                    persistirTaxaDescargaRespondida(mTaxaDescarga);
                    ListaDescargaDialogFragment.this.dismiss();
                } else {
                    // Checks run in order client, unit, amount; the first failure shows its alert
                    // and stops.
                    if (mSpinner.getSelectedItemPosition() == UNSELECTED  || mSpinner.getSelectedItemPosition() == FIRST_POSITION) {
                        exibirMensagemClienteVazio();
                    } else if (mRadioGroup.getCheckedRadioButtonId() == UNSELECTED) {
                        exibirMensagemValorDescargaUnidadeDeTaxa();
                    } else if (TextUtils.isEmpty(mEditTextValorDescarga.getText().toString())
                            || DEFAULT_ZERO_CURRENCY.equals(mEditTextValorDescarga.getText().toString())
                            || DEFAULT_ZERO_CURRENCY_SET_ERROR.equals(mEditTextValorDescarga.getText().toString())) {
                        exibirMensagemValorDescargaVazio();
                    } else {
                        // The flag is set before sending, so it stays set even if the send fails.
                        RotaPreferenceHelper.setAtualizouStatusTaxaDescarga(true);
                        enviarValorDescarga();
                    }
                }
            }
        });

        mTextViewCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only dismisses; onDismiss still notifies the listener.
                ListaDescargaDialogFragment.this.dismiss();
            }
        });
    }

    /**
     * A static nested class holding only the application context, so the pending task does not
     * keep the dialog reachable.
     */
    static class PersistirTaxaTask extends AsyncTask<EnvioTaxaDescarga, Void, Void> {

        /**
         * Null when the fragment had no context at construction time.
         */
        private final Context appContext;

        public PersistirTaxaTask(ListaDescargaDialogFragment dlg) {
            this.appContext = dlg.getContext() != null ? dlg.getContext().getApplicationContext() : null;
        }

        @Override
        protected Void doInBackground(EnvioTaxaDescarga... envioTaxaDescargas) {

            // The application context was taken when the task was built, so the insert does not
            // depend on the fragment still being attached.
            // para operações com o banco de dados ----------------
            EnvioTaxaDescargaController controller = null;

            try {
                // cria a instância de comunicação com o banco ---
                controller = new EnvioTaxaDescargaController(appContext, null);
                controller.openDatabase();
                // Only the first argument is inserted; persistirTaxaDescarga always passes exactly
                // one.
                controller.inserir(envioTaxaDescargas[0]);
            } catch (Exception e) {
                ExceptionFormaterUtil.toLog(e);
            } finally {
                // Release runs even after a failed insert; errors from either step are only
                // logged.
                if (controller != null) {
                    try {
                        controller.releaseDatabase();
                    } catch (Exception e) {
                        ExceptionFormaterUtil.toLog(e);
                    }
                }
            }

            return null;
        }
    }
}
