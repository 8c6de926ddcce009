/*
 * Stand-in for the watch SDK's command that puts the watch into DFU mode: the command has no
 * trace in the tree and the watch is a device, so the link is not rebuilt. No watch is connected,
 * so the attempt reports a broken connection.
 */
package com.vallelia.ble.dfu.task;

import android.os.Handler;
import android.os.Looper;

public class DfuModeEnterer {

    public interface Listener {
        void onSuccess();

        void onError(String reason);

        void onConnectBreak();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void enter(final Listener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConnectBreak();
            }
        });
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }
}
