/*
 * Forwards GATT characteristic-changed and characteristic-write events to every listener
 * registered in CallBackRegistry, in registration order.
 */
package com.vallelia.ble.callback;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Dispatches GATT characteristic events to the registered callbacks.
 */
public class GattCharacteristicDispatcher {

    /**
     * Calls the listeners on whichever thread invokes this method, without switching to the main
     * thread, and passes the gatt and characteristic objects through unchanged.
     */
    public static void dispatchCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        for (GattCharacteristicCallBack callBack : CallBackRegistry.getInstance().getGattCharacteristicCallBacks()) {
            callBack.onCharacteristicChanged(gatt, characteristic);
        }
    }

    /**
     * The status value goes to each listener exactly as given, and nothing here checks it.
     */
    public static void dispatchCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        for (GattCharacteristicCallBack callBack : CallBackRegistry.getInstance().getGattCharacteristicCallBacks()) {
            callBack.onCharacteristicWrite(gatt, characteristic, status);
        }
    }

    public interface GattCharacteristicCallBack {
        void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);
        void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);
    }
}
