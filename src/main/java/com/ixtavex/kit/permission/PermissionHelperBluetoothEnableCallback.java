/*
 * Handles the answer to the system request to turn Bluetooth on for a PermissionHelper: OK goes on
 * to the location step, a cancel reports denied, and any other result code does nothing.
 */
package com.ixtavex.kit.permission;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.ixtavex.kit.utils.AndonLogUtils;

class PermissionHelperBluetoothEnableCallback implements ActivityResultCallback<ActivityResult> {
    /**
     * Has to be set before a result arrives, since the handler dereferences it both to log and to
     * continue.
     */
    PermissionHelper helper;

    @Override
    public void onActivityResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            AndonLogUtils.logDebug(PermissionHelper.TAG, "--checkBleSwitchStatus--打开蓝牙, mActivity:" + helper.activity);
            // Bluetooth enabled, check GPS next
            helper.checkGpsAndProceed();
        } else if (result.getResultCode() == Activity.RESULT_CANCELED) {
            AndonLogUtils.logDebug(PermissionHelper.TAG, "--checkBleSwitchStatus--取消打开蓝牙, mActivity:" + helper.activity);
            helper.notifyResult(0);
        }
    }
}
