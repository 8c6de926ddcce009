package com.vallelia.ble.dfu;

/**
 * What an upgrade needs: the firmware file, the watch's address and id, and the packet receipt
 * notification value (0 or less keeps the DFU library's setting).
 */
public class DFUConfig {
    private String filePath;
    private String macAddress;
    private String deviceId;
    private int packetReceiptValue;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getPacketReceiptValue() {
        return packetReceiptValue;
    }

    public void setPacketReceiptValue(int packetReceiptValue) {
        this.packetReceiptValue = packetReceiptValue;
    }
}
