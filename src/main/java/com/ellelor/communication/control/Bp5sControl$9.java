package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class Bp5sControl$9 implements CommandCacheInterface {
   Bp5sControl control;

   /**
    * pending is set before setCommandMode and sendCommand, so the send sees the new flag.
    */
   @Override
   public void onExecute() {
      this.control.insSet.pending = true;
      this.control.insSet.setCommandMode(1);
      this.control.insSet.sendCommand();
   }
}
