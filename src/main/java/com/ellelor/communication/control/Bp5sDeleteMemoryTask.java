/*
 * Command-cache entry whose onExecute calls deleteMemoryData on the control's insSet; control must
 * be set before execution.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class Bp5sDeleteMemoryTask implements CommandCacheInterface {
   Bp5sControl control;

   @Override
   public void onExecute() {
      this.control.insSet.deleteMemoryData();
   }
}
