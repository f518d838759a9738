/*
 * A dialog that collects a critical point-of-sale report and hands it to OcorrenciaController.
 * onViewCreated fills the category spinner from the local database behind a prompt entry. The
 * photo button starts Camera2Activity, and onActivityResult stores the path it returns. enviar
 * checks the inputs, builds a PDVMotivo and processes it as a PDV_CRITICO occurrence. The delivery
 * comes from setmEntrega; without it no client name is shown and enviar refuses to send.
 */
package br.com.evmevo.entrega.view.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.controller.OcorrenciaController;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.database.dao.DaoFactory;
import br.com.evmevo.entrega.model.CategoriaPdvCritico;
import br.com.evmevo.entrega.model.Entrega;
import br.com.evmevo.entrega.model.PDVMotivo;
import br.com.evmevo.entrega.model.domain.TipoOcorrencia;
import br.com.evmevo.entrega.view.activity.Camera2Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The driver reports a point of sale as critical: a category (downloaded at login), the reason and
 * an optional photo, sent as a PDV_CRITICO occurrence.
 */
public class PDVCriticoEnviaMotivoFragment extends DialogFragment {

    /**
     * Extra key used both when starting the camera and when reading the photo path from its
     * result.
     */
    private static final String CAMINHO_FOTO = "CAMINHO_FOTO";
    /**
     * Request code that onActivityResult matches to recognize the camera's result.
     */
    private static final int REQUEST_FOTO = 10;

    private Entrega mEntrega;
    private final List<CategoriaPdvCritico> mCategorias = new ArrayList<>();
    private Spinner spinnerCategoria;
    private EditText editMotivo;
    /**
     * Empty until the camera returns a path. It is sent as the attachment name as is, so a report
     * without a photo carries an empty name.
     */
    private String caminhoFoto = "";

    public static PDVCriticoEnviaMotivoFragment newInstance() {
        return new PDVCriticoEnviaMotivoFragment();
    }

    public void setmEntrega(Entrega entrega) {
        this.mEntrega = entrega;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature must run before the dialog's content is set, and onCreateView runs before
        // that happens.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return inflater.inflate(R.layout.dialog_pdv_critico_envia_motivo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mEntrega != null) {
            ((TextView) view.findViewById(R.id.text_cliente)).setText(mEntrega.getNomeCliente());
        }
        editMotivo = view.findViewById(R.id.edit_motivo);
        spinnerCategoria = view.findViewById(R.id.spinner_categoria);

        // Position 0 is the "Categoria" prompt, so position i is mCategorias.get(i - 1).
        List<String> descricoes = new ArrayList<>();
        descricoes.add(getString(R.string.lbl_categoria));
        // A failed or null read is logged and leaves only the prompt, so no category can be chosen
        // and enviar refuses every send.
        try {
            List<CategoriaPdvCritico> categorias = DaoFactory.getInstance(getContext()).getCategoriaPdvCriticoDaoDao().buscarTodos();
            if (categorias != null) mCategorias.addAll(categorias);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
        for (CategoriaPdvCritico categoria : mCategorias) {
            descricoes.add(categoria.getDescricao());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, descricoes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCategoria.setAdapter(adapter);

        view.findViewById(R.id.button_foto).setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), Camera2Activity.class);
            intent.putExtra(CAMINHO_FOTO, "");
            // Started from the fragment, so the result comes back to this fragment's
            // onActivityResult and not only to the activity's.
            startActivityForResult(intent, REQUEST_FOTO);
        });
        view.findViewById(R.id.button_cancelar).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.button_enviar).setOnClickListener(v -> enviar());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other outcome, such as a cancelled camera, keeps the previous path; a later photo
        // replaces it.
        if (requestCode == REQUEST_FOTO && resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            caminhoFoto = data.getExtras().getString(CAMINHO_FOTO, "");
        }
    }

    private void enviar() {
        int posicao = spinnerCategoria.getSelectedItemPosition();
        String motivo = editMotivo.getText().toString().trim();
        // Position 0 is the prompt and -1 means nothing is selected, so both are refused. A reason
        // made only of spaces is empty after trim and is refused too.
        if (posicao <= 0 || TextUtils.isEmpty(motivo) || mEntrega == null) {
            Toast.makeText(getContext(), R.string.msg_informe_categoria_motivo, Toast.LENGTH_SHORT).show();
            return;
        }
        PDVMotivo pdvMotivo = new PDVMotivo();
        pdvMotivo.setCodigoEntrega(mEntrega.getCodigoEntrega());
        pdvMotivo.setMotivo(motivo);
        // Spinner position 3, for example, is category index 2 once the prompt is skipped.
        pdvMotivo.setCdCategoriaPdvCritico(mCategorias.get(posicao - 1).getCodigoCategoriaPdvCritico());
        pdvMotivo.setNomeAnexo(caminhoFoto);
        try {
            new OcorrenciaController(getContext(), null).processaOcorrencia(TipoOcorrencia.PDV_CRITICO, pdvMotivo);
            // The dialog closes only after processing succeeds. On an exception it stays open and
            // shows the message, so the user can try again.
            dismiss();
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
