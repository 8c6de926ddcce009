package com.vallelia.ble.protocol.model;

/**
 * The units, language and stride settings of the watch.
 */
public class Units {
    public int dist;
    public int weight;
    public int temp;
    public int stride;
    public int language;
    public int timeMode;
    public int strideRun;
    public int strideGPSCal;
}
