package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class Bp7Control$4 implements CommandCacheInterface {
   Bp7Control control;

   /**
    * pending is cleared before sendCommand. Unlike the Bp5s entries, no command mode is set.
    */
   @Override
   public void onExecute() {
      this.control.insSet.pending = false;
      this.control.insSet.sendCommand();
   }
}
