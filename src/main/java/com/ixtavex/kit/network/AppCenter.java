/*
 * Static app settings fixed when the class loads: debug mode is off and the app directory sits
 * under external storage.
 */
package com.ixtavex.kit.network;

import android.os.Environment;

public class AppCenter extends ServiceCenter{

    public static String appDir;
    public static boolean debugMode;

    static{
        debugMode = false;
        appDir = Environment.getExternalStorageDirectory().getPath() + "/Northwind";
    }
}
