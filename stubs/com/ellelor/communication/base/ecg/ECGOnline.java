package com.ellelor.communication.base.ecg;

/**
 * Stand-in for the ECG3's live signal filter and heart-rate detection. That signal processing is
 * nowhere in this tree and no served package has it, so it is not rebuilt: every packet is taken
 * and yields neither filtered samples nor a heart rate, and the instruction set reports no live
 * data.
 */
public class ECGOnline {

    public void onlineInit() {
    }

    /**
     * @return the flags of what the packet produced (1 samples, 2 heart rate); always none
     */
    public int onlineDataFiltering(byte[] data) {
        return 0;
    }

    public int getOnlineHR() {
        return 0;
    }

    public float[] getOnlineData() {
        return new float[0];
    }
}
