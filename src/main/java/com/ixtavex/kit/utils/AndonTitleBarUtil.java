package com.ixtavex.kit.utils;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

import com.ixtavex.kit.base.AndonKitBaseActivity;

/**
 * 标题栏（状态栏）样式：kit 页面自带白色标题栏，状态栏与之同色、用深色图标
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
