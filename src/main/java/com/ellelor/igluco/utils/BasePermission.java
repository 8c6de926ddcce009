/*
 * Groups Android runtime permission names into static arrays and offers two helpers.
 * getNearbyPermissions chooses the set by API level, and checkCameraPermission checks the camera
 * grant and starts the system request when it is missing.
 */
package com.ellelor.igluco.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.orhanobut.logger.Logger;

public class BasePermission {

    private static String[] contactsPermissions = new String[]{
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
    };
    private static String[] mediaImagesPermissions = new String[]{
            Manifest.permission.READ_MEDIA_IMAGES
    };

    private static String[] mediaAudioPermissions = new String[]{
            Manifest.permission.READ_MEDIA_AUDIO
    };

    private static String[] bluetoothPermissions = new String[]{
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_ADVERTISE,
            Manifest.permission.BLUETOOTH_CONNECT
    };

    private static String[] storagePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static String[] phoneStatePermissions = new String[]{
            Manifest.permission.READ_PHONE_STATE
    };

    private static String[] cameraPermissions = new String[]{
            Manifest.permission.CAMERA
    };

    private static String[] locationPermissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    private static String[] audioPermissions = new String[]{
            Manifest.permission.RECORD_AUDIO
    };

    public static String[] getNearbyPermissions() {
        // Android 12 (API 31, S) added the BLUETOOTH_SCAN, ADVERTISE and CONNECT runtime
        // permissions; earlier releases get the coarse and fine location pair instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Returns the shared static array itself, so a caller that writes into it changes what
            // every later call returns.
            return bluetoothPermissions;
        }
        return locationPermissions;
    }



    /**
     * Returns true only when the camera permission is already granted. Otherwise it asks the
     * system with request code 1 and returns false at once; the user's answer arrives later
     * through the activity's permission-result callback, so callers must act there and not on this
     * return value.
     */
    public static boolean checkCameraPermission(Activity context) {
        Logger.d("camera permission");
        int hasCameraPermission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.CAMERA);
        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
            Logger.d("camera no permission");
            // Both branches request the camera permission
            if (ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.CAMERA)) {
                Logger.d("camera 1");
                ActivityCompat.requestPermissions(context, cameraPermissions,
                        1);
            } else {
                Logger.d("camera 2");
                ActivityCompat.requestPermissions(context, cameraPermissions,
                        1);
            }
        } else {
            Logger.d("camera have permission");
            return true;
        }
        return false;
    }
}
