package br.com.evmevo.entrega.utils;

import java.io.File;

public class FileUtils {

    /**
     * Método recursivo. Ele deleta arquivos que forem diretório.
     * @param appDirectory diretório a ser deletado.
     */
    public String deleteDirectory(File appDirectory) {

        boolean algunsArquivosNaoForamDeletados = false;

        // Se o caminho for um diretório, deletamos todo o conteúdo contido nele
        // se appDirectory.exists() == false, nada é apagado e o delete final retorna falso
        if (appDirectory.exists()) {

            File[] files = appDirectory.listFiles();

            for (File file : files) {

                if (file.isDirectory()) {

                    deleteDirectory(file);

                } else {

                    if (!file.delete()) {

                        algunsArquivosNaoForamDeletados = true;
                    }
                }
            }
        }

        boolean sucesso = appDirectory.delete();

        if (algunsArquivosNaoForamDeletados || !sucesso) {

            return "Algumas fotos não foram deletadas!";

        } else {

            return "Fotos deletadas com sucesso!";
        }
    }

}
