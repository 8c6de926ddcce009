/*
 * Plain holder of a device's identity strings, filled through setters and read back through the
 * getters for protocol, firmware version, hardware version and model number. Every field starts as
 * the empty string, so a value that was never set reads as "" rather than null.
 */
package com.ellelor.communication.utils;

/**
 * Identity of a device as it reports it: protocol, accessory name, versions, maker, model, serial,
 * and for network devices their IP.
 */
public class IDPS {

    /**
     * The accessors use these same spellings, so callers reach them as getProtoclString and
     * setAccessoryManufaturer.
     */
    private String protoclString = "";
    private String accessoryName = "";
    private String accessoryFirmwareVersion = "";
    private String accessoryHardwareVersion = "";
    private String accessoryManufaturer = "";
    private String accessoryModelNumber = "";
    private String accessorySerialNumber = "";
    private String deviceName = "";
    private String deviceIP = "";
    private String deviceType = "";

    public String getProtoclString() {
        return protoclString;
    }

    /**
     * Setters store their argument as given, with no checks or trimming; passing null replaces the
     * "" default, so a later getter can return null.
     */
    public void setProtoclString(String protoclString) {
        this.protoclString = protoclString;
    }

    public void setAccessoryName(String accessoryName) {
        this.accessoryName = accessoryName;
    }

    public String getAccessoryFirmwareVersion() {
        return accessoryFirmwareVersion;
    }

    public void setAccessoryFirmwareVersion(String accessoryFirmwareVersion) {
        this.accessoryFirmwareVersion = accessoryFirmwareVersion;
    }

    public String getAccessoryHardwareVersion() {
        return accessoryHardwareVersion;
    }

    public void setAccessoryHardwareVersion(String accessoryHardwareVersion) {
        this.accessoryHardwareVersion = accessoryHardwareVersion;
    }

    public void setAccessoryManufaturer(String accessoryManufaturer) {
        this.accessoryManufaturer = accessoryManufaturer;
    }

    public String getAccessoryModelNumber() {
        return accessoryModelNumber;
    }

    public void setAccessoryModelNumber(String accessoryModelNumber) {
        this.accessoryModelNumber = accessoryModelNumber;
    }

    public void setAccessorySerialNumber(String accessorySerialNumber) {
        this.accessorySerialNumber = accessorySerialNumber;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceIP(String deviceIP) {
        this.deviceIP = deviceIP;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
