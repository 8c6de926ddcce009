/*
 * Serializable record of a device type tied to a user id and a creation time, with a
 * comma-separated key=value text form.
 */
package com.ellelor.igluco.db;

import java.io.Serializable;

public class Data_TB_DevicePresent implements Serializable {
    /**
     * A fixed stream id, so serialized objects still deserialize after the class is recompiled, as
     * long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private String deviceType;
    private long createTime;
    private String userId;

    public long getCreateTime() {
        return this.createTime;
    }

    public String getDeviceType() {
        return this.deviceType;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Joins key=value pairs with commas. For example, type "BG5", createTime 1000 and an unset
     * userId give deviceType=BG5,createTime=1000,userId=null, because string concatenation prints
     * a null field as null.
     */
    @Override
    public String toString() {
        return "deviceType" + "=" + this.deviceType + "," + "createTime" + "=" + this.createTime + "," + "userId" + "=" + this.userId;
    }
}
