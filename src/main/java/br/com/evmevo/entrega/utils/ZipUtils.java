/*
 * Extracts the file entries of a zip archive into location/fileName, creating the parent directory
 * when needed.
 */
package br.com.evmevo.entrega.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

  public static void unzip(String zipFile, String location, String fileName) throws IOException {
    int size;
    byte[] buffer = new byte[8 * 1024];

    final ZipInputStream zipInput = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));

    try {
      ZipEntry entry;
      while ((entry = zipInput.getNextEntry()) != null) {
        // Every entry is written to the same path, so each file entry replaces the previous one
        // and the file ends up holding the last entry.
        final File destination = new File(location, fileName);

        final File destinationParent = destination.getParentFile();
        // Fails when the parent directory does not exist and cannot be created.
        if (!destinationParent.isDirectory() && !destinationParent.mkdirs())
          throw new FileNotFoundException("Failed to ensure directory: " + destinationParent.getAbsolutePath());

        // Directory entries are skipped after the parent check and create no folder of their own.
        if (entry.isDirectory())
          continue;

        final FileOutputStream outputStream = new FileOutputStream(destination);

        try {
          while ((size = zipInput.read(buffer)) != -1)
            outputStream.write(buffer, 0, size);
        } finally {
          outputStream.close();
        }
      }
    } finally {
      zipInput.close();
    }
  }
}
