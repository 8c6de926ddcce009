package com.vallelia.ble.protocol.model;

/**
 * The watch's serial number.
 */
public class SNInfo {
}
