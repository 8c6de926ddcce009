/*
 * Holds the app channel label as a mutable static defaulting to Official.
 */
package com.ixtavex.kit.constants;

public class AndonKitConstants {
    public static String appChannel = "Official";
}
