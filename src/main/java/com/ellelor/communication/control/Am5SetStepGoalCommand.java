/*
 * Sends goal as a String, unparsed, to setStepGoal on the AM5 instruction set.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class Am5SetStepGoalCommand implements CommandCacheInterface {
    Am5Control control ;
    String goal;

    @Override
    public void onExecute() {
        control.insSet.setStepGoal(goal);
    }
}
