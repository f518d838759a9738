/*
 * Full-screen dialog that loads the return reasons from the database through MotivoController and
 * lists them in a RecyclerView using TextSelectedListAdapter. The dialog passes itself to the
 * adapter as the ITrataResponse, whose processaSucesso and processaErro set and clear the current
 * selection. The OK button forwards the selection to IMotivosDevolucaoDialog and closes the
 * dialog, but only while a reason is selected. The back key is consumed, so OK is the only way out
 * that this code provides.
 */
package br.com.evmevo.entrega.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.controller.MotivoController;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.communication.request.ITrataResponse;
import br.com.evmevo.entrega.model.Motivo;
import br.com.evmevo.entrega.view.adapter.TextSelectedListAdapter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Dialog de seleção do motivo de devolução.
 *
 * @see Motivo
 */
public class MotivosDevolucaoDialog extends Dialog implements ITrataResponse {

    /**
     * Currently chosen reason. It is null until processaSucesso sets it and goes back to null on
     * processaErro.
     */
    protected Motivo justificativa;

    private Context context;
    private final IMotivosDevolucaoDialog listener;

    public MotivosDevolucaoDialog(final Context context, final IMotivosDevolucaoDialog listener) {
        // The full_screen_dialog style makes the dialog cover the screen instead of floating as a
        // small box.
        super(context, R.style.full_screen_dialog);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.motivo_devolucao_dlg);

        Button btnOk = (Button) findViewById(R.id.btn_mot_dev_dlg_ok);

        final TextView mensagem = (TextView) findViewById(R.id.mtv_dev_dlg_txt);


        final TextView titulo = (TextView) findViewById(R.id.mtv_dev_dlg_titulo);
        titulo.setText("Devolução");
        // With nothing selected, the click is ignored: the dialog stays open and shows no message.
        btnOk.setOnClickListener(view -> {
                    if (justificativa != null) {
                        listener.aoSelecionarMotivo(justificativa);
                        dismiss();
                    }
                }
        );

        mensagem.setText("Motivos");

        criaJustificativas();
    }


    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Returning true consumes the back key, so the dialog cannot be closed with back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Carrega os motivos do banco e monta a lista de seleção.
     */
    private void criaJustificativas() {

        LoggerDados.gravaLog("USU criando justificativas", "Info", MotivosDevolucaoDialog.class);

        final ArrayList<Motivo> motivos = new ArrayList<>();
        try {

            // The database is opened before querying, because buscarTodosMotivos reads from it.
            final MotivoController motivoController = new MotivoController(getContext(), null);
            motivoController.openDatabase();

            // Any exception while opening or querying is logged, and the list stays empty, which
            // sends control to the toast branch below.
            motivos.addAll(Arrays.asList(motivoController.buscarTodosMotivos()));
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }

        // An empty list means either no reasons are stored or loading failed; in both cases no
        // adapter is attached and a toast explains the problem.
        if (!motivos.isEmpty()) {
            final RecyclerView spinnerPnp = (RecyclerView) findViewById(R.id.spinPnp);
            spinnerPnp.setLayoutManager(new LinearLayoutManager(getContext()));
            final TextSelectedListAdapter textAdapter = new TextSelectedListAdapter(getContext(), this);
            textAdapter.addAll(motivos);
            spinnerPnp.setAdapter(textAdapter);

        } else {
            Toast.makeText(getContext(), "Ocorreu um problema ao carregar os motivos.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void processaSucesso(final Object valor) {
        // The cast expects the adapter to deliver a Motivo; any other type throws a
        // ClassCastException here.
        justificativa = (Motivo) valor;
    }

    @Override
    public void processaErro(final Object valor) {
        // An error clears the selection, so OK does nothing again until a new reason is chosen.
        justificativa = null;
    }

    /**
     * Receives the chosen reason right before the dialog closes itself.
     */
    public interface IMotivosDevolucaoDialog {
        void aoSelecionarMotivo(final Motivo justificativa);
    }
}
