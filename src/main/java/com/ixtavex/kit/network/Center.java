package com.ixtavex.kit.network;

import android.os.Build;

/**
 * 网络请求公共数据中心：账户与令牌由宿主 app 填入，请求头从这里读取
 */
public class Center {

    public static String accessToken;
    public static String userName;
    public static String accountName;
    public static String deviceToken;

    /**
     * User-Agent sent with every request, e.g. "Android/14 (Pixel 8)".
     */
    public static String getUserAgent() {
        return "Android/" + Build.VERSION.RELEASE + " (" + Build.MODEL + ")";
    }
}
