package com.vallelia.ble.protocol.model;

/**
 * The sport modes offered on the watch's quick menu.
 */
public class QuickSportMode {
}
