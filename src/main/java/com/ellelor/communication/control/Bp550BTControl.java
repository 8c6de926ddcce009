/*
 * Sets up one device connection whose identify step has two variants. useIdentify2 selects
 * IdentifyIns2 or IdentifyIns, and the same flag is also passed to A1InSet_KN550BT together with
 * the chosen interface. The constructor then creates a command cache for the mac with no error
 * action and registers it in the manager's map keyed by mac. start begins identification through
 * insSet.
 */
package com.ellelor.communication.control;

import android.content.Context;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.commandcache.CommandCacheControl;
import com.ellelor.communication.ins.A1InSet_KN550BT;
import com.ellelor.communication.ins.IdentifyIns;
import com.ellelor.communication.ins.IdentifyIns2;
import com.ellelor.communication.ins.IdentifyInterface;
import com.ellelor.communication.ins.InsCallback;
import com.ellelor.communication.manager.iHealthDevicesManager;

public class Bp550BTControl implements DeviceControl {
    private CommandCacheControl commandCache = null;
    private Context context = null;
    private InsCallback insCallback = null;
    private BaseComm comm = null;
    private String mac = "";
    private String deviceType = "";
    private A1InSet_KN550BT insSet;
    private Boolean useIdentify2;

    /**
     * Constructor method
     * 
     * @param mContext
     *            context
     * @param mComm
     *            mComm
     * @param userName
     *            user name
     * @param mac
     *            mMac
     * @param deviceType
     *            device type
     * @param mCallback
     *            callback
     * @param useIdentify2
     *            useIdentify2
     */
    public Bp550BTControl(Context mContext, BaseComm mComm, String userName,
            String mac, String deviceType, InsCallback mCallback,
            BaseCommCallback mCommCB, boolean useIdentify2) {
        comm = mComm;
        context = mContext;
        this.mac = mac;
        this.deviceType = deviceType;
        insCallback = mCallback;
        this.useIdentify2 = useIdentify2;

        // Both choices are made here at construction, so the stored useIdentify2 field does not
        // change insSet afterwards.
        IdentifyInterface identifyInterface = null;
        if (useIdentify2) {
            identifyInterface = new IdentifyIns2();
        } else {
            identifyInterface = new IdentifyIns();
        }
        insSet = new A1InSet_KN550BT(mContext, mComm, userName, mac, deviceType,
                mCallback, mCommCB, useIdentify2, identifyInterface);
        // Registered only after insSet is built, so the cache appears under this mac once
        // construction has completed.
        commandCache = new CommandCacheControl(mac, deviceType, null);
        iHealthDevicesManager.getInstance().commandCacheControlMap.put(mac, commandCache);
    }

    @Override
    public void start() {
        // Runs whichever identify variant the constructor chose.
        insSet.identify();
    }
}
