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

    public String getMacAddress() {
        return macAddress;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getPacketReceiptValue() {
        return packetReceiptValue;
    }
}
