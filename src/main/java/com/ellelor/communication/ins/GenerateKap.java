/*
 * Loads the bundled native library when the class initialises and exposes its key lookup,
 * sample-processing and decryption functions; processSampleData and fetchKey only forward to the
 * native methods.
 */
package com.ellelor.communication.ins;


public class GenerateKap {

    static {
        System.loadLibrary("iHealth");
    }

    public native byte[] getKey(String keyVersion);
    public native double processSampleDataByte(byte[] paramData, int paramDataLen);
    public double processSampleData(byte[] paramData, int paramDataLen) {
        return processSampleDataByte(paramData, paramDataLen);
    }

    public byte[] fetchKey(String keyVersion) {
        return getKey(keyVersion);
    }

    public static native String decrypt(byte[] in);
}
