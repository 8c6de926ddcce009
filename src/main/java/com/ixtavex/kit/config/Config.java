/*
 * Computes the kit's storage paths once, when the class is first loaded. Persistent documents go
 * under the internal files directory, and temporary images and logs go under the cache directory.
 * A separate root sits in app-specific external storage. The application context must already be
 * available at that moment, because the initializers call methods on it. Derived paths are joined
 * at load time, so reassigning a non-final base such as platformRootDir later does not change
 * imgDir or logDir.
 */
package com.ixtavex.kit.config;

import android.os.Environment;

import com.ixtavex.kit.base.AndonKitBaseApplication;

import java.io.File;

public class Config {

    public static final String appFilesDir = AndonKitBaseApplication.getAppContext().getFilesDir()+"/iHealth";
    public static final String appCacheDir = AndonKitBaseApplication.getAppContext().getCacheDir()+"/iHealth";
    public static final String documentDir = appFilesDir+"/document/";

    public static final String cacheDir = appCacheDir+ File.separator;

    public static final String platformDir = documentDir + "platformkit/";

    public static String platformRootDir = cacheDir + "platformkit/";
    public static String imgDir =  platformRootDir+ "img/";

    public static String cropImgDir = platformRootDir+ "img/crop/";

    public static String logDir = platformRootDir+ "log/";

    public static String fwLogDir = platformRootDir+ "fwlog/";
    public static String tutkLogDir = platformRootDir+ "tutkLog/";
    public static String xlogDir = platformDir+ "xlog";

    public static String feedLogDir = platformRootDir+ "feedLog/";
    public static final String bleFirmwareDir = platformDir + "wpk_ble_firmware/";

    public static final String dcimDir =
            Environment.getExternalStorageDirectory() + File.separator +
                    Environment.DIRECTORY_DCIM + "/iHealth/";

    public static String appChannel = "Official";

    //External data

    private static String externalRootDir;

    public static String externalCacheDir;
    public static String externalDocumentDir;

    static {

        final String AppName = "iHealth";
        // getExternalFilesDir returns null when shared storage is unavailable, and the else branch
        // then falls back to the same folder as appFilesDir.
        File root = AndonKitBaseApplication.getAppContext().getExternalFilesDir(AppName);

        if (root != null) {
            if (!root.exists()) {
                root.mkdir();
            }
            externalRootDir = root.getAbsolutePath();

        } else {

            externalRootDir = AndonKitBaseApplication.getAppContext().getFilesDir()+"/iHealth";
        }

        externalCacheDir = externalRootDir + "/cache/";
        externalDocumentDir = externalRootDir + "/document/";

    }

}
