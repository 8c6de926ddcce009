/*
 * Builds a TS28BInsSet from the given context, connections, user name and callbacks, and registers
 * a command cache for the mac in the manager's shared map. On start it sends nothing to the device
 * and only reports a connection state through the callback.
 */
package com.ellelor.communication.control;

import android.content.Context;

import com.ellelor.communication.base.ble.BleComm;
import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.commandcache.CommandCacheControl;
import com.ellelor.communication.ins.InsCallback;
import com.ellelor.communication.ins.TS28BInsSet;
import com.ellelor.communication.manager.iHealthDevicesManager;

public class TS28BControl implements DeviceControl {
    private TS28BInsSet insSet;
    private BaseComm baseComm;
    private Context context;
    private String mac;
    private String deviceType;
    private CommandCacheControl commandCache;
    final private String tag = "TS28BControl";
    private BaseCommCallback commCallback;
    private InsCallback insCallback;

    public TS28BControl(Context context, BaseComm baseComm, BleComm bleComm, String userName, String mac, String deviceType, InsCallback insCallback, BaseCommCallback commCallback){
        this.baseComm = baseComm;
        this.context = context;
        this.mac = mac;
        this.deviceType = deviceType;
        this.commCallback = commCallback;
        this.insCallback = insCallback;
        insSet = new TS28BInsSet(context, baseComm, bleComm, userName, mac, deviceType, insCallback, commCallback);
        // Passes null as the third argument, where Pt3sbtControl passes its own error action name.
        commandCache = new CommandCacheControl(mac, deviceType, null);
        iHealthDevicesManager.getInstance().commandCacheControlMap.put(mac, commandCache);
    }

    @Override
    public void start() {
        // Reports the state with the values 1 and 0 through commCallback; insSet is not called
        // here.
        commCallback.onConnectionStateChange(mac, deviceType, 1, 0, null);
    }


}
