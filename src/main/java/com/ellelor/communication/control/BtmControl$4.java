package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class BtmControl$4 implements CommandCacheInterface {
   byte value;
   BtmControl control;

   /**
    * The byte value goes to setMode unchanged.
    */
   @Override
   public void onExecute() {
      this.control.insSet.setMode(this.value);
   }
}
