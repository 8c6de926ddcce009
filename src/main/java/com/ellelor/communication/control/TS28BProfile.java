/*
 * Adds nothing to BaseProfile and only names this device's profile.
 */
package com.ellelor.communication.control;

public abstract interface TS28BProfile
  extends BaseProfile
{
}
