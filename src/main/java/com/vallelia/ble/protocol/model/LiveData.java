package com.vallelia.ble.protocol.model;

/**
 * The watch's live readings, as reported by BLEManager.getLiveData.
 */
public class LiveData {
}
