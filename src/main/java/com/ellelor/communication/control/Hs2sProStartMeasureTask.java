package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

/**
 * Passes the captured fields to startMeasure in order, with a fixed trailing 1. outer must be set
 * before execution.
 */
class Hs2sProStartMeasureTask implements CommandCacheInterface {
    String val$name;
    float val$ratio;
    int val$id1;
    int val$id2;
    int val$first;
    int val$sceond;
    int val$third;
    Hs2sProControl outer;

    @Override
    public void onExecute() {
        outer.insSet.startMeasure(val$name, val$ratio, val$id1, val$id2, val$first, val$sceond, val$third, 1);
    }
}
