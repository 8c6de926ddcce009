/*
 * Used on the third restart: when RetryEnterDfu asks for a retry, the flow starts again with
 * DFU-mode entry, connecting or scanning first.
 */
package com.vallelia.ble.dfu;

import com.vallelia.ble.dfu.retry.RetryEnterDfu;

/**
 * 重试进入DFU模式的回调
 */
class RetryEnterDfuCallback implements RetryEnterDfu.Callback {
    final DfuManager manager;

    RetryEnterDfuCallback(DfuManager manager) {
        this.manager = manager;
    }

    @Override
    public void onRetry() {
        manager.startUpgradeFlow(true);
    }
}
