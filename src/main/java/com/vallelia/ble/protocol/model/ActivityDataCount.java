package com.vallelia.ble.protocol.model;

/**
 * The watch's count of stored activity records, as reported by BLEManager.getActivityCount.
 */
public class ActivityDataCount {
}
