/*
 * When executed, calls getUnit on control's insSet; control must be assigned before onExecute.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class Pt3sbtGetUnitTask
  implements CommandCacheInterface
{
  Pt3sbtControl control;

  public void onExecute()
  {
    this.control.insSet.getUnit();
  }
}
