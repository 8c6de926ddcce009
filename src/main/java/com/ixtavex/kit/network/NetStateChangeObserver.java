package com.ixtavex.kit.network;

/**
 * Callbacks NetStateChangeReceiver calls when the network type changes.
 */
public interface NetStateChangeObserver {
    void onNetConnected(NetworkType networkType);

    void onNetDisconnected();
}
