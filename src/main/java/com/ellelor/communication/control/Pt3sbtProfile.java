/*
 * Declares the two temperature units, Centigrade and Fahrenheit, for this profile.
 */
package com.ellelor.communication.control;

public abstract interface Pt3sbtProfile
  extends BaseProfile
{
  public static enum PT3SBT_UNIT
  {
    Centigrade, 
    Fahrenheit;
    
    private PT3SBT_UNIT() {}
  }
}
