package com.ellelor.igluco.ui;

import android.Manifest;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import brivaza.androidBg.start.R;

/**
 * Base of the app's screens. The flags guard the permission and Bluetooth callbacks, which can
 * report a grant more than once, so that a screen goes on only once per request.
 */
public abstract class BaseActivityCommon extends AppCompatActivity {

    protected boolean permissionRequested = false;
    protected boolean permissionGranted = false;
    protected boolean isPermissionRequested = false;
    protected boolean bluetoothChecked = false;

    private boolean permissionTipShown = false;

    /**
     * Tells once per screen why the location or Bluetooth permission that was refused is needed.
     */
    protected void handlePermissionDenied(String permission) {
        if (permissionTipShown) {
            return;
        }
        if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
            permissionTipShown = true;
            Toast.makeText(this, getResources().getString(R.string.permission_location), Toast.LENGTH_SHORT).show();
        } else if (Manifest.permission.BLUETOOTH_SCAN.equals(permission)) {
            permissionTipShown = true;
            Toast.makeText(this, getResources().getString(R.string.permission_ble), Toast.LENGTH_SHORT).show();
        }
    }
}
