package com.vallelia.ble.protocol.model;

/**
 * The watch's battery state.
 */
public class BatteryInfo {
}
