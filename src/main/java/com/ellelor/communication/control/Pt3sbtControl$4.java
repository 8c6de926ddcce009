package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

/**
 * Command cache callback that asks the device for its current temperature unit.
 */
class Pt3sbtControl$4
  implements CommandCacheInterface
{
  Pt3sbtControl control;

  public void onExecute()
  {
    this.control.insSet.getUnit();
  }
}
