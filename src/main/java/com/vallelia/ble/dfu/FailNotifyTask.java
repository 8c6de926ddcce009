/*
 * Runnable that delivers one failure reason, fixed at construction, to each listener returned by
 * the notifier by calling onFail.
 */
package com.vallelia.ble.dfu;

/**
 * 升级失败事件通知
 */
class FailNotifyTask implements Runnable {
    final DfuStateNotifier notifier;
    final DFUState.FailReason reason;

    FailNotifyTask(DfuStateNotifier notifier, DFUState.FailReason reason) {
        this.notifier = notifier;
        this.reason = reason;
    }

    @Override
    public void run() {
        for (DFUState.IListener listener : notifier.getListeners()) {
            listener.onFail(reason);
        }
    }
}
