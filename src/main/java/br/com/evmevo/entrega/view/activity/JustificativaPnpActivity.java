/*
 * Lists the pending scheduled stops (PNP records) from the local database, lets the user pick a
 * reason for each, then sends the chosen reasons and finishes with a result code. onCreate loads
 * the stops and the reason list, and initComponent hands both to the adapter. onClick routes the
 * close and save buttons through validar. Saving runs EnviarPnpsTask off the main thread: it reads
 * mItems from the activity, sends each justification, and deletes each sent record through
 * trataPNP. Its onPostExecute then sets RESULT_OK or RESULT_CANCELED and finishes. Every database
 * access opens a controller and releases it in a finally block.
 */
package br.com.evmevo.entrega.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.controller.MotivoPNPController;
import br.com.evmevo.entrega.controller.PNPController;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.communication.EnviarJustificativasPNP;
import br.com.evmevo.entrega.model.MotivoPNP;
import br.com.evmevo.entrega.model.PNP;
import br.com.evmevo.entrega.utils.LineItemDecoration;
import br.com.evmevo.entrega.view.adapter.JustificativaPnpAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

public class JustificativaPnpActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView recycler;
    private JustificativaPnpAdapter mAdapter;
    private List<PNP> mItems;
    private ArrayList<MotivoPNP> mMotivos;
    private ImageButton buttonClose;
    private Button buttonSave;

    public static final int JUSTIFICATIVA_PNP_ACTIVITY = 5649;
    private PNPController PNPController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_justificativa_pnp);

        // Both lists must be loaded before initComponent, because the adapter is built with these
        // references.
        mItems = buscarPNPs();
        mMotivos = getMotivos();
        initComponent();
    }

    private void initComponent() {
        buttonClose = (ImageButton) findViewById(R.id.bt_close);
        buttonSave = (Button) findViewById(R.id.bt_save);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        mAdapter = new JustificativaPnpAdapter(this, mItems, mMotivos);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(this);
        recycler.setLayoutManager(manager);
        recycler.setHasFixedSize(true);
        recycler.addItemDecoration(new LineItemDecoration(this, LinearLayoutManager.VERTICAL));
        recycler.setAdapter(mAdapter);
        buttonClose.setOnClickListener(this);
        buttonSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // On close, when every stop already has a reason, the user is asked before discarding;
        // otherwise the activity finishes at once with no result set. Save sends only when validar
        // passes. For example, with three stops where the second is still at code -1, validar
        // returns false at the second item and a toast is shown instead.
        switch (v.getId()) {
            case R.id.bt_close:
                if (validar()) {
                    mensagemDescartarItem();
                } else {
                    finish();
                }
                break;
            case R.id.bt_save:
                if (validar()) {
                    new EnviarPnpsTask(this).execute();
                } else {
                    Toast.makeText(this, "Existem justificativas sem serem preenchidas.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void mensagemDescartarItem() {

        // Monta a caixa de diálogo
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("DESCARTAR");
        builder.setMessage("Você informou a justificativa PNP, mas não salvou. Deseja realmente descartar a mesma?");
        // The null listener means "Não" only dismisses the dialog, and setCancelable(false) stops
        // back or outside taps from closing it without a choice.
        builder.setNegativeButton("Não", null);
        builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                finish();
            }
        });
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    private ArrayList<MotivoPNP> getMotivos() {
        LoggerDados.gravaLog("USU criando justificativas estadia", "Info", this.getClass());
        ArrayList<MotivoPNP> mMotivos = new ArrayList<>();
        MotivoPNPController controller = null;
        try {
            controller = new MotivoPNPController(EntregaFacilApplication.getContext(), null);

            controller.openDatabase();
            MotivoPNP[] result = controller.buscarTodosMotivos();

            // The "Nenhum" placeholder with code -1 is prepended only when the database returned
            // at least one reason. On a null or empty result, or on an exception, the method
            // returns an empty list.
            if (result != null && result.length > 0) {
                // Cria o objeto nenhum motivo
                MotivoPNP nenhumMotivo = new MotivoPNP();
                nenhumMotivo.setCodigoMotivo(-1);
                nenhumMotivo.setDescricao("Nenhum");

                // Adiciona nenhum motivo na lista a ser retornada.
                mMotivos.add(nenhumMotivo);
                mMotivos.addAll(Arrays.asList(result));
            }
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        } finally {
            try {
                if (controller != null)
                    controller.releaseDatabase();
            } catch (Exception e) {
                ExceptionFormaterUtil.toLog(e);
            }
        }
        return mMotivos;
    }

    /**
     * Each call opens its own controller, deletes the given record from the local database and
     * releases the controller; a null argument only opens and releases. The background task calls
     * this after each record is sent, and errors are logged rather than thrown.
     */
    public void trataPNP(PNP pnp) {
        PNPController = null;
        try {
            PNPController = new PNPController(this, null);
            PNPController.openDatabase();

            // Deleta o PNP atual
            if (pnp != null)
                PNPController.deletar(pnp);

        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        } finally {
            try {
                if (PNPController != null)
                    PNPController.releaseDatabase();
            } catch (Exception e) {
                ExceptionFormaterUtil.toLog(e);
            }
        }
    }

    /**
     * Returns an empty list if the controller fails before the query; otherwise it returns
     * whatever buscarParadasProgramadas gives.
     */
    public List<PNP> buscarPNPs() {
        List<PNP> listPNPs = new ArrayList<>();
        PNPController controller = null;
        try {
            controller = new PNPController(this, null);
            controller.openDatabase();
            listPNPs = controller.buscarParadasProgramadas();
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        } finally {
            try {
                if (controller != null)
                    controller.releaseDatabase();
            } catch (Exception e) {
                ExceptionFormaterUtil.toLog(e);
            }
        }
        return listPNPs;
    }

    /**
     * A stop counts as unfilled while its reason code is -1, the code given to the "Nenhum"
     * placeholder in getMotivos. An empty list passes.
     */
    private boolean validar() {
        for (PNP item : mItems) {
            if (item.getMotivoPNP().getCodigoMotivo() == -1)
                return false;
        }
        return true;
    }

    /**
     * The class is static and holds the activity through a weak reference, so the pending task
     * does not keep a finished activity alive. Both phases stop early if the activity has been
     * collected.
     */
    static class EnviarPnpsTask extends AsyncTask<Void, Void, Boolean> {

        private WeakReference<JustificativaPnpActivity> activityWeakReference;

        public EnviarPnpsTask(JustificativaPnpActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            JustificativaPnpActivity justificativaPnpActivity = activityWeakReference.get();
            if (justificativaPnpActivity == null)
                return false;
            List<PNP> pnps = justificativaPnpActivity.mItems;

            // An empty list returns false, so saving with no stops ends as RESULT_CANCELED. A
            // JSONException ends the loop: stops already sent and deleted stay that way, the
            // remaining ones are kept, and the result is false.
            if (pnps.size() > 0) {
                try {
                    for (PNP pnp : pnps) {
                        EnviarJustificativasPNP.enviaRequest(justificativaPnpActivity, pnp.getMotivoPNP().getCodigoMotivo(), pnp.getCodigo(), null);
                        // Deleting right after each send removes the local record only once its
                        // request call has returned without an exception.
                        justificativaPnpActivity.trataPNP(pnp);
                    }
                    return true;
                } catch (JSONException e) {
                    ExceptionFormaterUtil.toLog(e);
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            JustificativaPnpActivity justificativaPnpActivity = activityWeakReference.get();
            if (justificativaPnpActivity == null)
                return;
            // aBoolean is true only if every stop was sent without a JSONException.
            if (aBoolean) {
                justificativaPnpActivity.setResult(Activity.RESULT_OK);
            } else {
                justificativaPnpActivity.setResult(Activity.RESULT_CANCELED);
            }
            justificativaPnpActivity.finish();
        }
    }
}
