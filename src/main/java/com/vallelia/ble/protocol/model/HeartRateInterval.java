package com.vallelia.ble.protocol.model;

/**
 * The heart-rate zone thresholds and the user's maximum heart rate.
 */
public class HeartRateInterval {
    public int burnFatThreshold;
    public int aerobicThreshold;
    public int limintThreshold;
    public int userMaxHR;
}
