/*
 * Declares listeners for the configuration, activity and health syncs, and offers static helpers
 * that broadcast a failure to every listener of one kind. Each helper posts a Runnable through
 * CallBackRegistry.runOnMainThread. When it runs, the Runnable fetches that kind's list from the
 * registry and calls onFailed on each entry. The three kinds are kept in separate lists, so a
 * failure of one sync reaches only its own listeners.
 */
package com.vallelia.ble.callback;

import com.vallelia.ble.data.manage.database.HealthActivity;
import com.vallelia.ble.data.manage.database.HealthBloodPressed;
import com.vallelia.ble.data.manage.database.HealthBloodPressedItem;
import com.vallelia.ble.data.manage.database.HealthHeartRate;
import com.vallelia.ble.data.manage.database.HealthHeartRateItem;
import com.vallelia.ble.data.manage.database.HealthSleep;
import com.vallelia.ble.data.manage.database.HealthSleepItem;
import com.vallelia.ble.data.manage.database.HealthSport;
import com.vallelia.ble.data.manage.database.HealthSportItem;

import java.util.List;

/**
 * Progress and results of the three syncs: configuration, health data and activity data.
 */
public class SyncCallBack {
    public interface IConfigCallBack {
        void onStart();
        void onSuccess();
        void onStop();
        void onFailed();
    }

    /**
     * The activity listener receives records one HealthActivity per onGetActivityData call.
     */
    public interface IActivityCallBack {
        void onGetActivityData(HealthActivity healthActivity);
        void onStart();
        void onSuccess();
        void onStop();
        void onFailed();
    }

    /**
     * Besides the lifecycle calls, the health listener gets onProgress and per-type data, each
     * pairing a summary record with its list of item records.
     */
    public interface IHealthCallBack {
        void onStart();
        void onSuccess();
        void onStop();
        void onFailed();
        void onProgress(int progress);
        void onGetSportData(HealthSport healthSport, List<HealthSportItem> list);
        void onGetSleepData(HealthSleep healthSleep, List<HealthSleepItem> list);
        void onGetHeartRateData(HealthHeartRate healthHeartRate, List<HealthHeartRateItem> list);
        void onGetBloodPressureData(HealthBloodPressed healthBloodPressed, List<HealthBloodPressedItem> list);
    }

    /**
     * The list is fetched inside run, so a listener added or removed between posting and running
     * is seen as it stands when the Runnable executes.
     */
    public static void notifyConfigFailed() {
        CallBackRegistry.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (IConfigCallBack callBack : CallBackRegistry.getInstance().getSyncConfigCallBacks()) {
                    callBack.onFailed();
                }
            }
        });
    }

    public static void notifyActivityFailed() {
        CallBackRegistry.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (IActivityCallBack callBack : CallBackRegistry.getInstance().getSyncActivityCallBacks()) {
                    callBack.onFailed();
                }
            }
        });
    }

    public static void notifyHealthFailed() {
        CallBackRegistry.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (IHealthCallBack callBack : CallBackRegistry.getInstance().getSyncHealthCallBacks()) {
                    callBack.onFailed();
                }
            }
        });
    }
}
