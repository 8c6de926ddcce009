package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class BtmSetUnitTask implements CommandCacheInterface {
   byte value;
   BtmControl control;

   /**
    * The byte value goes to setUnit unchanged.
    */
   @Override
   public void onExecute() {
      this.control.insSet.setUnit(this.value);
   }
}
