/*
 * Builds an HsInsSet for one device and registers a command cache for its mac with the device
 * manager singleton. Queued actions such as HsBatteryAction and HsMeasurementAction later run
 * through the package-visible insSet. Starting does not talk to the device; it only reports a
 * connection state change to the communication callback.
 */
package com.ellelor.communication.control;

import android.content.Context;

import com.ellelor.communication.base.ble.BleComm;
import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.commandcache.CommandCacheControl;
import com.ellelor.communication.ins.HsInsSet;
import com.ellelor.communication.ins.InsCallback;
import com.ellelor.communication.manager.iHealthDevicesManager;

public class HsControl implements DeviceControl {
    private final String className = getClass().getName();
    private Context context;
    private BaseComm comm;
    private BaseCommCallback commCallback;
    private String deviceType;
    private String mac;
    private InsCallback insCallback;
    private CommandCacheControl cacheControl;
    HsInsSet insSet;

    public HsControl(Context context, BaseComm comm, BleComm mBleComm, String privateKey, String mac, String deviceType,
                     InsCallback insCallback, BaseCommCallback commCallback) {

        this.comm = comm;
        this.context = context;
        this.mac = mac;
        this.deviceType = deviceType;
        this.insCallback = insCallback;
        this.commCallback = commCallback;
        insSet = new HsInsSet(context, comm, mBleComm, privateKey, mac, deviceType, insCallback, commCallback);
        // The cache is created with "error_hs" and stored under the mac, so later lookups by that
        // mac reach this control's cache.
        cacheControl = new CommandCacheControl(mac, deviceType, "error_hs");
        iHealthDevicesManager.getInstance().commandCacheControlMap.put(mac, cacheControl);

    }

    @Override
    public void start() {
        // Passes fixed arguments 1 and 0 with null extra data. No identification exchange starts
        // here, unlike Po1Control and Po3Control.
        commCallback.onConnectionStateChange(mac, deviceType, 1, 0, null);
    }

}
