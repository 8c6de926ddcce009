package com.ellelor.communication.privatecontrol;

import java.util.HashSet;
import java.util.Set;

/**
 * The two cuffs of an ankle-brachial measurement, one device in the first and one in the second
 * position: a step (zeroing, pulse wave) is over for the pair only once both devices report it.
 */
public class AbiControlSubManager {

    private static final AbiControlSubManager INSTANCE = new AbiControlSubManager();
    private String firstMac;
    private String secondMac;
    private final Set<String> zeroOver = new HashSet<>();
    private final Set<String> pulseWaveOver = new HashSet<>();

    public static AbiControlSubManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setFirstPosition(String mac) {
        firstMac = mac;
    }

    public synchronized void setSecondPosition(String mac) {
        secondMac = mac;
    }

    public synchronized void setZeroOver(String mac) {
        zeroOver.add(mac);
    }

    public synchronized void setPulseWaveOver(String mac) {
        pulseWaveOver.add(mac);
    }

    /**
     * True when both positions finished zeroing; the step then starts over for the next round.
     */
    public synchronized boolean isAllZeroOver(String mac) {
        return bothDone(zeroOver);
    }

    public synchronized boolean isAllPulseWaveOver(String mac) {
        return bothDone(pulseWaveOver);
    }

    private boolean bothDone(Set<String> done) {
        if (firstMac == null || secondMac == null || !done.contains(firstMac) || !done.contains(secondMac)) {
            return false;
        }
        done.clear();
        return true;
    }
}
