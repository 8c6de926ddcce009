/*
 * Tracks connectivity broadcasts with one shared receiver and tells registered observers when the
 * network type changes. register attaches that receiver to a context for CONNECTIVITY_ACTION.
 * onReceive re-reads the type, and updateNetworkType notifies observers only on a change.
 * NETWORK_NO maps to onNetDisconnected and any other type to onNetConnected. Observers live in one
 * list on the shared receiver; they are added without duplicates and removed by unregister.
 */
package com.ixtavex.kit.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import com.ixtavex.kit.base.AndonKitBaseApplication;

import java.util.ArrayList;
import java.util.List;

public class NetStateChangeReceiver extends BroadcastReceiver {

    /**
     * Holder idiom: the shared receiver is built the first time InstanceHolder is used, and class
     * initialisation makes that single construction thread-safe.
     */
    private static class InstanceHolder {
        private static final NetStateChangeReceiver receiver = new NetStateChangeReceiver();
    }

    private NetworkType networkType;
    private List<NetStateChangeObserver> observers;

    public NetStateChangeReceiver() {
        // The starting type is read at construction, so a first broadcast that reports the same
        // type notifies no one.
        networkType = NetWorkUtils.getNetworkType(AndonKitBaseApplication.getAppContext());
        observers = new ArrayList<>();
    }

    /**
     * A repeated type returns early. A change to NETWORK_NO calls onNetDisconnected on every
     * observer, and a change to any other type passes that type to onNetConnected.
     */
    private void updateNetworkType(NetworkType networkType) {
        if (this.networkType == networkType) {
            return;
        }

        this.networkType = networkType;

        if (networkType == NetworkType.NETWORK_NO) {
            for (NetStateChangeObserver observer : observers) {
                observer.onNetDisconnected();
            }
        } else {
            for (NetStateChangeObserver observer : observers) {
                observer.onNetConnected(networkType);
            }
        }
    }

    public static void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The flags overload exists from Android 13 (TIRAMISU), where the receiver is registered
        // as exported; older versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(InstanceHolder.receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(InstanceHolder.receiver, filter);
        }
    }

    public static void registerObserver(NetStateChangeObserver observer) {
        // Null and already-listed observers are ignored, so each observer is notified once per
        // change.
        if (observer == null || InstanceHolder.receiver.observers.contains(observer)) {
            return;
        }
        InstanceHolder.receiver.observers.add(observer);
    }

    /**
     * Removes only the observer; the receiver stays registered with the context.
     */
    public static void unregister(NetStateChangeObserver observer) {
        if (observer == null) {
            return;
        }
        if (InstanceHolder.receiver.observers == null) {
            return;
        }
        InstanceHolder.receiver.observers.remove(observer);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            updateNetworkType(NetWorkUtils.getNetworkType(context));
        }
    }
}
