package br.com.evmevo.entrega.controleversao;

import android.net.Uri;
import android.os.Environment;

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

        // Criar a URI do arquivo
        Uri uri = Uri.parse("file://" + filePath);
        File file = new File(filePath);

        return file.exists() ? uri : null;
    }

}
