/*
 * Reports what kind of network is active, using ConnectivityManager's NetworkInfo. getNetworkType
 * needs only a Context and is the single entry point.
 */
package com.ixtavex.kit.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state helpers.
 */
public class NetWorkUtils {

    private NetWorkUtils() {
    }

    /**
     * Type of the active network; NETWORK_NO when none is connected.
     */
    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both a missing service and no active network lead to NETWORK_NO.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NO;
        }
        // Any other connected type, such as Bluetooth or VPN, maps to NETWORK_UNKNOWN.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetworkType.NETWORK_MOBILE;
            case ConnectivityManager.TYPE_ETHERNET:
                return NetworkType.NETWORK_ETHERNET;
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }
}
