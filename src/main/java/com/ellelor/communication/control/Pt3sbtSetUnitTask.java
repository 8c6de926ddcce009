/*
 * Command cache callback that turns the chosen temperature unit into the device's numeric unit
 * code and sends it.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheInterface;

class Pt3sbtSetUnitTask
  implements CommandCacheInterface
{
  Pt3sbtProfile.PT3SBT_UNIT unit;
  Pt3sbtControl control;

  /**
   * Centigrade sends 1; any other value, including null, sends 2.
   */
  public void onExecute()
  {
    if (this.unit != Pt3sbtProfile.PT3SBT_UNIT.Centigrade)
    {
      this.control.insSet.setUnit(2);
      // Returns early so that only one setUnit call is sent.
      return;
    }
    this.control.insSet.setUnit(1);
  }
}
