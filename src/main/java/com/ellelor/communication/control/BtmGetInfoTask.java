/*
 * Command-cache entry whose onExecute calls getInfo on the Btm control's insSet; control must be
 * set before execution.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class BtmGetInfoTask implements CommandCacheInterface {
   BtmControl control;

   @Override
   public void onExecute() {
      this.control.insSet.getInfo();
   }
}
