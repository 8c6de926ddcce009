/*
 * Stores typed values in one private SharedPreferences file of the application context.
 * putPreference chooses the editor method from the value's runtime type, and getPreference chooses
 * the reader from the type of the default, so a key must be read with a default of the type it was
 * written with.
 */
package com.ixtavex.kit.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtavex.kit.base.AndonKitBaseApplication;

/**
 * Reads and writes SharedPreferences by the value's type (Integer, Long, Float, Boolean, String).
 */
public class AndonPreferenceUtil {

    private static final String PREFS_NAME = "andon_kit_preference";

    private AndonPreferenceUtil() {
    }

    private static SharedPreferences prefs() {
        return AndonKitBaseApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Reads the key as the type of defValue; any other type reads as a String.
     */
    public static Object getPreference(String key, Object defValue) {
        SharedPreferences sp = prefs();
        // SharedPreferences throws ClassCastException when a key is read with a different type
        // than it was stored with, for example getInt on a key written as a String.
        if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        }
        // A null default reads back as null. Other types, such as a Double 1.5, are stored as
        // their toString text "1.5" and read back as that String.
        return sp.getString(key, defValue == null ? null : defValue.toString());
    }

    public static void putPreference(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply writes to disk in the background, but the new value is visible to getPreference at
        // once.
        editor.apply();
    }
}
