package com.vallelia.ble.common;

import android.content.Context;

import com.vallelia.ble.logs.LogTool;

/**
 * The application context the watch SDK works in (its database, the upgrade service). Nothing in
 * this build hands the SDK a context, so it takes the running application's.
 */
public class ContextHelper {

    private static Context context;

    public static synchronized Context getContext() {
        if (context == null) {
            try {
                context = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                LogTool.logError("ContextHelper", "no application context: " + e);
            }
        }
        return context;
    }
}
