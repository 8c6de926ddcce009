package com.ellelor.communication.cloud.report;

public class ReportConfig {

    /**
     * Whether connecting checks the licence of the device model first.
     */
    public static boolean authCheckEnabled = true;
}
