/*
 * Describes one device by its identity, version and protocol strings plus a change type and
 * timestamp. Every string field starts as an empty string, so toString prints '' rather than
 * 'null' for values never assigned. With no accessors here, the values can be read only through
 * toString.
 */
package com.ixtavex.kit.event;

public class PluginDeviceBean {
    private String deviceMac = "";
    private String account = "";//归属账号

    private String deviceType = "";
    private String deviceName = "";
    private String firmwareVersion = "";
    private String hardwareVersion = "";
    private String manufacture = "";
    private String modeNumber = "";
    private String protocol = "";

    /**
     * Both numeric fields start at zero when never assigned.
     */
    private int changeType;
    private long deviceTS;

    @Override
    public String toString() {
        return "PluginDeviceBean{" +
                "deviceMac='" + deviceMac + '\'' +
                ", account='" + account + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                ", hardwareVersion='" + hardwareVersion + '\'' +
                ", manufacture='" + manufacture + '\'' +
                ", modeNumber='" + modeNumber + '\'' +
                ", protocol='" + protocol + '\'' +
                ", changeType=" + changeType +
                ", deviceTS=" + deviceTS +
                '}';
    }
}
