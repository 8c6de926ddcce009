package com.ixtavex.kit.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtavex.kit.base.AndonKitBaseApplication;

/**
 * SharedPreferences helpers (application context, file andon_kit_prefs).
 */
public class AndonSharedPrefsUtils {

    private static final String PREFS_NAME = "andon_kit_prefs";

    private AndonSharedPrefsUtils() {
    }

    private static SharedPreferences prefs() {
        return AndonKitBaseApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * "" when the key was never stored.
     */
    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * false when the key was never stored.
     */
    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }
}
