/*
 * Empty public class that declares no fields or methods of its own.
 */
package com.vallelia.ble.dfu;

public class DfuHelper {
}
