package com.vallelia.ble.dfu.callback;

/**
 * Watches the watch while the upgrade service runs and reports when it no longer answers.
 */
public interface ConnectFlow {

    interface Callback {
        void onNoResponse();
    }

    void start(Callback callback);

    void cancel();
}
