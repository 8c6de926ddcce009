package com.vallelia.ble.protocol.model;

/**
 * The watch's basic information, as reported by BLEManager.getBasicInfo.
 */
public class BasicInfo {
}
