/*
 * Forwards gender, age, height, weight, stride and goal, in that order, to setUserInfo unchanged.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class Am5SetUserInfoCommand implements CommandCacheInterface {
    Am5Control control ;
    int gender
    , age
    , height
    , weight
    , stride
    , goal;

    @Override
    public void onExecute() {
        control.insSet.setUserInfo(gender, age, height, weight, stride, goal);
    }
}
