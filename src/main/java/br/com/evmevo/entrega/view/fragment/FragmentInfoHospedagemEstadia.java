/*
 * Collects a stay's lodging name, lodging value and a photo receipt, and forwards each change to
 * the IEstadiaDialogDataBus that is found under DialogFinalizarEstadia's tag. Name edits are
 * passed on as typed, while value edits are reformatted as currency and passed on as a number. The
 * evidence button opens Camera2Activity with request code 7650. The returned file path is decoded
 * into a bitmap on a background FotoTask, which then shows the thumbnail and reports the path to
 * the bus. The bus calls back through the error methods to flag or clear invalid fields.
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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.common.NumberFormatUtil;
import br.com.evmevo.entrega.utils.ImagemUtils;
import br.com.evmevo.entrega.utils.LogMethod;
import br.com.evmevo.entrega.view.activity.Camera2Activity;
import br.com.evmevo.entrega.view.dialog.DescargaDialogFragment;
import br.com.evmevo.entrega.view.dialog.DialogFinalizarEstadia;
import br.com.evmevo.entrega.view.dialog.IEstadiaDialogDataBus;
import br.com.evmevo.entrega.view.dialog.ProgressDialogHelper;

import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;

public class FragmentInfoHospedagemEstadia extends Fragment implements
	IEstadiaDialogDataBus.IView {

    private EditText edtNomeHotel;
    private TextInputLayout edtNomeHotelContainer;
    private EditText edtValorHotel;
    private TextInputLayout edtValorHotelContainer;
    private LinearLayout btnEvidencia;
    private ImageView imgThumbNail;

    /**
     * File path returned by the camera activity; FotoTask reads it in the background and reports
     * it to the bus.
     */
    private String photoSelecionda;
    private IEstadiaDialogDataBus dataBus;
    /**
     * Last decoded receipt bitmap, kept so updateViews can put it back on the thumbnail when the
     * fragment resumes.
     */
    private Bitmap mBitmap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	LogMethod.log(this);
	View view = inflater.inflate(R.layout.fragment_info_hospedagem_estadia, null);
	// Must run before setupListeners, which attaches listeners to the fields this fills.
	setupViews(view);
	setupListeners();
	return view;
    }

    @Override
    public void onResume() {
	LogMethod.log(this);
	super.onResume();
	updateViews();
    }

    @Override
    public void updateViews() {
	// The bitmap is restored whenever a photo was captured.
	if(mBitmap !=null)
	    this.imgThumbNail.setImageBitmap(mBitmap);
    }

    private void setupListeners() {
	LogMethod.log(this);
	btnEvidencia.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View view) {
		FragmentInfoHospedagemEstadia.this.abrirCamera();
	    }
	});
	edtNomeHotel.addTextChangedListener(new TextWatcher() {
	    @Override
	    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

	    @Override
	    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}

	    @Override
	    public void afterTextChanged(Editable editable) {
		getDataBus().aoAlterarNomeHotel(editable.toString());
	    }
	});
	edtValorHotel.addTextChangedListener(new TextWatcher() {
	    @Override
	    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

	    @Override
	    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}

	    @Override
	    public void afterTextChanged(Editable editable) {
		try {
		    String maskedValor = editable.toString();
		    // Detached while rewriting the text, because setText below would otherwise re-enter
		    // this watcher endlessly; it is re-attached on both the success and the failure path.
		    edtValorHotel.removeTextChangedListener(this);
		    // Strips the currency mask to bare digits, for example "R$ 1,234" becomes " 1234",
		    // trimmed to "1234".
		    String cleanString = maskedValor.replaceAll("[R$,.]", "");
		    // Treats the digits as cents: 1234 gets scale 2 (1234.00), then division by 100 keeps
		    // scale 2 and floors, giving 12.34.
		    BigDecimal parsed =
			new BigDecimal(cleanString.trim())
			    .setScale(2, BigDecimal.ROUND_FLOOR)
			    .divide(new BigDecimal(100), BigDecimal.ROUND_FLOOR);

		    String formatted = "R$ " + NumberFormatUtil.formattDoubleToString(parsed
			.doubleValue());

		    edtValorHotel.setText(formatted);
		    // Moves the cursor to the end so further typing appends digits to the cents.
		    edtValorHotel.setSelection(formatted.length());
		    edtValorHotel.addTextChangedListener(this);
		    getDataBus().aoAlterarValorHospedagem(parsed.doubleValue());
		} catch (Exception e) {
		    // Reached when no digits remain, such as a cleared field, because BigDecimal rejects
		    // that text; the bus then receives 0.0.
		    LoggerDados.gravaLog("SYS error: " + e, "Erro",
			DescargaDialogFragment.class);
		    edtValorHotel.addTextChangedListener(this);
		    getDataBus().aoAlterarValorHospedagem(0.0);
		}
	    }
	});
    }

    private void abrirCamera() {
	Intent intentCamera2 = new Intent(getActivity(), Camera2Activity.class);
	String path = "";
	intentCamera2.putExtra("CAMINHO_FOTO", path);  //para retirar foto da camera
	// The same request code 7650 is matched in onActivityResult; the result carries the photo path
	// under the same "CAMINHO_FOTO" key.
	startActivityForResult(intentCamera2, 7650);
    }

    public void setupViews(View view) {
	LogMethod.log(this);
	edtNomeHotelContainer =
	    (TextInputLayout) view
		.findViewById(R.id.fragment_info_hospedagem_estadia_edt_nome_hotel_container);
	edtNomeHotel =
	    (EditText) view.findViewById(R.id.fragment_info_hospedagem_estadia_edt_nome_hotel);

	edtValorHotelContainer =
	    (TextInputLayout) view
		.findViewById(R.id.fragment_info_hospedagem_estadia_edt_valor_hospedagem_container);
	edtValorHotel =
	    (EditText) view
		.findViewById(R.id.fragment_info_hospedagem_estadia_edt_valor_hospedagem);

	btnEvidencia =
	    (LinearLayout) view.findViewById(R.id.fragment_info_hospedagem_estadia_btn_evidencia);

	imgThumbNail =
	    (ImageView) view.findViewById(R.id.fragment_info_hospedagem_estadia_img_thumbnail);
    }

    public static FragmentInfoHospedagemEstadia newInstance() {
	LogMethod.log(new Object());
	return new FragmentInfoHospedagemEstadia();
    }

    /**
     * Resolves the bus lazily on first use, so it is only looked up once the dialog and this view
     * exist; the first call also registers this fragment with the bus.
     */
    public IEstadiaDialogDataBus getDataBus() {
	LogMethod.log(this);
	if (dataBus == null)
	    initDataBus();

	return dataBus;
    }

    private void initDataBus() {
	// Searched first in this fragment's own manager, then in the activity's support manager; the
	// dialog must already be added under its simple class name in one of them.
	dataBus =
	    (IEstadiaDialogDataBus) getFragmentManager().findFragmentByTag(
		DialogFinalizarEstadia.class.getSimpleName());
	if (dataBus == null) {
	    dataBus =
		(IEstadiaDialogDataBus) getActivity()
		    .getSupportFragmentManager()
		    .findFragmentByTag(DialogFinalizarEstadia.class.getSimpleName());
	}
	dataBus.registrarView(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	LogMethod.log(this);
	// Ignores other request codes, cancelled captures and results without data.
	if (requestCode == 7650
	    && resultCode == Activity.RESULT_OK && data != null) {
	    photoSelecionda =
		(String) data.getExtras().get("CAMINHO_FOTO");
	    FotoTask task = new FotoTask(this);
	    // Decoding happens off the main thread; the progress dialog is shown by the task's
	    // constructor.
	    task.execute();
	}
    }

    public void mostrarErroValorHotel(String mensagem) {
	edtValorHotelContainer.setError(mensagem);
	edtValorHotelContainer.setErrorEnabled(true);
    }

    public void mostrarErroNomeHotel(String s) {
	edtNomeHotelContainer.setError(s);
	edtNomeHotelContainer.setErrorEnabled(true);
    }

    /**
     * The red tint stays until limparErros clears it, for example after a successful capture.
     */
    public void mostrarErroComprovanteHotel() {
	imgThumbNail.setColorFilter(Color.RED);
    }

    /**
     * Clears the errors on both text fields and the receipt tint.
     */
    public void limparErros() {
	edtValorHotelContainer.setError("");
	edtValorHotelContainer.setErrorEnabled(false);
	edtNomeHotelContainer.setError("");
	edtNomeHotelContainer.setErrorEnabled(false);
	imgThumbNail.clearColorFilter();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
	super.onSaveInstanceState(outState);
    }

    /**
     * Holds the fragment weakly so a running decode does not keep a closed fragment alive. It must
     * be constructed on the main thread, because its constructor shows the progress dialog.
     */
    static class FotoTask extends AsyncTask<Void, Bitmap, Bitmap> {

	private WeakReference<FragmentInfoHospedagemEstadia> fragmentWeakReference;

	public FotoTask(FragmentInfoHospedagemEstadia fragment) {
	    this.fragmentWeakReference = new WeakReference<>(fragment);
	    ProgressDialogHelper.showIndeterminateProgressDialog(fragmentWeakReference.get().getActivity(),
		"Compactando imagem", "Aguarde...", false);
	}

	@Override
	protected Bitmap doInBackground(Void[] param) {
	    // Returns null for an empty path, a missing file or a failed decode; onPostExecute turns
	    // null into a retry toast.
	    if (fragmentWeakReference.get().photoSelecionda.isEmpty())
		return null;

	    if (new File(fragmentWeakReference.get().photoSelecionda).exists()) {
		try {
		    return ImagemUtils
			.createBitmapFromPath(fragmentWeakReference.get().photoSelecionda);
		} catch (Exception e) {
		    ExceptionFormaterUtil.toLog(e);
		}
	    }

	    return null;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
	    // Dismissed before the fragment checks, so the dialog closes even when the fragment is
	    // gone.
	    ProgressDialogHelper.dismissIndeterminateProgressDialog();

	    FragmentInfoHospedagemEstadia fragment = fragmentWeakReference.get();
	    // Stops here if the fragment was collected or detached while decoding.
	    if (fragment == null || fragment.getContext() == null)
		return;

	    if (bitmap != null) {
		// Stored before notifying the bus so a later onResume can restore the thumbnail.
		fragmentWeakReference.get().mBitmap = bitmap;
		fragmentWeakReference.get().getDataBus()
		    .aoCapturarEvidenciaHospedagem(fragmentWeakReference.get().photoSelecionda);
		fragmentWeakReference.get().imgThumbNail.setImageBitmap(bitmap);
		// A valid capture removes the receipt error tint along with any field errors.
		fragmentWeakReference.get().limparErros();
		fragmentWeakReference.get().imgThumbNail.setVisibility(View.VISIBLE);
	    } else {
		Toast.makeText(
		    fragmentWeakReference.get().getContext(),
		    "Não foi possível capturar a imagem. Tente novamente.",
		    Toast.LENGTH_SHORT).show();
	    }
	}
    }
}
