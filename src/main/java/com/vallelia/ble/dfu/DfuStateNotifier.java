/*
 * Keeps one shared list of DFUState.IListener objects and posts a task for each upgrade event to a
 * Handler on the main looper. That lets the notify methods be called from any thread while the
 * tasks run on the main thread in the order they were posted. Adding, removing and snapshotting
 * listeners all lock the same monitor.
 */
package com.vallelia.ble.dfu;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the upgrade's listeners of its states, on the main thread.
 */
public class DfuStateNotifier {

    private static final DfuStateNotifier INSTANCE = new DfuStateNotifier();

    /**
     * Guarded by this object's monitor; it is touched only inside the synchronized methods.
     */
    private final List<DFUState.IListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static DfuStateNotifier getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(DFUState.IListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(DFUState.IListener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns a copy made under the lock, so code walking it is unaffected by listeners added or
     * removed at the same time.
     */
    synchronized List<DFUState.IListener> getListeners() {
        return new ArrayList<>(listeners);
    }

    public void notifyPrepare() {
        handler.post(new PrepareNotifyTask(this));
    }

    public void notifyReady() {
        handler.post(new ReadyNotifyTask(this));
    }

    public void notifyProgress(int percent) {
        // Unlike the other tasks, this one receives the notifier and percent through fields set
        // before posting.
        ProgressNotifyTask task = new ProgressNotifyTask();
        task.notifier = this;
        task.progress = percent;
        handler.post(task);
    }

    public void notifyRetry(int retryCount) {
        handler.post(new ProgressUpdateTask(this, retryCount));
    }

    public void notifyCanceled() {
        handler.post(new CanceledNotifyTask(this));
    }

    public void notifySuccess() {
        handler.post(new SuccessNotifyTask(this));
    }

    public void notifyFail(DFUState.FailReason reason) {
        handler.post(new FailNotifyTask(this, reason));
    }
}
