/*
 * Stand-in for the watch SDK's local copy of the watch's settings, which the BLE link fills from
 * the watch (see BLEManager, itself a stand-in since the watch is a device). No watch is ever
 * read here, so no units are known.
 */
package com.vallelia.ble;

import com.vallelia.ble.protocol.model.Units;

public class LocalDataManager {

    /**
     * @return the watch's last known units, or null when none are known
     */
    public static Units getUnits() {
        return null;
    }
}
