package com.ellelor.communication.manager;

import com.ellelor.communication.utils.Log;

/**
 * Discovery of the devices driven by the com.ellelor.sdk controllers (AM6, BG5A). Their
 * controllers are not part of this build, so a discovery of these kinds finds nothing.
 */
class ConnectionManager {

    private static final ConnectionManager INSTANCE = new ConnectionManager();

    static ConnectionManager getInstance() {
        return INSTANCE;
    }

    void startDiscovery(String deviceType) {
        Log.w("ConnectionManager", deviceType + " discovery is not part of this build");
    }

    void stopDiscovery() {
    }
}
