/*
 * Sets up an ECG3 device: the constructor logs its arguments, creates an ECG3InsSet and registers
 * a CommandCacheControl under the device id in the iHealthDevicesManager map. start() asks the
 * instruction set to send a verification request.
 */
package com.ellelor.communication.control;

import android.content.Context;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.commandcache.CommandCacheControl;
import com.ellelor.communication.ins.ECG3InsSet;
import com.ellelor.communication.ins.InsCallback;
import com.ellelor.communication.manager.iHealthDevicesManager;
import com.ellelor.communication.utils.Log;

public class ECG3Control implements DeviceControl {
   private BaseComm comm;
   private String deviceId = "";
   private String deviceType = "";
   private InsCallback insCallback = null;
   ECG3InsSet insSet;
   private CommandCacheControl commandCache;

   public ECG3Control(Context context, BaseComm comm, String tag, String deviceId, String deviceType, InsCallback insCallback, BaseCommCallback commCallback) {
      Log.print("ECG3Control", Log.Level.INFO, new Object[]{"ECG3Control", tag, deviceId, deviceType});
      this.comm = comm;
      this.insCallback = insCallback;
      this.deviceId = deviceId;
      this.deviceType = deviceType;
      this.insSet = new ECG3InsSet(tag, comm, context, deviceId, deviceType, commCallback, insCallback);
      // The other controls here pass null, but this cache gets the action name action_error as its
      // third argument.
      this.commandCache = new CommandCacheControl(deviceId, deviceType, "action_error");
      iHealthDevicesManager.getInstance().commandCacheControlMap.put(deviceId, this.commandCache);
   }

   /**
    * Marked deprecated, yet it remains this class's DeviceControl entry point and sends the
    * verification request.
    */
   @Override
   @Deprecated
   public void start() {
      this.insSet.requestVerification();
   }
}
