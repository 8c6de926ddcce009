/*
 * Command-cache entry whose onExecute calls disableOfflineMeasure on the Bp7 control's insSet;
 * control must be set before execution.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class Bp7DisableOfflineTask implements CommandCacheInterface {
   Bp7Control control;

   @Override
   public void onExecute() {
      this.control.insSet.disableOfflineMeasure();
   }
}
