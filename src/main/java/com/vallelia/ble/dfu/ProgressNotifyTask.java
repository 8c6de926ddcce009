/*
 * Runnable sending progress to each notifier listener; notifier and progress have no constructor
 * and must be set before it runs.
 */
package com.vallelia.ble.dfu;

/**
 * 进度更新事件通知
 */
class ProgressNotifyTask implements Runnable {
    DfuStateNotifier notifier;
    int progress;

    @Override
    public void run() {
        for (DFUState.IListener listener : notifier.getListeners()) {
            listener.onProgress(progress);
        }
    }
}
