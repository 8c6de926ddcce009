/*
 * Static queries about the running device: whether its package manager reports the Bluetooth Low
 * Energy feature, and how many bytes of the data partition are free for apps to use.
 */
package com.ellelor.communication.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;

public class AppUtils {

    public static boolean isSupportBLE(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * Free bytes of the data partition.
     */
    public static long availMem() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getAvailableBytes();
    }
}
