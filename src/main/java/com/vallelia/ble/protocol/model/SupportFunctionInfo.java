package com.vallelia.ble.protocol.model;

/**
 * The functions the watch supports, as reported by BLEManager.getFunctionTables.
 */
public class SupportFunctionInfo {
}
