package com.vallelia.ble.callback;

/**
 * Kept in CallBackRegistry; nothing in this build registers or calls one.
 */
public class BloodPressureMeasureCallBack {
    public interface ICallBack {
    }
}
