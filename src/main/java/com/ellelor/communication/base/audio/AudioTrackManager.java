package com.ellelor.communication.base.audio;

/**
 * The audio jack a BG1 meter is plugged into.
 */
public class AudioTrackManager {

    /**
     * Set by the app when a headset-jack device is plugged in; a meter is only woken while it is.
     */
    public static boolean headsetPlugged = false;
}
