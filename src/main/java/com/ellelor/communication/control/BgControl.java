/*
 * Wraps a device link that has no command cache. The constructor stores the connection objects and
 * builds a BgInsSet from them, and start only reports a connection state change through
 * commCallback, tagged with the mac and deviceType. No method here calls insSet after
 * construction.
 */
package com.ellelor.communication.control;

import android.content.Context;

import com.ellelor.communication.base.ble.BleComm;
import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.ins.BgInsSet;
import com.ellelor.communication.ins.InsCallback;

public class BgControl implements DeviceControl
{
    private final String className = this.getClass().getName();
    private Context context;
    private BaseComm comm;
    private BaseCommCallback commCallback;
    private InsCallback insCallback;
    private BgInsSet insSet;
    private String mac;
    private String deviceType;

    /**
     * Constructor method
     *
     * @param context context
     * @param comm mComm
     * @param bleComm mBleComm
     * @param type mType
     * @param mac mMac
     * @param deviceType device type
     * @param insCallback callback
     */
    public BgControl(Context context, BaseComm comm, BleComm bleComm,
            String type, String mac, String deviceType,
            InsCallback insCallback, BaseCommCallback commCallback)
    {
        this.comm = comm;
        this.context = context;
        this.mac = mac;
        this.deviceType = deviceType;
        this.insCallback = insCallback;
        this.commCallback = commCallback;
        // BgInsSet receives both callbacks and the BleComm; building it is the only work done here
        // besides storing fields.
        insSet = new BgInsSet(context, comm, bleComm, type, mac, deviceType, insCallback, commCallback);
    }

    @Override
    public void start()
    {

        // Reports state 1, with 0 and null as the remaining arguments, without sending anything to
        // the device.
        commCallback.onConnectionStateChange(mac, deviceType, 1, 0, null);

    }
}
