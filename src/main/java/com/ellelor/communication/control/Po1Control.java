/*
 * Pairs a Po1Prot protocol with a command cache registered under the mac in the device manager
 * singleton. Start begins identification through the protocol. Cached actions such as
 * Po1BuzzerAction and Po1GetBatteryAction reach the package-visible protocol field.
 * disconnectDevice asks the communication object to drop this mac.
 */
package com.ellelor.communication.control;

import android.content.Context;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.commandcache.CommandCacheControl;
import com.ellelor.communication.ins.InsCallback;
import com.ellelor.communication.ins.Po1Prot;
import com.ellelor.communication.manager.iHealthDevicesManager;

/**
 * Po1 control
 */
public class Po1Control implements DeviceControl {

    private BaseComm comm;
    private String mac;
    private final String deviceType;
    private InsCallback insCallback;
    Po1Prot protocol;
    private CommandCacheControl cacheControl;

    public Po1Control(String type, Context context, String privateKey, BaseComm comm, String mac,
                      String deviceType, BaseCommCallback commCallback, InsCallback insCallback) {

        this.comm = comm;
        this.mac = mac;
        this.deviceType = deviceType;
        this.insCallback = insCallback;
        // The protocol receives this.comm, the same object disconnectDevice later uses.
        protocol = new Po1Prot(type, context, this.comm, mac, privateKey, deviceType,
                commCallback, insCallback);
        // This cache's errors are tied to the "action_error_po1" name, distinct from the
        // "error_po" used by Po3Control and PoControl.
        cacheControl = new CommandCacheControl(mac, deviceType,
                "action_error_po1");
        iHealthDevicesManager.getInstance().commandCacheControlMap.put(mac,
                cacheControl);
    }

    @Override
    public void start() {
        protocol.startIdentify();
    }

    public void disconnectDevice() {
        comm.disconnect(mac);
    }


}
