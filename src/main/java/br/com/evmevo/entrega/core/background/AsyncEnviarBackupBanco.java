/*
 * Runs off the main thread to export the local database and the logs, zip each one and upload both
 * zips to the server in a single multipart request. doInBackground stores the two zips in instance
 * fields, and only when both exist does enviarParaServidor queue the request. The request's
 * byte-data callback reads those same fields, so they must be set before the request is queued.
 * The error callback re-enters enviarParaServidor, which shares the attempt counter across calls,
 * and the task itself always returns null.
 */
package br.com.evmevo.entrega.core.background;

import android.os.AsyncTask;
import android.util.Log;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.core.common.DeviceHelper;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.communication.WebServiceConfig;
import br.com.evmevo.entrega.core.communication.request.GerarBackupBanco;
import br.com.evmevo.entrega.core.communication.request.VolleyMultipartRequest;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AsyncEnviarBackupBanco extends AsyncTask<Void, Void, File> {

  /**
   * Built when the task object is created, from the configured base path plus the upload action.
   */
  private final String URL_ENVIAR_BACKUP     = WebServiceConfig.getFullFrag() + "/UploadDatabaseMobile";
  private       File   dataBaseZip;
  private       File   logZip;
  /**
   * Counts calls to enviarParaServidor across retries and is never reset, so one task instance has
   * a fixed attempt budget.
   */
  private       int    quantidadeTentativasEnvio = 0;

  @Override
  protected File doInBackground(Void... voids) {

    try {

      dataBaseZip = GerarBackupBanco.zip(GerarBackupBanco.exportDatabase(EntregaFacilApplication.getContext()));
      logZip = GerarBackupBanco.zip(GerarBackupBanco.exportLogs(EntregaFacilApplication.getContext()));

      // If either export or zip gives null, nothing is sent and nothing is logged.
      if(dataBaseZip != null && logZip != null) {

        enviarParaServidor();
      }
    } catch(Exception e) {
      // Any exception from the export or zip steps is only logged, and the task still finishes by
      // returning null.
      LoggerDados.gravaLog("Erro ao gerar requesto de envio do banco Exception: " + e, "Erro: ", AsyncEnviarBackupBanco.class);
    }

    return null;
  }

  private void enviarParaServidor() {
    Log.i("BACKUP_BANCO_LOG", "Enviando log para servidor");

    // Incremented before the request is built, so the first call records attempt 1 and the error
    // callback compares the already incremented value.
    quantidadeTentativasEnvio = quantidadeTentativasEnvio + 1;

    VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(URL_ENVIAR_BACKUP, AsyncEnviarBackupBanco.getHeaders(),
        response -> {

            LoggerDados.gravaLog("Backup do banco enviado com sucesso: " + response.toString(), "Success: ", AsyncEnviarBackupBanco.class);

        }, error -> {

            LoggerDados.gravaLog("Backup do banco não foi enviado Exception : " + error, "Erro: ", AsyncEnviarBackupBanco.class);

            // Retries the upload up to 5 attempts in total
            if(quantidadeTentativasEnvio < 5) {
              enviarParaServidor();
            }
        }) {

      @Override
      protected Map<String, String> getParams() {
        // No form fields are sent; the payload is only the two file parts.
        Map<String, String> params = new HashMap<>();

        return params;
      }

      @Override
      protected Map<String, DataPart> getByteData() {
        Map<String, DataPart> params = new HashMap<>();
        // Each part carries the zip's own file name and its whole contents from fileToBytes, so a
        // read failure sends an empty part instead of throwing.
        params.put("a", new DataPart(dataBaseZip.getName(), AsyncEnviarBackupBanco.fileToBytes(AsyncEnviarBackupBanco.this.dataBaseZip), "image/jpeg"));
        params.put("b", new DataPart(logZip.getName(), AsyncEnviarBackupBanco.fileToBytes(AsyncEnviarBackupBanco.this.logZip), "image/jpeg"));
        return params;
      }
    };

    EntregaFacilApplication.getInstance().addToRequestQueue(volleyMultipartRequest);
  }

  /**
   * Adds the stored device identifier as a DeviceID header on every attempt.
   */
  private static Map<String, String> getHeaders() {
    Map<String, String> params = new HashMap<>();
    params.put("DeviceID", DeviceHelper.getDeviceIDPreference(EntregaFacilApplication.getContext()));

    return params;
  }

  private static byte[] fileToBytes(File file) {
    // Sizes the buffer from the file length at call time, so the whole file is held in memory.
    int       size   = (int) file.length();
    byte[]    bytes  = new byte[size];
    try (BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file))) {
        buf.read(bytes, 0, bytes.length);

        return bytes;
    } catch (IOException e) {
        ExceptionFormaterUtil.toLog(e);
    }

      // Reached only after an IOException, which is logged, so callers get an empty array rather
      // than null.
      return new byte[0];
  }

}
