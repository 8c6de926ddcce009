/*
 * Turns system state changes into EventBus messages. onCreate records the instance for the static
 * getters, initializes routing and registers itself on EventBus. Callers then turn on optional
 * watchers. Activity lifecycle callbacks report whether the app is in the foreground or
 * background. A Bluetooth receiver reports the adapter being switched on or off. A network
 * observer reports connection loss, or a connection with its network type. Each watcher has an
 * unregister method that undoes its init.
 */
package com.ixtavex.kit.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixtavex.kit.constants.AndonModuleRouter;
import com.ixtavex.kit.event.PluginEventMessage;
import com.ixtavex.kit.network.NetStateChangeObserver;
import com.ixtavex.kit.network.NetStateChangeReceiver;
import com.ixtavex.kit.network.NetworkType;
import com.ixtavex.kit.utils.AndonLogUtils;
import com.tencent.mars.xlog.Log;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AndonKitBaseApplication extends Application {

    private static final String TAG = "AndonKitBaseApplication";
    private static AndonKitBaseApplication sInstance;
    private static Context andonContext;
    public static int appFlag = -1;

    public static Context getAppContext() {
        // Returns null until onCreate has run.
        return andonContext;
    }

    public static AndonKitBaseApplication getApplication() {
        return sInstance;
    }

    /**
     * 初始化Activity生命周期监听，用于切换前后台
     */
    public void initActivityLifecycleCallbacks() {
        // The shared callback object is registered, so unregisterActivityLifecycleCallbacks can
        // later remove the same instance.
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        AndonLogUtils.logDebug(TAG, "--initActivityLifecycleCallbacks--");
    }

    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {

        }

        @SuppressLint("MissingPermission")
        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            // This fires on every activity start while the process is in the foreground, not only
            // when the app returns from the background, so subscribers may receive it repeatedly.
            if (!isBackground(activity)) {
                AndonLogUtils.logError(TAG, "onActivityStarted" + activity.getLocalClassName() + " 当前app处于前台");
                EventBus.getDefault().post(new PluginEventMessage("event_activity_life_cycle_started"));
            }
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {

        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {

        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            // Posts only when the process no longer reports foreground importance at the moment
            // this activity stops.
            if (isBackground(activity)) {
                AndonLogUtils.logError(TAG, "onActivityStopped " + activity.getLocalClassName() + "  当前app处于后台");
                EventBus.getDefault().post(new PluginEventMessage("event_activity_life_cycle_stop"));
            }
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {

        }
    };

    public void unregisterActivityLifecycleCallbacks() {
        if (activityLifecycleCallbacks != null) {
            this.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
            AndonLogUtils.logDebug(TAG, "--unregisterActivityLifecycleCallbacks--");
        }
    }

    /**
     * 初始化蓝牙开关广播
     */
    public void initBluetoothReceiver() {
        // The receiver object is created once and kept until unregisterBluetoothReceiver clears
        // it.
        if (null == mReceive) {
            mReceive = new BluetoothBroadcastReceive();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // These two are registered as plain action strings. onReceive handles only
        // ACTION_STATE_CHANGED, so these and the ACL connect and disconnect actions are received
        // but ignored.
        intentFilter.addAction("android.bluetooth.BluetoothAdapter.STATE_OFF");
        intentFilter.addAction("android.bluetooth.BluetoothAdapter.STATE_ON");

        // RECEIVER_EXPORTED exists only from Android 13, so older versions use the overload
        // without flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceive, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(mReceive, intentFilter);
        }
        AndonLogUtils.logDebug(TAG, "--initBluetoothReceiver--");
    }

    public void unregisterBluetoothReceiver() {
        if (mReceive != null) {
            unregisterReceiver(mReceive);
            // Cleared so that a later initBluetoothReceiver builds and registers a fresh receiver,
            // and a second unregister does nothing.
            mReceive = null;
            AndonLogUtils.logDebug(TAG, "--unregisterBluetoothReceiver--");
        }
    }

    private BluetoothBroadcastReceive mReceive;

    /**
     * 监听蓝牙开关的广播
     */
    public static class BluetoothBroadcastReceive extends BroadcastReceiver {
        @SuppressLint("MissingPermission")
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Read for every broadcast, but the handled case does not use it.
            BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // 监听蓝牙状态变化
                    int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    // The default 0 matches neither STATE_ON nor STATE_OFF, so a missing extra
                    // posts nothing. The turning-on and turning-off states are ignored in the same
                    // way.
                    switch (blueState) {
                        case BluetoothAdapter.STATE_ON:
                            // 蓝牙已打开
                            AndonLogUtils.logDebug(TAG, "--BluetoothAdapter.ACTION_STATE_CHANGED--   STATE_ON");
                            EventBus.getDefault().post(new PluginEventMessage("event_status_bluetooth_on"));
                            break;
                        case BluetoothAdapter.STATE_OFF:
                            // 蓝牙未打开
                            AndonLogUtils.logDebug(TAG, "--BluetoothAdapter.ACTION_STATE_CHANGED--   STATE_OFF");
                            EventBus.getDefault().post(new PluginEventMessage("event_status_bluetooth_off"));
                            break;
                    }
                    break;
            }
        }
    }

    public boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // A null process list is treated as foreground.
        if (null == appProcesses) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // 判断当前app包名与appProcess进程名是否一致
            if (appProcess.processName.equals(context.getPackageName())) {
                // 判断app处于前台还是后台, 100 表示处于前台
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    // Any importance other than foreground counts as background; for example, a
                    // process at IMPORTANCE_VISIBLE returns true.
                    return true;
                } else {
                    return false;
                }
            }
        }
        // Also returns foreground when no process carries the package name, as when the app runs
        // under a differently named process.
        return false;
    }

    /**
     * 初始化网络状态变化监听广播
     */
    public void initNetworkReceiver() {
        NetStateChangeReceiver.register(this);
        NetStateChangeReceiver.registerObserver(netStateChangeObserver);
        AndonLogUtils.logDebug(TAG, "--initNetworkReceiver--");
    }

    public void unregisterNetworkReceiver() {
        if (netStateChangeObserver != null) {
            // Only the observer is passed here. The final field stays in place, so
            // initNetworkReceiver can add it again.
            NetStateChangeReceiver.unregister(netStateChangeObserver);
            AndonLogUtils.logDebug(TAG, "--unregisterNetworkReceiver--");
        }
    }

    private final NetStateChangeObserver netStateChangeObserver = new NetStateChangeObserver() {
        @Override
        public void onNetDisconnected() {
            AndonLogUtils.logDebug(TAG, "--onNetDisconnected--");
            EventBus.getDefault().post(new PluginEventMessage("event_status_network_unavailable"));
        }

        @Override
        public void onNetConnected(NetworkType networkType) {
            AndonLogUtils.logDebug(TAG, "--onNetConnected-   -networkType:" + networkType);
            // Subscribers receive the NetworkType along with the event name.
            EventBus.getDefault().post(new PluginEventMessage("event_status_network_available", networkType));
        }

    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Both static references are set first, so the getters return non-null from this point on.
        andonContext = this;
        sInstance = this;
        // The kit's screens are opened through ARouter routes.
        AndonModuleRouter.init(this);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        // 注册
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PluginEventMessage event) {

    }


    @Override
    public void onTerminate() {
        super.onTerminate();
        // Closes the xlog appender. Android calls onTerminate only in emulated processes, not on
        // production devices.
        Log.appenderClose();
    }
}
