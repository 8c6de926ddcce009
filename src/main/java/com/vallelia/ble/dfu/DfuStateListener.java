/*
 * Maps DfuTask outcomes onto the manager: success resets and reports success, while failure and
 * abort both reset and report failure. The manager field has no constructor and must be assigned
 * before any callback fires.
 */
package com.vallelia.ble.dfu;

import com.vallelia.ble.dfu.task.DfuTask;

/**
 * 升级过程中的状态观察者
 */
class DfuStateListener implements DfuTask.Listener {
    DfuManager manager;

    @Override
    public void onSuccess() {
        manager.onUpgradeSuccess();
        manager.listener.onSuccess();
    }

    @Override
    public void onFailed() {
        manager.onUpgradeFailed();
        manager.listener.onFailed();
    }

    @Override
    public void onAborted() {
        manager.onUpgradeFailed();
        manager.listener.onFailed();
    }
}
