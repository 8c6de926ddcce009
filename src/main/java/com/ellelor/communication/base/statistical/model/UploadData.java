package com.ellelor.communication.base.statistical.model;

/**
 * One statistics point: what happened (1 measurement, 2 offline record), when, and on which
 * device.
 */
public class UploadData {
    private final int type;
    private final String time;
    private final String deviceType;
    private final String mac;

    public UploadData(int type, String time, String deviceType, String mac) {
        this.type = type;
        this.time = time;
        this.deviceType = deviceType;
        this.mac = mac;
    }

    @Override
    public String toString() {
        return "UploadData{type=" + type + ", time=" + time + ", deviceType=" + deviceType + ", mac=" + mac + "}";
    }
}
