/*
 * Callback base whose handlers are empty by default; subclasses override only what they need.
 */
package com.ellelor.communication.manager;

public abstract class iHealthDeviceHs6Callback
{
  public void onResult(String type, int ret) {}
  
  public void onStatus(String mac, String type, String status) {}
}
