/*
 * Drives one BLE GATT connection through a fixed sequence. connect opens the link, a successful
 * connect starts service discovery, and successful discovery stores the gatt handle, registers the
 * device with BleManager and DeviceController, and reports onConnected. The caller then runs
 * initCharacteristics, whose notification descriptor write leads to onDeviceReady. After that,
 * write sends bytes to the write characteristic and incoming notifications go to the
 * BleGattCallback. The state field decides whether a disconnect event is reported as a failed
 * connect or as a disconnection.
 */
package com.ellelor.sdk.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.Log;
import com.ellelor.sdk.ble.callback.BleConnectCallback;
import com.ellelor.sdk.ble.callback.BleGattCallback;
import com.ellelor.sdk.controller.CommonDevice;
import com.ellelor.sdk.controller.DeviceController;

import java.lang.reflect.Method;
import java.util.UUID;

public class BleDevice implements CommonDevice {
    private final String tag = BleDevice.class.getSimpleName();

    /**
     * Write characteristic set by initCharacteristics; it stays null until then, so write needs
     * that call first.
     */
    private BluetoothGattCharacteristic characteristic;
    private BleConnectCallback connectCallback;
    private BleGattCallback gattCallback;
    /**
     * Set only in onServicesDiscovered, so before discovery disconnect does nothing and write and
     * initCharacteristics have no handle to use.
     */
    private BluetoothGatt gatt;
    private String deviceModel;
    private String mac;
    enum ConnectionState {
        CONNECTION_IDLE,
        CONNECTION_CONNECTING,
        CONNECTION_CONNECTED,
        CONNECTION_FAILURE,
        CONNECTION_DISCONNECT
    }

    /**
     * Moves from IDLE to CONNECTING in connect, then to CONNECTED on discovery, and to FAILURE or
     * DISCONNECT on a disconnect event; onConnectionStateChange reads it to choose which callback
     * fires.
     */
    private ConnectionState state = ConnectionState.CONNECTION_IDLE;

    /**
     * Starts at 20 and follows the value reported by onMtuChanged.
     */
    private int mtu = 20;

    public void setGattCallback(BleGattCallback callback) {
        this.gattCallback = callback;
    }

    public void connect(Context context, String mac, String deviceModel, BluetoothDevice bluetoothDevice, BleConnectCallback connectCallback) {
        this.mac = mac;
        this.deviceModel = deviceModel;
        state = ConnectionState.CONNECTION_CONNECTING;
        this.connectCallback = connectCallback;
        // autoConnect false asks for a direct connection, and transport 2 is
        // BluetoothDevice.TRANSPORT_LE; every event arrives on bluetoothGattCallback below.
        bluetoothDevice.connectGatt(context, false, bluetoothGattCallback, 2);
    }

    /**
     * The resulting disconnect event reaches onConnectionStateChange, which refreshes and closes
     * the gatt and reports onDisconnected.
     */
    public synchronized void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    /**
     * The notifiers assume connect has run, since connectCallback is only set there.
     */
    public void notifyConnectionStarted() {
        connectCallback.onConnectionStarted(mac, deviceModel);
    }

    public void notifyConnectFailed() {
        connectCallback.onConnectFailed(mac, deviceModel);
    }

    public void notifyConnectionError() {
        connectCallback.onConnectionError(mac, deviceModel);
    }

    private void notifyConnected() {
        connectCallback.onConnected(mac, deviceModel);
    }

    public String getMac() {
        return mac;
    }

    private void notifyDisconnected() {
        connectCallback.onDisconnected(mac, deviceModel);
    }

    /**
     * Write Byte Array to BLE Write Characteristic
     */
    @Override
    public synchronized void write(byte[] value) {
        // Null or empty payloads are dropped with no write and no callback.
        if (value == null || value.length == 0) {
            return;
        }
        // The value is stored on the characteristic object and sent by the next call; the result
        // arrives later in onCharacteristicWrite.
        characteristic.setValue(value);
        gatt.writeCharacteristic(characteristic);
    }

    private void registerDevice() {
        DeviceController.getInstance().onDeviceConnected(deviceModel, this);
    }

    private void notifyDeviceReady() {
        DeviceController.getInstance().onDeviceReady(mac, deviceModel, this);
    }

    private void registerToManager() {
        BleManager.getInstance().addDevice(mac, this);
    }

    /**
     * Call only after onConnected, because gatt is null before that. onDeviceReady fires only if
     * the descriptor write below is actually issued and succeeds. A false result here means the
     * device is never reported ready.
     */
    public void initCharacteristics(String characteristicServiceUUID, String writeUUID, String notifyUUID) {
        BluetoothGattService gattService = gatt.getService(UUID.fromString(characteristicServiceUUID));
        if (gattService == null) {
            Log.e(tag, "--initUUID--gattService is null!!!");
            // A missing service is reported as a failed connect even though the link is already
            // up.
            notifyConnectFailed();
            return;
        }
        characteristic = gattService.getCharacteristic(
                UUID.fromString(writeUUID));
        // The write characteristic is taken as is, while the notify characteristic goes through
        // enableNotification, which returns false if it or its descriptor is missing.
        boolean result = enableNotification(gattService.getCharacteristic(
                UUID.fromString(notifyUUID)));
        if (result) {
            Log.e(tag, "enableNotifications: true");
        } else {
            Log.e(tag, "enableNotifications: false");
        }
    }

    private final BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            Log.i(tag, "onCharacteristicChanged(): " + ByteBufferUtil.Bytes2HexString(characteristic.getValue()));
            gattCallback.onDataReceived(characteristic.getValue());
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            Log.d(tag, "BluetoothGattCallback onCharacteristicWrite status:" + status);
            gattCallback.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            Log.d(tag, "BluetoothGattCallback onConnectionStateChange status:" + status + ", newState:" + newState);
            // Only a successful STATE_CONNECTED moves on, and onConnected is held back until
            // services are discovered.
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Still CONNECTING means the link dropped before discovery finished, so it counts
                // as a failed connect; the callback's gatt is closed because the field is not set
                // yet.
                if (ConnectionState.CONNECTION_CONNECTING == state){
                    state = ConnectionState.CONNECTION_FAILURE;
                    gatt.close();
                    notifyConnectFailed();
                } else if (ConnectionState.CONNECTION_CONNECTED == state) {
                    state = ConnectionState.CONNECTION_DISCONNECT;
                    refreshGattCache();
                    closeGatt();
                    notifyDisconnected();
                }
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            Log.d(tag, "BluetoothGattCallback onDescriptorWrite status:" + status);
            // Reports ready only on success. The only descriptor written here is the notification
            // descriptor from enableNotification.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                notifyDeviceReady();
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);

            Log.i("", "onMtuChanged: " + mtu);

            if (mtu != BleDevice.this.mtu) {
                BleDevice.this.mtu = mtu;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            Log.d(tag, "BluetoothGattCallback onServicesDiscovered status:" + status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Registration with BleManager comes first so BleManager.disconnect(mac) finds
                // this device once onConnected fires, and the gatt field is set before
                // notifyConnected so the callback can call initCharacteristics.
                registerToManager();
                state = ConnectionState.CONNECTION_CONNECTED;
                BleDevice.this.gatt = gatt;
                notifyConnected();
                registerDevice();
            } else {
                // Discovery failure closes the link and reports a failed connect, leaving state at
                // CONNECTING.
                gatt.close();
                notifyConnectFailed();
            }
        }
    };

    private boolean enableNotification(BluetoothGattCharacteristic characteristic) {
        if (gatt != null && characteristic != null) {
            // Enabling locally only routes notifications to this client; the peer must also
            // receive the write to the Client Characteristic Configuration descriptor below.
            if (!gatt.setCharacteristicNotification(characteristic, true)) return false;
            BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
            if (clientConfig == null) return false;
            clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            // The result says whether the write was started; its outcome arrives later in
            // onDescriptorWrite.
            return gatt.writeDescriptor(clientConfig);
        }
        return false;
    }

    private synchronized void closeGatt() {
        if (gatt != null) {
            gatt.close();
        }
    }

    // Clears the cached GATT services through the hidden refresh() method
    private synchronized void refreshGattCache() {
        try {
            Method refresh = BluetoothGatt.class.getMethod("refresh");
            if (gatt != null) {
                ((Boolean) refresh.invoke(gatt)).booleanValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
