package br.com.evmevo.entrega.controleversao;

import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import br.com.evmevo.entrega.EntregaFacilApplication;

import java.io.File;

public class FileVersion {

    /**
     * Retorna a URI do arquivo na pasta Downloads, ou null se ele não existir
     */
    public static Uri getFileToInstall(String nomeVersao) {
        // Obter o caminho do arquivo
        String downloadsPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS) + "/";
        String filePath = downloadsPath + nomeVersao;

        File file = new File(filePath);
        // Criar a URI do arquivo (a partir do Android 7, content:// do FileProvider do manifesto)
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(EntregaFacilApplication.getContext(), "br.com.evmevo.entrega.fileprovider", file)
                : Uri.parse("file://" + filePath);

        return file.exists() ? uri : null;
    }

}
