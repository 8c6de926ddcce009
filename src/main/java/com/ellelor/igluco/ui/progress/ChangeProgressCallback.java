package com.ellelor.igluco.ui.progress;

/**
 * Marker interface with no methods; implementing it adds no behaviour.
 */
public interface ChangeProgressCallback {
}
