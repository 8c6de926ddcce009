package com.ellelor.communication.base.audio;

import android.media.AudioFormat;
import android.media.AudioTrack;

/**
 * Plays the carrier tone on the audio jack that powers a meter plugged into it.
 */
public class AudioTrackManager {

    static final int SAMPLE_RATE = 44100;
    static final int CARRIER_HZ = 19000;

    /**
     * Set by the app when a headset-jack device is plugged in; a meter is only woken while it is.
     */
    public static boolean headsetPlugged = false;

    private AudioTrack track;

    /**
     * Loops one second of the carrier on the given stream until stop.
     */
    @SuppressWarnings("deprecation")
    public synchronized void playCarrier(int streamType) {
        stop();
        short[] samples = new short[SAMPLE_RATE];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) (Math.sin(2 * Math.PI * CARRIER_HZ * i / SAMPLE_RATE) * Short.MAX_VALUE);
        }
        track = new AudioTrack(streamType, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                samples.length * 2, AudioTrack.MODE_STATIC);
        track.write(samples, 0, samples.length);
        track.setLoopPoints(0, samples.length, -1);
        track.play();
    }

    public synchronized void stop() {
        if (track != null) {
            track.stop();
            track.release();
            track = null;
        }
    }
}
