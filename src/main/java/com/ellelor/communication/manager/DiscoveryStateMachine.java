/*
 * Drives a discovery as a chain of delayed posts on its own handler thread. start posts next, and
 * each next leaves the previous state, enters the following one and reposts itself after that
 * state's time; once past the array it finishes. Both the end of the list and stop lead to finish,
 * which quits the thread and calls the stop callback. The object's lock guards index, current and
 * running between the handler thread and callers of stop. Since a HandlerThread can only be
 * started once, an instance serves a single discovery.
 */
package com.ellelor.communication.manager;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.HandlerThread;

import com.ellelor.communication.base.ble.BleComm;
import com.ellelor.communication.utils.Log;

/**
 * Runs a discovery as a list of timed states: BLE scans, classic Bluetooth inquiries, Wi-Fi
 * searches and pauses. STOP ends the list and calls the stop callback; so does stop().
 */
class DiscoveryStateMachine {

    enum DiscoveryState {
        /**
         * Durations are milliseconds, as given to postDelayed; STOP is never scheduled, so its 0
         * is unused.
         */
        BLE_DISCOVERY(6000), BLE_DISCOVERY_LONG(12000), BT_DISCOVERY(12000), WIFI_DISCOVERY(6000), IDLE(1000),
        IDLE_LONG(12000), STOP(0);

        final long duration;

        DiscoveryState(long duration) {
            this.duration = duration;
        }
    }

    private final DiscoveryUtil.StopCallback stopCallback;
    private final long timeout;
    private final HandlerThread thread = new HandlerThread("Discovery State");
    private Handler handler;
    private WifiUtil wifiUtil;
    private BleComm bleComm;
    private DiscoveryState[] states;
    private int index;
    private DiscoveryState current;
    private boolean running;

    /**
     * @param timeout when above 0, how long each scanning state lasts instead of its own duration
     */
    DiscoveryStateMachine(DiscoveryUtil.StopCallback stopCallback, long timeout) {
        this.stopCallback = stopCallback;
        this.timeout = timeout;
    }

    synchronized void start(WifiUtil wifiUtil, BleComm bleComm, DiscoveryState[] states) {
        this.wifiUtil = wifiUtil;
        this.bleComm = bleComm;
        this.states = states;
        // Starting at -1 lets the first next move to index 0.
        index = -1;
        running = true;
        thread.start();
        // getLooper waits until the started thread has its looper, so the handler must be made
        // after thread.start.
        handler = new Handler(thread.getLooper());
        handler.post(this::next);
    }

    synchronized boolean isRunning() {
        return running;
    }

    /**
     * Ends the state that runs and calls the stop callback.
     */
    void stop() {
        synchronized (this) {
            if (!running) {
                return;
            }
            // Dropping the pending next keeps a scheduled step from entering a new state after
            // stop.
            handler.removeCallbacksAndMessages(null);
            leave(current);
            current = null;
            running = false;
        }
        // finish runs outside the lock, so the stop callback is not called while holding the
        // machine's lock.
        finish();
    }

    private void next() {
        DiscoveryState state;
        synchronized (this) {
            if (!running) {
                return;
            }
            leave(current);
            index++;
            // With states {BLE_DISCOVERY, IDLE}, index 0 and 1 run those states and index 2 yields
            // STOP.
            state = index < states.length ? states[index] : DiscoveryState.STOP;
            current = state;
            if (state != DiscoveryState.STOP) {
                Log.v("DiscoveryStateMachine", "state " + state);
                enter(state);
                boolean scanning = state != DiscoveryState.IDLE && state != DiscoveryState.IDLE_LONG;
                // With timeout 3000, BLE_DISCOVERY lasts 3000 ms instead of 6000, while IDLE keeps
                // its 1000.
                handler.postDelayed(this::next, scanning && timeout > 0 ? timeout : state.duration);
                return;
            }
            current = null;
            running = false;
        }
        finish();
    }

    private void finish() {
        synchronized (this) {
            running = false;
        }
        // quitSafely still lets already due messages run; next then sees running false and
        // returns.
        thread.quitSafely();
        stopCallback.onStop();
    }

    private void enter(DiscoveryState state) {
        switch (state) {
            case BLE_DISCOVERY:
            case BLE_DISCOVERY_LONG:
                if (bleComm != null) {
                    // The scan is given the same length as the state, and leave stops it
                    // explicitly when the state ends.
                    bleComm.scan(true, timeout > 0 ? timeout : state.duration);
                }
                break;
            case BT_DISCOVERY:
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter != null) {
                    adapter.startDiscovery();
                }
                break;
            case WIFI_DISCOVERY:
                if (wifiUtil != null) {
                    wifiUtil.startDiscovery();
                }
                break;
            default:
                break;
        }
    }

    private void leave(DiscoveryState state) {
        // current is null on the first step and after stop, when no state is left to end.
        if (state == null) {
            return;
        }
        switch (state) {
            case BLE_DISCOVERY:
            case BLE_DISCOVERY_LONG:
                if (bleComm != null) {
                    bleComm.scan(false, 0);
                }
                break;
            case BT_DISCOVERY:
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter != null) {
                    adapter.cancelDiscovery();
                }
                break;
            case WIFI_DISCOVERY:
                if (wifiUtil != null) {
                    wifiUtil.stopDiscovery();
                }
                break;
            default:
                break;
        }
    }
}
