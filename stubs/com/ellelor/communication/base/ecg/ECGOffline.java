package com.ellelor.communication.base.ecg;

/**
 * Stand-in for the ECG3's analysis of a recorded file (filtered signal, hourly heart rates,
 * features, lead-off spans). That signal processing is nowhere in this tree and no served package
 * has it, so it is not rebuilt: every file yields no result, which the USB instruction set reports
 * as a filter error.
 */
public class ECGOffline {

    /**
     * @return the flags of what the file produced (1 data, 2 heart rate, 4 features, 8 lead-off);
     *         always none
     */
    public int offlineDataFiltering(byte[] data, int firstSampleNumber) {
        return 0;
    }

    public byte[] getOfflineData() {
        return new byte[0];
    }

    public int[] getOfflineHR() {
        return new int[0];
    }

    public int[] getOfflineFeature() {
        return new int[0];
    }

    public int[] getOfflineLeadoff() {
        return new int[0];
    }
}
