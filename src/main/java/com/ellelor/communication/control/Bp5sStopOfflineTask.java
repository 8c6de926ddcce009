package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class Bp5sStopOfflineTask implements CommandCacheInterface {
   Bp5sControl control;

   /**
    * offlineDataRequested is cleared before setCommandMode and getOfflineNum, so the reply sees the new flag.
    */
   @Override
   public void onExecute() {
      this.control.insSet.offlineDataRequested = false;
      this.control.insSet.setCommandMode(1);
      this.control.insSet.getOfflineNum();
   }
}
