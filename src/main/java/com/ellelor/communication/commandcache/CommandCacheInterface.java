/*
 * The work a queued command performs when it reaches the queue head.
 */
package com.ellelor.communication.commandcache;

/**
 * 命令队列监听器，当队列首部是时尝试执行
 */

public interface CommandCacheInterface {

    void onExecute();

}
