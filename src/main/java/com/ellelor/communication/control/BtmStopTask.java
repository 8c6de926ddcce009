/*
 * Command-cache entry whose onExecute calls stop on the Btm control's insSet; control must be set
 * first.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class BtmStopTask implements CommandCacheInterface {
   BtmControl control;

   @Override
   public void onExecute() {
      this.control.insSet.stop();
   }
}
