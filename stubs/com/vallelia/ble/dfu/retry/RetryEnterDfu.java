/*
 * Stand-in for the watch SDK's reset of its BLE link before DFU mode is entered again (the watch
 * is a device, its link is not rebuilt). There is no link to reset, so it retries at once.
 */
package com.vallelia.ble.dfu.retry;

import android.os.Handler;
import android.os.Looper;

public class RetryEnterDfu {

    public interface Callback {
        void onRetry();
    }

    public void start(final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onRetry();
            }
        });
    }
}
