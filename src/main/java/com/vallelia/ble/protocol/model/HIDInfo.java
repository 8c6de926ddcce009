package com.vallelia.ble.protocol.model;

/**
 * The watch's HID (remote control) state.
 */
public class HIDInfo {
}
