package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class BtmSetUnitTask implements CommandCacheInterface {
   byte unit;
   BtmControl control;

   /**
    * The unit byte goes to setUnit unchanged.
    */
   @Override
   public void onExecute() {
      this.control.insSet.setUnit(this.unit);
   }
}
