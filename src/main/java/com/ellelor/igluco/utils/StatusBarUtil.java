/*
 * Makes a dialog's status bar transparent. It gets the dialog's window, returns quietly when the
 * dialog or its window is null, and otherwise lets the window draw the system bar background and
 * sets that color to transparent.
 */
package com.ellelor.igluco.utils;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

/**
 * 设置顶部的系统UI.
 *
 */
public class StatusBarUtil {

    /**
     * 获取对话框窗口.
     *
     * @param dialog Dialog.
     * @return Window.
     */
    private static Window getDialogWindow(Dialog dialog) {
        return null == dialog ? null : dialog.getWindow();
    }

    /**
     * 使状态栏透明.
     *
     * @param dialog Dialog.
     */
    public static void makeStatusBarTransparent(Dialog dialog) {
        Window window = getDialogWindow(dialog);
        if (null == window) {
            return;
        }

        applyStatusBarTransparency(window);
    }

    /**
     * 使状态栏透明.
     *
     * @param window 窗口.
     */
    @TargetApi(19)
    private static void applyStatusBarTransparency(Window window) {
        // setStatusBarColor has an effect only while this flag is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

}
