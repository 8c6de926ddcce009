/*
 * One-method contract, start(), which the Bp5s, Bp7, Bs, Btm and ECG3 controls implement.
 */
package com.ellelor.communication.control;

public interface DeviceControl {
   void start();
}
