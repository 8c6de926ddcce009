/*
 * Walks a caller through Bluetooth-related runtime permissions and then the Bluetooth and location
 * switches, ending in a granted or denied report to an OnPermissionListener. checkBlePermission
 * and checkCameraAndBlePermission store the listener, then go straight to checkBluetoothEnabled
 * when the needed permissions are held, or else show a PermissionHintDialog listing token strings.
 * That dialog's Next leads to requestPermissions, which maps the tokens to manifest permissions
 * and asks through PermissionUtil. Once all are granted and the tokens include permission_ble, the
 * adapter is checked, then checkGpsAndProceed reports or shows a location-settings dialog. The
 * activity, listener, launcher and permissionPending flag are state shared across these steps; the
 * static helpers stand alone.
 */
package com.ixtavex.kit.permission;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentActivity;

import com.ixtavex.kit.R;
import com.ixtavex.kit.dialog.AndonHintDialog;
import com.ixtavex.kit.manager.AndonKitListenerManager;
import com.ixtavex.kit.utils.AndonListUtil;
import com.ixtavex.kit.utils.AndonLogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionHelper {

    /**
     * Package-private so the Bluetooth enable callback in this package can log under the same tag.
     */
    static final String TAG = "PermissionHelper";
    private static final String[] callPhonePermissions = {Manifest.permission.CALL_PHONE};
    /**
     * Manifest permission groups; buildPermissions copies some of them into one request, and the
     * check methods test them with PermissionUtil.hasPermissions, which needs every entry granted.
     */
    private static final String[] phonePermissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG, Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.READ_CONTACTS};

    private static final String[] smsPermissions = {Manifest.permission.RECEIVE_SMS};
    public static final String[] cameraPermissions = {Manifest.permission.CAMERA};
    /**
     * Used below Android 13; getStoragePermissions picks mediaImagePermissions from Android 13 on.
     * Both pairs include the camera, so storage counts as held only when the camera is granted
     * too.
     */
    private static final String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    private static final String[] mediaImagePermissions = {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA};
    public static final String[] locationPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    public static final String[] bluetoothPermissions = {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT};

    /**
     * Union of locationPermissions and bluetoothPermissions, five entries.
     */
    public static final String[] nearbyDevicePermissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT};

    private static final String[] activityRecognitionPermissions = {Manifest.permission.ACTIVITY_RECOGNITION};
    private static final String[] microphonePermissions = {Manifest.permission.RECORD_AUDIO};

    private static final String[] notificationPermissions = {Manifest.permission.POST_NOTIFICATIONS};

    /**
     * Guards one request round: cleared at the start of requestPermissions, and set once a
     * go-to-settings dialog is shown or the Bluetooth check has begun, so later per-permission
     * callbacks in the same round neither show a second dialog nor report again.
     */
    private boolean permissionPending = false;

    /**
     * Receives the outcome; the check methods set it before anything else, and notifyResult does
     * nothing while it is null.
     */
    private OnPermissionListener listener;
    /**
     * Host for dialogs and permission checks; both check methods report denied at once while it is
     * null, and checkGpsAndProceed then does nothing.
     */
    FragmentActivity activity;

    /**
     * Starts the system request to turn Bluetooth on; while it is null, a disabled adapter ends in
     * a denied report instead.
     */
    private ActivityResultLauncher<Intent> enableBluetoothLauncher;


    /**
     * A device with no adapter, or with one already on, moves on to the location step; a disabled
     * adapter triggers the system enable request, whose answer arrives later through the
     * launcher's callback rather than here.
     */
    @SuppressLint("MissingPermission")
    private void checkBluetoothEnabled() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
            if (enableBluetoothLauncher == null) {
                notifyResult(0);
                return;
            }
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            enableBluetoothLauncher.launch(enableBtIntent);
        } else {
            // Bluetooth enabled, check GPS next
            checkGpsAndProceed();
        }
    }

    /**
     * Asks for the camera alone; a null context returns without calling the listener, otherwise
     * PermissionUtil reports per permission, or onAllow with all when it is already held.
     */
    public static void requestCameraPermission(Context context, PermissionUtil.OnGrantResultListener listener) {
        if (context == null) {
            return;
        }
        PermissionUtil.requestPermissions(context, cameraPermissions, listener);
    }


    /**
     * Last step of the Bluetooth flow. On Android 12 and later it reports granted straight away;
     * below that it reports granted only when location services are on, and otherwise shows the
     * GPS dialog, which reports denied itself. Nothing happens when activity or listener is null.
     */
    final void checkGpsAndProceed() {
        if (activity != null) {
            if (listener != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { //12
                    notifyResult(1);
                } else {
                    boolean locationEnable = AndonKitListenerManager.getInstance().isLocationEnabled(activity);
                    if (locationEnable) {
                        notifyResult(1);
                    } else {
                        showGpsDialog(activity);
                    }
                }
            }
        }
    }


    /**
     * Same pattern as requestCameraPermission for POST_NOTIFICATIONS; a null context again means
     * no callback.
     */
    public static void requestNotificationPermission(Context context, PermissionUtil.OnGrantResultListener listener) {
        if (context == null) {
            return;
        }
        PermissionUtil.requestPermissions(context, notificationPermissions, listener);

    }

    /**
     * Android 13 (TIRAMISU) and later get the media-images pair, older versions the
     * external-storage pair.
     */
    private static String[] getStoragePermissions(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return mediaImagePermissions;
        }
        return storagePermissions;
    }


    /**
     * Turns flow tokens into manifest permissions in list order, keeping duplicates. Example:
     * [permission_camera, permission_location, permission_ble] gives CAMERA,
     * ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, since permission_ble and unknown tokens add
     * nothing. A list holding only permission_ble yields an empty array, which
     * PermissionUtil.requestPermissions ignores without any callback.
     */
    private String[] buildPermissions(Context context, List<String> permissionList) {
        if (AndonListUtil.isNotEmpty(permissionList)) {
            List<String> needPermissionList = new ArrayList<>();
            for (String permission : permissionList) {
                if ("permission_location".equals(permission)) {
                    needPermissionList.addAll(Arrays.asList(locationPermissions));
                } else if ("permission_microphone".equals(permission)) {
                    needPermissionList.addAll(Arrays.asList(microphonePermissions));
                } else if ("permission_nearby_devices".equals(permission)) {
                    // This token maps to the three Bluetooth permissions only, not to
                    // nearbyDevicePermissions.
                    needPermissionList.addAll(Arrays.asList(bluetoothPermissions));
                } else if ("permission_camera".equals(permission)) {
                    needPermissionList.addAll(Arrays.asList(cameraPermissions));
                } else if ("permission_photo".equals(permission)) {
                    // Takes storagePermissions directly, whatever the Android version, rather than
                    // going through getStoragePermissions.
                    needPermissionList.addAll(Arrays.asList(storagePermissions));
                }
            }
            AndonLogUtils.logDebug(TAG, "--getPermissions--needPermissions:" + needPermissionList.size());
            return needPermissionList.toArray(new String[needPermissionList.size()]);
        }
        // A null or empty token list gives null, and requestPermissions then asks for nothing and
        // reports nothing.
        return null;
    }

    /**
     * False for a null context; otherwise true only when every permission in this version's
     * storage pair, camera included, is granted.
     */
    public static boolean hasStoragePermissions(Context context) {
        if (context != null) {
            return PermissionUtil.hasPermissions(context, getStoragePermissions(context));
        }
        return false;
    }


    /**
     * 1 calls onGranted and any other value calls onDenied; callers pass 0 for denied.
     */
    final void notifyResult(int result) {
        if (this.listener != null) {
            if (result == 1) {
                this.listener.onGranted();
            } else {
                this.listener.onDenied();
            }
        }
    }

    /**
     * 动态申请权限
     */
    private void requestPermissions(Context context, List<String> permissionList) {
        // Cleared first so a flag left set by an earlier round does not block this round's
        // callbacks.
        permissionPending = false;
        String[] permissions = buildPermissions(context, permissionList);
        if (permissions != null) {
            // RxPermissions delivers one result per still-denied permission, so these methods can
            // run several times in one request; when everything is already granted, onAllow runs
            // once with the name all.
            PermissionUtil.requestPermissions(context, permissions, new PermissionUtil.OnGrantResultListener() {
                @Override
                public void onNoAsk(String permission) {
                    AndonLogUtils.logDebug(TAG, "--requestPermission--onRequestNoAsk:" + permission);
                    // Only the first never-ask-again permission in a round gets a settings dialog;
                    // setting the flag also stops a later onAllow from reporting granted.
                    if (!permissionPending) {
                        permissionPending = true;
                        // Location and Bluetooth-connect share one dialog text and the camera has
                        // its own; other permissions set the flag but show nothing. The dialog
                        // reports denied as soon as it is shown.
                        if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)
                                || Manifest.permission.BLUETOOTH_CONNECT.equals(permission)) {
                            showGoToSettingDialog(context, context.getString(R.string.andon_kit_permission_denied), context.getString(R.string.andon_kit_permission_denied_hint));
                        } else if (Manifest.permission.CAMERA.equals(permission)) {
                            showGoToSettingDialog(context, context.getString(R.string.andon_kit_permission_denied_camera_title), context.getString(R.string.andon_kit_permission_denied_camera_hint));
                        }
                    }
                }

                @Override
                public void onRefuse(String permission) {
                    AndonLogUtils.logDebug(TAG, "--requestPermission--onRequestRefuse:" + permission);
                    // Each refused permission calls onDenied, so a round with two refusals reports
                    // denied twice.
                    notifyResult(0);
                }

                @Override
                public void onAllow(String permission) {
                    // Rechecks the whole requested array, because this callback may cover just one
                    // of several permissions; only the callback that finds all of them granted
                    // goes on.
                    boolean isAllAllowed = PermissionUtil.hasPermissions(context, permissions);
                    AndonLogUtils.logDebug(TAG, "--requestPermission--onRequestAllow:" + permission);
                    if (isAllAllowed && !permissionPending) {
                        AndonLogUtils.logDebug(TAG, "--requestPermission--contains PERMISSION_BLE:" + permissionList.contains("permission_ble"));
                        // The permission_ble token adds no manifest permission; it marks that the
                        // Bluetooth switch and location checks follow the grant. Setting the flag
                        // first keeps a later onAllow in this round from starting the check again.
                        if (permissionList.contains("permission_ble")) {//包含蓝牙权限
                            permissionPending = true;
                            checkBluetoothEnabled();
                        } else {
                            notifyResult(1);
                        }
                    }
                }
            });
        }
    }

    /**
     * Tells the user location services are off; Confirm opens the system location settings in a
     * new task, and the left button does nothing extra.
     */
    private void showGpsDialog(Context context) {
        AndonHintDialog alertDialog = new AndonHintDialog(context, 0);
        alertDialog.setTitleText(context.getString(R.string.andon_kit_permission_gps_title));
        alertDialog.withLeftTextColor(context.getResources().getColor(R.color.andon_permission_999999, null));
        alertDialog.setContentText(context.getString(R.string.andon_kit_permission_gps_hint));
        alertDialog.withRightTextColor(context.getResources().getColor(R.color.andon_color_theme_main, null));
        alertDialog.setOnListener(new AndonHintDialog.SimpleOnHintDialogListener() {
            @Override
            public void onConfirm() {
                super.onConfirm();
                AndonLogUtils.logInfo(TAG, "checkGpsStatus gps is off, click to setting");
                Intent gpsIntent = new Intent();
                gpsIntent.setAction(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                gpsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(gpsIntent);
            }

            @Override
            public void onLeftClick() {
            }
        });
        alertDialog.setLeftText(context.getString(R.string.andon_kit_permission_cancel));
        alertDialog.setRightText(context.getString(R.string.andon_kit_permission_go_to_setting));
        alertDialog.show();
        // Reports denied as soon as the dialog is shown, before the user answers, so turning
        // location on in settings leads to no granted report from here.
        notifyResult(0);
    }

    /**
     * Shows the explanation screen for the given tokens; Next starts the real permission request,
     * Back reports denied, and Learn more opens a web page in a browser without closing the
     * dialog.
     */
    private void showPermissionHintDialog(FragmentActivity activity, List<String> permissionList) {
        PermissionHintDialog permissionDialog = new PermissionHintDialog(activity, permissionList);
        permissionDialog.setOnListener(new PermissionHintDialog.OnHintDialogListener() {
            @Override
            public void onNext() {
                AndonLogUtils.logDebug(TAG, "--showPermissionHintDialog onClickNext--permissionList:" + permissionList.size());
                requestPermissions(activity, permissionList);
            }

            @Override
            public void onCancel() {
                AndonLogUtils.logDebug(TAG, "--showPermissionHintDialog onClickCancel--");
                notifyResult(0);
            }

            @Override
            public void onLearnMore() {
                AndonLogUtils.logDebug(TAG, "--showPermissionHintDialog onClickMore--");
                Uri uri = Uri.parse("https://developer.android.com/guide/topics/connectivity/bluetooth/permissions");
                AndonLogUtils.logDebug(TAG, "--gotoOauth--uri:" + uri);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            }
        });
        if (!permissionDialog.isShowing()) {
            permissionDialog.show();
        }
    }


    /**
     * Bluetooth-only entry point. From Android 12 it tests the Bluetooth permissions, below that
     * the location pair; if they are held it goes straight to the adapter check, otherwise it
     * explains and requests, and the permission_ble token makes the flow continue to the adapter
     * check after the grant.
     */
    public void checkBlePermission(OnPermissionListener onPermissionListener) {
        this.listener = onPermissionListener;
        // Without an activity there is nothing to host dialogs, so it reports denied at once.
        if (activity == null) {
            notifyResult(0);
            return;
        }
        List<String> permissionList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { // Android 12
            if (PermissionUtil.hasPermissions(activity, bluetoothPermissions)) {
                checkBluetoothEnabled();
            } else {
                permissionList.add("permission_nearby_devices");
                permissionList.add("permission_ble");
                showPermissionHintDialog(activity, permissionList);
            }
        } else {
            if (PermissionUtil.hasPermissions(activity, locationPermissions)) {
                checkBluetoothEnabled();
            } else {
                permissionList.add("permission_location");
                permissionList.add("permission_ble");
                showPermissionHintDialog(activity, permissionList);
            }
        }
    }

    /**
     * Adds the camera to the Bluetooth flow. With both held it goes to the adapter check;
     * otherwise the hint dialog lists only what is missing. Example on Android 12: camera held,
     * Bluetooth missing gives [permission_nearby_devices, permission_ble]; camera missing,
     * Bluetooth held gives [permission_camera] alone, so a grant there reports granted without the
     * adapter and location checks.
     */
    public void checkCameraAndBlePermission(OnPermissionListener onPermissionListener) {
        this.listener = onPermissionListener;
        if (activity == null) {
            notifyResult(0);
            return;
        }
        List<String> permissionList = new ArrayList<>();
        boolean hasCameraPermission = PermissionUtil.hasPermissions(activity, cameraPermissions);
        if (!hasCameraPermission) {
            permissionList.add("permission_camera");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { //12
            boolean hasBluetoothPermission = PermissionUtil.hasPermissions(activity, bluetoothPermissions);
            if (hasBluetoothPermission && hasCameraPermission) {
                checkBluetoothEnabled();
            } else if (!hasBluetoothPermission){
                permissionList.add("permission_nearby_devices");
                permissionList.add("permission_ble");
            }
            // The dialog shows whenever either one is missing; the branch above only fills the
            // list.
            if (!hasBluetoothPermission || !hasCameraPermission) {
                showPermissionHintDialog(activity, permissionList);
            }
        } else {
            // Below Android 12 the location pair takes the place the Bluetooth permissions hold
            // above.
            boolean hasLocationPermission = PermissionUtil.hasPermissions(activity, locationPermissions);
            if (hasLocationPermission && hasCameraPermission) {
                checkBluetoothEnabled();
            } else if (!hasLocationPermission) {
                permissionList.add("permission_location");
                permissionList.add("permission_ble");
            }
            if (!hasLocationPermission || !hasCameraPermission) {
                showPermissionHintDialog(activity, permissionList);
            }
        }
    }


    /**
     * Confirm opens this app's details page in system settings, built from its package name; the
     * cancel button does nothing extra.
     */
    public void showGoToSettingDialog(Context context, String title, String hint) {
        AndonHintDialog alertDialog = new AndonHintDialog(context, 0);
        alertDialog.setTitleText(title);
        alertDialog.withLeftTextColor(context.getResources().getColor(R.color.andon_permission_999999, null));
        alertDialog.setContentText(hint);
        alertDialog.withRightTextColor(context.getResources().getColor(R.color.andon_color_theme_main, null));
        alertDialog.setOnListener(new AndonHintDialog.SimpleOnHintDialogListener() {
            @Override
            public void onConfirm() {
                super.onConfirm();
                AndonLogUtils.logInfo(TAG, "--showGoToSettingDialog--");
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                intent.setData(uri);
                context.startActivity(intent);
            }

            @Override
            public void onLeftClick() {
            }
        });
        alertDialog.setLeftText(context.getString(R.string.andon_kit_permission_cancel));
        alertDialog.setRightText(context.getString(R.string.andon_kit_permission_settings));
        alertDialog.show();
        // Reports denied immediately, so a user who grants in settings must start a new check to
        // get a granted report.
        notifyResult(0);
    }


    /**
     * A finished flow ends by calling one of these; onDenied can arrive more than once when
     * several permissions are refused.
     */
    public interface OnPermissionListener {
        void onGranted();

        void onDenied();
    }
}
