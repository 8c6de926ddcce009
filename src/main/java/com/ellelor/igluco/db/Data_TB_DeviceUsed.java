/*
 * Describes a device a user has used: type, maker, model, id, name, firmware and hardware
 * versions, a protocol string, last use time, a percentage value and a change type. It is a plain
 * holder with no checks, and values pass through its setters and constructors unchanged.
 */
package com.ellelor.igluco.db;

public class Data_TB_DeviceUsed {
    /**
     * Starts as "" so the type reads as empty rather than null on a default-built object; every
     * other string field starts null.
     */
    private String DeviceType = "";
    private String Manufacture;
    private String ModeNumber;
    private long lastUseTime;
    /**
     * Defaults to 0, and neither constructor sets it, so only setPersent changes it.
     */
    private int persent = 0;
    private String DeviceID;
    private String DeviceName;
    private String FwVer;
    private String HwVer;
    private String ProtocolString;
    /**
     * Stays 0 until the nine-argument constructor or setChangeType assigns it.
     */
    private int ChangeType;

    public int getChangeType(){
        return ChangeType;
    }

    public String getDeviceID(){
        return DeviceID;
    }

    public String getDeviceName(){
        return DeviceName;
    }

    public String getDeviceType(){
        return DeviceType;
    }

    public String getFwVer(){
        return FwVer;
    }

    public String getHwVer(){
        return HwVer;
    }

    public long getLastUseTime(){
        return lastUseTime;
    }

    public String getManufacture(){
        return Manufacture;
    }

    public String getModeNumber(){
        return ModeNumber;
    }

    public int getPersent(){
        return persent;
    }

    public String getProtocolString(){
        return ProtocolString;
    }

    public void setChangeType(int changeType){
        ChangeType = changeType;
    }

    public void setDeviceID(String DeviceID){
        this.DeviceID = DeviceID;
    }

    public void setDeviceName(String DeviceName){
        this.DeviceName = DeviceName;
    }

    public void setDeviceType(String DeviceType){
        this.DeviceType = DeviceType;
    }

    public void setFwVer(String FwVer){
        this.FwVer = FwVer;
    }

    public void setHwVer(String HwVer){
        this.HwVer = HwVer;
    }

    public void setLastUseTime(long lastUseTime){
        this.lastUseTime = lastUseTime;
    }

    public void setManufacture(String Manufacture){
        this.Manufacture = Manufacture;
    }

    public void setModeNumber(String ModeNumber){
        this.ModeNumber = ModeNumber;
    }

    public void setPersent(int persent){
        this.persent = persent;
    }

    public void setProtocolString(String ProtocolString){
        this.ProtocolString = ProtocolString;
    }

    /**
     * Sets every field except Manufacture and persent. The lastMeasureTime argument is stored as
     * lastUseTime and name as DeviceName, so callers must follow this parameter order, which
     * differs from the field order.
     */
    public Data_TB_DeviceUsed(String deviceType, long lastMeasureTime, String deviceID, String firmVersion, String hwVersion, String modeNumber, String name, String protocolString, int type)
    {
        this.DeviceType = deviceType;
        this.lastUseTime = lastMeasureTime;
        this.DeviceID = deviceID;
        this.FwVer = firmVersion;
        this.HwVer = hwVersion;
        this.ModeNumber = modeNumber;
        this.DeviceName = name;
        this.ProtocolString = protocolString;
        this.ChangeType = type;
    }

    /**
     * Leaves DeviceType as "", the numbers at 0 and the remaining strings null until their setters
     * run.
     */
    public Data_TB_DeviceUsed()
    {
    }
}
