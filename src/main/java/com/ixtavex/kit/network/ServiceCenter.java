/*
 * Static service flags fixed when the class loads: mock mode is off and the data directory sits
 * under external storage.
 */
package com.ixtavex.kit.network;

import android.os.Environment;

public class ServiceCenter extends Center{

    public static boolean mockMode;
    public static String dataDir;

    static{
        mockMode = false;//默认关
        dataDir = Environment.getExternalStorageDirectory().getPath() + "/MyVitals4";
    }
}
