/*
 * Middle step of the restart cycle: it stops the DFU service, then posts RestartTask five seconds
 * later on the manager's handler.
 */
package com.vallelia.ble.dfu;

/**
 * 任务：停止升级服务
 */
class StopServiceTask implements Runnable {
    final DfuManager manager;

    StopServiceTask(DfuManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.stopDfuService();
        manager.handler.postDelayed(new RestartTask(this), 5000);
    }
}
