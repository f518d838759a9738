/*
 * Lets the user photograph evidence for one invoice marked for exchange and store the image path
 * on that invoice's record. On start it reads the invoice number from the intent and loads any
 * path already saved. If that file exists, it shows the stored image instead of the camera. The
 * surface callbacks open, start and release the camera, and a capture passes the JPEG bytes to
 * CameraTask, which writes them to a timestamped file and shows them. The field mPathFile is the
 * shared state: loading or capture sets it, discarding clears it, confirming writes it to the
 * record, and back checks it.
 */
package br.com.evmevo.entrega.view.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.controller.NotaFiscalController;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.model.NotaFiscal;
import br.com.evmevo.entrega.utils.ImagemUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EvidenciaTrocaNFActivity extends AppCompatActivity implements SurfaceHolder.Callback, View.OnClickListener {

    /**
     * Request code the list screen passes to startActivityForResult and then matches in
     * onActivityResult to read this screen's result.
     */
    public static final int EVIDENCIA_TROCA_NF_ACTIVITY = 7650;
    /**
     * Folder name that getFolder appends to the external storage root; every capture is written
     * there.
     */
    private static final String ENDERECO_PROJETO = "mdm";

    private CardView card;
    private Toolbar toolbar;
    private Camera mCamera;
    private String mNumeroNF;
    /**
     * Path of the current evidence image, where empty means none. Starting as an empty string
     * matters because onBackPressed calls isEmpty on it with no null check.
     */
    private String mPathFile = "";
    private Camera.ShutterCallback mShutterCallback;
    private Camera.PictureCallback mJpegCallback;
    private TextView textNumeroNF;
    private LinearLayout containerRoot;
    private AppCompatImageView imageCamera;
    private RelativeLayout containerSurface;
    private AppCompatImageView imageCapturar;
    private SurfaceHolder mSurfaceHolder;
    private boolean mPreviwing;
    private SurfaceView surfaceView;
    private AppCompatImageView imageCapturada;
    private LinearLayout containerPainelConfirmacao;
    private RelativeLayout containerFotoCapturada;
    private AppCompatButton buttonDescartar;
    private AppCompatButton buttonConfirmar;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evidencia_troca_nf);

        // The invoice number comes from the NUM_NOTA_FISCAL extra that the list screen sets on
        // item click. It is later used to look up the record in confirmar, in descartar and in the
        // load task.
        if (getIntent() != null)
            mNumeroNF = getIntent().getExtras().getString("NUM_NOTA_FISCAL");

        // Order matters: init reads textNumeroNF and mProgressDialog, which initComponent assigns,
        // so init must run after it.
        initToolbar();
        initComponent();
        init();
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Evid\u00eancia Nota Fiscal");
        getSupportActionBar().setSubtitle("para troca");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    private void initComponent() {
        card = findViewById(R.id.card);
        textNumeroNF = findViewById(R.id.text_numero_nf);
        containerRoot = findViewById(R.id.container_root);
        imageCamera = findViewById(R.id.image_camera);
        containerSurface = findViewById(R.id.container_surface);
        imageCapturar = findViewById(R.id.image_capturar);
        containerFotoCapturada = findViewById(R.id.container_foto_capturada);
        imageCapturada = findViewById(R.id.image_capturada);
        containerPainelConfirmacao = findViewById(R.id.container_painel_confirmacao);
        buttonDescartar = findViewById(R.id.button_descartar);
        buttonConfirmar = findViewById(R.id.button_confirmar);
        getWindow().setFormat(PixelFormat.UNKNOWN);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        mSurfaceHolder = surfaceView.getHolder();
        // Registering this activity as the holder callback ties the camera's life to the surface:
        // surfaceCreated opens it and starts the preview, and surfaceDestroyed stops and releases
        // it.
        mSurfaceHolder.addCallback(this);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Processando...");
        // The dialog is not cancelable, so the user cannot dismiss it while a task runs; the load
        // and capture tasks dismiss it on each of their return paths.
        mProgressDialog.setCancelable(false);

        imageCamera.setOnClickListener(this);
        imageCapturar.setOnClickListener(this);
        buttonDescartar.setOnClickListener(this);
        buttonConfirmar.setOnClickListener(this);

        // Only the JPEG callback is used, because capturar passes null for the shutter and raw
        // callbacks. The compressed bytes arrive here and go straight to CameraTask.
        mJpegCallback = new Camera.PictureCallback() {
            public void onPictureTaken(byte[] data, Camera camera) {
                camera(data);
            }
        };
    }

    private void init() {
        textNumeroNF.setText(mNumeroNF);
        // Shows the progress dialog and queues the task that restores a previously saved image, if
        // there is one.
        carregarFotoNotaFiscal();
    }

    private void camera(byte[] data) {
        new CameraTask(this, data).execute();
    }

    private void carregarFotoNotaFiscal() {
        mProgressDialog.show();
        new FotoNotaFiscalTask(this).execute();
    }

    /**
     * Loads the stored evidence path for the current invoice. doInBackground does nothing, so all
     * database and bitmap work runs in onPostExecute on the main thread. The weak reference keeps
     * the task from holding the activity alive.
     */
    static class FotoNotaFiscalTask extends AsyncTask<Void, Void, Void> {

        private WeakReference<EvidenciaTrocaNFActivity> activityWeakReference;

        public FotoNotaFiscalTask(EvidenciaTrocaNFActivity evidenciaTrocaNFActivity) {
            activityWeakReference = new WeakReference<>(evidenciaTrocaNFActivity);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                NotaFiscalController notaFiscalController = new NotaFiscalController(activityWeakReference.get(), null);
                notaFiscalController.openDatabase();
                NotaFiscal notaFiscal = notaFiscalController.buscarNotaFiscal(activityWeakReference.get().mNumeroNF);
                if (notaFiscal != null) {
                    if (notaFiscal.getEnderecoAnexoEvidenciaTroca() != null && !notaFiscal.getEnderecoAnexoEvidenciaTroca().isEmpty()) {
                        // mPathFile is set from the record even when the file is missing, so back
                        // still asks before leaving. The view only switches to the stored image
                        // when the file exists.
                        activityWeakReference.get().mPathFile = notaFiscal.getEnderecoAnexoEvidenciaTroca();
                        File fileNfEvidenciada = new File(notaFiscal.getEnderecoAnexoEvidenciaTroca());
                        if (fileNfEvidenciada.exists()) {
                            activityWeakReference.get().containerSurface.setVisibility(View.GONE);
                            activityWeakReference.get().containerFotoCapturada.setVisibility(View.VISIBLE);
                            try {
                                // A decode failure is logged here, so the flow still reaches the
                                // dismiss at the end.
                                Bitmap bitmap = BitmapFactory.decodeFile(notaFiscal.getEnderecoAnexoEvidenciaTroca());
                                activityWeakReference.get().imageCapturada.setImageBitmap(bitmap);
                            } catch (Exception e) {
                                ExceptionFormaterUtil.toLog(e);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                ExceptionFormaterUtil.toLog(e);
            }
            // This runs after both catch blocks, so the dialog opened in carregarFotoNotaFiscal
            // closes whether or not the lookup succeeded.
            activityWeakReference.get().mProgressDialog.dismiss();
        }
    }

    /**
     * Shows the capture by decoding the in-memory bytes through ImagemUtils rather than reading
     * back the saved file. A decode error is only logged, which leaves the image view as it was.
     */
    private void convertByteInImage(byte[] data) {
        try {
            Bitmap bitmap = ImagemUtils.createBitmapFromBlob(data);
            imageCapturada.setImageBitmap(bitmap);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }

    /**
     * Opens the default camera, takes the first entry of the supported preview sizes, asks for 20
     * frames per second and rotates the display by 90 degrees. It then binds the preview to this
     * holder. Any exception along the way is logged and the screen stays without a preview.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            try {
                mCamera = Camera.open();
            } catch (RuntimeException e) {
                ExceptionFormaterUtil.toLog(e);
            }

            Camera.Parameters localParameters = mCamera.getParameters();
            Camera.Size mSize = localParameters.getSupportedPreviewSizes().get(0);
            localParameters.setPreviewFrameRate(20);
            localParameters.setPreviewSize(mSize.width, mSize.height);
            mCamera.setParameters(localParameters);
            mCamera.setDisplayOrientation(90);

            try {
                this.mCamera.setPreviewDisplay(this.mSurfaceHolder);
                this.mCamera.startPreview();
            } catch (Exception e) {
                ExceptionFormaterUtil.toLog(e);
            }
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }

    /**
     * Any size or format change restarts the preview through refreshCamera.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        refreshCamera();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Stopping before release and then nulling the field makes capturar and refreshCamera skip
        // the camera until a new surface is created.
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
        }
        mCamera = null;
    }

    /**
     * Broadcasts a media scan request for the new file so that the media store indexes it and it
     * shows up in gallery apps.
     */
    private void refreshGallery(File dest) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(dest);
        intent.setData(contentUri);
        sendBroadcast(intent);
    }

    /**
     * Restarts the preview on the current holder. It returns early while the surface does not
     * exist and does nothing when no camera is open. CameraTask calls it after each capture
     * attempt because the camera stops its preview once a picture is taken.
     */
    public void refreshCamera() {
        if (null != mSurfaceHolder) {
            if (mSurfaceHolder.getSurface() == null) {
                return;
            }
        }

        try {
            if (null != mCamera) {
                mCamera.stopPreview();
                mCamera.setPreviewDisplay(mSurfaceHolder);
                mCamera.startPreview();
            }
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }

    /**
     * Saves captured JPEG bytes and switches the screen to show them. As with the load task,
     * doInBackground is empty, so the file write happens in onPostExecute on the main thread.
     */
    static class CameraTask extends AsyncTask<Void, Void, Void> {

        private WeakReference<EvidenciaTrocaNFActivity> activityWeakReference;
        private byte[] data;

        public CameraTask(EvidenciaTrocaNFActivity evidenciaTrocaNFActivity, byte[] data) {
            activityWeakReference = new WeakReference<>(evidenciaTrocaNFActivity);
            this.data = data;
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Verificar se o diretorio a imagem sera gerada existe
            File dirc = activityWeakReference.get().getDirc();
            // getDirc already tries to create the folder and returns null when it cannot, so a
            // non-null value normally points to an existing folder.
            if (dirc != null) {
                if (!dirc.exists()) {
                    if (!dirc.mkdirs()) {
                        Toast.makeText(activityWeakReference.get(), "Ocorreu um problema ao buscar diretório de imagem.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            // Without a folder there is nowhere to write. The preview is restarted and the dialog
            // closed so the user can try again, and mPathFile keeps its previous value.
            if (dirc == null) {
                Toast.makeText(activityWeakReference.get(), "Ocorreu um problema ao buscar diretório de imagem.", Toast.LENGTH_SHORT).show();
                activityWeakReference.get().refreshCamera();
                activityWeakReference.get().mProgressDialog.dismiss();
                return;
            }
            // "HH" is a 24-hour field. A capture at 14:05:09 gives "140509" for the time part, and
            // the name has seconds as its finest unit.
            String nameF = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            // The path is the storage folder plus IMG_, the 14-digit timestamp and .jpg. Two
            // captures in the same second get the same name, and FileOutputStream then overwrites
            // the earlier file.
            String file = activityWeakReference.get().getFolder() + File.separator + "IMG_" + nameF + ".jpg";
            // The path is recorded only after the write succeeds.
            File parcela = new File(file);
            // try-with-resources closes the stream on success and on failure. On IOException,
            // mPathFile is left untouched, the preview is restarted and the dialog is closed.
            try (FileOutputStream out = new FileOutputStream(parcela)) {
                out.write(data);
            } catch (IOException e) {
                ExceptionFormaterUtil.toLog(e);
                Toast.makeText(activityWeakReference.get(), "Ocorreu um problema ao salvar a imagem.", Toast.LENGTH_SHORT).show();
                activityWeakReference.get().refreshCamera();
                activityWeakReference.get().mProgressDialog.dismiss();
                return;
            }
            // On success the code records the path, resumes the preview behind the hidden surface
            // and indexes the file. It then swaps the camera container for the photo container,
            // shows the bytes and closes the dialog that capturar opened.
            activityWeakReference.get().mPathFile = file;
            activityWeakReference.get().refreshCamera();
            activityWeakReference.get().refreshGallery(parcela);
            activityWeakReference.get().containerSurface.setVisibility(View.GONE);
            activityWeakReference.get().containerFotoCapturada.setVisibility(View.VISIBLE);
            activityWeakReference.get().convertByteInImage(data);
            activityWeakReference.get().mProgressDialog.dismiss();
        }
    }

    /**
     * Builds the folder path as a string: the external storage root followed by a separator and
     * mdm.
     */
    private String getFolder() {
        return Environment.getExternalStorageDirectory() + File.separator + ENDERECO_PROJETO;
    }

    /**
     * Returns the folder, creating it with its parents when needed; null means mkdirs failed.
     */
    private File getDirc() {
        File dir = new File(getFolder());
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return null;
            }
        }
        return dir;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * With an image path present, leaving requires confirmation. Without one, the default back
     * finishes with whatever result was already set, which may be the RESULT_OK with an empty
     * address set by descartar.
     */
    @Override
    public void onBackPressed() {
        if (!mPathFile.isEmpty()) {
            possuiImagemPendenteParaSalvar();
        } else
            super.onBackPressed();
    }

    private void possuiImagemPendenteParaSalvar() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("DESCARTAR");
        alertDialog.setMessage("Existe uma imagem pendente para ser salva. Deseja realmente descartar a mesma?");
        alertDialog.setNegativeButton("N\u00e3o", null);
        // Confirming returns RESULT_CANCELED, so the list screen ignores this visit. The record
        // keeps whatever path it already had and the file stays on disk.
        alertDialog.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                setResult(RESULT_CANCELED, getIntent());
                finish();
            }
        });
        alertDialog.setCancelable(false);
        alertDialog.create();
        alertDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id to the four handlers; clicks from any other view are ignored.
        if (v != null) {
            switch (v.getId()) {
                case R.id.image_camera:
                    abrirCamera(v);
                    break;
                case R.id.image_capturar:
                    capturar(v);
                    break;
                case R.id.button_descartar:
                    descartar(v);
                    break;
                case R.id.button_confirmar:
                    confirmar(v);
                    break;
            }
        }
    }

    /**
     * After confirmation, clears the current path, hides both the camera and photo containers, and
     * shows containerRoot. The stored path is blanked in the database only if it was non-empty.
     * When the record exists and the number is non-empty, the result becomes RESULT_OK with an
     * empty address so the list screen clears that entry. The activity stays open and the image
     * file is not deleted.
     */
    private void descartar(View v) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("DESCARTAR");
        alertDialog.setMessage("Deseja realmente descartar a imagem?");
        alertDialog.setNegativeButton("N\u00e3o", null);
        alertDialog.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mPathFile = "";
                containerSurface.setVisibility(View.GONE);
                containerFotoCapturada.setVisibility(View.GONE);
                containerRoot.setVisibility(View.VISIBLE);
                // Atualizar nota fiscal
                try {
                    NotaFiscalController notaFiscalController = new NotaFiscalController(EvidenciaTrocaNFActivity.this, null);
                    notaFiscalController.openDatabase();
                    NotaFiscal notaFiscal = notaFiscalController.buscarNotaFiscal(mNumeroNF);
                    if (notaFiscal != null) {
                        if (notaFiscal.getEnderecoAnexoEvidenciaTroca() != null && !notaFiscal.getEnderecoAnexoEvidenciaTroca().isEmpty()) {
                            notaFiscal.setEnderecoAnexoEvidenciaTroca("");
                            notaFiscalController.atualizar(notaFiscal);
                        }
                        if (!mNumeroNF.isEmpty()) {
                            getIntent().putExtra("NUM_NOTA_FISCAL", mNumeroNF);
                            getIntent().putExtra("ENDERECO_ANEXO_EVIDENCIA_TROCA", mPathFile);
                            setResult(RESULT_OK, getIntent());
                        }
                    }
                } catch (Exception e) {
                    ExceptionFormaterUtil.toLog(e);
                }
            }
        });
        alertDialog.setCancelable(false);
        alertDialog.create();
        alertDialog.show();
    }

    /**
     * Writes mPathFile to the invoice record even when it is empty. It sets RESULT_OK and finishes
     * only when both the invoice number and the path are non-empty; otherwise, or on a logged
     * lookup or update error, the screen stays open.
     */
    private void confirmar(View v) {
        try {
            NotaFiscalController notaFiscalController = new NotaFiscalController(this, null);
            notaFiscalController.openDatabase();
            NotaFiscal notaFiscal = notaFiscalController.buscarNotaFiscal(mNumeroNF);
            if (notaFiscal != null) {
                notaFiscal.setEnderecoAnexoEvidenciaTroca(mPathFile);
                notaFiscalController.atualizar(notaFiscal);
                if (!mNumeroNF.isEmpty() && !mPathFile.isEmpty()) {
                    getIntent().putExtra("NUM_NOTA_FISCAL", mNumeroNF);
                    getIntent().putExtra("ENDERECO_ANEXO_EVIDENCIA_TROCA", mPathFile);
                    setResult(RESULT_OK, getIntent());
                    finish();
                }
            }
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }

    /**
     * Hides the card and shows the camera container holding the preview surface.
     */
    private void abrirCamera(View v) {
        card.setVisibility(View.GONE);
        containerSurface.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing while no camera is open. Otherwise it shows the dialog, which CameraTask
     * dismisses after the JPEG callback fires.
     */
    private void capturar(View v) {
        if (mCamera != null) {
            mProgressDialog.show();
            mCamera.takePicture(null, null, mJpegCallback);
        }
    }
}
