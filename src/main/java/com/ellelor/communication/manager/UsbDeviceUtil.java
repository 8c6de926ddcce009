/*
 * Finds the first attached USB device whose product name contains the given text, returning null
 * when there is none or no USB service.
 */
package com.ellelor.communication.manager;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

/**
 * Finds an attached USB device by the product name it reports.
 */
class UsbDeviceUtil {

    static UsbDevice getEcg3Device(Context context) {
        return findByProductName(context, "ECG3");
    }

    static UsbDevice getBp3mDevice(Context context) {
        return findByProductName(context, "BP3M");
    }

    private static UsbDevice findByProductName(Context context, String name) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (usbManager == null) {
            return null;
        }
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            String product = device.getProductName();
            // A match on contains, not equality, so "BP3M-A" matches "BP3M"; devices without a
            // product name are skipped, and with several matches the device map's iteration order
            // decides.
            if (product != null && product.contains(name)) {
                return device;
            }
        }
        return null;
    }
}
