/*
 * Command-cache entry whose onExecute calls requestBattery on the ECG3 control's insSet; control
 * must be set before execution.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class ECG3RequestBatteryTask implements CommandCacheInterface {
   ECG3Control control;

   @Override
   public void onExecute() {
      this.control.insSet.requestBattery();
   }
}
