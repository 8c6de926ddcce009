package com.ellelor.communication.manager;

import com.ellelor.communication.utils.Log;

/**
 * Discovery of AM5 trackers. Telling a tracker from other devices belongs to the tracker SDK's
 * BLE link, which is a stand-in here (a device, not rebuilt; see BLEManager), so a discovery of
 * this kind finds nothing.
 */
class AM5Manager {

    private static final AM5Manager INSTANCE = new AM5Manager();

    static AM5Manager getInstance() {
        return INSTANCE;
    }

    void startDiscovery() {
        Log.w("AM5Manager", "AM5 discovery has no tracker link in this build");
    }

    void stopDiscovery() {
    }
}
