/*
 * Cached command calling getSpotCheck on control.insSet when the cache executes it. control must
 * be set beforehand.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class PoSpotCheckAction implements CommandCacheInterface {
    PoControl control;

    @Override
    public void onExecute() {
        control.insSet.getSpotCheck();
    }
}
