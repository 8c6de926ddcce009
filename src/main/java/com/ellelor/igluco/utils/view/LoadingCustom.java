package com.ellelor.igluco.utils.view;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One loading dialog shared by the screens: showLoading replaces any dialog still open, and
 * dismissLoading closes it. The message may be empty.
 */
public class LoadingCustom {
    private static ProgressDialog loadingDialog;

    public static void showLoading(Activity activity, String message, boolean cancelable) {
        dismissLoading();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        loadingDialog = new ProgressDialog(activity);
        loadingDialog.setMessage(message);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setCanceledOnTouchOutside(cancelable);
        loadingDialog.show();
    }

    public static void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }
}
