/*
 * Sets up one device connection. The constructor builds an A1InsSet_Bp3l with a fresh IdentifyIns
 * and the flag false, then creates a command cache for the mac with no error action and registers
 * it in the manager's map under that mac. start begins the identify exchange. The package-private
 * insSet and lastStartTime are what the Bp3l task classes use.
 */
package com.ellelor.communication.control;

import android.content.Context;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.commandcache.CommandCacheControl;
import com.ellelor.communication.ins.A1InsSet_Bp3l;
import com.ellelor.communication.ins.IdentifyIns;
import com.ellelor.communication.ins.InsCallback;
import com.ellelor.communication.manager.iHealthDevicesManager;

public class Bp3lControl implements DeviceControl
{
    private CommandCacheControl commandCache;
    private Context context;
    private InsCallback insCallback;
    private BaseComm comm;
    private String mac;
    private String deviceType;
    A1InsSet_Bp3l insSet;
    /**
     * Written by Bp3lStartMeasureTask when a measurement starts; it stays zero until then.
     */
    long lastStartTime = 0;

    /**
     * constructor method
     * 
     * @param context context
     * @param comm comm object
     * @param userName user name
     * @param mac mac address
     * @param deviceType device type
     * @param insCallback callback
     */
    public Bp3lControl(Context context, BaseComm comm, String userName,
            String mac, String deviceType,
            BaseCommCallback commCallback, InsCallback insCallback)
    {
        this.comm = comm;
        this.context = context;
        this.mac = mac;
        this.deviceType = deviceType;
        this.insCallback = insCallback;
        IdentifyIns identifyInterface = new IdentifyIns();
        // This constructor takes commCallback before insCallback, while A1InsSet_Bp3l receives
        // insCallback first, so check the order when editing either call.
        insSet =new A1InsSet_Bp3l(context, comm, userName, mac, deviceType, insCallback,
                commCallback, false, identifyInterface);
        commandCache = new CommandCacheControl(mac, deviceType, null);
        iHealthDevicesManager.getInstance().commandCacheControlMap.put(mac, commandCache);
    }

    @Override
    public void start()
    {
        insSet.identify();
    }
}
