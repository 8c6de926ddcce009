package com.ellelor.igluco.utils.manage;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Folders of the app on the external storage: exports go to the root, pictures of readings and
 * the user's picture to iGlucose/, downloaded media to iGlucose/media/.
 */
public class FileUtils {

    public static String basePath = Environment.getExternalStorageDirectory().getPath();
    public static String rootPath = basePath;
    public static String baseDir = basePath;
    public static String SDPATH = basePath + "/iGlucose/";
    public static String imageDir = SDPATH;
    public static String mediaFolder = SDPATH + "media/";

    /** Whether a file or folder of that name exists in the pictures folder. */
    public static boolean isFileExist(String fileName) {
        return new File(SDPATH + fileName).exists();
    }

    /** Creates a folder of that name in the pictures folder. */
    public static File createDir(String dirName) throws IOException {
        File dir = new File(SDPATH + dirName);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        return dir;
    }

    public static File createSDDir(String dirName) throws IOException {
        return createDir(dirName);
    }
}
