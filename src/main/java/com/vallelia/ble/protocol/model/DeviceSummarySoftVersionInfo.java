package com.vallelia.ble.protocol.model;

/**
 * The watch's software version summary.
 */
public class DeviceSummarySoftVersionInfo {
}
