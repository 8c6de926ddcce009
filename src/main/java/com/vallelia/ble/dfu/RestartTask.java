/*
 * Last step of the restart cycle, posted by StopServiceTask; it reaches the manager through that
 * task and calls restartUpgrade.
 */
package com.vallelia.ble.dfu;

/**
 * 任务：重新开始升级
 */
class RestartTask implements Runnable {
    final StopServiceTask task;

    RestartTask(StopServiceTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.manager.restartUpgrade();
    }
}
