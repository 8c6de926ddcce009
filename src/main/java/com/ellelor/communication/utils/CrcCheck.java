/*
 * Computes a 16-bit CRC over an int array that is held from construction, using only the low 8
 * bits of each value.
 */
package com.ellelor.communication.utils;

/**
 * CRC-16/CCITT (polynomial 0x1021, initial value 0xFFFF) over values 0..255.
 */
public class CrcCheck {

    private final int[] data;

    public CrcCheck(int[] data) {
        this.data = data;
    }

    public int getCRCValue() {
        int crc = 0xFFFF;
        for (int value : data) {
            crc ^= (value & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        // The left shifts carry bits past bit 15, and this mask drops them.
        return crc & 0xFFFF;
    }
}
