package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

/**
 * Command cache callback that asks the device for its battery level.
 */
class Pt3sbtControl$2
  implements CommandCacheInterface
{
  Pt3sbtControl control;

  public void onExecute()
  {
    this.control.insSet.getBattery();
  }
}
