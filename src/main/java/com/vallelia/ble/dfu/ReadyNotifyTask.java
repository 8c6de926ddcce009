/*
 * Runnable that announces readiness by calling onReady on each listener returned by the notifier's
 * getListeners.
 */
package com.vallelia.ble.dfu;

/**
 * 准备完毕事件通知
 */
class ReadyNotifyTask implements Runnable {
    final DfuStateNotifier notifier;

    ReadyNotifyTask(DfuStateNotifier notifier) {
        this.notifier = notifier;
    }

    @Override
    public void run() {
        for (DFUState.IListener listener : notifier.getListeners()) {
            listener.onReady();
        }
    }
}
