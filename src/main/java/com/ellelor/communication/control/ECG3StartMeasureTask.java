/*
 * Command-cache entry whose onExecute calls startMeasure on the ECG3 control's insSet; control
 * must be set before execution.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class ECG3StartMeasureTask implements CommandCacheInterface {
   ECG3Control control;

   @Override
   public void onExecute() {
      this.control.insSet.startMeasure();
   }
}
