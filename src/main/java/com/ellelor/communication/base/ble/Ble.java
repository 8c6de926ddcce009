/*
 * Connects the SDK's BLE devices through Android's GATT stack and turns each stack event into a
 * BleCallback call. A device goes through these steps: connect opens a GATT client and stores it,
 * and a successful connection starts service discovery. The discovered service UUIDs then go to
 * the callback, and the caller's getService picks the write and notify characteristics and
 * subscribes, ending in onNotification. All per-device state sits in concurrent maps keyed by the
 * colon-free upper-case address, so callers may pass either address form. A disconnection clears
 * every map for that key and closes the GATT client.
 */
package com.ellelor.communication.base.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import com.ellelor.communication.utils.Log;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Android's BLE stack for the SDK: scanning, one GATT connection per device, a write and a notify
 * characteristic per device, and every event passed to the BleCallback. Devices are keyed by the
 * 12-digit form of their address.
 */
class Ble {

    /**
     * Standard client characteristic configuration descriptor; subscribeNext writes the notify or
     * indicate value into it to turn delivery on at the device.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context context;
    private final BleCallback callback;
    /**
     * Filled by connect before the link is up, so disconnect can cancel a connection still in
     * progress; cleared by forget.
     */
    private final Map<String, BluetoothGatt> gatts = new ConcurrentHashMap<>();
    private final Map<String, BluetoothGattCharacteristic> writeCharacteristics = new ConcurrentHashMap<>();
    private final Map<String, BluetoothGattCharacteristic> notifyCharacteristics = new ConcurrentHashMap<>();
    /**
     * Descriptor writes still to be made per device, taken one at a time as each onDescriptorWrite
     * arrives.
     */
    private final Map<String, Queue<BluetoothGattCharacteristic>> pendingSubscriptions = new ConcurrentHashMap<>();
    /**
     * Holds a key only between a successful STATE_CONNECTED and the next disconnection; the value
     * is always true and only its presence is read.
     */
    private final Map<String, Boolean> connected = new ConcurrentHashMap<>();
    /**
     * Keeps scan from starting or stopping twice; also cleared when the stack reports a failed
     * scan.
     */
    private boolean scanning = false;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            callback.onScanResult(callbackType, result);
        }

        @Override
        public void onScanFailed(int errorCode) {
            Log.w("Ble", "scan failed: " + errorCode);
            // A failed scan leaves nothing running, so the flag is cleared to let the next
            // scan(true) start again.
            scanning = false;
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String key = key(gatt.getDevice().getAddress());
            // A connected state with an error status matches neither branch: no discovery is
            // started and nothing is forgotten, but the callback below still hears of it.
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                connected.put(key, true);
                // Discovery completes in onServicesDiscovered, which is where the caller learns
                // the service UUIDs.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Dropping all per-device state before closing means a later reconnect starts with
                // fresh characteristics and subscriptions.
                forget(key);
                gatt.close();
            }
            // Called for every change after the maps are updated, so inside the callback
            // isDeviceConnected already gives the new state.
            callback.onConnectionStateChange(gatt.getDevice(), status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            List<UUID> uuids = new ArrayList<>();
            for (BluetoothGattService service : gatt.getServices()) {
                uuids.add(service.getUuid());
            }
            callback.onServicesDiscovered(gatt.getDevice(), uuids, status);
        }

        // Newer platforms pass the value as an argument; the deprecated overload below reads it
        // from the characteristic for older ones, and both reach the same callback.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            callback.onCharacteristicChanged(gatt.getDevice(), value, characteristic.getUuid());
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            callback.onCharacteristicChanged(gatt.getDevice(), characteristic.getValue(), characteristic.getUuid());
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            callback.onCharacteristicRead(gatt.getDevice(), value, characteristic.getUuid(), status);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            callback.onCharacteristicRead(gatt.getDevice(), characteristic.getValue(), characteristic.getUuid(), status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            callback.onCharacteristicWrite(gatt.getDevice(), characteristic.getUuid(), status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            String key = key(gatt.getDevice().getAddress());
            // Each finished descriptor write starts the next queued one; only when the queue is
            // empty does the caller hear onNotification, with the UUID of the characteristic whose
            // descriptor was written last. The write status is not checked.
            if (!subscribeNext(gatt, key)) {
                callback.onNotification(descriptor.getCharacteristic().getUuid(), gatt.getDevice(), key);
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            // The RSSI is reported under the key form of the address.
            callback.onRssiChanged(key(gatt.getDevice().getAddress()), rssi);
        }
    };

    Ble(Context context, BleCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * "00:11:22:AA:BB:CC" and "001122AABBCC" both give "001122AABBCC".
     */
    private static String key(String address) {
        // Upper-casing makes "001122aabbcc" give the same key as "001122AABBCC".
        return address.replace(":", "").toUpperCase();
    }

    /**
     * Rebuilds the colon form Android expects from either address form: "001122aabbcc" becomes
     * "00:11:22:AA:BB:CC".
     */
    private static String colonAddress(String address) {
        String key = key(address);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < key.length(); i += 2) {
            if (i > 0) {
                sb.append(':');
            }
            // Math.min keeps the last group inside the string when the length is odd, so "ABC"
            // gives "AB:C".
            sb.append(key, i, Math.min(i + 2, key.length()));
        }
        return sb.toString();
    }

    private static BluetoothLeScanner scanner() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Null when the device has no adapter or Bluetooth is off; scan treats both the same.
        return adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
    }

    /**
     * Starts or stops the LE scan; scanTime is how long the caller lets it run.
     */
    synchronized void scan(boolean enable, long scanTime) {
        BluetoothLeScanner scanner = scanner();
        if (scanner == null) {
            Log.w("Ble", "scan(): Bluetooth is off");
            // With Bluetooth off nothing can be running, so the flag is cleared to match.
            scanning = false;
            return;
        }
        // Each branch acts only on a change of state, so a second start or stop in a row does
        // nothing. The timing is left to the caller; scanTime is only logged.
        if (enable && !scanning) {
            Log.v("Ble", "start scan for " + scanTime + " ms");
            scanning = true;
            scanner.startScan(scanCallback);
        } else if (!enable && scanning) {
            scanning = false;
            scanner.stopScan(scanCallback);
        }
    }

    void connect(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return;
        }
        // getRemoteDevice wants the colon form, so the address is rebuilt whatever form the caller
        // used.
        BluetoothDevice device = adapter.getRemoteDevice(colonAddress(address));
        // autoConnect false makes a direct attempt, and TRANSPORT_LE keeps dual-mode devices on
        // LE; the outcome arrives in onConnectionStateChange.
        BluetoothGatt gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        if (gatt != null) {
            // Stored before the connection is up, so disconnect and getService find it by key.
            gatts.put(key(address), gatt);
        }
    }

    void disconnect(String address) {
        BluetoothGatt gatt = gatts.get(key(address));
        if (gatt != null) {
            // Only asks the stack to disconnect; the client is closed and the state forgotten when
            // STATE_DISCONNECTED comes back.
            gatt.disconnect();
        }
    }

    boolean isDeviceConnected(String address) {
        // True from a successful connection until the disconnection, whether or not services or
        // subscriptions are ready.
        return connected.containsKey(key(address));
    }

    /**
     * Takes the write and the notify characteristic of the service for this device and subscribes
     * to the notify one (and to the special one, if given). onNotification follows when the
     * subscriptions are in place.
     */
    void getService(String address, UUID serviceUuid, UUID specialUuid, UUID writeUuid, UUID readUuid, boolean isNotify) {
        String key = key(address);
        BluetoothGatt gatt = gatts.get(key);
        // Services are known only after discovery, so a call before it finds none and disconnects.
        BluetoothGattService service = gatt == null ? null : gatt.getService(serviceUuid);
        if (service == null || service.getCharacteristic(writeUuid) == null || service.getCharacteristic(readUuid) == null) {
            Log.w("Ble", "getService(): " + serviceUuid + " not offered by " + address);
            // A device without the expected service or characteristics is dropped; its state is
            // cleared when the disconnection event arrives.
            disconnect(address);
            return;
        }
        writeCharacteristics.put(key, service.getCharacteristic(writeUuid));
        BluetoothGattCharacteristic read = service.getCharacteristic(readUuid);
        notifyCharacteristics.put(key, read);
        // Without notifications the caller is told at once that the device is ready, and nothing
        // is subscribed.
        if (!isNotify) {
            callback.onNotification(readUuid, gatt.getDevice(), key);
            return;
        }
        // The notify characteristic goes first, then the special one if the service has it; the
        // queue makes the descriptor writes run one after another, since Android's GATT client
        // handles one operation at a time.
        Queue<BluetoothGattCharacteristic> queue = new ArrayDeque<>();
        queue.add(read);
        if (specialUuid != null && service.getCharacteristic(specialUuid) != null) {
            queue.add(service.getCharacteristic(specialUuid));
        }
        pendingSubscriptions.put(key, queue);
        // False here means no queued characteristic had a configuration descriptor, so no
        // onDescriptorWrite will come and readiness is reported directly.
        if (!subscribeNext(gatt, key)) {
            callback.onNotification(readUuid, gatt.getDevice(), key);
        }
    }

    /**
     * Writes the next waiting client configuration; false when none is left.
     */
    @SuppressWarnings("deprecation")
    private boolean subscribeNext(BluetoothGatt gatt, String key) {
        Queue<BluetoothGattCharacteristic> queue = pendingSubscriptions.get(key);
        BluetoothGattCharacteristic characteristic = queue == null ? null : queue.poll();
        if (characteristic == null) {
            return false;
        }
        // Turns on local delivery of changes; the descriptor write then enables them at the
        // device.
        gatt.setCharacteristicNotification(characteristic, true);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        if (descriptor == null) {
            // A characteristic without the descriptor is skipped; the recursion moves to the next
            // queued one and gives false once the queue is empty.
            return subscribeNext(gatt, key);
        }
        // A characteristic that supports indications gets the indication value; any other gets the
        // notification value.
        descriptor.setValue((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0
                ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        // The result comes back in onDescriptorWrite, which calls this method again for the next
        // entry.
        gatt.writeDescriptor(descriptor);
        return true;
    }

    /**
     * Stops the notifications of this device.
     */
    void unsubscribe(String address) {
        String key = key(address);
        BluetoothGatt gatt = gatts.get(key);
        BluetoothGattCharacteristic read = notifyCharacteristics.get(key);
        if (gatt != null && read != null) {
            // Only Android's local delivery is turned off; no descriptor is written to the device.
            gatt.setCharacteristicNotification(read, false);
        }
    }

    boolean isCharacteristicReady(String address, UUID serviceUuid, UUID characteristicUuid) {
        BluetoothGatt gatt = gatts.get(key(address));
        BluetoothGattService service = gatt == null ? null : gatt.getService(serviceUuid);
        // Depends on discovery having run; before it the answer is false.
        return service != null && service.getCharacteristic(characteristicUuid) != null;
    }

    /**
     * Writes to the device's write characteristic.
     */
    boolean sendData(String address, byte[] data) {
        String key = key(address);
        // Without a GATT client or a write characteristic, as before getService, this gives false.
        return write(gatts.get(key), writeCharacteristics.get(key), data);
    }

    boolean writeCharacteristic(String address, UUID serviceUuid, UUID characteristicUuid, byte[] data) {
        BluetoothGatt gatt = gatts.get(key(address));
        BluetoothGattService service = gatt == null ? null : gatt.getService(serviceUuid);
        // Unlike sendData, this looks the characteristic up by UUID on each call and does not need
        // getService first.
        return write(gatt, service == null ? null : service.getCharacteristic(characteristicUuid), data);
    }

    @SuppressWarnings("deprecation")
    boolean readCharacteristic(String address, UUID serviceUuid, UUID characteristicUuid) {
        BluetoothGatt gatt = gatts.get(key(address));
        BluetoothGattService service = gatt == null ? null : gatt.getService(serviceUuid);
        BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(characteristicUuid);
        // True only means the read was started; the value arrives through onCharacteristicRead and
        // the callback.
        return characteristic != null && gatt.readCharacteristic(characteristic);
    }

    /**
     * The characteristics of a service the device offers; empty before its services are known.
     */
    List<BluetoothGattCharacteristic> getCharacteristics(String address, UUID serviceUuid) {
        BluetoothGatt gatt = gatts.get(key(address));
        BluetoothGattService service = gatt == null ? null : gatt.getService(serviceUuid);
        return service == null ? new ArrayList<>() : service.getCharacteristics();
    }

    @SuppressWarnings("deprecation")
    private boolean write(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] data) {
        if (gatt == null || characteristic == null) {
            Log.w("Ble", "write(): no connection or characteristic");
            return false;
        }
        // setValue then writeCharacteristic is the older two-step write; the return value only
        // says whether the stack took the write, and the result comes in onCharacteristicWrite.
        characteristic.setValue(data);
        return gatt.writeCharacteristic(characteristic);
    }

    /**
     * Called on disconnection, so nothing from the old connection is reused under the same key.
     */
    private void forget(String key) {
        gatts.remove(key);
        connected.remove(key);
        writeCharacteristics.remove(key);
        notifyCharacteristics.remove(key);
        pendingSubscriptions.remove(key);
    }
}
