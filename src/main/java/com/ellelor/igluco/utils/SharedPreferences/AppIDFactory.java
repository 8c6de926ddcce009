package com.ellelor.igluco.utils.SharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app id kept for the signed-in account; it is dropped when the account signs out, so the
 * next account starts with a new one.
 */
public class AppIDFactory {

    private final SharedPreferences prefs;

    public AppIDFactory(Context context) {
        prefs = context.getSharedPreferences("APP_ID", Context.MODE_PRIVATE);
    }

    public void reset() {
        prefs.edit().clear().commit();
    }
}
