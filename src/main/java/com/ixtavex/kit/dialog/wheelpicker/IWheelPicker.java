/*
 * Declares how a wheel picker registers an item-selection listener and a wheel-change listener,
 * both typed by listeners nested in WheelPicker.
 */
package com.ixtavex.kit.dialog.wheelpicker;

public interface IWheelPicker {
    void setOnItemSelectedListener(WheelPicker.OnItemSelectedListener listener);

    void setOnWheelChangeListener(WheelPicker.OnWheelChangeListener listener);
}
