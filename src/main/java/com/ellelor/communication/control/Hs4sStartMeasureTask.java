/*
 * When executed, calls startMeasure with the fixed argument 2 on outer's insSet; outer must be set
 * first.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class Hs4sStartMeasureTask implements CommandCacheInterface {
    Hs4sControl outer;

    @Override
    public void onExecute() {
        outer.insSet.startMeasure(2);
    }
}
