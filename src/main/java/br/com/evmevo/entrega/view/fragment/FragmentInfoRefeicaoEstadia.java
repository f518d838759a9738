/*
 * Collects a meal stop's restaurant name, amount and receipt photo, and pushes each change to an
 * IEstadiaDialogDataBus as soon as it happens. The bus is found lazily by tag as a
 * DialogFinalizarEstadia. This fragment registers itself with the bus as its view, so the bus can
 * later call the error and refresh methods below. Text typed in the amount field is reformatted in
 * place as currency. Tapping the evidence button starts Camera2Activity, and FotoTask decodes the
 * returned photo path into a bitmap off the main thread before the thumbnail is shown and the path
 * is sent to the bus.
 */
package br.com.evmevo.entrega.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.common.NumberFormatUtil;
import br.com.evmevo.entrega.utils.ImagemUtils;
import br.com.evmevo.entrega.utils.LogMethod;
import br.com.evmevo.entrega.view.activity.Camera2Activity;
import br.com.evmevo.entrega.view.dialog.DialogFinalizarEstadia;
import br.com.evmevo.entrega.view.dialog.IEstadiaDialogDataBus;
import br.com.evmevo.entrega.view.dialog.ProgressDialogHelper;

import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;

public class FragmentInfoRefeicaoEstadia extends Fragment implements IEstadiaDialogDataBus.IView {

    private TextInputLayout textInputLayoutValorDescarga;

    private EditText edtNomeRestaurante;
    private LinearLayout btnEvidencia;
    private TextInputLayout edtNomeRestauranteContainer;

    private EditText edtValorRefeicao;
    private TextInputLayout edtValorRefeicaoContainer;

    private IEstadiaDialogDataBus dataBus;

    /**
     * Path of the last photo returned by the camera; written in onActivityResult and read by
     * FotoTask on its background thread.
     */
    private String fotoSelecionda;
    /**
     * Decoded photo kept so updateViews can put it back on the thumbnail when the fragment is
     * shown again, for example on resume.
     */
    private Bitmap mBitmap;

    private ImageView imgThumbNail;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.fragment_info_refeicao_estadia, null);

        // Views must be looked up before listeners are attached, since setupListeners uses the
        // fields set here.
        setupViews(layout);
        setupListeners();

        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restores the thumbnail from mBitmap each time the fragment becomes visible.
        updateViews();
    }

    private void setupListeners(){
        btnEvidencia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                abrirCamera();
            }
        });

        edtNomeRestaurante.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including clearing the field, forwards the whole current name to the
                // bus.
                getDataBus().aoAlterarNomeRestaurante(s.toString());
            }
        });

        edtValorRefeicao.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    String valorRestauranteDigitado = s.toString();

                    // Detached while the text is rewritten, because setText below would otherwise
                    // call this watcher again and loop. Every exit path, including the empty case
                    // and the catch, adds it back.
                    edtValorRefeicao.removeTextChangedListener(this);

                    // The character class strips the letter R, the dollar sign, commas and
                    // periods, leaving digits plus the space after the symbol, which trim removes.
                    // Any other character makes the BigDecimal parse fail and lands in the catch.
                    String valorDigitadoSemSimbolos = valorRestauranteDigitado.replaceAll("[R$,.]", "");

                    if (valorDigitadoSemSimbolos.trim().isEmpty()) {
                        edtValorRefeicao.addTextChangedListener(this);
                        getDataBus().aoAlterarValorRefeicao(BigDecimal.ZERO);
                        return;
                    }

                    // Digits fill in from the cents end. For example, "R$ 12,34" plus a typed 5
                    // becomes "12345", which is 12345.00, then divided by 100 gives 123.45 (divide
                    // keeps scale 2). An empty field is handled above and sends zero to the bus.
                    BigDecimal valorConvertido = new BigDecimal(valorDigitadoSemSimbolos.trim())
                            .setScale(2, BigDecimal.ROUND_FLOOR)
                            .divide(new BigDecimal("100"), BigDecimal.ROUND_FLOOR);

                    String valorFormatado = "R$ " + NumberFormatUtil.formattDoubleToString(valorConvertido.doubleValue());

                    edtValorRefeicao.setText(valorFormatado);
                    // Keeps the cursor at the end so the next digit is appended after the cents.
                    edtValorRefeicao.setSelection(valorFormatado.length());

                    edtValorRefeicao.addTextChangedListener(this);

                    // The bus is notified after a successful parse, with the amount as shown
                    // in the field.
                    getDataBus().aoAlterarValorRefeicao(valorConvertido);
                } catch (Exception e) {
                    // On a failed parse the text is left as typed and the bus is not notified for
                    // this edit.
                    LoggerDados.gravaLog("SYS error: " + e, "Erro", FragmentInfoRefeicaoEstadia.class);
                    edtValorRefeicao.addTextChangedListener(this);
                }
            }
        });
    }

    public void setupViews(View layout){
        textInputLayoutValorDescarga = layout.findViewById(R.id.text_input_layout);

        edtNomeRestaurante = layout.findViewById(R.id.fragment_info_refeicao_estadia_edt_nome_restaurante);
        edtNomeRestauranteContainer = layout.findViewById(R.id.fragment_info_refeicao_estadia_edt_nome_restaurante_container);

        edtValorRefeicao = layout.findViewById(R.id.fragment_info_refeicao_estadia_edt_valor_hospedagem);
        edtValorRefeicaoContainer = layout.findViewById(R.id.fragment_info_refeicao_estadia_edt_valor_hospedagem_container);

        btnEvidencia = layout.findViewById(R.id.fragment_info_refeicao_estadia_btn_evidencia);
        imgThumbNail = layout.findViewById(R.id.fragment_info_refeicao_estadia_img_thumbnail);
    }

    private void abrirCamera(){
        Intent intent = new Intent(getActivity(), Camera2Activity.class);
        // An empty path is sent, and the photo's path comes back under the same key in the result
        // Intent.
        intent.putExtra("CAMINHO_FOTO", "");

        // This request code is matched in onActivityResult to recognise the camera result.
        startActivityForResult(intent, 7650);
    }

    public static Fragment newInstance(){
        return new FragmentInfoRefeicaoEstadia();
    }


    /**
     * Looks up the bus on first use and caches it, so registrarView runs once per fragment
     * instance.
     */
    public IEstadiaDialogDataBus getDataBus(){
        LogMethod.log(this);

        if(dataBus == null){
            initDataBus();
        }

        return dataBus;
    }

    private void initDataBus(){
        // Searches first the manager that holds this fragment, then the activity's support
        // manager, both by the dialog's simple class name. One of them must hold a
        // DialogFinalizarEstadia before any listener here fires.
        dataBus = (IEstadiaDialogDataBus)getFragmentManager().findFragmentByTag(DialogFinalizarEstadia.class.getSimpleName());

        if(dataBus == null){
            dataBus = (IEstadiaDialogDataBus)getActivity().getSupportFragmentManager().findFragmentByTag(DialogFinalizarEstadia.class.getSimpleName());
        }

        dataBus.registrarView(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogMethod.log(this);

        // Cancelled captures and other request codes are ignored, so any earlier photo stays in
        // place.
        if (requestCode == 7650 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                fotoSelecionda = (String) data.getExtras().get("CAMINHO_FOTO");

                // Decoding runs off the main thread, and the task shows a progress dialog until it
                // finishes.
                new FotoTask(this).execute();
            }
        }
    }

    /**
     * Holds the fragment only through a weak reference, so a pending decode does not keep a closed
     * screen in memory.
     */
    static class FotoTask extends AsyncTask<Void, Bitmap, Bitmap> {
        private WeakReference<FragmentInfoRefeicaoEstadia> fragmentWeakReference;

        public FotoTask(FragmentInfoRefeicaoEstadia fragment){
            fragmentWeakReference = new WeakReference<>(fragment);

            // Runs on the thread that creates the task, the main thread when called from
            // onActivityResult, so the dialog appears before the background work starts.
            ProgressDialogHelper.showIndeterminateProgressDialog(fragmentWeakReference.get().getActivity(), "Compactando imagem", "Aguarde...", false);
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            // Returns null for an empty path, a path with no file, or a decode error;
            // onPostExecute turns null into a toast.
            if(fragmentWeakReference.get().fotoSelecionda.isEmpty()){
                return null;
            } else if(new File(fragmentWeakReference.get().fotoSelecionda).exists()) {
                try {
                    return ImagemUtils.createBitmapFromPath(fragmentWeakReference.get().fotoSelecionda);
                } catch (Exception ex) {
                    ExceptionFormaterUtil.toLog(ex);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Dismissed first so the dialog closes even when the fragment is already gone or
            // detached.
            ProgressDialogHelper.dismissIndeterminateProgressDialog();

            FragmentInfoRefeicaoEstadia fragment = fragmentWeakReference.get();
            if(fragment == null || !fragment.isAdded()){
                return;
            }

            if(bitmap != null){
                // Stored so updateViews can redraw it later.
                fragmentWeakReference.get().mBitmap = bitmap;
                fragmentWeakReference.get().getDataBus().aoCapturarEvidenciaRefeicao(fragmentWeakReference.get().fotoSelecionda);

                fragmentWeakReference.get().imgThumbNail.setImageBitmap(bitmap);
                // Also removes the red tint set by mostrarErroComprovanteRefeicao, since a receipt
                // now exists, and clears both text errors.
                fragmentWeakReference.get().limparErros();

                fragmentWeakReference.get().imgThumbNail.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(fragmentWeakReference.get().getContext(), "Não foi possível capturar a imagem. Tente novamente.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void updateViews() {
        // Redraws only if a photo was already captured. A form that never got a photo keeps an
        // empty image.
        if(mBitmap != null) {
            imgThumbNail.setImageBitmap(mBitmap);
            imgThumbNail.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the message and turns on the error line of the amount field's container; limparErros
     * undoes both.
     */
    public void mostrarErroValorRestaurante(String mensagem){
        edtValorRefeicaoContainer.setError(mensagem);
        edtValorRefeicaoContainer.setErrorEnabled(true);
    }

    /**
     * Same as the amount error, but on the restaurant name container.
     */
    public void mostrarErroNomeRestaurante(String mensagem){
        edtNomeRestauranteContainer.setError(mensagem);
        edtNomeRestauranteContainer.setErrorEnabled(true);
    }

    /**
     * Clears both text errors and the red receipt tint in one call; FotoTask calls it after a
     * photo is captured.
     */
    public void limparErros(){
        edtValorRefeicaoContainer.setError("");
        edtValorRefeicaoContainer.setErrorEnabled(false);

        edtNomeRestauranteContainer.setError("");
        edtNomeRestauranteContainer.setErrorEnabled(false);

        imgThumbNail.clearColorFilter();
    }

    public void mostrarErroComprovanteRefeicao() {
        // Marks the missing receipt by tinting the thumbnail red, and clearColorFilter in
        // limparErros removes it.
        imgThumbNail.setColorFilter(Color.RED);
    }
}
