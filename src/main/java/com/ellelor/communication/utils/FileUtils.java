package com.ellelor.communication.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers of the ECG file storage.
 */
public class FileUtils {

    /**
     * Whether the folder exists; a missing one is created.
     */
    public static boolean isFileExist(String path) {
        File dir = new File(path);
        return dir.exists() || dir.mkdirs();
    }

    /**
     * Deletes the files and folders inside dir; dir itself stays.
     *
     * @return false when dir is no folder or something could not be deleted
     */
    public static boolean deleteDirWihtFile(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return false;
        }
        boolean deleted = true;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleted &= deleteDirWihtFile(file);
                }
                deleted &= file.delete();
            }
        }
        return deleted;
    }

    /**
     * The whole content of the file; an empty array when it can't be read.
     */
    public static byte[] getByteArrayFromFile(File file) {
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return read == data.length ? data : ByteBufferUtil.bufferCut(data, 0, read);
        } catch (IOException e) {
            Log.w("FileUtils", "getByteArrayFromFile(): " + e);
            return new byte[0];
        }
    }
}
