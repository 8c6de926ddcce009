/*
 * Process-wide entry point for BLE work: it checks connect requests, creates a BleDevice for each
 * one, keeps a map from MAC to connected device, and forwards scan calls to BleScanner. init must
 * run first, because it creates the map and fetches the adapter. connect reports a missing adapter
 * through its callback, while addDevice, disconnect and removeDevice use the map directly.
 */
package com.ellelor.sdk.ble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import com.ellelor.communication.base.auth.SDKAuthPermissions;
import com.ellelor.communication.cloud.report.ReportConfig;
import com.ellelor.communication.utils.Log;
import com.ellelor.sdk.ble.callback.BleConnectCallback;
import com.ellelor.sdk.ble.callback.BleScanCallback;
import com.ellelor.sdk.utils.BluetoothUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BleManager {

    private final String tag = BleManager.class.getSimpleName();
    /**
     * Keys are 12-character MACs without colons, added by BleDevice after service discovery;
     * adding the same MAC again replaces the earlier device.
     */
    private Map<String, BleDevice> devices;

    private Application application;
    private BluetoothAdapter bluetoothAdapter;

    public synchronized void addDevice(String mac, BleDevice device) {
        if (device == null) {
            throw new IllegalArgumentException("BleDevice must be not Null!");
        }
        devices.put(mac, device);
    }

    public void connect(Context context, String mac, String deviceModel, BleConnectCallback connectCallback) {

        // Any running scan ends first, which fires onScanFinished for its listeners.
        BleScanner.getInstance().stopScan();

        // MACs are colon-free, so "AABBCCDDEEFF" passes and "AA:BB:CC:DD:EE:FF" (17 characters)
        // fails; this check runs before the null-callback check, so a bad MAC with no callback
        // only logs.
        if (TextUtils.isEmpty(mac) || mac.length() != 12) {
            if (connectCallback != null) connectCallback.onConnectFailed(mac, deviceModel);
            Log.e(tag, "mac is null or must be 12 character!");
            return;
        }

        if (connectCallback == null) {
            Log.e(tag, "BleConnectCallback must not be Null!");
            return;
        }

        if (bluetoothAdapter == null) {
            connectCallback.onConnectFailed(mac, deviceModel);
            Log.e(tag, "BleManager must be initial!");
            return;
        }

        if (!bluetoothAdapter.isEnabled()) {
            connectCallback.onConnectFailed(mac, deviceModel);
            Log.e(tag, "Bluetooth is disable!");
            return;
        }

        // The context passed in is used only for this license check; the device connects with the
        // Application stored by init.
        if (ReportConfig.authCheckEnabled) {
            boolean authenticated = SDKAuthPermissions.isAuthenticated(context, deviceModel);
            if (!authenticated) {
                connectCallback.onConnectFailed(mac, deviceModel);
                Log.e(tag, "Need Medora license!");
                return;
            }
        }

        BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(BluetoothUtils.toBluetoothAddress(mac));
        new BleDevice().connect(application, mac, deviceModel, bluetoothDevice, connectCallback);
    }

    public synchronized void disconnect(String mac) {
        // Unlike connect, a bad MAC here throws instead of being reported, while an unknown MAC
        // only logs.
        if (mac == null || mac.length() != 12) {
            throw new IllegalArgumentException("Mac must be not Null!");
        }
        BleDevice device = devices.get(mac);
        if (device != null) {
            device.disconnect();
        } else {
            Log.e(tag, "Device is null");
        }
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return bluetoothAdapter;
    }

    public void init(Application application) {
        this.application = application;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        devices = new HashMap<>();
    }

    public synchronized void removeDevice(String mac) {
        devices.remove(mac);
    }

    public void startScan(String[] uuids, BleScanCallback scanCallback) {

        // uuids must not be null, and UUID.fromString throws IllegalArgumentException on a
        // malformed entry before any scan starts.
        UUID[] _uuids = new UUID[uuids.length];

        for (int i = 0; i < uuids.length; i++) {
            _uuids[i] = UUID.fromString(uuids[i]);
        }

        BleScanner.getInstance().startScan(_uuids, scanCallback);
    }

    public void stopScan() {
        BleScanner.getInstance().stopScan();
    }

    /**
     * The holder class creates the instance on the first getInstance call, and JVM class
     * initialization makes that thread-safe.
     */
    private static class ManagerHolder {
        private static final BleManager instance = new BleManager();
    }

    public static BleManager getInstance() {
        return ManagerHolder.instance;
    }
}
