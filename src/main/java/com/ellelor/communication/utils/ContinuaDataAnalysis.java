package com.ellelor.communication.utils;

import java.util.Locale;

/**
 * Reads the fields of a Bluetooth health-profile characteristic value in order: little-endian
 * integers, IEEE 11073 SFLOAT and FLOAT, and the 7-byte date time.
 */
public class ContinuaDataAnalysis {

    private final byte[] data;
    private final int length;
    private int offset = 0;

    public ContinuaDataAnalysis(byte[] data, int length) {
        this.data = data;
        this.length = length;
    }

    private int next() {
        if (offset >= length) {
            throw new IndexOutOfBoundsException("read past " + length + " bytes");
        }
        return data[offset++] & 0xFF;
    }

    public byte read8ByteValue() {
        return (byte) next();
    }

    public int readUInt8Value() {
        return next();
    }

    public short read16ByteValue() {
        return (short) readUInt16Value();
    }

    public int readUInt16Value() {
        int low = next();
        return low | (next() << 8);
    }

    public int read24ByteValue() {
        int value = readUInt16Value();
        return value | (next() << 16);
    }

    /**
     * 4-bit exponent and 12-bit mantissa, both signed.
     */
    public float readSFloatValue() {
        int raw = readUInt16Value();
        int mantissa = raw & 0x0FFF;
        int exponent = raw >> 12;
        if (mantissa >= 0x0800) {
            mantissa -= 0x1000;
        }
        if (exponent >= 0x08) {
            exponent -= 0x10;
        }
        return (float) (mantissa * Math.pow(10, exponent));
    }

    /**
     * 8-bit exponent and 24-bit mantissa, both signed.
     */
    public float readFloatValue() {
        int raw = read24ByteValue();
        int exponent = (byte) next();
        if (raw >= 0x800000) {
            raw -= 0x1000000;
        }
        return (float) (raw * Math.pow(10, exponent));
    }

    /**
     * Year (2 bytes), month, day, hours, minutes, seconds as "yyyy-MM-dd HH:mm:ss".
     */
    public String readDateValue() {
        int year = readUInt16Value();
        return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", year, next(), next(), next(), next(), next());
    }
}
