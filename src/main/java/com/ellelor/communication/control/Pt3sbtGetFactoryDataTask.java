/*
 * When executed, calls getFactoryData on control's insSet; control must be assigned before
 * onExecute runs.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class Pt3sbtGetFactoryDataTask
  implements CommandCacheInterface
{
  Pt3sbtControl control;

  public void onExecute()
  {
    this.control.insSet.getFactoryData();
  }
}
