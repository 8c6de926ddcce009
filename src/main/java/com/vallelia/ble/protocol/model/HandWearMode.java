package com.vallelia.ble.protocol.model;

/**
 * The wrist the watch is worn on.
 */
public class HandWearMode {
    public static final int HAND_MODE_LEFT = 0;
    public static final int HAND_MODE_RIGHT = 1;

    public int hand;
}
