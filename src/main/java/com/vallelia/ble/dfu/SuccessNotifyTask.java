/*
 * Runnable that reports a successful upgrade by calling onSuccess on each listener returned by the
 * notifier's getListeners.
 */
package com.vallelia.ble.dfu;

/**
 * 成功事件通知
 */
class SuccessNotifyTask implements Runnable {
    final DfuStateNotifier notifier;

    SuccessNotifyTask(DfuStateNotifier notifier) {
        this.notifier = notifier;
    }

    @Override
    public void run() {
        for (DFUState.IListener listener : notifier.getListeners()) {
            listener.onSuccess();
        }
    }
}
