/*
 * Command-cache task that passes displayMode to insSet.setDisplayMode, or reports error 101 when
 * insSet is null; set both fields before it runs.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class Bg5sDisplayModeTask implements CommandCacheInterface {

    boolean displayMode;
    Bg5sControl control;

    @Override
    public void onExecute() {
        if (control.insSet != null) {
            control.insSet.setDisplayMode(displayMode);
        } else {
            control.notifyInvalidState();
        }
    }
}
