/*
 * Marker interface that declares no methods.
 */
package com.ellelor.communication.ins;

public interface F0InsSetCallback {
}
