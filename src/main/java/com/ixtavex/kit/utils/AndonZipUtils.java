/*
 * Writes a zip archive from a collection of files and directories: zipFiles opens one
 * ZipOutputStream and hands each source to addFileToZip, which recurses into directories and
 * streams each file into its own entry. Entry names are built from the source's own name downward,
 * so a directory "logs" holding "a.txt" becomes "logs" + File.separator + "a.txt".
 */
package com.ixtavex.kit.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 压缩 Util
 */

public class AndonZipUtils {

    /**
     * Walks source recursively and adds only files, so empty or unlistable directories produce no
     * entry; each entry name is relativePath plus a separator plus the file name.
     */
    private static void addFileToZip(File source, ZipOutputStream zos, final String relativePath)
            throws FileNotFoundException, IOException {
        final int BUFFER_LENGTH = 1024 * 1024;
        // An empty relativePath marks a top-level source, which gets no leading separator.
        String entryName = relativePath + (relativePath.trim().length() == 0 ? "" : File.separator)
                + source.getName();
        if (source.isDirectory()) {
            File[] listFiles = source.listFiles();
            if (listFiles == null) {
                return;
            }
            for (File file : listFiles) {
                addFileToZip(file, zos, entryName);
            }
        } else {
            byte[] buf = new byte[BUFFER_LENGTH];
            int len = 0;
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(source),
                    BUFFER_LENGTH);

            try {
                ZipEntry zipEntry = new ZipEntry(entryName);
                // Two sources that produce the same entry name make putNextEntry throw a
                // ZipException.
                zos.putNextEntry(zipEntry);
                while ((len = in.read(buf)) != -1) {
                    zos.write(buf, 0, len);
                }
            } finally {
                in.close();
            }
            zos.flush();
            zos.closeEntry();
        }
    }

    public static void zipFiles(Collection<File> sources, File zipFile) throws IOException {
        final int BUFFER_LENGTH = 1024 * 1024;
        final ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(
                new FileOutputStream(zipFile), BUFFER_LENGTH));

        try {
            for (File source : sources) {
                addFileToZip(source, zos, "");
            }
        } finally {
            // Closing writes the end of the archive, and it runs even when a file fails partway
            // through.
            zos.close();
        }
    }
}
