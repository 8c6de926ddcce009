/*
 * Builds a BsInsSet for the device but, unlike the other controls here, creates and registers no
 * command cache. Its start() does not call the instruction set; it only reports a connection state
 * change to the BaseCommCallback given to the constructor.
 */
package com.ellelor.communication.control;

import android.content.Context;

import com.ellelor.communication.base.ble.BleComm;
import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.ins.BsInsSet;
import com.ellelor.communication.ins.InsCallback;

public class BsControl implements DeviceControl {
   private BaseComm comm;
   private BsInsSet insSet;
   private String deviceId;
   private String deviceType;
   private BaseCommCallback commCallback;
   private InsCallback insCallback;

   public BsControl(Context context, BaseComm comm, BleComm bleComm, String tag, String deviceId, String deviceType, InsCallback insCallback, BaseCommCallback callback) {
      this.comm = comm;
      this.deviceId = deviceId;
      this.deviceType = deviceType;
      this.commCallback = callback;
      this.insCallback = insCallback;
      this.insSet = new BsInsSet(context, comm, bleComm, tag, deviceId, deviceType, insCallback, callback);
   }

   @Override
   public void start() {
      // Passes the fixed values 1 and 0 and a null last argument, together with the device id and
      // type saved by the constructor.
      this.commCallback.onConnectionStateChange(this.deviceId, this.deviceType, 1, 0, null);
   }
}
