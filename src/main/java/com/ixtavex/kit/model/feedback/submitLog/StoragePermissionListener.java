/*
 * Handles the result of a storage or media permission request for the activity it holds. The first
 * grant opens the activity's add-image dialog. A permanent denial shows a hint dialog, with a
 * message chosen by permission name, that links to the app settings. It reads and writes the
 * activity's addImgDialogShown and hintDialog fields, so it shares that state with the activity.
 */
package com.ixtavex.kit.model.feedback.submitLog;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ixtavex.kit.R;
import com.ixtavex.kit.dialog.AndonHintDialog;
import com.ixtavex.kit.permission.PermissionHelper;
import com.ixtavex.kit.permission.PermissionUtil;
import com.ixtavex.kit.utils.AndonLogUtils;

class StoragePermissionListener implements PermissionUtil.OnGrantResultListener {
    AndonKitSubmitUpDataActivity activity;

    StoragePermissionListener(AndonKitSubmitUpDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAllow(String permissionName) {
        // Checks all storage permissions again instead of trusting the single name passed in. The
        // dialog opens only when the check passes.
        boolean isGranted=PermissionHelper.hasStoragePermissions(activity);
        AndonLogUtils.logDebug("permissionImg:","--checkCameraStorage--"+", permissionName:"+permissionName+"，isGranted："+isGranted);
        // Opens the add-image dialog only on the first grant. Later grants are ignored while
        // addImgDialogShown is true.
        if(isGranted && !activity.addImgDialogShown ){
            activity.addImgDialogShown=true;
            activity.showAddImgDialog();
        }
    }

    @Override
    public void onRefuse(String permissionName) {

    }

    @Override
    public void onNoAsk(String permissionName) {
        // Leaves the current hint dialog alone when one is already showing.
        if(activity.hintDialog!=null && activity.hintDialog.isShowing())return;
        AndonLogUtils.logError("permissionImg:", "--onRequestNoAsk--" + permissionName);
        String tip = "";
        // Camera, read-storage and media-images permissions each get their own message. Any other
        // name leaves tip empty, and then no dialog is shown.
        if (permissionName.equals(Manifest.permission.CAMERA)) {// 相机
            tip = activity.getString(R.string.andon_kit_feedback_permissions_opening_camera);
        } else if (permissionName.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {//相册
            tip = activity.getString(R.string.andon_kit_feedback_permissions_opening_storage);
        }else if(permissionName.equals(Manifest.permission.READ_MEDIA_IMAGES)){
            tip=activity.getString(R.string.andon_kit_permission_photo_and_videos);
        }

        if (!TextUtils.isEmpty(tip)) {
            activity.hintDialog = new AndonHintDialog(activity.getContext(), 0);
            activity.hintDialog.withContent(tip);
            activity.hintDialog.withLeftText(activity.getString(R.string.andon_kit_feedback_app_cancel));
            activity.hintDialog.withLeftTextColor(R.color.andon_feedback_color_0076FF);
            activity.hintDialog.withRightText(activity.getString(R.string.andon_kit_feedback_app_settings));
            activity.hintDialog.hideTitle();
            activity.hintDialog.setOnListener(new AndonHintDialog.SimpleOnHintDialogListener() {
                @Override
                public void onLeftClick() {
                    activity.hideKeyboard();
                }

                @Override
                public void onConfirm() {
                    Intent localIntent = new Intent();
                    localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                    localIntent.setData(uri);
                    // Opens the app settings with startActivity, so nothing is requested again on
                    // return, unlike the camera path in the activity.
                    activity.startActivity(localIntent);
                }
            });
            if (activity.hintDialog != null && !activity.hintDialog.isShowing()) {
                activity.hintDialog.show();
            }
        }
    }
}
