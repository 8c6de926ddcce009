/*
 * When executed, calls syncTime on control's insSet; control must be assigned before onExecute.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class Pt3sbtSyncTimeTask
  implements CommandCacheInterface
{
  Pt3sbtControl control;

  public void onExecute()
  {
    this.control.insSet.syncTime();
  }
}
