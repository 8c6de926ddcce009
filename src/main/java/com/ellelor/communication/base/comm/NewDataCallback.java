package com.ellelor.communication.base.comm;

/**
 * Receives what a protocol took out of the byte stream: a command frame, or the value of a
 * standard characteristic.
 */
public interface NewDataCallback {

    /**
     * @param command the command code of the frame
     * @param length the number of data bytes
     * @param data the bytes after the command code
     */
    void haveNewData(int command, int length, byte[] data);

    void haveNewDataUuid(String uuid, byte[] data);
}
