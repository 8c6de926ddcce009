/*
 * Process-wide singleton that passes upgrade-state queries and stop requests for a device, named
 * by mac and type, to the UpgradeControl singleton; it keeps no state of its own.
 */
package com.ellelor.communication.manager;

import com.ellelor.communication.control.UpgradeControl;

/**
 * Upgrade state of connected devices, as UpgradeControl keeps it.
 */
public class iHealthDevicesUpgradeManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final iHealthDevicesUpgradeManager INSTANCE = new iHealthDevicesUpgradeManager();

    public static iHealthDevicesUpgradeManager getInstance() {
        return INSTANCE;
    }

    public boolean isUpgrading(String mac, String type) {
        return UpgradeControl.getInstance().isUpgradeState(mac, type);
    }

    public void stopUpgrade(String mac, String type) {
        UpgradeControl.getInstance().stopUpgrade(mac, type);
    }
}
