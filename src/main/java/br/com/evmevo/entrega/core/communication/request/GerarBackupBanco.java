/*
 * Copies either the app's main database or the log database into the app-specific external
 * Downloads folder under a timestamped name, and can zip a file beside itself. exportDatabase and
 * exportLogs share getAndroidDownlaodAbsolutePath for the folder, getDatabaseFileName for the name
 * and createBackupFile for the byte copy. zip is independent and can take a returned backup. zip
 * logs and returns null on any exception, while the export methods log only ObjectStreamException
 * and let other exceptions reach the caller.
 */
package br.com.evmevo.entrega.core.communication.request;

import android.content.Context;
import android.os.Environment;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.core.common.AndroidUtils;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.logger.LoggerDatabase;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectStreamException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class GerarBackupBanco {

    /**
     * Every member is static, so no instances are needed.
     */
    private GerarBackupBanco() {
    }

    public static final String PREFIX_BACKUP = "_backup";
    public static final String PREFIX_BACKUP_LOG = "backup_log_";

    /**
     * Writes a single entry holding the file's bytes; the archive path is the absolute path with
     * ".db" replaced by ".zip", so /x/app.db gives /x/app.zip.
     */
    public static File zip(File arquivo) {
        String zipName = arquivo.getAbsolutePath().replace(".db", ".zip");
        File zippedFile = new File(zipName);
        File fileToBeZipped = new File(arquivo.getAbsolutePath());

        // Closing the zip stream at the end of this block finishes the archive before zippedFile
        // is returned.
        try (FileOutputStream fileOutputStream = new FileOutputStream(zippedFile);
             ZipOutputStream zipOutputStream = new ZipOutputStream(new BufferedOutputStream(fileOutputStream))) {

            try (FileInputStream fileInputStream = new FileInputStream(fileToBeZipped);
                 BufferedInputStream origin = new BufferedInputStream(fileInputStream, 2048)) {

                // Text after the last "/" becomes the entry name, so the archive holds only the
                // file name, with no directories.
                ZipEntry entry = new ZipEntry(fileToBeZipped.getAbsolutePath().substring(fileToBeZipped.getAbsolutePath().lastIndexOf("/") + 1));
                zipOutputStream.putNextEntry(entry);
                byte[] data = new byte[2048];
                int len;
                while ((len = origin.read(data, 0, 2048)) != -1) {
                    zipOutputStream.write(data, 0, len);
                }
            }
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e, GerarBackupBanco.class);
            LoggerDados.gravaLog("Exception: zip " + e, "Erro", GerarBackupBanco.class);
            return null;
        }

        return zippedFile;
    }

    private static String getDatabaseName(Context context) throws Exception {
        // A missing "database-name" entry makes toString fail, and that exception reaches the
        // caller.
        return AndroidUtils.getMetaData(context).metaData.get("database-name").toString();
    }

    public static File exportDatabase(Context context) throws Exception {

        String outFileName = getAndroidDownlaodAbsolutePath();

        File file = context.getDatabasePath(GerarBackupBanco.getDatabaseName(context));

        String backupFileName = getDatabaseFileName(context, PREFIX_BACKUP);

        // Both streams are closed automatically. Only ObjectStreamException is caught, giving
        // null; a missing database file raises FileNotFoundException to the caller.
        try (FileInputStream fileInputStream = new FileInputStream(file);
             FileOutputStream outputStream = new FileOutputStream(outFileName + backupFileName)) {

            createBackupFile(fileInputStream, outputStream);

            return new File(outFileName + backupFileName);
        } catch (ObjectStreamException e) {
            tratarErro(e);
        }
        return null;
    }

    /**
     * The caller owns both streams and closes them; this copies in 1024-byte chunks until read
     * returns -1.
     */
    public static void createBackupFile(FileInputStream fileInputStream, FileOutputStream outputStream) throws IOException {
        byte[] buffer = new byte[1024];
        int byteCount;
        while ((byteCount = fileInputStream.read(buffer)) > 0) {
            outputStream.write(buffer, 0, byteCount);
        }
        outputStream.flush();
    }

    public static String getDatabaseFileName(Context context, String prefixFileName) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");

        // With prefix "_backup" and database "app" the result is "_backupapp_" plus a
        // day_month_year_hour_minute_second stamp plus ".db".
        return prefixFileName + GerarBackupBanco.getDatabaseName(context) + "_" + format.format(new Date()) + ".db";
    }

    public static String getAndroidDownlaodAbsolutePath() {

        // Uses the application context rather than any caller's context.
        File downloadFile = EntregaFacilApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);

        String path = downloadFile.getAbsolutePath();

        // A trailing separator lets callers append a file name directly.
        if (!path.endsWith(File.separator)) {
            path += File.separator;
        }

        return path;
    }

    public static File exportLogs(Context context) throws Exception {

        String outFileName = getAndroidDownlaodAbsolutePath();

        // The log database's path comes from LoggerDatabase, not from getDatabasePath.
        File file = new File(LoggerDatabase.getLogMDMDatabasePath());

        String backupFileName = getDatabaseFileName(context, PREFIX_BACKUP_LOG);

        try (FileInputStream fileInputStream = new FileInputStream(file);
             FileOutputStream outputStream = new FileOutputStream(outFileName + backupFileName)) {

            createBackupFile(fileInputStream, outputStream);

            return new File(outFileName + backupFileName);

        } catch (ObjectStreamException e) {
            tratarErro(e);

            // Unlike exportDatabase, the error is rethrown after logging instead of yielding null.
            throw e;
        }
    }

    private static void tratarErro(Exception e) {
        ExceptionFormaterUtil.toLog(e, GerarBackupBanco.class);
        LoggerDados.gravaLog("Erro ao gerar gackup de dados: " + e, "Erro: ", GerarBackupBanco.class);
    }
}
