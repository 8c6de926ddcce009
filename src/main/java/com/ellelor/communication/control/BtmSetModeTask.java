/*
 * Command-cache entry that passes the stored mode byte unchanged to setMode on the Btm control's
 * insSet when executed.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class BtmSetModeTask implements CommandCacheInterface {
   byte mode;
   BtmControl control;

   @Override
   public void onExecute() {
      this.control.insSet.setMode(this.mode);
   }
}
