/*
 * Command-cache entry that passes the stored unit unchanged to setUnitDisplay on the control's
 * insSet when executed; control must be set first.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class Bp5sSetUnitDisplayTask implements CommandCacheInterface {
   int unit;
   Bp5sControl control;

   @Override
   public void onExecute() {
      this.control.insSet.setUnitDisplay(this.unit);
   }
}
