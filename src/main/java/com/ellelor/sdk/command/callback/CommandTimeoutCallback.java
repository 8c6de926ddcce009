package com.ellelor.sdk.command.callback;

/**
 * A command stayed unanswered after its resends.
 */
public interface CommandTimeoutCallback {

    void onTimeout(int commandId);
}
