/*
 * Plain data holder for one device log entry: device type, platform, app version, step, error code
 * and user nation as strings, plus a creation time as a long, each with a getter and a setter.
 */
package com.ellelor.igluco.net.newapi;

public class DeviceLogsModel {
    private String DeviceType;
    private String Platform;
    private String AppVersion;
    private String Step;
    private String ErrorCode;
    private String UserNation;
    /**
     * Starts at 0 until set, while the string fields start as null.
     */
    private long CreateDateTime;

    public String getAppVersion() {
        return AppVersion;
    }

    public long getCreateDateTime() {
        return CreateDateTime;
    }

    public String getDeviceType() {
        return DeviceType;
    }

    public String getErrorCode() {
        return ErrorCode;
    }

    public String getPlatform() {
        return Platform;
    }

    public String getStep() {
        return Step;
    }

    public String getUserNation() {
        return UserNation;
    }

    public void setAppVersion(String appVersion) {
        AppVersion = appVersion;
    }

    public void setCreateDateTime(long createDateTime) {
        CreateDateTime = createDateTime;
    }

    public void setDeviceType(String deviceType) {
        DeviceType = deviceType;
    }

    public void setErrorCode(String errorCode) {
        ErrorCode = errorCode;
    }

    public void setPlatform(String platform) {
        Platform = platform;
    }

    public void setStep(String step) {
        Step = step;
    }

    public void setUserNation(String userNation) {
        UserNation = userNation;
    }
}
