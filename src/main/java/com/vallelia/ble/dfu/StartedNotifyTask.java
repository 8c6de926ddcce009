/*
 * Runnable that announces the start of the upgrade by calling onStarted on each listener returned
 * by the notifier's getListeners.
 */
package com.vallelia.ble.dfu;

/**
 * 开始升级的事件通知
 */
class StartedNotifyTask implements Runnable {
    final DfuStateNotifier notifier;

    StartedNotifyTask(DfuStateNotifier notifier) {
        this.notifier = notifier;
    }

    @Override
    public void run() {
        for (DFUState.IListener listener : notifier.getListeners()) {
            listener.onStarted();
        }
    }
}
