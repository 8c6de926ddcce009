/*
 * Holds one BG5S device record as a serializable value object: an identifier, the last time it was
 * used, firmware, hardware and model strings, and an integer update flag. Callers pick one of four
 * constructors by how much they know. Fields that are not passed keep their declared defaults, so
 * a partly built object reads "" for the version and model strings and 0 for the flag.
 */
package com.ellelor.igluco.db;

import java.io.Serializable;

public class Data_TB_DeviceBG5S implements Serializable{
    /**
     * Only the no-arg constructor assigns a fixed value here; the others copy the caller's
     * argument, so this is null whenever a caller passes null.
     */
    private String DeviceID;
    private long lastusetime;
    /**
     * The three strings start as empty text so getters return "" after a constructor that omits
     * them; the six-argument constructor overwrites them with whatever it is given, null included.
     */
    private String firmwareVersion = "";
    private String hardwareVersion = "";
    private String modelNumber = "";
    private int updateFlag = 0;

    public String getDeviceID() {
        return this.DeviceID;
    }

    public String getFirmwareVersion() {
        return this.firmwareVersion;
    }

    public String getHardwareVersion() {
        return this.hardwareVersion;
    }

    public long getLastusetime() {
        return this.lastusetime;
    }

    public String getModelNumber() {
        return this.modelNumber;
    }

    public int getUpdateFlag() {
        return this.updateFlag;
    }

    public void setDeviceID(String deviceID) {
        this.DeviceID = deviceID;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public void setLastusetime(long lastusetime) {
        this.lastusetime = lastusetime;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public void setUpdateFlag(int updateFlag) {
        this.updateFlag = updateFlag;
    }

    public Data_TB_DeviceBG5S(String deviceID, long lastusetime, String firmwareVersion, String hardwareVersion, String modelNumber, int updateFlag)
    {
        this.DeviceID = deviceID;
        this.lastusetime = lastusetime;
        this.firmwareVersion = firmwareVersion;
        this.hardwareVersion = hardwareVersion;
        this.modelNumber = modelNumber;
        this.updateFlag = updateFlag;
    }

    /**
     * Fills only the identifier and time, so firmware, hardware and model stay "" and updateFlag
     * stays 0.
     */
    public Data_TB_DeviceBG5S(String DeviceID, long lastusetime)
    {
        this.DeviceID = DeviceID;
        this.lastusetime = lastusetime;
    }

    /**
     * Same as the two-argument form plus firmware; hardware and model stay "" and updateFlag stays
     * 0.
     */
    public Data_TB_DeviceBG5S(String DeviceID, long lastusetime, String firmwareVersion)
    {
        this.DeviceID = DeviceID;
        this.lastusetime = lastusetime;
        this.firmwareVersion = firmwareVersion;
    }

    /**
     * Sets the identifier to "" so no field of a default-built object is null; lastusetime and
     * updateFlag stay 0.
     */
    public Data_TB_DeviceBG5S()
    {
        this.DeviceID = "";
    }
}
