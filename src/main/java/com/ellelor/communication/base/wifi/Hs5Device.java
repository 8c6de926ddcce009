/*
 * Plain data holder pairing a device's mac and name with an IDPS object. Fields start null, and
 * each setter stores its value with no check.
 */
package com.ellelor.communication.base.wifi;

import com.ellelor.communication.utils.IDPS;

public class Hs5Device {
    private String mac;
    private String name;
    private IDPS idps;

    public IDPS getIdps() {
        return idps;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    public void setIdps(IDPS idps) {
        this.idps = idps;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }


}
