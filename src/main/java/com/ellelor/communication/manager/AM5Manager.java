package com.ellelor.communication.manager;

import com.ellelor.communication.utils.Log;

/**
 * Discovery of AM5 trackers. It belongs to the tracker SDK, which this build leaves out, so a
 * discovery of this kind finds nothing.
 */
class AM5Manager {

    private static final AM5Manager INSTANCE = new AM5Manager();

    static AM5Manager getInstance() {
        return INSTANCE;
    }

    void startDiscovery() {
        Log.w("AM5Manager", "AM5 discovery is not part of this build");
    }

    void stopDiscovery() {
    }
}
