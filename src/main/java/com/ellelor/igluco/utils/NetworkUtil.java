/*
 * Reports whether the device has an active network that is available. The connectivity service is
 * cached in a static field after the first successful lookup.
 */
package com.ellelor.igluco.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * <p>
 * 网络连接管理
 * </p>
 */
public class NetworkUtil {
    private static ConnectivityManager connectivityManager;
    private static NetworkInfo activeNetworkInfo;

    public static boolean isNetworkAvailable(Context context) {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        if (connectivityManager == null) {
            return false;
        } else {
            // The active network is read again on every call. No network, or no connectivity
            // service, gives false.
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo == null) {
                return false;
            } else {
                return activeNetworkInfo.isAvailable();
            }
        }
    }
}
