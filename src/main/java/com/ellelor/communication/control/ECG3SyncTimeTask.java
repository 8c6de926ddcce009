/*
 * When executed, calls syncTime on control's insSet; control must be assigned before onExecute
 * runs.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class ECG3SyncTimeTask implements CommandCacheInterface {
   ECG3Control control;

   @Override
   public void onExecute() {
      this.control.insSet.syncTime();
   }
}
