package com.ellelor.communication.base.protocol;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.NewDataCallback;

/**
 * For devices that speak the standard Bluetooth health profiles: their values arrive through the
 * standard characteristics and go to the callback as they are. It registers itself as the service
 * protocol of its device.
 */
public class BleCommContinueProtocol extends BaseCommProtocol {

    public BleCommContinueProtocol(BaseComm comm, String mac, NewDataCallback callback) {
        super(comm, mac, callback);
        comm.setServiceProtocol(mac, this);
    }
}
