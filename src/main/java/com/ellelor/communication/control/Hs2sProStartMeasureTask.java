/*
 * When executed, passes name, ratio, id1, id2, first, second and third, in that order, plus a
 * fixed trailing 1, to startMeasure on outer's insSet.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class Hs2sProStartMeasureTask implements CommandCacheInterface {
    String name;
    float ratio;
    int id1;
    int id2;
    int first;
    int second;
    int third;
    Hs2sProControl outer;

    @Override
    public void onExecute() {
        outer.insSet.startMeasure(name, ratio, id1, id2, first, second, third, 1);
    }
}
