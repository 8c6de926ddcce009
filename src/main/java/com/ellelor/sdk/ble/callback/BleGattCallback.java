/*
 * Callbacks for GATT traffic: bytes received from the device, and the Android gatt, characteristic
 * and status reported when a characteristic write completes.
 */
package com.ellelor.sdk.ble.callback;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Description: 蓝牙操作回调
 */
public interface BleGattCallback {

    void onDataReceived(byte[] data);
    void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);
}
