package com.ixtavex.kit.network;

import android.os.Build;

/**
 * Shared data of the network requests: the host app fills in the account and token, and the
 * request headers are read from here.
 */
public class Center {

    public static String accessToken;
    public static String userName;

    /**
     * User-Agent sent with every request, e.g. "Android/14 (Pixel 8)".
     */
    public static String getUserAgent() {
        return "Android/" + Build.VERSION.RELEASE + " (" + Build.MODEL + ")";
    }
}
