/*
 * Runs commands for one device one at a time: each request joins a FIFO queue, and only the head
 * is executed. The head leaves the queue when a notification names one of its commands or reports
 * a timeout, and then the next command starts. An error notification drops every queued command. A
 * single Timer with one current TimeoutTask limits how long the head may wait, and the public
 * methods that change the queue and the timeout task's run all lock this instance.
 */
package com.ellelor.communication.commandcache;

import com.ellelor.communication.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

public class CommandCacheControl {

    private static final String TAG = "CommandCacheControl";
    private String mac;
    private String name;
    private Timer timer;
    private String errorAction;

    /**
     * The head is the command now running. It stays queued until it is answered, times out or is
     * cleared.
     */
    private Queue<CommandCache> commandQueue = new ConcurrentLinkedQueue<CommandCache>();
    /**
     * Only the task held here may act when it expires. Each new execution replaces it, so an older
     * task that fires late returns without effect.
     */
    public TimeoutTask timeoutTask = new TimeoutTask();

    /**
     * 确保数据命令顺序执行 初始化Queue 和 Timer
     */
    public CommandCacheControl(String mac, String name, String errorAction) {
        this.mac = mac;
        this.name = name;
        this.errorAction = errorAction;
        // This Timer's single background thread runs every timeout task for this device.
        this.timer = new Timer();

    }

    /**
     * 执行下一个需要执行的命令
     */
    private void executeNext() {
        // Callers hold the instance lock: onNotify, and the timeout task's run.
        if (commandQueue.size() > 0) {
            CommandCache peek = commandQueue.peek();
            CommandCacheInterface command = peek.getCallback();
            if (command != null) {
                command.onExecute();
                // A fresh task is needed because a cancelled TimerTask cannot be scheduled again.
                timeoutTask = resetTimeoutTask(timeoutTask);
                // A timeout of zero or less schedules nothing, so the head waits only for a
                // notification.
                if (peek.timeout > 0) {
                    timer.schedule( timeoutTask, peek.timeout);
                }
            }
        }

    }

    /**
     * 回调时调用移除Queue中对应请求
     *
     * @param action  请求名称
     * @param message 回调数据
     */
    public synchronized void onNotify(String deviceType, String action, String message) {
        CommandCache head = commandQueue.peek();
        // action must not be null. Actions that are not errors, timeouts or replies to the head
        // leave the running timer untouched.
        boolean handled = action.equals(errorAction) || action.equals("action_communication_timeout")
                || (head != null && head.getCommands().contains(action));
        if (timeoutTask != null && handled) {
            timeoutTask.cancel();
        }
        if (action.equals(errorAction)) {
            Log.p(TAG, Log.Level.WARN, "ERROR NUM CallBack notifyInfoClass.message=" + message);
            // Both the running head and the waiting commands are dropped without executing them.
            clearQueue();
        } else if (action.equals("action_communication_timeout")) {
            if (commandQueue.size() > 0) {
                commandQueue.poll();
                executeNext();
            }
        } else {
            if (commandQueue.size() > 0) {
                CommandCache commandCache = commandQueue.peek();
                // With head commands ["A","B"], notifying "B" removes the head and starts the next
                // command, while "C" is ignored.
                if (commandCache.getCommands().contains(action)) {
                    commandQueue.poll();
                    executeNext();
                }
            }
        }
    }

    /**
     * ErrorCallback时调用，移除所有Queue中请求
     */
    public synchronized void clearQueue() {
        if (commandQueue.isEmpty()) {
            return;
        }
        commandQueue.clear();
    }

    /**
     * 将请求添加进Queue. 如果是第一条命令，添加后立即执行
     */
    public synchronized void commandExecuteInsSet(List<String> action, long timeout, CommandCacheInterface callback) {
        // action must hold at least one name, because the first one is logged.
        Log.p(TAG, Log.Level.VERBOSE, "commandExecuteInsSet", "Action = " + action.get(0), " Queen Size =" + commandQueue.size(), mac);
        CommandCache commandCache = new CommandCache(action, timeout, callback);
        // An empty queue means nothing is running, so the command runs at once. Otherwise it waits
        // until executeNext reaches it.
        if (commandQueue.isEmpty()) {
            commandQueue.offer(commandCache);
            callback.onExecute();
            timeoutTask = resetTimeoutTask(timeoutTask);
            if (commandCache.timeout > 0) {
                timer.schedule(timeoutTask, commandCache.timeout);
            }
        } else {
            commandQueue.offer(commandCache);
        }

    }

    /**
     * 重置超时Task
     */
    public TimeoutTask resetTimeoutTask(TimeoutTask orgin) {
        if (orgin != null) {
            orgin.cancel();
        }
        return new TimeoutTask();
    }

    /**
     * 命令超时的处理
     */
    class TimeoutTask extends TimerTask {

        @Override
        public void run() {
            synchronized (CommandCacheControl.this) {
                // A task that was replaced or cancelled after it had already started finds itself
                // stale here and does nothing.
                if (this != timeoutTask) {
                    return;
                }
                runTimeout();
            }
        }

        private void runTimeout() {
            // With three queued, the head is dropped and the next runs, leaving two. With only the
            // head left, the queue is emptied.
            if (commandQueue.size() > 1) {
                Log.p(TAG, Log.Level.VERBOSE, "__Cache TimeOut", "* time out *  [" + commandQueue.size() + "] command left in queue");
                commandQueue.poll();
                executeNext();
            } else if (commandQueue.size() == 1) {
                clearQueue();
            } else {
                clearQueue();
                Log.p(TAG, Log.Level.VERBOSE, "__Cache TimeOut", "* time out * command finish in queue");
            }
        }

    }

    /**
     * Queue中Item
     */
    public class CommandCache {

        /**
         * A notification naming any of these actions completes this entry.
         */
        private List<String> commands = new ArrayList<>();
        private CommandCacheInterface callback;
        /**
         * The delay in milliseconds passed to Timer.schedule.
         */
        private long timeout;

        public CommandCache(List<String> commands, long timeout, CommandCacheInterface callback) {
            this.commands = commands;
            this.callback = callback;
            this.timeout = timeout;
        }

        public List<String> getCommands() {
            return commands;
        }

        public CommandCacheInterface getCallback() {
            return callback;
        }

    }
}
