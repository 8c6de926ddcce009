/*
 * Creates an NT13BInsSet from the device model, mac, type and both callbacks, then registers a
 * command cache for the mac in the device manager singleton. The instruction set is private, so
 * only this class can reach it. The control's public surface is start, which only reports a
 * connection state change.
 */
package com.ellelor.communication.control;

import android.content.Context;

import com.ellelor.communication.base.ble.BleComm;
import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.commandcache.CommandCacheControl;
import com.ellelor.communication.ins.InsCallback;
import com.ellelor.communication.ins.NT13BInsSet;
import com.ellelor.communication.manager.iHealthDevicesManager;

/**
 * Control for device NT13B
 */
public class NT13BControl implements DeviceControl {
    private Context context;
    private BaseComm comm;
    private BaseCommCallback commCallback;
    private String deviceType;
    private String mac;
    private InsCallback insCallback;
    private CommandCacheControl cacheControl;
    private NT13BInsSet insSet;

    public NT13BControl(Context context, BaseComm comm, BleComm mBleComm,
                        String deviceModel, String mac, String deviceType,
                        InsCallback insCallback, BaseCommCallback commCallback) {

        this.comm = comm;
        this.context = context;
        this.mac = mac;
        this.deviceType = deviceType;
        this.commCallback = commCallback;
        this.insCallback = insCallback;
        insSet = new NT13BInsSet(context, comm, mBleComm, deviceModel, mac,
                deviceType, insCallback, commCallback);
        // Null is passed where the other controls pass an error action name such as "error_po".
        cacheControl = new CommandCacheControl(mac, deviceType, null);
        iHealthDevicesManager.getInstance().commandCacheControlMap.put(mac,
                cacheControl);
    }

    @Override
    public void start() {
        // Reports the state change with fixed arguments 1 and 0 as soon as start is called,
        // without any exchange with the device.
        commCallback.onConnectionStateChange(mac, deviceType, 1, 0, null);
    }

}
