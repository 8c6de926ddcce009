/*
 * Builds and shows the app's standard dialogs: a progress dialog the user cannot cancel, and
 * MaterialDialog alerts with a single OK button. The two error variants append the code in
 * parentheses, so the message Timeout with code 408 shows as Timeout (408).
 */
package com.ellelor.igluco.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import com.ellelor.igluco.utils.view.MaterialDialog;

import brivaza.androidBg.start.R;

public class DialogUtil {


    /**
     * Dismisses only when the dialog exists, is showing and the activity is not finishing. Because
     * && stops early, activity is read only once the dialog is non-null and showing.
     */
    public static void dismissDialog(ProgressDialog progressDialog, Activity activity) {
        if (progressDialog != null && progressDialog.isShowing()
                && !activity.isFinishing()) {
            progressDialog.dismiss();
        }

    }
    /**
     * Back and outside touches cannot close this dialog, so the caller must keep the returned
     * dialog and dismiss it, for example through dismissDialog.
     */
    public static ProgressDialog showProgressDialog(Context context,String text) {
        final ProgressDialog progressDialog;
        progressDialog = new ProgressDialog(context);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("");
        progressDialog.setMessage(text);
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog.show();
        return progressDialog;
    }


    public static void showErrorDialog(String error, int code, Activity activity) {
        final MaterialDialog dialog = new MaterialDialog(activity);
        dialog.setMessageText(error + " (" + (code) + ")");
        dialog.addFirstButtonText(activity.getResources().getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Unlike showErrorDialog, the OK button first dismisses the dialog and then runs the caller's
     * listener with the clicked view; a null listener throws when OK is pressed.
     */
    public static void showDialogWithListener(String error, int code, Activity activity, View.OnClickListener listener) {
        final MaterialDialog dialog = new MaterialDialog(activity);
        dialog.setMessageText(error + " (" + code + ")");
        dialog.addFirstButtonText(activity.getResources().getString(R.string.ok), view -> onConfirmClick(dialog, listener, view));
        dialog.show();
    }


    /**
     * Same single-button dialog as showErrorDialog, but the message is shown without a code
     * suffix.
     */
    public static void showMessageDialog(String message, Activity activity) {
        final MaterialDialog dialog = new MaterialDialog(activity);
        dialog.setMessageText(message);
        dialog.addFirstButtonText(activity.getResources().getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    private static void onConfirmClick(MaterialDialog dialog, View.OnClickListener listener, View view) {
        dialog.dismiss();
        listener.onClick(view);
    }
}
