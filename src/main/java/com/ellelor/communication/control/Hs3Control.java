/*
 * Sets up one device by building an Hs3InsSet from the caller's comm and callbacks. It also
 * registers a CommandCacheControl, tagged "error_hs", with the devices manager under the mac.
 * start hands over to the instruction set, and disconnectDevice closes the link through comm.
 */
package com.ellelor.communication.control;

import android.content.Context;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.commandcache.CommandCacheControl;
import com.ellelor.communication.ins.Hs3InsSet;
import com.ellelor.communication.ins.InsCallback;
import com.ellelor.communication.manager.iHealthDevicesManager;

public class Hs3Control implements DeviceControl {
    private CommandCacheControl cacheControl;
    private String clientId;
    private String deviceMac;
    Hs3InsSet insSet;
    private BaseComm comm;

    private InsCallback insCallback;

    public Hs3Control(String apiKey, BaseComm comm, Context context, String deviceMac, String clientId,
                      BaseCommCallback baseCommCallback, InsCallback insCallback) {
        this.comm = comm;
        this.deviceMac = deviceMac;
        this.clientId = clientId;
        this.insCallback = insCallback;
        this.insSet = new Hs3InsSet(apiKey, this.comm, context, deviceMac, clientId, baseCommCallback, insCallback);
        cacheControl = new CommandCacheControl(deviceMac, clientId, "error_hs");
        // The cache is stored in the manager's map under deviceMac, so manager code that holds
        // only the address can reach it.
        iHealthDevicesManager.getInstance().commandCacheControlMap.put(deviceMac, cacheControl);
    }

    @Override
    public void start() {
        this.insSet.start();
    }

    public void disconnectDevice() {
        // Uses the no-argument disconnect, whereas the Hs4 controls pass the mac.
        comm.disconnect();
    }
}
