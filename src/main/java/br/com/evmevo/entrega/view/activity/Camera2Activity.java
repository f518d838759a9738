/*
 * Camera screen that either shows a photo whose path arrives in the launching intent, or runs a
 * live preview, captures a JPEG on tap, saves it under an mdm folder on external storage and lets
 * the user confirm or discard it. The SurfaceHolder callbacks own the Camera: surfaceCreated opens
 * it and starts the preview, surfaceChanged restarts the preview, and surfaceDestroyed releases
 * it. A capture goes from the capture button through takePicture to the JPEG callback, then to
 * TakePictureTask, which writes the file and decodes a display bitmap off the UI thread. mPathFile
 * is the shared state: the background tasks set or read it, and confirming returns it to the
 * caller as the CAMINHO_FOTO extra.
 */
package br.com.evmevo.entrega.view.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.utils.ImagemUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Camera2Activity extends AppCompatActivity implements SurfaceHolder.Callback, View.OnClickListener {

    /**
     * Extra key used both to receive a photo path to display and to return the saved photo path in
     * the result intent.
     */
    public static final String CAMINHO_FOTO = "CAMINHO_FOTO";

    public static final int CAMERA2_ACTIVITY = 7650;
    public static final int PHOTO1_REQUEST = 10;

    public static final int PHOTO2_REQUEST = 20;
    private static final String ENDERECO_PROJETO = "mdm";
    /**
     * Path of the photo being shown or just saved; empty means there is nothing to confirm. It is
     * written by onCreate, TakePictureTask, limparFoto and the discard dialog.
     */
    private String mPathFile = "";
    private AppCompatImageView imagemCapturada;
    private RelativeLayout containerFoto;
    private AppCompatImageView capturar;
    private AppCompatButton buttonDescartar;
    private AppCompatButton buttonConfirmar;
    private CardView buttonLimpar;
    private RelativeLayout containerSurface;
    private LinearLayout containerPainel;
    private SurfaceView surfaceView;
    private SurfaceHolder mSurfaceHolder;
    private Camera mCamera;
    /**
     * JPEG-stage callback given to takePicture; it forwards the encoded bytes to camera().
     */
    private Camera.PictureCallback mJpegCallback;

    /**
     * Non-cancelable dialog shown while a capture or image load runs; the tasks dismiss it in
     * onPostExecute.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_camera2);

        // A path passed in by the caller switches the screen into showing that photo instead of
        // capturing a new one.
        if (getIntent() != null)
            mPathFile = (String) getIntent().getExtras().get(CAMINHO_FOTO);

        // Views, dialog and callback must exist before init runs, because init shows the progress
        // dialog.
        initComponent();
        init();
    }

    private void init() {
        // Runs only when a path was supplied. The dialog stays up until ShowPictureTask dismisses
        // it in onPostExecute.
        if (!mPathFile.isEmpty()) {
            mProgressDialog.show();
            new ShowPictureTask(this).execute();
        }
    }

    private void initComponent() {
        containerSurface = findViewById(R.id.container_surface);
        capturar = findViewById(R.id.image_capturar);
        imagemCapturada = findViewById(R.id.image_capturada);
        containerFoto = findViewById(R.id.container_foto_capturada);
        buttonDescartar = findViewById(R.id.button_descartar);
        buttonConfirmar = findViewById(R.id.button_confirmar);
        containerPainel = findViewById(R.id.container_painel);
        buttonLimpar = findViewById(R.id.button_limpar);

        capturar.setOnClickListener(this);
        buttonDescartar.setOnClickListener(this);
        buttonConfirmar.setOnClickListener(this);
        buttonLimpar.setOnClickListener(this);

        getWindow().setFormat(PixelFormat.UNKNOWN);
        surfaceView = findViewById(R.id.surfaceView);
        mSurfaceHolder = surfaceView.getHolder();
        mSurfaceHolder.addCallback(this);
        // Push buffers are the surface type the legacy Camera preview needs on old platform
        // versions; newer versions set it automatically.
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Processando...");
        mProgressDialog.setCancelable(false);

        mJpegCallback = new Camera.PictureCallback() {
            public void onPictureTaken(byte[] data, Camera camera) {
                camera(data);
            }
        };
    }

    @Override
    public void onBackPressed() {
        // Back on a displayed photo goes through the discard confirmation instead of leaving
        // directly. With an empty path or the live preview showing, normal back handling applies.
        if (containerFoto.getVisibility() == View.VISIBLE && !mPathFile.isEmpty()) {
            descartarFoto();
        } else
            super.onBackPressed();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_confirmar:
                confirmarFoto();
                break;
            case R.id.button_descartar:
                descartarFoto();
                break;
            case R.id.button_limpar:
                limparFoto();
                break;
            case R.id.image_capturar:
                capturarFoto();
                break;

            default:
                break;
        }
    }

    /**
     * Asks for confirmation. On Sim the path is cleared and the screen finishes with
     * RESULT_CANCELED, so the caller gets no path; Não only closes the dialog.
     */
    private void descartarFoto() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("DESCARTAR");
        builder.setMessage("Deseja realmente descartar a imagem?");
        builder.setNegativeButton("Não", null);
        builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mPathFile = "";
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    /**
     * Returns the launching intent itself, with the path extra overwritten, as the result. Does
     * nothing while no path is set.
     */
    private void confirmarFoto() {
        if (mPathFile != null && !mPathFile.isEmpty()) {
            getIntent().putExtra(CAMINHO_FOTO, mPathFile);
            setResult(RESULT_OK, getIntent());
            finish();
        }
    }

    /**
     * Shows the progress dialog, then asks for a JPEG; TakePictureTask dismisses the dialog. If
     * takePicture throws, the error is logged and the preview is restarted.
     */
    private void capturarFoto() {
        try {
            if (mCamera != null) {
                mProgressDialog.show();
                mCamera.takePicture(null, null, mJpegCallback);
            }
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
            refreshCamera();
        }
    }

    /**
     * Returns to the live preview and forgets the path; the saved file stays on disk.
     */
    private void limparFoto() {
        this.mPathFile = "";
        containerFoto.setVisibility(View.GONE);
        containerSurface.setVisibility(View.VISIBLE);
    }


    /**
     * Hands the JPEG bytes to a background task so the file write and decode stay off the UI
     * thread.
     */
    private void camera(byte[] data) {
        new TakePictureTask(this, data).execute();
    }

    /**
     * Asks the media scanner to index the new file so it shows up in gallery apps.
     */
    private void refreshGallery(File file) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(file));
        sendBroadcast(mediaScanIntent);
    }

    /**
     * takePicture stops the preview, so this restarts it after a capture; it also runs on every
     * surface change. It returns early while the surface does not exist yet.
     */
    public void refreshCamera() {
        if (mSurfaceHolder != null && mSurfaceHolder.getSurface() == null) {
            return;
        }

        try {
            if (mCamera != null) {
                mCamera.stopPreview();
                prepareStartPreview();
            }
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }

    /**
     * Builds external storage plus mdm; both the directory check and the photo names are based on
     * this path.
     */
    private String getFolder() {
        return Environment.getExternalStorageDirectory() + File.separator + ENDERECO_PROJETO;
    }

    private File getDirc() {
        File dir = new File(getFolder());
        // Returns null only when the folder is missing and cannot be created.
        return dir.exists() || dir.mkdirs() ? dir : null;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A 400-pixel square centered on the touch is scaled to the camera's area space. For
        // example, with a 1080-wide view and a touch at x=540, left is 340*2000/1080-1000 =
        // 629-1000 = -371 and right is 740*2000/1080-1000 = 1370-1000 = 370.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
            Rect touchRect = new Rect(
                    (int) (x - 200), (int) (y - 200),
                    (int) (x + 200), (int) (y + 200));

            // Maps the touched area to the camera's -1000..1000 focus coordinates
            final Rect tfocusRect = new Rect(
                    touchRect.left * 2000 / surfaceView.getWidth() - 1000, touchRect.top * 2000 / surfaceView.getHeight() - 1000,
                    touchRect.right * 2000 / surfaceView.getWidth() - 1000, touchRect.bottom * 2000 / surfaceView.getHeight() - 1000
            );
            // Clips corners near the screen edge into the valid range. A touch at x=100 on a
            // 1080-wide view gives left -100*2000/1080-1000 = -185-1000 = -1185, which is clipped
            // to -1000.
            tfocusRect.intersect(-1000, -1000, 1000, 1000);

            doTouchFocus(tfocusRect);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Cancels the autofocus state once focus succeeds; a failed attempt is left as it is.
     */
    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (success) {
                mCamera.cancelAutoFocus();
            }
        }
    };

    /**
     * Uses the same rectangle for focus and metering, with weight 1000. Any failure, such as a
     * camera without focus-area support or a null camera, is only logged.
     */
    public void doTouchFocus(final Rect tfocusRect) {
        try {
            List<Camera.Area> focusList = new ArrayList<>();
            Camera.Area focusArea = new Camera.Area(tfocusRect, 1000);
            focusList.add(focusArea);

            Camera.Parameters param = mCamera.getParameters();
            param.setFocusAreas(focusList);
            param.setMeteringAreas(focusList);
            mCamera.setParameters(param);

            mCamera.autoFocus(autoFocusCallback);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        try {
            // Camera.open() with no id opens the first back-facing camera and returns null when
            // there is none.
            mCamera = Camera.open();
            if (mCamera != null) {
                Camera.Parameters parameters = mCamera.getParameters();
                List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
                // Takes whatever size the camera lists first; it is not matched to the view's
                // aspect ratio.
                Camera.Size SELECTED_SIZE = sizes.get(0);

                parameters.setPreviewFrameRate(20);
                parameters.setPreviewSize(SELECTED_SIZE.width, SELECTED_SIZE.height);
                mCamera.setParameters(parameters);
                // Rotates only the on-screen preview a quarter turn for a portrait screen; the
                // saved JPEG bytes are not rotated by this.
                mCamera.setDisplayOrientation(90);

                prepareStartPreview();
            }
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }

    /**
     * Callers must have a non-null mCamera; exceptions go to the caller's catch block.
     */
    private void prepareStartPreview() throws Exception {
        mCamera.setPreviewDisplay(mSurfaceHolder);
        mCamera.startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        refreshCamera();
    }

    /**
     * Releases the camera whenever the surface goes away, for example when the activity leaves the
     * screen; surfaceCreated opens it again on return.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Loads the supplied photo into a bitmap off the UI thread. On success it swaps the preview
     * for the photo view, with the clear button shown and the confirm panel hidden.
     */
    static class ShowPictureTask extends AsyncTask<Void, Void, Bitmap> {

        /**
         * The weak reference keeps the task from holding the activity alive on its own.
         */
        private WeakReference<Camera2Activity> activityWeakReference;

        public ShowPictureTask(Camera2Activity cameraActivity) {
            activityWeakReference = new WeakReference<>(cameraActivity);
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            if (!activityWeakReference.get().mPathFile.isEmpty()) {
                try {
                    final File arq = new File(activityWeakReference.get().mPathFile);
                    if (arq.exists()) {
                        return ImagemUtils.createBitmapFromPath(activityWeakReference.get().mPathFile);
                    }
                } catch (Exception e) {

                    ExceptionFormaterUtil.toLog(e);
                }
            }
            // Null covers an empty path, a missing file and a decode error; onPostExecute then
            // only dismisses the dialog.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {

            if (bitmap != null) {
                activityWeakReference.get().containerSurface.setVisibility(View.GONE);
                activityWeakReference.get().containerFoto.setVisibility(View.VISIBLE);
                activityWeakReference.get().buttonLimpar.setVisibility(View.VISIBLE);
                activityWeakReference.get().containerPainel.setVisibility(View.GONE);
                activityWeakReference.get().imagemCapturada.setImageBitmap(bitmap);
            }

            activityWeakReference.get().mProgressDialog.dismiss();
        }
    }

    /**
     * Writes the captured JPEG to a timestamped file, decodes a display bitmap, then shows the
     * photo with the confirm panel.
     */
    static class TakePictureTask extends AsyncTask<Void, File, File> {
        private WeakReference<Camera2Activity> activityWeakReference;
        private byte[] data;
        /**
         * Set in doInBackground and read in onPostExecute; AsyncTask orders these two calls, so no
         * extra synchronization is used.
         */
        private Bitmap bitmap;

        public TakePictureTask(Camera2Activity cameraActivity, byte[] data) {
            activityWeakReference = new WeakReference<>(cameraActivity);
            this.data = data;
        }

        @Override
        protected File doInBackground(Void... params) {

            File file = activityWeakReference.get().getDirc();
            if (file != null && !file.exists()) {
                if (!file.mkdirs()) {
                    return null;
                }
            }
            // The name has one-second resolution, e.g. IMG_yyyyMMddHHmmss.jpg under the project
            // folder.
            String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            String nomePicture = activityWeakReference.get().getFolder() + File.separator + "IMG_" + timeStamp + ".jpg";

            // The path is stored before the write and cleared again below if writing fails, so a
            // failed write leaves nothing to confirm.
            activityWeakReference.get().mPathFile = nomePicture;

            File picFile = new File(nomePicture);

            try (FileOutputStream fos = new FileOutputStream(picFile)) {
                fos.write(data);
            } catch (IOException e) {
                ExceptionFormaterUtil.toLog(e);
                activityWeakReference.get().mPathFile = "";
                return null;
            }

            try {

                // Decodes the same bytes for display, with 800 and 600 passed as size arguments. A
                // decode failure still returns the saved file, but onPostExecute then takes the
                // error branch.
                bitmap = ImagemUtils.createBitmapFromBlob(data, 800, 600);


            } catch (Exception ex) {
                ExceptionFormaterUtil.toLog(ex);
                bitmap = null;
            }

           return picFile;
        }

        @Override
        protected void onPostExecute(File picfile) {
            // Both the saved file and the bitmap are needed to show the result. The preview is
            // restarted behind the hidden surface container so it is ready if the user clears the
            // photo.
            if (picfile != null && bitmap != null) {
                activityWeakReference.get().refreshCamera();

                activityWeakReference.get().refreshGallery(picfile);

                activityWeakReference.get().imagemCapturada.setImageBitmap(bitmap);

                activityWeakReference.get().containerSurface.setVisibility(View.GONE);
                activityWeakReference.get().containerFoto.setVisibility(View.VISIBLE);
                activityWeakReference.get().buttonLimpar.setVisibility(View.GONE);
                activityWeakReference.get().containerPainel.setVisibility(View.VISIBLE);
                activityWeakReference.get().mProgressDialog.dismiss();
            } else {
                Toast.makeText(activityWeakReference.get(), "Ocorreu um problema ao buscar diretório de imagem.", Toast.LENGTH_SHORT).show();
                if (activityWeakReference.get().mProgressDialog != null && activityWeakReference.get().mProgressDialog.isShowing()) {
                    activityWeakReference.get().mProgressDialog.dismiss();
                }
            }
        }
    }

}
