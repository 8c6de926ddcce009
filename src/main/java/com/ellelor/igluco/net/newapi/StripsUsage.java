/*
 * Describes a strip usage report. Header fields identify the app, its version, the country, the
 * device and the user, and Datas lists one StripData per recorded use. StripData has its own
 * device id and type, so an entry can name a device other than the one in the header. All fields
 * are package-private, and every setter stores the given reference with no validation or copying.
 */
package com.ellelor.igluco.net.newapi;

import java.util.List;

public class StripsUsage{
    String AppID;
    String AppVersion;
    String CountryCode;
    /**
     * Null until setDatas is called. getDatas then returns the very list passed in, so later
     * changes by the caller show up here.
     */
    List<StripData> Datas;
    String DeviceId;
    String DeviceType;
    int UserID;
    String UserName;

    public String getAppID() {
        return AppID;
    }

    public String getAppVersion() {
        return AppVersion;
    }

    public String getCountryCode() {
        return CountryCode;
    }

    public List<StripData> getDatas() {
        return Datas;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public String getDeviceType() {
        return DeviceType;
    }

    public int getUserID() {
        return UserID;
    }

    public String getUserName() {
        return UserName;
    }

    public void setAppID(String appID) {
        AppID = appID;
    }

    public void setAppVersion(String appVersion) {
        AppVersion = appVersion;
    }

    public void setCountryCode(String countryCode) {
        CountryCode = countryCode;
    }

    public void setDatas(List<StripData> datas) {
        Datas = datas;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        DeviceType = deviceType;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    /**
     * Static, so entries are built on their own and attached to a report through setDatas.
     */
    public static class StripData{

        /**
         * BottleId is a long while StripNumber and StripLeftNumber are ints. All three default to
         * 0 when never set, which cannot be told apart from a real 0.
         */
        long BottleId;
        String  MeasurementTime;
        String PhoneCreateTime;
        int StripLeftNumber;
        int StripNumber;
        String StripType;
        /**
         * A float, so a fractional value such as 5.5 fits, unlike the int counts above.
         */
        float TimeZone;
        /**
         * The m prefix carries into the accessor names getmDeviceId and setmDeviceId, so callers
         * must use those spellings.
         */
        String mDeviceId;
        String mDeviceType;

        public long getBottleId() {
            return BottleId;
        }

        public String getMeasurementTime() {
            return MeasurementTime;
        }

        public String getPhoneCreateTime() {
            return PhoneCreateTime;
        }

        public int getStripLeftNumber() {
            return StripLeftNumber;
        }

        public int getStripNumber() {
            return StripNumber;
        }

        public String getStripType() {
            return StripType;
        }

        public float getTimeZone() {
            return TimeZone;
        }

        public String getmDeviceId() {
            return mDeviceId;
        }

        public String getmDeviceType() {
            return mDeviceType;
        }

        public void setBottleId(long bottleId) {
            BottleId = bottleId;
        }

        public void setMeasurementTime(String measurementTime) {
            MeasurementTime = measurementTime;
        }

        public void setPhoneCreateTime(String phoneCreateTime) {
            PhoneCreateTime = phoneCreateTime;
        }

        public void setStripLeftNumber(int stripLeftNumber) {
            StripLeftNumber = stripLeftNumber;
        }

        public void setStripNumber(int stripNumber) {
            StripNumber = stripNumber;
        }

        public void setStripType(String stripType) {
            StripType = stripType;
        }

        public void setTimeZone(float timeZone) {
            TimeZone = timeZone;
        }

        public void setmDeviceId(String mDeviceId) {
            this.mDeviceId = mDeviceId;
        }

        public void setmDeviceType(String mDeviceType) {
            this.mDeviceType = mDeviceType;
        }
    }

}
