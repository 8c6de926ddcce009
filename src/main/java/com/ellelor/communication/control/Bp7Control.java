/*
 * Sets up a Bp7-type device: the constructor creates an A1InsSet_Bp7 with a new IdentifyIns and
 * registers a new CommandCacheControl under the device id in the iHealthDevicesManager map.
 * start() asks the instruction set to identify, and disconnect() closes the underlying BaseComm.
 */
package com.ellelor.communication.control;

import android.content.Context;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.commandcache.CommandCacheControl;
import com.ellelor.communication.ins.A1InsSet_Bp7;
import com.ellelor.communication.ins.IdentifyIns;
import com.ellelor.communication.ins.InsCallback;
import com.ellelor.communication.manager.iHealthDevicesManager;

public class Bp7Control implements DeviceControl {
   private BaseComm comm;
   private Context context;
   private String deviceId;
   private String deviceType;
   private InsCallback insCallback;
   A1InsSet_Bp7 insSet;
   private CommandCacheControl commandCache;

   public Bp7Control(Context context, BaseComm comm, String tag, String deviceId, String deviceType, InsCallback insCallback, BaseCommCallback commCallback) {
      this.comm = comm;
      this.context = context;
      this.deviceId = deviceId;
      this.deviceType = deviceType;
      this.insCallback = insCallback;
      // Only the instruction set holds this object; unlike Bp5sControl, this class exposes no
      // upgrade hooks that keep it.
      IdentifyIns identify_ins = new IdentifyIns();
      this.insSet = new A1InsSet_Bp7(context, comm, tag, deviceId, deviceType, insCallback, commCallback, false, identify_ins);
      this.commandCache = new CommandCacheControl(deviceId, deviceType, null);
      iHealthDevicesManager.getInstance().commandCacheControlMap.put(deviceId, this.commandCache);
   }

   @Override
   public void start() {
      this.insSet.identify();
   }

   public void disconnect() {
      // Delegates straight to comm and leaves the instruction set and the cache alone.
      this.comm.disconnect();
   }
}
