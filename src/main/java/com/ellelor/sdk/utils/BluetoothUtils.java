/*
 * Formats a run of hex digits as a colon-separated upper-case Bluetooth address.
 */
package com.ellelor.sdk.utils;

public class BluetoothUtils {

    /**
     * "AABBCCDDEEFF" becomes "AA:BB:CC:DD:EE:FF".
     */
    public static String toBluetoothAddress(String mac) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mac.length(); i += 2) {
            if (i > 0) {
                sb.append(':');
            }
            // An odd length leaves a last group of one character: "ABC" gives "AB:C".
            sb.append(mac, i, Math.min(i + 2, mac.length()));
        }
        return sb.toString().toUpperCase();
    }
}
