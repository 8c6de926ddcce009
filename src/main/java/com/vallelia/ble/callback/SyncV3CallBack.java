package com.vallelia.ble.callback;

/**
 * Kept in CallBackRegistry; nothing in this build registers or calls one.
 */
public class SyncV3CallBack {
    public interface ICallBack {
    }
}
