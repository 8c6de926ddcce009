/*
 * Command-cache entry whose onExecute calls readHistory on the control's insSet; control must be
 * set before execution.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class Bp5sReadHistoryTask implements CommandCacheInterface {
   Bp5sControl control;

   @Override
   public void onExecute() {
      this.control.insSet.readHistory();
   }
}
