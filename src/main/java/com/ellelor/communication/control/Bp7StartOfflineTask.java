package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class Bp7StartOfflineTask implements CommandCacheInterface {
   Bp7Control control;

   /**
    * offlineDataRequested is set before getOfflineNum. Unlike the Bp5s entries, no command mode is set.
    */
   @Override
   public void onExecute() {
      this.control.insSet.offlineDataRequested = true;
      this.control.insSet.getOfflineNum();
   }
}
