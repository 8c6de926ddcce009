/*
 * Runnable that announces the preparation stage by calling onPrepare on each listener returned by
 * the notifier's getListeners.
 */
package com.vallelia.ble.dfu;

/**
 * 准备阶段的事件通知
 */
class PrepareNotifyTask implements Runnable {
    final DfuStateNotifier notifier;

    PrepareNotifyTask(DfuStateNotifier notifier) {
        this.notifier = notifier;
    }

    @Override
    public void run() {
        for (DFUState.IListener listener : notifier.getListeners()) {
            listener.onPrepare();
        }
    }
}
