package com.ellelor.sdk.command.callback;

/**
 * A complete command taken out of the device's byte stream.
 */
public interface CommandParseCallback {

    void onParsed(int commandId, byte[] data);
}
