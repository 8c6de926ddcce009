package com.ellelor.communication.cloud.report;

public class ReportConfig {

    /**
     * Whether connecting checks the licence of the device model first.
     */
    public static final boolean authCheckEnabled = true;

    /**
     * Whether SDKAuthPermissions.mLicenseModel decides what a device may do, e.g. upload its logs.
     */
    public static final boolean licenseEnabled = true;
}
