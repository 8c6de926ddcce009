/*
 * Command-cache entry that holds three measure parameters and passes them, in field order first
 * through third, to setMeasureParams on the Btm control's insSet.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class BtmSetMeasureParamsTask implements CommandCacheInterface {
   int first;
   int second;
   int third;
   BtmControl control;

   @Override
   public void onExecute() {
      this.control.insSet.setMeasureParams(this.first, this.second, this.third);
   }
}
