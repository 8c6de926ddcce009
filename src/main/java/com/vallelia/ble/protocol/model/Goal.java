package com.vallelia.ble.protocol.model;

/**
 * The daily goal set on the watch.
 */
public class Goal {
    public int sport_step;
}
