/*
 * Stand-in for the Samsung Health Data SDK (com.samsung.android.sdk.healthdata), which is not
 * served by Maven Central and needs the Samsung Health app on the phone. It keeps the records in
 * memory and grants a permission only once it has been requested.
 */
package com.samsung.android.sdk.healthdata;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The connection to the health platform. connectService reports the connection on the main thread,
 * as the platform does.
 */
public class HealthDataStore {

    public interface ConnectionListener {
        void onConnected();

        void onConnectionFailed(HealthConnectionErrorResult error);

        void onDisconnected();
    }

    private final ConnectionListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connected;

    public HealthDataStore(Context context, ConnectionListener listener) {
        this.listener = listener;
    }

    public void connectService() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                connected = true;
                listener.onConnected();
            }
        });
    }

    public void disconnectService() {
        if (connected) {
            connected = false;
            listener.onDisconnected();
        }
    }
}
