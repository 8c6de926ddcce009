/*
 * Cached command that turns the boolean enabled into setBuzzer(1) or setBuzzer(0) on
 * control.protocol. control must be set beforehand.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class Po1BuzzerAction implements CommandCacheInterface {
    Po1Control control;
    boolean enabled;

    @Override
    public void onExecute() {
        if (enabled) {
            control.protocol.setBuzzer(1);
        } else {
            control.protocol.setBuzzer(0);
        }
    }
}
