package com.ellelor.communication.base.auth;

import android.content.Context;

import com.ellelor.communication.base.auth.model.LicenseModel;
import com.ellelor.communication.utils.Log;

/**
 * The licence check for the devices of the BLE manager. A licence names the device models the app
 * may connect to; this build holds none, so the check refuses every model.
 */
public class SDKAuthPermissions {

    /**
     * What the app's licence allows; with no licence, nothing.
     */
    public static final LicenseModel mLicenseModel = new LicenseModel();

    public static boolean isAuthenticated(Context context, String deviceModel) {
        Log.w("SDKAuthPermissions", "no licence for " + deviceModel);
        return false;
    }
}
