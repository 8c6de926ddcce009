/*
 * Builds the page addresses for the version and push screens from one base address. The base is
 * the test site only when AndonKitConstants.appChannel equals "Test" exactly, and the production
 * site otherwise.
 */
package com.ixtavex.kit.model.version;

import com.ixtavex.kit.constants.AndonKitConstants;

public class AndonAppVersionConstants {
    private final static String baseUrl = AndonKitConstants.appChannel.equals("Test") ? "https://dashboard.vendor.example/business/app-web-test/index.html#/" : "https://dashboard.vendor.example/business/app-web/index.html#/";
    /**
     * Each page name follows the base's "#/" prefix, as in baseUrl + "myVitalsVersion".
     */
    public final static String myVitalsVersionUrl = baseUrl + "myVitalsVersion";
    public final static String myVitalsVersionHistoryUrl = baseUrl + "MyVitalsVersionHistory";
    public final static String myVitalsPushPageUrl = baseUrl + "MyVitalsPushPage";
    public final static String myVitalsPushHistoryPageUrl = baseUrl + "MyVitalsPushHistoryPage";
    public final static String iGlucoVersionUrl = baseUrl + "iGlucoVersion";
}
