/*
 * Stand-in for the Samsung Health Data SDK (com.samsung.android.sdk.healthdata), which is not
 * served by Maven Central and needs the Samsung Health app on the phone. It keeps the records in
 * memory and grants a permission only once it has been requested.
 */
package com.samsung.android.sdk.healthdata;

import android.os.Handler;
import android.os.Looper;

/**
 * The outcome of a request; the listener hears it on the main thread.
 */
public class HealthResultHolder<T extends HealthResultHolder.BaseResult> {

    public interface ResultListener<T extends BaseResult> {
        void onResult(T result);
    }

    public static class BaseResult {
        public static final int STATUS_SUCCESSFUL = 1;
        private final int status;

        public BaseResult(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }

    private final T result;

    HealthResultHolder(T result) {
        this.result = result;
    }

    public void setResultListener(final ResultListener<T> listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result);
            }
        });
    }
}
