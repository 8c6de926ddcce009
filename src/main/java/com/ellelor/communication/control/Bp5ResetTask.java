/*
 * Command-cache task that calls reset on the control's insSet; control must be assigned
 * beforehand.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class Bp5ResetTask implements CommandCacheInterface {

    Bp5Control control;

    Bp5ResetTask() {
    }

    @Override
    public void onExecute() {
        control.insSet.reset();
    }
}
