/*
 * Builds a PoInsSet and registers a command cache under the mac in the device manager singleton,
 * using the same "error_po" name as Po3Control. The package-visible insSet lets PoBatteryAction,
 * PoContinuousAction, PoRecordAction and PoSpotCheckAction issue requests when the cache executes
 * them. Start itself only reports a connection state change.
 */
package com.ellelor.communication.control;

import android.content.Context;

import com.ellelor.communication.base.ble.BleComm;
import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.commandcache.CommandCacheControl;
import com.ellelor.communication.ins.InsCallback;
import com.ellelor.communication.ins.PoInsSet;
import com.ellelor.communication.manager.iHealthDevicesManager;

/**
 * PO control
 */
public class PoControl implements DeviceControl {

    private BaseComm comm;
    private String mac;
    private final String deviceType;
    private InsCallback insCallback;
    private BaseCommCallback commCallback;
    PoInsSet insSet;
    private CommandCacheControl cacheControl;

    public PoControl(Context context, BaseComm comm, BleComm mBleComm, String deviceModel,
                    String mac, String deviceType, InsCallback insCallback,
                    BaseCommCallback commCallback) {

        this.comm = comm;
        this.mac = mac;
        this.deviceType = deviceType;
        this.insCallback = insCallback;
        this.commCallback = commCallback;
        insSet = new PoInsSet(context, comm, mBleComm, deviceModel, mac,
                deviceType, insCallback, commCallback);
        cacheControl = new CommandCacheControl(mac, deviceType,
                "error_po");
        iHealthDevicesManager.getInstance().commandCacheControlMap.put(mac,
                cacheControl);
    }

    @Override
    public void start() {
        // Passes fixed arguments 1 and 0 with null extra data. No identification exchange is
        // started, unlike Po3Control.
        commCallback.onConnectionStateChange(mac, deviceType, 1, 0, null);
    }

}
