/*
 * Command-cache entry that passes the stored flag byte unchanged to setFlag on the Btm control's
 * insSet when executed.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class BtmSetFlagTask implements CommandCacheInterface {
   byte flag;
   BtmControl control;

   @Override
   public void onExecute() {
      this.control.insSet.setFlag(this.flag);
   }
}
