/*
 * Downloads an update package, unpacks it and starts installation of the APK inside it.
 * downloadApk sends an asynchronous request, writeResponseBodyToDisk saves the body as a zip in
 * the public Downloads folder, and the callback unzips it there. Later, verifyExistApkToInstall
 * and installApk look for the APK under the same name. Every file name comes from getFileName with
 * the version code held by AuthHelper, so that code must stay the same between download and
 * install or the steps look for different files.
 */
package br.com.evmevo.entrega.controleversao;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.core.common.AuthHelper;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.communication.retrofit.RetrofitConfig;
import br.com.evmevo.entrega.utils.ZipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VersionControl {
    /**
     * Downloads directory shared by the unzip step and the existence check;
     * writeResponseBodyToDisk resolves the same folder.
     */
    public static final String mDownloadsPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();

    public static void downloadApk() {
        final Call<ResponseBody> call = RetrofitConfig.Companion.createClassClient(VerifyVersionClient.class)
                .downloadApk(AuthHelper.getSessaoPreference(EntregaFacilApplication.getContext()), AuthHelper.getPlacaPreference(EntregaFacilApplication.getContext()), AuthHelper.getCodigoVersaoApk());

        // enqueue runs the request off the calling thread. A transport failure reaches onFailure,
        // which does nothing, so no file is written.
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // isSuccessful already accepts 200–299, so the extra check narrows this to 200
                // only; a 204, for example, writes nothing.
                if (response.isSuccessful() && response.code() == HttpURLConnection.HTTP_OK) {
                    if (writeResponseBodyToDisk(response.body())) {
                        try {
                            // The zip path is the file just written, since both places build
                            // EntregaFacil_<code>.zip in Downloads; the APK is extracted into the
                            // same folder.
                            ZipUtils.unzip(mDownloadsPath + File.separator + getFileName(".zip"),
                                    mDownloadsPath,
                                    getFileName(".apk"));
                        } catch (IOException e) {
                            ExceptionFormaterUtil.toLog(e);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * @return true se o arquivo zip foi gravado na pasta Downloads
     */
    private static boolean writeResponseBodyToDisk(ResponseBody body) {
        final String downloadsPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();

        final File aFile = new File(downloadsPath + File.separator + "EntregaFacil_" + AuthHelper.getCodigoVersaoApk() + ".zip");

        try (FileOutputStream fos = new FileOutputStream(aFile);
             InputStream is = body.byteStream()) {
            byte[] buffer = new byte[4096];
            // contentLength only feeds the progress log and may be -1 when the server sends no
            // length.
            long fileSize = body.contentLength();
            long downloaded = 0;
            int read;
            while ((read = is.read(buffer)) != -1) {
                fos.write(buffer, 0, read);
                downloaded += read;
                Log.d("VersionControl", "file download: " + downloaded + " of " + fileSize);
            }
            fos.flush();

            return true;
        } catch (IOException e) {
            ExceptionFormaterUtil.toLog(e);
            // A partial zip is deleted on any read or write error, so no truncated file stays
            // under the expected name.
            aFile.delete();
        }

        return false;
    }

    public static void installApk() {
        Uri apkUri = FileVersion.getFileToInstall(getFileName(".apk"));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Context context = EntregaFacilApplication.getContext();
        context.startActivity(intent);
    }

    public static boolean verifyExistApkToInstall() {
        // Any positive version code passes, and the result is then whether the APK exists in
        // Downloads. Zero or negative codes return false without touching the disk.
        if ((AuthHelper.getCodigoVersaoApk() > 1240400L) || AuthHelper.getCodigoVersaoApk() > 0L) {
            File aFile = new File(mDownloadsPath + File.separator + getFileName(".apk"));
            return aFile.exists();
        } else {
            return false;
        }
    }

    private static String getFileName(String extensao) {
        return "EntregaFacil_" + AuthHelper.getCodigoVersaoApk() + extensao;
    }
}
