/*
 * Base callback whose onReceive ignores the data until a subclass overrides it.
 */
package com.ellelor.communication.base.wifi;

public abstract class UdpSearchCallback {

    public void onReceive(byte[] data) {

    }
}
