/*
 * When executed, calls startMeasure with the fixed argument 2 on outer's insSet; outer must be set
 * first.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class Hs4StartMeasureTask implements CommandCacheInterface {
    Hs4Control outer;

    @Override
    public void onExecute() {
        this.outer.insSet.startMeasure(2);
    }
}
