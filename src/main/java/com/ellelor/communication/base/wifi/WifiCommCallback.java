/*
 * Empty interface declaring no methods, usable only as a type.
 */
package com.ellelor.communication.base.wifi;

public interface WifiCommCallback {
}
