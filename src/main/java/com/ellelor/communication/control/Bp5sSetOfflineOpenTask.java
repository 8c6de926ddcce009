/*
 * Command-cache entry that turns value into a setOffLineDataOpen call on the control's insSet: 0
 * passes false, 1 passes true, and any other value makes no call at all.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class Bp5sSetOfflineOpenTask implements CommandCacheInterface {
   int value;
   Bp5sControl control;

   @Override
   public void onExecute() {
      if (this.value == 0) {
         this.control.insSet.setOffLineDataOpen(false);
      } else if (this.value == 1) {
         this.control.insSet.setOffLineDataOpen(true);
      }

   }
}
