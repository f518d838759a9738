/*
 * Records the unloading fee for one delivery in a dialog. The user picks a charging unit (box,
 * pallet or delivery), types an amount masked as reais and may attach a photo as evidence.
 * onActivityCreated wires the views, reads the dispersion percentage from the configuration
 * database and, under the BLOQUEAR absence policy, hides units whose average is zero. Each edit
 * passes through the TextWatcher, which masks the text and compares it with the value suggested by
 * CalculoTaxaDescarga, storing the outcome in tipoErroTaxa. Confirming reads tipoErroTaxa to send,
 * ask first or refuse. Sending processes an occurrence, saves the record on a background thread,
 * marks the fee as answered and dismisses, which notifies the listener.
 */
package br.com.evmevo.entrega.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.controller.ConfiguracaoMDMController;
import br.com.evmevo.entrega.controller.EnvioTaxaDescargaController;
import br.com.evmevo.entrega.controller.OcorrenciaController;
import br.com.evmevo.entrega.controller.TaxaDescargaController;
import br.com.evmevo.entrega.core.calculations.CalculoTaxaDescarga;
import br.com.evmevo.entrega.core.common.AuthHelper;
import br.com.evmevo.entrega.core.common.DateUtil;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.common.RotaPreferenceHelper;
import br.com.evmevo.entrega.model.ConfiguracoesMDM;
import br.com.evmevo.entrega.model.Entrega;
import br.com.evmevo.entrega.model.EnvioTaxaDescarga;
import br.com.evmevo.entrega.model.TaxaDescarga;
import br.com.evmevo.entrega.model.TipoAusenciaDivergenciaEnum;
import br.com.evmevo.entrega.model.TipoTaxaDescargaEnum;
import br.com.evmevo.entrega.model.domain.TipoOcorrencia;
import br.com.evmevo.entrega.utils.MoneyUtils;
import br.com.evmevo.entrega.view.activity.Camera2Activity;
import br.com.evmevo.entrega.view.new_rota_fragment.RotaViewController;

import com.google.android.material.textfield.TextInputLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.lang.ref.WeakReference;

public class DescargaDialogFragment extends DialogFragment implements DialogInterface.OnDismissListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Value RadioGroup.getCheckedRadioButtonId returns when no button is checked; the click
     * handler and the watcher compare against it.
     */
    private static final int RADIO_BUTTONS_UNSELECTED = -1;
    /**
     * A single "." typed into the field is replaced with the zero amount instead of being masked.
     */
    private static final String DEFAULT_POINT_CURRENCY = ".";
    /**
     * Zero amount written into the field whenever the unit changes; the confirm check also treats
     * it as no value entered.
     */
    private static final String DEFAULT_ZERO_CURRENCY = "R$0,00";
    /**
     * Also treated as a zero amount: it clears the error and the evidence, and
     * hasEditTextValidValue treats it as empty.
     */
    private static final String DEFAULT_ZERO_CURRENCY_SET_ERROR = "R$0,0";
    /**
     * Extra key used both to open the camera activity and to read the saved photo path back in
     * onActivityResult.
     */
    private static final String CAMINHO_FOTO = "CAMINHO_FOTO";
    /**
     * Target bounds for decoding the evidence photo into the round thumbnail; WIDTH is the
     * required width and HEIGHT the required height.
     */
    private static final int HEIGHT = 600;
    private static final int WIDTH = 800;
    private static final int ZERO = 0;
    private static final int TWO = 2;
    public static final String TAG = "DescargaDialogFragment";
    /**
     * Path of the evidence photo; empty means no photo. It is shared by onActivityResult, FotoTask
     * and resetarEvidenciaTaxa, and the last of these deletes the file and empties it again.
     */
    private String caminhoArquivo = "";
    private LinearLayout mValorSugeridoContainer;
    private RelativeLayout mCircleImageContainer;
    private CircleImageView mCircleImage;
    private TextView mTextViewValorSugerido;
    private TextView mTextViewCancelar;
    private TextView mTextViewConfirmar;
    private EditText mEditTextValorDescarga;
    private TaxaDescarga mTaxaDescarga;
    private Entrega mEntrega;
    private RadioGroup mRadioGroup;
    /**
     * Percentage that widens the suggested value into an accepted range; it stays 0 when no
     * configuration row exists or reading it fails.
     */
    private int percentualDispersaoTaxa;
    /**
     * Last masked text that was accepted, put back when a new edit would exceed the length limit.
     */
    private String mValorAnteriorFormatado;
    /**
     * Absence policy, used when the selected unit has no registered average; read once in
     * onActivityCreated.
     */
    private TipoAusenciaDivergenciaEnum mTipoAusenciaTaxaDescarga;
    /**
     * Divergence policy, used when a typed value falls outside the accepted range; BLOQUEAR also
     * turns the confirm warning into a dialog with no way to send.
     */
    private TipoAusenciaDivergenciaEnum mTipoDivergenciaTaxaDescarga;
    private TextInputLayout mTextInputLayoutValorDescarga;
    private RotaViewController.IUpdateViewDescarga listener;
    /**
     * Outcome of the last validation; confirmarEnviarValor branches on it. onCheckedChanged always
     * resets it to NENHUM, and confirm requires a checked unit, so it is set before it is read.
     */
    private TipoErroTaxaDescargaEnum tipoErroTaxa;

    public Entrega getEntrega() {
        return mEntrega;
    }

    /**
     * Should be set before the dialog is shown; enviarValorDescarga reads the client name from it
     * without a null check.
     */
    public void setEntrega(Entrega entrega) {
        this.mEntrega = entrega;
    }

    public TaxaDescarga getTaxaDescarga() {
        return mTaxaDescarga;
    }

    /**
     * Should be set before the dialog is shown; onActivityCreated reads its averages to hide
     * units, and sending marks it as answered.
     */
    public void setTaxaDescarga(TaxaDescarga taxaDescarga) {
        this.mTaxaDescarga = taxaDescarga;
    }

    public static DescargaDialogFragment newInstance() {
        return new DescargaDialogFragment();
    }

    public RotaViewController.IUpdateViewDescarga getListener() {
        return listener;
    }

    /**
     * Notified from onDismiss, so it runs after a send and also after cancel or back.
     */
    public void setListener(RotaViewController.IUpdateViewDescarga listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Removes the dialog title bar; requestFeature has to run before the content view is set,
        // which the DialogFragment does after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.descarga_dialog, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both policies are read once here; changes made later in AuthHelper do not reach an open
        // dialog.
        mTipoAusenciaTaxaDescarga = TipoAusenciaDivergenciaEnum.getTipo(AuthHelper.getTipoAusenciaTaxaDescarga());
        mTipoDivergenciaTaxaDescarga = TipoAusenciaDivergenciaEnum.getTipo(AuthHelper.getTipoDivergenciaTaxaDescarga());

        View view = getView();
        if (view != null) {
            mTextInputLayoutValorDescarga = view.findViewById(R.id.text_input_layout);
            mEditTextValorDescarga = view.findViewById(R.id.edittext_valor_pago);
            // Selection and long-press are disabled, so the text can only be typed and every
            // change goes through the masking watcher.
            mEditTextValorDescarga.setSelected(false);
            mEditTextValorDescarga.setLongClickable(false);
            mEditTextValorDescarga.setTextIsSelectable(false);
            // The value field stays hidden until a unit is checked; onCheckedChanged shows it.
            mTextInputLayoutValorDescarga.setVisibility(View.GONE);
            // The watcher is attached before any auto-selection below, so the zero text written by
            // onCheckedChanged is also processed.
            listenerEdittextValorDescarga();

            mTextViewConfirmar = view.findViewById(R.id.descarga_confirmar);
            // Checks run in order: a unit must be checked, the amount must be nonzero, and
            // required evidence must be present. Only then does confirmarEnviarValor decide how to
            // send.
            mTextViewConfirmar.setOnClickListener(view1 -> {
                if (mRadioGroup.getCheckedRadioButtonId() == RADIO_BUTTONS_UNSELECTED) {
                    exibirMensagemValorDescargaUnidadeDeTaxa();
                } else if (hasEditTextValidValue()) {
                    exibirMensagemValorDescargaVazio();
                } else {
                    // Evidence blocks confirmation only when the feature is both enabled and
                    // mandatory and no photo path has been stored.
                    if (AuthHelper.isHabilitaEvidenciaTaxa() &&
                            AuthHelper.isObrigatorioEvidenciaTaxa() &&
                            (caminhoArquivo == null || caminhoArquivo.isEmpty())) {
                        exibirMensagemEvidenciaTaxaDescargaObrigatoria();
                    } else {
                        confirmarEnviarValor();
                    }
                }
            });

            mTextViewCancelar = view.findViewById(R.id.descarga_cancelar);
            mTextViewCancelar.setOnClickListener(view1 -> dismiss());

            mValorSugeridoContainer = view.findViewById(R.id.valor_sugerido_container);
            mTextViewValorSugerido = view.findViewById(R.id.valor_sugerido_text);
            mCircleImage = view.findViewById(R.id.foto_descarga_check);
            mCircleImageContainer = view.findViewById(R.id.foto_descarga_container);
            // The photo button is hidden until a nonzero value is typed for a checked unit and
            // evidence is enabled; tapping it opens the camera.
            mCircleImageContainer.setVisibility(View.GONE);
            mCircleImageContainer.setOnClickListener(view1 -> abrirCamera());

            //Obtem o percentual respectivo a Dispersão para o calculo de CalculoTaxaDescarga.
            ConfiguracaoMDMController configController = null;
            // A failure to open or read the configuration is only logged, and the percentage keeps
            // its default of 0, so the accepted range becomes whatever the calculation gives for
            // zero dispersion.
            try {
                configController = new ConfiguracaoMDMController(this.getContext(), null);
                configController.openDatabase();
                ConfiguracoesMDM config = configController.buscarConfiguracao();
                if (config != null) {
                    percentualDispersaoTaxa = config.getPercentualDispersaoTaxaDescarga();
                } else {
                    percentualDispersaoTaxa = 0;
                }
            } catch (Exception e) {
                Log.e(TAG, "onActivityCreated: ", e);
            } finally {
                if (configController != null) {
                    try {
                        // Released in finally so the database is closed even when reading the
                        // configuration threw.
                        configController.releaseDatabase();
                    } catch (Exception e) {
                        Log.e(TAG, "onActivityCreated: ", e);
                    }
                }
            }


            //region Instanciando a view RadioGroup
            mRadioGroup = view.findViewById(R.id.radio_group_taxa_descarga);
            // Registered before the check() calls below, so an automatic selection runs
            // onCheckedChanged and reveals the value field just as a tap would.
            mRadioGroup.setOnCheckedChangeListener(this);

            TaxaDescarga taxaDescarga = getTaxaDescarga();
            if (taxaDescarga != null) {

                // Only the BLOQUEAR absence policy hides units; under other policies every unit
                // stays visible even with a zero average.
                if (mTipoAusenciaTaxaDescarga == TipoAusenciaDivergenciaEnum.BLOQUEAR) {
                    boolean isCaixaZerado = false;
                    // Exact comparison with 0.00 means a missing average only counts when stored
                    // as zero.
                    if (taxaDescarga.getValorMedioCaixa() == 0.00) isCaixaZerado = true;

                    boolean isPaleteZerado = false;
                    if (taxaDescarga.getValorMedioPalete() == 0.00) isPaleteZerado = true;

                    boolean isEntregaZerado = false;
                    if (taxaDescarga.getValorMedioEntrega() == 0.00) isEntregaZerado = true;

                    if (isCaixaZerado) {
                        mRadioGroup.findViewById(R.id.radio_caixa).setVisibility(View.GONE);
                    }

                    if (isPaleteZerado) {
                        mRadioGroup.findViewById(R.id.radio_palete).setVisibility(View.GONE);
                    }

                    if (isEntregaZerado) {
                        mRadioGroup.findViewById(R.id.radio_entrega).setVisibility(View.GONE);
                    }

                    // When exactly one unit has a nonzero average it is checked for the user.
                    // Example: box 0, pallet 0, delivery 12.50 leaves only delivery visible and
                    // checked. If all three are zero, every unit is hidden and confirm keeps
                    // showing the select-unit message.
                    if (isCaixaZerado && isPaleteZerado) {
                        mRadioGroup.check(R.id.radio_entrega);
                    } else if (isCaixaZerado && isEntregaZerado) {
                        mRadioGroup.check(R.id.radio_palete);
                    } else if (isPaleteZerado && isEntregaZerado) {
                        mRadioGroup.check(R.id.radio_caixa);
                    }
                }

            }
            //endregion
        }
    }

    /**
     * Despite the name, returns true when the field is empty or equals one of the zero amounts;
     * the confirm handler then asks for a value.
     */
    private boolean hasEditTextValidValue() {
        return TextUtils.isEmpty(mEditTextValorDescarga.getText().toString()) ||
                DEFAULT_ZERO_CURRENCY.equals(mEditTextValorDescarga.getText().toString()) ||
                DEFAULT_ZERO_CURRENCY_SET_ERROR.equals(mEditTextValorDescarga.getText().toString());
    }

    /**
     * Returns false without showing when the manager has already saved its state, since show()
     * commits a fragment transaction and that would throw after onSaveInstanceState.
     */
    public boolean showDescarga(FragmentManager fragmentManager, String tag) {
        if (fragmentManager.isStateSaved()) {
            return false;
        } else {
            show(fragmentManager, tag);
            return true;
        }
    }

    private void listenerEdittextValorDescarga() {
        mEditTextValorDescarga.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // Dots are turned into commas only for the comparisons with the zero amounts;
                    // masking below still gets the raw text.
                    String valor = editable.toString().replace('.', ',');

                    // This text clears the error and the evidence, then falls through to the
                    // masking branch below because it differs from the full zero amount.
                    if (DEFAULT_ZERO_CURRENCY_SET_ERROR.equals(valor)) {
                        limparMensagemErro();
                        resetarEvidenciaTaxa();
                    }

                    if (DEFAULT_ZERO_CURRENCY.equals(valor)) {
                        limparMensagemErro();
                        //Limpa o campo caso seja apagado o valor
                        resetarEvidenciaTaxa();
                    } else {

                        // A lone "." becomes the zero amount. The watcher is removed around
                        // setText so the replacement does not re-enter this method.
                        if (editable.length() == 1 && DEFAULT_POINT_CURRENCY.equals(editable.toString())) {
                            limparMensagemErro();

                            mEditTextValorDescarga.removeTextChangedListener(this);
                            mEditTextValorDescarga.setText(DEFAULT_ZERO_CURRENCY);
                            mEditTextValorDescarga.setSelection(DEFAULT_ZERO_CURRENCY.length());
                            mEditTextValorDescarga.addTextChangedListener(this);
                            resetarEvidenciaTaxa();

                        } else {

                            // Detached again so the masked setText below does not trigger another
                            // afterTextChanged; each branch below reattaches it.
                            mEditTextValorDescarga.removeTextChangedListener(this);

                            String valorDigitado = MoneyUtils.aplicarMascaraReal(editable.toString());

                            // Masked text longer than 11 characters is rejected and the previous
                            // accepted text is restored, so extra digits are dropped.
                            if (valorDigitado.length() > 11) {
                                mEditTextValorDescarga.setText(mValorAnteriorFormatado);
                                mEditTextValorDescarga.addTextChangedListener(this);
                            } else {
                                mValorAnteriorFormatado = valorDigitado;

                                mEditTextValorDescarga.setText(valorDigitado);
                                mEditTextValorDescarga.setSelection(valorDigitado.length());
                                mEditTextValorDescarga.addTextChangedListener(this);

                                // Validation against the suggested value happens only after a unit
                                // is checked. The photo button is then shown whenever evidence is
                                // enabled, after the check has run.
                                if (mRadioGroup.getCheckedRadioButtonId() != RADIO_BUTTONS_UNSELECTED) {

                                    tratamentoParaValorMedioTaxaDescarga(valorDigitado);

                                    if (AuthHelper.isHabilitaEvidenciaTaxa()) {
                                        mCircleImageContainer.setVisibility(View.VISIBLE);
                                        mEditTextValorDescarga.requestFocus();

                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure while masking is only logged, and the field keeps the text it
                    // had.
                    LoggerDados.gravaLog("SYS error: afterTextChanged" + e, "Erro", DescargaDialogFragment.class);
                }
            }
        });
    }

    /**
     * Maps the checked unit to its type, computes the suggested total for this delivery and hands
     * it to that unit's handler. With no unit checked, nothing happens.
     */
    private void tratamentoParaValorMedioTaxaDescarga(String valorDigitado) {
        double valorTotal = 0.00;

        switch (mRadioGroup.getCheckedRadioButtonId()) {
            case R.id.radio_caixa:
                valorTotal = CalculoTaxaDescarga.calcularValorSugeridoTaxa(getEntrega(), getTaxaDescarga(), TipoTaxaDescargaEnum.CAIXA);
                exibirValorDeAcordoComAusenciaCaixa(valorDigitado, valorTotal);
                break;
            case R.id.radio_entrega:
                valorTotal = CalculoTaxaDescarga.calcularValorSugeridoTaxa(getEntrega(), getTaxaDescarga(), TipoTaxaDescargaEnum.ENTREGA);
                exibirValorDeAcordoComAusenciaEntrega(valorDigitado, valorTotal);
                break;
            case R.id.radio_palete:
                valorTotal = CalculoTaxaDescarga.calcularValorSugeridoTaxa(getEntrega(), getTaxaDescarga(), TipoTaxaDescargaEnum.PALETE);
                exibirValorDeAcordoComAusenciaPalete(valorDigitado, valorTotal);
                break;
        }
    }

    /**
     * A positive registered average sends the value to the divergence check. Otherwise the absence
     * policy decides: AVISAR warns, BLOQUEAR locks the field, and any other value also falls back
     * to the divergence check. The pallet and delivery handlers follow the same rule.
     */
    private void exibirValorDeAcordoComAusenciaCaixa(String valorDigitado, double valorTotalCaixa) {

        //CAIXA
        if ((mTaxaDescarga != null ? mTaxaDescarga.getValorMedioCaixa() : 0.00) > 0.00) {
            respostaTipoAusenciaTaxaDescargaNenhum(valorDigitado, valorTotalCaixa);
        } else {
            switch (mTipoAusenciaTaxaDescarga) {
                case AVISAR:
                    respostaTipoAusenciaTaxaDescargaAvisar(valorDigitado);
                    break;
                case BLOQUEAR:
                    respostaTipoAusenciaTaxaDescargaBloquear();
                    break;
                default:
                    respostaTipoAusenciaTaxaDescargaNenhum(valorDigitado, valorTotalCaixa);
                    break;
            }
        }

    }

    /**
     * Disables the value field and hides the suggested value; limparMensagemErro re-enables the
     * field, and onCheckedChanged calls it when the unit changes.
     */
    private void respostaTipoAusenciaTaxaDescargaBloquear() {
        String mensagem = "Entre em contato com o seu supervisor e solicite o cadastro desta taxa no sistema.";
        setErro(mensagem, TipoErroTaxaDescargaEnum.SEM_CADASTRO_BLOQUEAR);
        mValorSugeridoContainer.setVisibility(View.GONE);
        mEditTextValorDescarga.setEnabled(false);
    }

    /**
     * Warns only for a nonzero amount; for zero, the error and tipoErroTaxa keep whatever was set
     * before. The field is re-enabled in both cases.
     */
    private void respostaTipoAusenciaTaxaDescargaAvisar(String valorDigitado) {
        String mensagem = "";
        if (MoneyUtils.parseValorDigitado(valorDigitado) != 0.00) {

            String taxaSugeridaPelo = "Você está sugerindo um novo cadastro no sistema.";
            mensagem = taxaSugeridaPelo;
            setErro(mensagem, TipoErroTaxaDescargaEnum.SEM_CADASTRO_AVISAR);
        }

        mEditTextValorDescarga.setEnabled(true);
    }

    /**
     * AVISAR and BLOQUEAR run the range check; BLOQUEAR also clears the evidence. Any other policy
     * skips the check, leaving tipoErroTaxa as it was.
     */
    private void respostaTipoAusenciaTaxaDescargaNenhum(String valorDigitado, double valorTotalCaixa) {
        switch (mTipoDivergenciaTaxaDescarga) {
            case AVISAR:
                respostaTipoDivergencia(valorDigitado, valorTotalCaixa, false);
                break;
            case BLOQUEAR:
                respostaTipoDivergencia(valorDigitado, valorTotalCaixa, true);
                resetarEvidenciaTaxa();
                break;
            default:
                break;
        }
    }

    private void exibirValorDeAcordoComAusenciaPalete(String valorDigitado, double valorTotal) {
        //PALETE
        if ((mTaxaDescarga != null ? mTaxaDescarga.getValorMedioPalete() : 0.00) > 0.00) {
            respostaTipoAusenciaTaxaDescargaNenhumPalete(valorDigitado, valorTotal);
        } else {
            switch (mTipoAusenciaTaxaDescarga) {
                case AVISAR:
                    respostaTipoAusenciaTaxaDescargaAvisar(valorDigitado);
                    break;
                case BLOQUEAR:
                    respostaTipoAusenciaTaxaDescargaBloquear();
                    break;
                default:
                    respostaTipoAusenciaTaxaDescargaNenhumPalete(valorDigitado, valorTotal);
                    break;
            }
        }

    }

    /**
     * Same divergence dispatch as for the box unit, applied to pallets.
     */
    private void respostaTipoAusenciaTaxaDescargaNenhumPalete(String valorDigitado, double valorTotal) {
        switch (mTipoDivergenciaTaxaDescarga) {
            case AVISAR:
                respostaTipoDivergencia(valorDigitado, valorTotal, false);
                break;
            case BLOQUEAR:
                respostaTipoDivergencia(valorDigitado, valorTotal, true);
                resetarEvidenciaTaxa();
                break;
            default:
                break;
        }
    }

    /**
     * Compares the typed value with bounds derived from the suggested total and the dispersion
     * percentage. Example with bounds of 90 and 110: typing 120 sets ACIMA_MEDIA, 80 sets
     * ABAIXO_MEDIA, and 95 clears the error. A zero amount leaves the state unchanged.
     */
    private void respostaTipoDivergencia(String valorDigitado, double valorTotal, boolean bloquear) {

        double valorTotalDouble = MoneyUtils.parseValorDigitado(valorDigitado);
        if (valorTotalDouble != 0.00) {

            double valorMinimo = CalculoTaxaDescarga.retornarValorMinimo(valorTotal, percentualDispersaoTaxa);
            double valorMaximo = CalculoTaxaDescarga.retornarValorMaximo(valorTotal, percentualDispersaoTaxa);

            if (valorTotalDouble >= valorMinimo && valorTotalDouble <= valorMaximo) {
                limparMensagemErro();
            } else {
                String mensagem;
                TipoErroTaxaDescargaEnum tipoErro;
                if (valorTotalDouble > valorMaximo) {
                    // The bloquear flag only chooses the wording; whether sending is refused is
                    // decided later in confirmarEnviarValor.
                    mensagem = bloquear ? "Valor acima da média, entre em contato com o seu supervisor." : "Valor acima da média.";
                    tipoErro = TipoErroTaxaDescargaEnum.ACIMA_MEDIA;
                } else {
                    mensagem = bloquear ? "Valor abaixo da média, entre em contato com o seu supervisor." : "Valor abaixo da média.";
                    tipoErro = TipoErroTaxaDescargaEnum.ABAIXO_MEDIA;
                }
                setErro(mensagem, tipoErro);
            }
        }
    }

    private void exibirValorDeAcordoComAusenciaEntrega(String valorDigitado, double valorTotal) {
        //ENTREGA
        if ((mTaxaDescarga != null ? mTaxaDescarga.getValorMedioEntrega() : 0.00) > 0.00) {
            respostaTipoAusenciaTaxaDescargaNenhumEntrega(valorDigitado, valorTotal);
        } else {
            switch (mTipoAusenciaTaxaDescarga) {
                case AVISAR:
                    respostaTipoAusenciaTaxaDescargaAvisar(valorDigitado);
                    break;
                case BLOQUEAR:
                    respostaTipoAusenciaTaxaDescargaBloquear();
                    break;
                default:
                    respostaTipoAusenciaTaxaDescargaNenhumEntrega(valorDigitado, valorTotal);
                    break;
            }
        }

    }

    /**
     * Same divergence dispatch as for the box unit, applied to the per-delivery unit.
     */
    private void respostaTipoAusenciaTaxaDescargaNenhumEntrega(String valorDigitado, double valorTotal) {
        switch (mTipoDivergenciaTaxaDescarga) {
            case AVISAR:
                respostaTipoDivergencia(valorDigitado, valorTotal, false);
                break;
            case BLOQUEAR:
                respostaTipoDivergencia(valorDigitado, valorTotal, true);
                resetarEvidenciaTaxa();
                break;
            default:
                break;
        }
    }

    /**
     * NENHUM and SEM_CADASTRO_AVISAR send at once, and above or below average opens a dialog.
     * SEM_CADASTRO_BLOQUEAR falls through both branches, so nothing is sent.
     */
    private void confirmarEnviarValor() {
        // Taken from the divergence policy, not the absence policy; it decides whether the dialog
        // offers a way to send.
        boolean isBloquear = mTipoDivergenciaTaxaDescarga == TipoAusenciaDivergenciaEnum.BLOQUEAR;
        if (tipoErroTaxa == TipoErroTaxaDescargaEnum.NENHUM ||
                tipoErroTaxa == TipoErroTaxaDescargaEnum.SEM_CADASTRO_AVISAR) {
            enviarValorDescarga();
        } else {
            if (tipoErroTaxa == TipoErroTaxaDescargaEnum.ACIMA_MEDIA ||
                    tipoErroTaxa == TipoErroTaxaDescargaEnum.ABAIXO_MEDIA) {
                AlertDialog dialog = criarDialogoAlertaConfirmar(isBloquear, tipoErroTaxa == TipoErroTaxaDescargaEnum.ACIMA_MEDIA);
                if (dialog != null) {
                    dialog.show();
                }
            }
        }
    }

    /**
     * Without blocking, the dialog asks for confirmation and "Sim" sends the value. With blocking,
     * it shows only an "Ok" button that closes it without sending.
     */
    private AlertDialog criarDialogoAlertaConfirmar(boolean isBloquear, boolean isAcimaMedia) {
        String msg = "";
        String title = "";
        boolean isPositivo = false;
        if (!isBloquear) {
            String parteMsg = isAcimaMedia ? "acima" : "abaixo";
            msg = "Deseja mesmo registrar um valor de taxa de descarga " + parteMsg + " do sugerido para este cliente?";
            title = "Confirmar";
            isPositivo = true;
        } else {
            String parteMsg = isAcimaMedia ? "acima" : "abaixo";
            msg = "Valor da taxa de descarga " + parteMsg + " do orçado. Entre em contato com Supervisor.";
            title = "Atenção!";
        }

        String mensagem = msg;
        String titulo = title;
        boolean mostrarConfirmar = isPositivo;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (mostrarConfirmar) {
            builder.setPositiveButton("Sim", (dialog, which) -> {
                enviarValorDescarga();
            });
            builder.setNegativeButton("Não", null);
        } else {
            builder.setNeutralButton("Ok", null);
        }
        builder.setMessage(mensagem);
        builder.setTitle(titulo);

        return builder.create();
    }

    /**
     * Completes the record with the UTC date, client name, photo path, unit type code and a unit
     * value derived from the typed text. It returns without sending if no unit is checked.
     */
    private void enviarValorDescarga() {
        EnvioTaxaDescarga envioTaxaDescarga = montarObjetoEnvioTaxaDescarga();
        envioTaxaDescarga.setData(DateUtil.getFormatDateUTC());
        envioTaxaDescarga.setNomeCliente(mEntrega.getNomeCliente());
        envioTaxaDescarga.setCaminhoArquivo(caminhoArquivo);

        // Stays null only if the field was never bound; the unit value calculation then receives
        // null.
        String valorTexto = null;
        if (mEditTextValorDescarga != null) {
            valorTexto = mEditTextValorDescarga.getText().toString();
        }

        TipoTaxaDescargaEnum tipoTaxaDescarga = null;
        switch (mRadioGroup.getCheckedRadioButtonId()) {
            case R.id.radio_caixa:
                tipoTaxaDescarga = TipoTaxaDescargaEnum.CAIXA;
                break;
            case R.id.radio_entrega:
                tipoTaxaDescarga = TipoTaxaDescargaEnum.ENTREGA;
                break;
            case R.id.radio_palete:
                tipoTaxaDescarga = TipoTaxaDescargaEnum.PALETE;
                break;
            default:
                return;
        }

        envioTaxaDescarga.setTipoTaxaDescarga(tipoTaxaDescarga.getValor());
        // The unit value is derived from the typed text and the delivery for the chosen unit; the
        // total was already parsed in montarObjetoEnvioTaxaDescarga.
        envioTaxaDescarga.setValorUnitario(CalculoTaxaDescarga.retornarValorUnitario(getEntrega(), valorTexto, tipoTaxaDescarga));

        enviarPersistirTaxa(envioTaxaDescarga);
    }

    /**
     * The driver code is stored as text, and the delivery code is set only when a delivery is
     * present.
     */
    private EnvioTaxaDescarga montarObjetoEnvioTaxaDescarga() {
        EnvioTaxaDescarga envioTaxaDescarga = new EnvioTaxaDescarga();
        envioTaxaDescarga.setCodigoMotorista(String.valueOf(RotaPreferenceHelper.obterCodigoMotorista()));
        if (mEntrega != null) {
            envioTaxaDescarga.setCodigoEntrega(mEntrega.getCodigoEntrega());
        }
        envioTaxaDescarga.setValorTotal(MoneyUtils.parseValorDigitado(mEditTextValorDescarga.getText().toString()));
        return envioTaxaDescarga;
    }

    /**
     * Processa a ocorrência de descarga
     * @param envioTaxaDescarga Objeto da taxa de descarga
     */
    private void enviarOcorrenciaDescarga(final EnvioTaxaDescarga envioTaxaDescarga) {
        // Failures are logged and swallowed, so the local insert and the answered flag below still
        // run.
        try {
            OcorrenciaController controller = new OcorrenciaController(this.getContext(), null);
            controller.processaOcorrencia(TipoOcorrencia.DESCARGA, envioTaxaDescarga);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
            LoggerDados.gravaLog("SYS error: " + e,
                    "Erro",
                    DescargaDialogFragment.class);
        }
    }

    /**
     * Gravação no banco de dados local
     *
     * @param envioTaxaDescarga Objeto para ser persistido
     */
    private void persistirTaxaDescarga(final EnvioTaxaDescarga envioTaxaDescarga) {
        // Returns at once; the insert runs on the shared thread pool, and the dialog is dismissed
        // before it completes.
        new PersistirTavaDescargaTask().executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR,
                envioTaxaDescarga
        );
    }

    /**
     * Static with the application context, so it holds no reference to the fragment and can finish
     * after the dialog is gone.
     */
    static class PersistirTavaDescargaTask extends AsyncTask<EnvioTaxaDescarga, Void, Void> {
        @Override
        protected Void doInBackground(EnvioTaxaDescarga ... params) {
            EnvioTaxaDescargaController controller = null;
            try {
                controller = new EnvioTaxaDescargaController(EntregaFacilApplication.getContext(), null);
                controller.openDatabase();
                // Only the first argument is inserted; persistirTaxaDescarga always passes exactly
                // one.
                controller.inserir(params[ZERO]);
            } catch (Exception e) {
                ExceptionFormaterUtil.toLog(e);
            } finally {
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

    /**
     * Marca a taxa de descarga como respondida
     *
     * @param taxaDescarga Taxa de descarga respondida
     */
    private void persistirTaxaDescargaRespondida(TaxaDescarga taxaDescarga) {
        // Runs on the calling thread, unlike the insert above, and closes the database in finally
        // whether or not the update succeeded.
        TaxaDescargaController controller = null;
        try {
            controller = new TaxaDescargaController(this.getContext(), null);
            controller.openDatabase();
            controller.atualizarTaxaDescargaRespondida(taxaDescarga);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
            LoggerDados.gravaLog("SYS error: " + e,
                    "Erro",
                    DescargaDialogFragment.class);
        } finally {
            if (controller != null) {
                try {
                    controller.releaseDatabase();
                } catch (Exception e) {
                    ExceptionFormaterUtil.toLog(e);
                    LoggerDados.gravaLog("SYS error: " + e,
                            "Erro",
                            DescargaDialogFragment.class);
                }
            }
        }
    }

    /**
     * Order: process the occurrence, queue the insert, mark the fee as answered, then dismiss,
     * which fires the listener through onDismiss.
     */
    private void enviarPersistirTaxa(EnvioTaxaDescarga envioTaxaDescarga) {
        enviarOcorrenciaDescarga(envioTaxaDescarga);
        persistirTaxaDescarga(envioTaxaDescarga);
        persistirTaxaDescargaRespondida(mTaxaDescarga);
        dismiss();
    }

    /**
     * Shown when confirm finds an empty or zero amount; the button only cancels the alert.
     */
    private void exibirMensagemValorDescargaVazio() {
        String title = "Atenção";
        String message = "É necessário digitar o valor da taxa de descarga!";

        DialogUtils.showDialogWithTitle(getActivity(),
                title,
                message,
                (dialog, which) -> dialog.cancel());
    }

    /**
     * Shown when evidence is mandatory and no photo path is stored.
     */
    private void exibirMensagemEvidenciaTaxaDescargaObrigatoria() {
        String title = "Atenção";
        String message = "É obrigatorio evidência da taxa de descarga";

        DialogUtils.showDialogWithTitle(getActivity(),
                title,
                message,
                (dialog, which) -> dialog.cancel());
    }

    /**
     * Shown when confirm is pressed with no unit checked.
     */
    private void exibirMensagemValorDescargaUnidadeDeTaxa() {
        String title = "Atenção";
        String message = "É necessário selecionar uma unidade de taxa de descarga!";

        DialogUtils.showDialogWithTitle(getActivity(),
                title,
                message,
                (dialog, which) -> dialog.cancel());
    }

    /**
     * Shows the message on the input layout and records its type for confirmarEnviarValor.
     */
    private void setErro(String msg, TipoErroTaxaDescargaEnum tipoErro) {
        mTextInputLayoutValorDescarga.setError(msg);
        mTextInputLayoutValorDescarga.setErrorEnabled(true);
        tipoErroTaxa = tipoErro;
    }

    /**
     * Besides clearing the message, re-enables the field disabled by the BLOQUEAR absence response
     * and resets the outcome to NENHUM, which allows a direct send.
     */
    private void limparMensagemErro() {
        mTextInputLayoutValorDescarga.setError("");
        mTextInputLayoutValorDescarga.setErrorEnabled(false);
        mEditTextValorDescarga.setEnabled(true);
        tipoErroTaxa = TipoErroTaxaDescargaEnum.NENHUM;
    }

    //region Métodos ref a evidência da Taxa de Descarga

    private void abrirCamera() {
        // Request code 10 is the one onActivityResult matches; the progress dialog is dismissed
        // right after launching, not when the camera returns.
        Activity activity = getActivity();
        ProgressDialogHelper.showIndeterminateProgressDialog(activity);
        Intent intent = new Intent(activity.getApplicationContext(), Camera2Activity.class);
        intent.putExtra(CAMINHO_FOTO, "");
        startActivityForResult(intent, 10);
        ProgressDialogHelper.dismissIndeterminateProgressDialog();
    }

    /**
     * Both branches reload the thumbnail through FotoTask. With no path, the camera icon and
     * highlight border are shown; with a photo, the border turns to the red colour.
     */
    public void setDescargaSelected() {
        Context context = getActivity().getApplicationContext();
        if (TextUtils.isEmpty(caminhoArquivo)) {
            mCircleImage.setImageResource(R.drawable.ic_camera);
            mCircleImage.setBorderColor(context.getResources().getColor(R.color.colorHighlight));
            new FotoTask(this).execute();
        } else {
            mCircleImage.setBorderColor(context.getResources().getColor(R.color.red_valor_gasto));
            new FotoTask(this).execute();
        }
    }

    /**
     * Validation outcomes; only NENHUM and SEM_CADASTRO_AVISAR let confirm send without a dialog.
     */
    private enum TipoErroTaxaDescargaEnum {
        NENHUM,
        ACIMA_MEDIA,
        ABAIXO_MEDIA,
        SEM_CADASTRO_AVISAR,
        SEM_CADASTRO_BLOQUEAR
    }

    /**
     * Decodes the evidence photo off the main thread. It keeps only a weak reference, so a
     * dismissed fragment can be collected, and a cleared reference ends in the outer catch with a
     * null result.
     */
    static class FotoTask extends AsyncTask<Void, Void, Bitmap> {

        private WeakReference<DescargaDialogFragment> descargaDialogWeakFragment;

        FotoTask(DescargaDialogFragment descargaDialogFragment) {
            this.descargaDialogWeakFragment = new WeakReference<>(descargaDialogFragment);
        }

        @Override
        protected Bitmap doInBackground(Void... code) {
            Bitmap bitmap = null;
            try {
                // Reads the current path at run time, so a path changed before the task runs is
                // the one decoded.
                File imgFile = new File(descargaDialogWeakFragment.get().caminhoArquivo);
                if (imgFile.exists()) {
                    try {
                        bitmap = decodeSampledBitmapFromResource(descargaDialogWeakFragment.get().caminhoArquivo, WIDTH, HEIGHT);
                        //Rotaciona a imagem em 90 graus
                        Matrix matrix = new Matrix();
                        // Every decoded photo is turned 90 degrees before display, whatever its
                        // stored orientation.
                        matrix.postRotate(90);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    } catch (Exception ex) {
                        ExceptionFormaterUtil.toLog(ex);
                        return null;
                    }
                }
            } catch (Exception ex) {
                ExceptionFormaterUtil.toLog(ex);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            DescargaDialogFragment fragment = descargaDialogWeakFragment.get();
            // Skips the update when decoding failed or the fragment has been collected.
            if (bitmap != null && fragment != null) {
                fragment.mCircleImage.setImageBitmap(bitmap);
            }
        }

        /**
         * Doubles the sample size while both halves stay at or above the request. Example:
         * 3264x2448 against 800x600 gives halves 1632x1224. Size 2 gives 816x612, which still
         * fits, so it becomes 4; 408 is below 800, so 4 is returned and the decode is about
         * 816x612.
         */
        int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
            final int height = options.outHeight;
            final int width = options.outWidth;
            int inSampleSize = 1;

            if (height > reqHeight || width > reqWidth) {

                final int halfHeight = height / TWO;
                final int halfWidth = width / TWO;

                while ((halfHeight / inSampleSize) >= reqHeight
                        && (halfWidth / inSampleSize) >= reqWidth) {
                    inSampleSize *= TWO;
                }
            }

            return inSampleSize;
        }

        /**
         * The bounds-only pass fills outWidth and outHeight without allocating pixels, so only the
         * second pass loads the reduced image.
         */
        Bitmap decodeSampledBitmapFromResource(String caminhoImagem, int reqWidth, int reqHeight) {

            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(caminhoImagem, options);

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(caminhoImagem, options);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for request code 10 with data is used; a cancelled camera
        // leaves the stored path unchanged.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The path comes back under the same extra key used to launch the camera.
                caminhoArquivo = data.getExtras().getString(CAMINHO_FOTO);
                setDescargaSelected();
            }
        }
    }
    //endregion

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Any dismissal notifies the listener, including cancel and a dismissal after sending.
        super.onDismiss(dialog);
        if (listener != null) {
            listener.updateViewAfterDescarga();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        limparMensagemErro();
        mEditTextValorDescarga.setText(DEFAULT_ZERO_CURRENCY);
        mValorSugeridoContainer.setVisibility(View.VISIBLE);
        mTextInputLayoutValorDescarga.setVisibility(View.VISIBLE);

        TipoTaxaDescargaEnum tipoTaxaDescarga = null;
        switch (checkedId) {
            case R.id.radio_caixa:
                tipoTaxaDescarga = TipoTaxaDescargaEnum.CAIXA;
                break;
            case R.id.radio_entrega:
                tipoTaxaDescarga = TipoTaxaDescargaEnum.ENTREGA;
                break;
            case R.id.radio_palete:
                tipoTaxaDescarga = TipoTaxaDescargaEnum.PALETE;
                break;
        }

        // Formats the suggested value to two decimals before masking; for example 45.5 becomes
        // "45.50" and is then passed to the real mask.
        String valor = String.format("%.2f", CalculoTaxaDescarga.calcularValorSugeridoTaxa(getEntrega(), getTaxaDescarga(),tipoTaxaDescarga));
        valor = MoneyUtils.aplicarMascaraReal(valor);
        mTextViewValorSugerido.setText(valor);

        // Any photo taken for the previous unit is discarded, so evidence always matches the
        // current unit.
        resetarEvidenciaTaxa();
    }

    /**
     * Hides the photo button, restores the camera icon and border, deletes the stored photo file
     * if it exists and empties the path, so the mandatory-evidence check fails until a new photo
     * is taken.
     */
    private void resetarEvidenciaTaxa() {
        Context context = getActivity().getApplicationContext();

        mCircleImageContainer.setVisibility(View.GONE);
        mCircleImage.setImageResource(R.drawable.ic_camera);
        mCircleImage.setBorderColor(context.getResources().getColor(R.color.colorHighlight));
        // The file is deleted from disk, not only forgotten, so a replaced or discarded photo
        // leaves no file behind.
        File file = new File(caminhoArquivo);
        if (file.exists()) {
            boolean deletado = file.delete();
            Log.i(getClass().getSimpleName(), caminhoArquivo + " foi deletado: " + deletado);
        }
        caminhoArquivo = "";
    }
}
