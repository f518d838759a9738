/*
 * Screen where a signature is drawn and returned to the caller. Touching the signature view sets
 * mSignatureInformed, which controls both closing and saving. Closing asks for confirmation when
 * something was drawn and otherwise returns RESULT_CANCELED. Saving runs AssignTask, which crops
 * the bitmap through ImagemUtils off the UI thread and returns the resulting path under the
 * SIGNATURE extra with RESULT_OK. Clearing resets the flag and wipes the canvas through
 * ClearAssignTask. Both tasks hold the activity only weakly and show and dismiss the shared
 * indeterminate progress dialog.
 */
package br.com.evmevo.entrega.view.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.utils.ImagemUtils;
import br.com.evmevo.entrega.view.dialog.ProgressDialogHelper;

import com.kyanogen.signatureview.SignatureView;

import java.lang.ref.WeakReference;

public class AssinaturaActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Extra key for the saved signature path in the result intent; its value is the simple class
     * name, "AssinaturaActivity".
     */
    public static final String SIGNATURE = AssinaturaActivity.class.getSimpleName();
    /**
     * Request code published for callers; nothing in this class reads it.
     */
    public static final int SIGNATURE_REQUEST = 1;

    private ImageButton imageClose;
    private Button buttonSave;
    private CardView cardClear;
    private SignatureView signatureView;

    /**
     * Becomes true on any touch of the signature view and false on clear or on a confirmed
     * discard. It decides whether close asks for confirmation and whether a cropped bitmap is
     * accepted on save.
     */
    private boolean mSignatureInformed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assinatura);

        initComponent();
    }

    private void initComponent() {
        this.imageClose = (ImageButton) findViewById(R.id.image_close);
        this.imageClose.setOnClickListener(this);

        this.buttonSave = (Button) findViewById(R.id.button_save);
        this.buttonSave.setOnClickListener(this);

        this.cardClear = (CardView) findViewById(R.id.card_clear);
        this.cardClear.setOnClickListener(this);

        this.signatureView = (SignatureView) findViewById(R.id.signature_view);
        this.signatureView.setOnTouchListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_close:
                close();
                break;
            case R.id.button_save:
                save();
                break;
            case R.id.card_clear:
                clearAssign();
                break;
            default:
                break;
        }
    }

    private void clearAssign() {
        // The flag is reset before the canvas is cleared, so a save after clearing is refused even
        // though the view may still return a bitmap.
        mSignatureInformed = false;
        new ClearAssignTask(this).execute();
    }


    private void close() {
        if (mSignatureInformed) {
            showMessageClose();
        } else {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    private void showMessageClose() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Atenção");
        builder.setMessage("Você está saindo da tela de assinatura, " +
                "mas já informou a mesma. Deseja realmente sair? " +
                "(Se SIM, a assinatura será descartada).");
        builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Resetting the flag first makes the nested close() take the cancel branch and
                // finish, instead of opening this dialog again.
                mSignatureInformed = false;
                close();
            }
        });
        builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create();
        builder.show();
    }

    private void save() {
        new AssignTask(this).execute();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.signature_view) {
            mSignatureInformed = true;
        }
        // Returning false leaves the event unconsumed, so the SignatureView still gets it and
        // draws the stroke.
        return false;
    }

    /**
     * Its background step does nothing; the canvas is cleared in onPostExecute on the UI thread,
     * after the progress dialog has been shown.
     */
    static class ClearAssignTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<AssinaturaActivity> activityWeakReference;

        public ClearAssignTask(AssinaturaActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
            // The progress dialog is shown from the constructor, so the task must be created on
            // the UI thread while the activity is alive.
            ProgressDialogHelper.showIndeterminateProgressDialog(activityWeakReference.get(), "", "Processando...", false);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            if ((activityWeakReference.get() != null) && (activityWeakReference.get().signatureView != null)) {
                activityWeakReference.get().signatureView.clearCanvas();
            }
            ProgressDialogHelper.dismissIndeterminateProgressDialog();
        }
    }

    static class AssignTask extends AsyncTask<Void, String, String> {
        private WeakReference<AssinaturaActivity> activityWeakReference;

        public AssignTask(AssinaturaActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
            ProgressDialogHelper.showIndeterminateProgressDialog(activityWeakReference.get(), "", "Processando...", false);
        }

        @Override
        protected String doInBackground(Void... voids) {
            String path = null;
            try {
                // If the activity has already been collected, get() returns null and the resulting
                // exception is caught and logged, so the task yields a null path.
                if ((activityWeakReference.get().signatureView != null) &&
                        (activityWeakReference.get().signatureView.getSignatureBitmap() != null)) {
                    // FAZ O CORTE DA IMAGEM
                    path = ImagemUtils.cropImage(activityWeakReference.get().signatureView.getSignatureBitmap());
                }
            } catch (Exception e) {
                ExceptionFormaterUtil.toLog(e);
            }
            return path;
        }

        @Override
        protected void onPostExecute(String signature) {
            // The dialog is dismissed before the null check, so it closes even when the activity
            // is gone.
            ProgressDialogHelper.dismissIndeterminateProgressDialog();
            if (activityWeakReference.get() == null) {
                return;
            }
            // A path is accepted only if it is non-empty and the view was touched. For example, a
            // bitmap that crops fine but was never drawn on still leads to the toast.
            if ((signature != null) && (!signature.isEmpty()) && (activityWeakReference.get().mSignatureInformed)) {
                // The launching intent is reused as the result intent, so the caller's own extras
                // come back along with the signature path.
                activityWeakReference.get().getIntent().putExtra(SIGNATURE, signature);
                activityWeakReference.get().setResult(Activity.RESULT_OK, activityWeakReference.get().getIntent());
                activityWeakReference.get().finish();
            } else {
                Toast.makeText(activityWeakReference.get(), "Favor assinar o documento.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
