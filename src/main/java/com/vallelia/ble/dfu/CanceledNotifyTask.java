/*
 * Runnable that reports a finished cancel by calling onCanceled on each listener returned by the
 * notifier's getListeners, in iteration order.
 */
package com.vallelia.ble.dfu;

/**
 * 取消成功事件通知
 */
class CanceledNotifyTask implements Runnable {
    final DfuStateNotifier notifier;

    CanceledNotifyTask(DfuStateNotifier notifier) {
        this.notifier = notifier;
    }

    @Override
    public void run() {
        for (DFUState.IListener listener : notifier.getListeners()) {
            listener.onCanceled();
        }
    }
}
