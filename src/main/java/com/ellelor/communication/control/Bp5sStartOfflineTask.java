package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class Bp5sStartOfflineTask implements CommandCacheInterface {
   Bp5sControl control;

   /**
    * offlineDataRequested is set before setCommandMode and getOfflineNum, so the reply sees the new flag.
    */
   @Override
   public void onExecute() {
      this.control.insSet.offlineDataRequested = true;
      this.control.insSet.setCommandMode(1);
      this.control.insSet.getOfflineNum();
   }
}
