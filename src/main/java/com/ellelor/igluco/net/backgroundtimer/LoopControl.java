/*
 * Keeps one process-wide TimerDataLooper and switches cloud syncing on and off. startTimerLoop
 * sets the global isSyncEnabled flag and replaces any running looper with a fresh one built from
 * new database and cloud helpers. cancelTimerLoop clears the flag and stops the looper. setContext
 * may be called before starting; otherwise the application context is used.
 */
package com.ellelor.igluco.net.backgroundtimer;

import android.content.Context;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.net.CommCloudBGV5;
import com.ixtavex.kit.utils.AndonLogUtils;

public class LoopControl {

    private TimerDataLooper timerLooper = null;
    private Context context = null;

    private static LoopControl instance;

    /**
     * Double-checked locking: the lock is taken only while the instance is still null.
     */
    public static LoopControl getInstance() {
        if (instance == null) {
            synchronized (LoopControl.class) {
                if (instance == null) {
                    instance = new LoopControl();
                }
            }
        }
        return instance;
    }

    public void cancelTimerLoop() {
        if (MyApplication.isDebug) {
            AndonLogUtils.logDebug("LoopControl", "cancelTimerLoop");
        }
        // isSyncEnabled is the switch every timer tick reads. Clearing it makes ticks skip syncing
        // even before the executor stops.
        MyApplication.isSyncEnabled = false;
        if (timerLooper != null) {
            timerLooper.stop();
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void startTimerLoop() {

        if (context == null) {
            context = MyApplication.getAppContext();
        }
        if (MyApplication.isDebug) {
            AndonLogUtils.logDebug("LoopControl", "进入startTimerLoop");
        }
        MyApplication.isSyncEnabled = true;
        DataBaseTools dataBaseTools = new DataBaseTools(context);
        // Stopping the old looper first keeps a single executor ticking; both branches then build
        // and start a new one.
        if (timerLooper != null) {
            timerLooper.stop();
            timerLooper = new TimerDataLooper(dataBaseTools, new CommCloudBGV5(context), context);
            timerLooper.start();
        } else {
            timerLooper = new TimerDataLooper(dataBaseTools, new CommCloudBGV5(context), context);
            timerLooper.start();
        }
    }
}
