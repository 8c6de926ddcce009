package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class Bp7Control$5 implements CommandCacheInterface {
   Bp7Control control;

   /**
    * pending is set before sendCommand. Unlike the Bp5s entries, no command mode is set.
    */
   @Override
   public void onExecute() {
      this.control.insSet.pending = true;
      this.control.insSet.sendCommand();
   }
}
