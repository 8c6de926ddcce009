/*
 * Holds the OS release, device model and default-locale language, read once when the class loads,
 * plus a country field set by callers; getCountry returns US while that field is null or empty.
 */
package com.ellelor.igluco.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ellelor.igluco.application.MyApplication;

import java.util.Locale;

public class AppInfoUtils {

    public static final String osVersion = Build.VERSION.RELEASE;
    public static final String deviceModel = Build.MODEL;
    public static final String languageCode = Locale.getDefault().getLanguage();

    private static Context appContext = MyApplication.getAppContext().getApplicationContext();
    public static String country;

    public static String getCountry() {
        if (TextUtils.isEmpty(country)) {
            return "US";
        } else{
            return country;
        }
    }
}
