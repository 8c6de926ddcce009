package com.ixtavex.kit.utils;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

import com.ixtavex.kit.base.AndonKitBaseActivity;

/**
 * Title bar (status bar) style: the kit's screens have a white title bar, and the status bar takes
 * its color with dark icons.
 */
public class AndonTitleBarUtil {

    private AndonTitleBarUtil() {
    }

    public static void setupTitleBar(AndonKitBaseActivity activity) {
        Window window = activity.getWindow();
        window.setStatusBarColor(Color.WHITE);
        // Dark status bar icons exist from API 23; older versions keep light icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
