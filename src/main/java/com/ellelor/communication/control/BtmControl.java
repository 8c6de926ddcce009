/*
 * Sets up a Btm-type device: the constructor passes a ThermInfo settings object to a new BtmInsSet
 * and registers a CommandCacheControl under the device id in the iHealthDevicesManager map, and
 * start() hands over to the instruction set. The static constants offer two byte values, 1 and 2,
 * under several aliases, and ThermInfo's defaults come from them.
 */
package com.ellelor.communication.control;

import android.content.Context;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.commandcache.CommandCacheControl;
import com.ellelor.communication.ins.BtmInsSet;
import com.ellelor.communication.ins.InsCallback;
import com.ellelor.communication.manager.iHealthDevicesManager;

public class BtmControl implements DeviceControl {
   public static final Byte TYPE_ONE = Byte.valueOf((byte)1);
   public static final Byte TYPE_TWO = Byte.valueOf((byte)2);
   public static final Byte DEFAULT_TYPE;
   public static final Byte FALLBACK_TYPE;
   public static final Byte PRIMARY_TYPE;
   public static final Byte SECONDARY_TYPE;
   private BaseComm comm;
   BtmInsSet insSet;
   private String deviceId;
   private String deviceType;
   private InsCallback insCallback;
   private CommandCacheControl commandCache;

   static {
      // Static initialisers run in textual order, so TYPE_ONE and TYPE_TWO are already set at this
      // point; DEFAULT and PRIMARY end up as 1, and FALLBACK and SECONDARY as 2.
      DEFAULT_TYPE = TYPE_ONE;
      FALLBACK_TYPE = TYPE_TWO;
      PRIMARY_TYPE = DEFAULT_TYPE;
      SECONDARY_TYPE = FALLBACK_TYPE;
   }

   public BtmControl(Context context, BaseComm comm, String tag, String deviceId, String deviceType, InsCallback insCallback, BaseCommCallback commCallback, BtmControl.ThermInfo thermInfo) {
      this.comm = comm;
      this.deviceId = deviceId;
      this.deviceType = deviceType;
      this.insCallback = insCallback;
      this.insSet = new BtmInsSet(context, comm, tag, deviceId, deviceType, insCallback, commCallback, thermInfo);
      this.commandCache = new CommandCacheControl(deviceId, deviceType, null);
      iHealthDevicesManager.getInstance().commandCacheControlMap.put(deviceId, this.commandCache);
   }

   @Override
   public void start() {
      this.insSet.start();
   }

   public static class ThermInfo {
      public int measureMode;
      public int dataFormat;
      public int unitType;
      public int userIndex;
      public int enabled;
      public int flags;

      /**
       * A new instance starts with measureMode 1, dataFormat 1, unitType 2, userIndex 0, enabled 1
       * and flags 0; the fields are public, so callers can change them before passing it in.
       */
      public ThermInfo() {
         this.measureMode = BtmControl.TYPE_ONE.byteValue();
         this.dataFormat = BtmControl.DEFAULT_TYPE.byteValue();
         this.unitType = BtmControl.SECONDARY_TYPE.byteValue();
         this.userIndex = 0;
         this.enabled = 1;
         this.flags = 0;
      }
   }
}
