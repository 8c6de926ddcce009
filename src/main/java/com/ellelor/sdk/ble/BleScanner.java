/*
 * Runs one BLE scan at a time and reports each named device once per scan to the registered
 * callbacks, tagged with a model chosen from the scan filters. startScan clears the seen-device
 * map, sets a 10-second timeout and starts the adapter scan. Results flow through onLeScan,
 * matchDeviceName and notifyDeviceFound. The scan ends either by that timeout, which reports
 * onScanStopped, or by stopScan, which cancels the timeout and reports onScanFinished. Scanning
 * relies on BleManager.init having set the adapter.
 */
package com.ellelor.sdk.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.text.TextUtils;

import com.ellelor.communication.base.ble.ScanRecord;
import com.ellelor.communication.utils.Log;
import com.ellelor.sdk.ble.callback.BleScanCallback;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class BleScanner {

    private final static String tag = "mLeScanCallback";

    /**
     * A callback is removed when the scan ends, just before it hears of the end. Adding the same
     * callback again has no effect.
     */
    private final Set<BleScanCallback> callbacks = new CopyOnWriteArraySet<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Maps address to name for devices already reported in the current scan; each startScan clears
     * it.
     */
    private final Map<String, String> scannedDevices = new ConcurrentHashMap<>();
    /**
     * Keyed by device model, so a second filter for the same model replaces the first.
     */
    private final Map<String, ScanLeDevice> scanFilters = new ConcurrentHashMap<>();

    private boolean scanning;

    private BluetoothAdapter.LeScanCallback leScanCallback = (bluetoothDevice, rssi, scanRecord) -> onLeScan(bluetoothDevice, rssi, scanRecord);

    /**
     * Timeout path: it runs on the main looper and does not check scanning, because stopScan
     * removes it first when a scan is stopped by hand.
     */
    private synchronized void stopScanning() {
        scanning = false;
        BleManager.getInstance().getBluetoothAdapter().stopLeScan(leScanCallback);
        notifyScanStopped();
    }

    private void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
        String key = bluetoothDevice.getAddress();
        String oldValue = scannedDevices.get(key);
        // Devices without a name are not recorded, so one that later shows up with a name is still
        // reported once.
        if (oldValue == null && bluetoothDevice.getName() != null) {
            Log.i(tag, bluetoothDevice.getAddress() + " - "
                    + bluetoothDevice.getName() + " " + rssi);
            scannedDevices.put(key, bluetoothDevice.getName());
            String deviceModel = matchDeviceName(bluetoothDevice, scanRecord);
            // formatAddress turns "AA:BB:CC:DD:EE:FF" into "AABBCCDDEEFF", the 12-character form
            // BleManager.connect accepts.
            notifyDeviceFound(formatAddress(bluetoothDevice.getAddress()), deviceModel, rssi, scanRecord);
        }
    }

    private void notifyDeviceFound(String mac, String deviceModel, int rssi, byte[] scanRecord) {
        for (BleScanCallback callback : callbacks) {
            callback.onDeviceFound(mac, deviceModel, rssi, scanRecord);
        }
    }

    private void notifyScanFinished() {
        for (BleScanCallback callback : callbacks) {
            // The loop walks a snapshot of the copy-on-write set, so removing inside it is allowed
            // and each callback is called once.
            callbacks.remove(callback);
            callback.onScanFinished();
        }
    }

    private void notifyScanStopped() {
        for (BleScanCallback callback : callbacks) {
            callbacks.remove(callback);
            callback.onScanStopped();
        }
    }

    public void addCallback(BleScanCallback callback) {
        callbacks.add(callback);
    }

    public void addScanFilter(String deviceModel, String deviceName, String[] uuids) {
        scanFilters.put(deviceModel, new ScanLeDevice(deviceModel, deviceName, uuids));
    }

    public String formatAddress(String address) {
        if (address != null && !TextUtils.isEmpty(address)) {
            return address.replace(":", "");
        } else {
            return "";
        }
    }

    public String matchDeviceName(BluetoothDevice device, byte[] scanRecord) {
        ScanRecord record = ScanRecord.parseFromBytes(scanRecord);
        record.parse();
        List<ParcelUuid> uuidList = record.getServiceUuids();
        if (uuidList != null && uuidList.size() > 0) {
            // The UUIDs are joined into one string such as " <uuid1> <uuid2>", and each filter
            // UUID is tested as a substring of it, so matching is textual and case-sensitive
            // against the lowercase form ParcelUuid.toString gives.
            StringBuilder uuids = new StringBuilder();
            for (ParcelUuid parcelUuid : uuidList) {
                uuids.append(" ").append(parcelUuid.toString());
            }

            String _uuids = uuids.toString();
            // The first filter whose UUID and name both match wins, and ConcurrentHashMap
            // iteration order is unspecified, so overlapping filters have no fixed winner; the
            // empty string below means no match or no service UUIDs.
            for (Map.Entry<String, ScanLeDevice> entry : scanFilters.entrySet()) {
                ScanLeDevice scanDevice = entry.getValue();
                for (String uuid : scanDevice.getUuids()) {
                    if (_uuids.contains(uuid) && device.getName().contains(scanDevice.getDeviceName())) {
                        return scanDevice.getDeviceModel();
                    }
                }
            }
        }
        return "";
    }

    public synchronized void startScan(UUID[] uuids, BleScanCallback scanCallback) {

        // While a scan runs, a repeat call returns at once without adding its callback.
        if(scanning){
            return;
        }

        scannedDevices.clear();
        // The timeout is posted before the scan starts, and stopScan removes it.
        handler.postDelayed(() -> stopScanning(), 10_000);

        scanning = true;
        addCallback(scanCallback);
        BleManager.getInstance().getBluetoothAdapter().startLeScan(uuids, leScanCallback);
    }

    public synchronized void stopScan() {
        if (scanning) {
            scanning = false;
            // Clears every pending message on this handler, which only ever holds the timeout.
            handler.removeCallbacksAndMessages(null);
            BleManager.getInstance().getBluetoothAdapter().stopLeScan(leScanCallback);

            notifyScanFinished();
        }
    }

    private static class ScannerHolder {
        private static final BleScanner instance = new BleScanner();
    }

    public static BleScanner getInstance() {
        return ScannerHolder.instance;
    }
}
