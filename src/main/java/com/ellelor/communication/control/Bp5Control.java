/*
 * Sets up one device connection. The constructor builds an A1InsSet_Bp5 with a fresh IdentifyIns
 * and the flag false, then creates a command cache for the mac with no error action and registers
 * it in the manager's map under the mac. start begins identification. The package-private insSet
 * is what the Bp5 task classes call for reset, offline measurement, offline data and closing
 * Bluetooth.
 */
package com.ellelor.communication.control;

import android.content.Context;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.commandcache.CommandCacheControl;
import com.ellelor.communication.ins.A1InsSet_Bp5;
import com.ellelor.communication.ins.IdentifyIns;
import com.ellelor.communication.ins.InsCallback;
import com.ellelor.communication.manager.iHealthDevicesManager;

public class Bp5Control implements DeviceControl {
    private CommandCacheControl commandCache = null;
    private Context context = null;
    private InsCallback insCallback = null;
    private BaseComm comm = null;
    private String mac = "";
    private String deviceType = "";
    /**
     * Package-private so the Bp5 task classes in this package can reach it.
     */
    A1InsSet_Bp5 insSet;

    /**
     * Constructor method
     * 
     * @param context
     *            context
     * @param comm
     *            mComm
     * @param userName
     *            user name
     * @param mac
     *            mMac
     * @param deviceType
     *            device type
     * @param insCallback
     *            callback
     */
    public Bp5Control(Context context, BaseComm comm, String userName, String mac,
            String deviceType,
            InsCallback insCallback, BaseCommCallback commCallback) {
        this.comm = comm;
        this.context = context;
        this.mac = mac;
        this.deviceType = deviceType;
        this.insCallback = insCallback;
        IdentifyIns identifyInterface = new IdentifyIns();
        insSet = new A1InsSet_Bp5(context, comm, userName, mac, deviceType,
                insCallback, commCallback, false, identifyInterface);
        commandCache = new CommandCacheControl(mac, deviceType, null);
        iHealthDevicesManager.getInstance().commandCacheControlMap.put(mac, commandCache);
    }

    @Override
    public void start() {
        insSet.identify();
    }

    public void disconnect() {
        // Calls comm.disconnect with no arguments, whereas Bg5sControl passes its mac; it does not
        // go through the command cache.
        comm.disconnect();
    }
}
