package com.ellelor.sdk.controller;

/**
 * A connected device the command layer writes to.
 */
public interface CommonDevice {

    void write(byte[] value);
}
