package com.ellelor.sdk.command;

import com.ellelor.sdk.command.base.flow.ProtocolWrapper;
import com.ellelor.sdk.command.callback.CommandTimeoutCallback;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Description: 基本指令类
 */
public abstract class BaseCommand {

    /**
     * One thread runs the resend timer, so resends never overlap.
     */
    private ScheduledThreadPoolExecutor threadPool = new ScheduledThreadPoolExecutor(1);
    private ScheduledFuture<?> future;
    private byte[] curData;
    private Queue<QueueCmd> queue = new LinkedBlockingQueue<QueueCmd>();
    private int resendCount = 0;
    /**
     * True while a sent command waits for its response; sendNext sends nothing until a matching
     * response or the timeout clears it.
     */
    private boolean awaitingResponse = false;
    private int[] responseIds = new int[]{};
    private CommandTimeoutCallback timeoutCb;
    protected ProtocolWrapper wrapper;

    public BaseCommand() {
    }

    /**
     * Resends the current command until it is answered
     */
    private Runnable resendTask = new Runnable() {

        @Override
        public void run() {
            timeOut();
        }
    };

    /**
     * Resends the current command; after three attempts stops and reports a timeout
     */
    private synchronized void timeOut() {
        // A tick whose timer was cancelled while it waited for the lock is dropped.
        if (Thread.interrupted()) {
            return;
        }
        // With ticks at 1 s, 2 s and 3 s, the command is resent three times; the third tick
        // cancels the timer.
        wrapper.send(curData);
        resendCount += 1;
        if (resendCount > 2) {
            future.cancel(false);
            resendCount = 0;
            awaitingResponse = false;
            if (timeoutCb != null) {
                // Reads the first waited-for id, so a queued command needs at least one.
                timeoutCb.onTimeout(this.responseIds[0]);
            }
            sendNext();
        }
    }

    /**
     * Handles a response; if the current command waits for it, sends the next one
     *
     * @param commandId id of the received command
     */
    protected synchronized void onResponse(int commandId) {
        // Any one matching id ends the wait; responses that match none are ignored.
        for (int i : responseIds) {
            if (i == commandId) {
                future.cancel(true);
                awaitingResponse = false;
                sendNext();
            }
        }
    }

    protected void setTimeoutCallback(CommandTimeoutCallback timeoutCb) {
        this.timeoutCb = timeoutCb;
    }

    /**
     * Sends data directly, bypassing the queue
     */
    protected synchronized void writeRaw(byte[] cmd) {
        // Not queued and not timed, so it is never resent.
        wrapper.send(cmd);
    }

    /**
     * Queues up the instructions
     *
     * @param cmd   command data
     * @param responseIds ids of the responses the command waits for
     */
    protected synchronized void enqueue(byte[] cmd, int... responseIds) {
        // Goes out immediately only when no command is waiting; otherwise onResponse sends it
        // later.
        queue.add(new QueueCmd(cmd, responseIds));
        sendNext();
    }

    /**
     * Sends the next queued command unless one is still waiting for a response
     */
    private synchronized void sendNext() {
        if (!awaitingResponse) {
            QueueCmd next = queue.poll();
            if (next == null) {
                return;
            }
            curData = next.cmd;
            responseIds = next.responseIds;
            resendCount = 0;

            wrapper.send(next.cmd);
            awaitingResponse = true;
            // First tick is 1000 ms after the send, then every 1000 ms until cancelled.
            future = threadPool
                    .scheduleAtFixedRate(resendTask, 1000L,
                            1000L,
                            TimeUnit.MILLISECONDS);
        }
    }

    /**
     * A queued command and the response ids it waits for
     */
    private class QueueCmd {

        // instruction
        public byte[] cmd;

        // Id of callback
        public int[] responseIds;

        public QueueCmd(byte[] cmd, int[] responseIds) {
            this.cmd = cmd;
            this.responseIds = responseIds;
        }
    }
}
