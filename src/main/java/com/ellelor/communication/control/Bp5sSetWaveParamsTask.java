/*
 * Command-cache entry that holds four wave parameters and passes them, in field order first
 * through fourth, to setWaveParams on the control's insSet when executed.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class Bp5sSetWaveParamsTask implements CommandCacheInterface {
   int first;
   int second;
   int third;
   int fourth;
   Bp5sControl control;

   @Override
   public void onExecute() {
      this.control.insSet.setWaveParams(this.first, this.second, this.third, this.fourth);
   }
}
