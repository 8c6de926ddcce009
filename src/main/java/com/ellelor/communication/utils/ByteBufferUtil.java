package com.ellelor.communication.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Byte, hex, time and data-ID helpers shared by the instruction sets. Time stamps (TS) are seconds
 * since 1970 and time strings use "yyyy-MM-dd HH:mm:ss" in the default zone.
 */
public class ByteBufferUtil {

    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Uppercase hex without separators, e.g. {0x0A, (byte) 0xFF} gives "0AFF".
     */
    public static String Bytes2HexString(byte[] data) {
        return data == null ? "" : Bytes2HexString(data, 0, data.length);
    }

    /**
     * Hex of the first len bytes.
     */
    public static String Bytes2HexString(byte[] data, int len) {
        return Bytes2HexString(data, 0, len);
    }

    /**
     * Hex of the bytes from start (inclusive) to end (exclusive).
     */
    public static String Bytes2HexString(byte[] data, int start, int end) {
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < end; i++) {
            sb.append(String.format("%02X", data[i] & 0xFF));
        }
        return sb.toString();
    }

    /**
     * Two hex digits per byte; an odd trailing digit is dropped.
     */
    public static byte[] hexStringToByte(String hex) {
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) ((Character.digit(hex.charAt(2 * i), 16) << 4) | Character.digit(hex.charAt(2 * i + 1), 16));
        }
        return result;
    }

    /**
     * The 12-digit form of a 6-byte address, e.g. "001122AABBCC".
     */
    public static String mac2Address(byte[] address) {
        return Bytes2HexString(address);
    }

    /**
     * len bytes from start.
     */
    public static byte[] bufferCut(byte[] data, int start, int len) {
        byte[] result = new byte[len];
        System.arraycopy(data, start, result, 0, len);
        return result;
    }

    /**
     * The bytes from start to end, both inclusive.
     */
    public static byte[] bytesCutt(int start, int end, byte[] data) {
        return bufferCut(data, start, end - start + 1);
    }

    /**
     * The payload of a frame: from start up to, not including, the trailing checksum byte.
     */
    public static byte[] bytesCuttForProductProtocol(int start, byte[] frame) {
        return bufferCut(frame, start, frame.length - 1 - start);
    }

    public static byte[] BufferMerger(byte[] first, byte[] second) {
        if (first == null) {
            return second;
        }
        if (second == null) {
            return first;
        }
        byte[] result = new byte[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /**
     * Two digits with a leading zero, e.g. 5 gives "05".
     */
    public static String int2String(int value) {
        return value < 10 && value >= 0 ? "0" + value : String.valueOf(value);
    }

    /**
     * Low 16 bits, big-endian.
     */
    public static byte[] intToBytes2(int value) {
        return new byte[] {(byte) (value >> 8), (byte) value};
    }

    /**
     * 32 bits, big-endian.
     */
    public static byte[] intTo4Byte(long value) {
        return new byte[] {(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    public static long getTs() {
        return System.currentTimeMillis() / 1000;
    }

    public static String TS2String(long ts) {
        return new SimpleDateFormat(TIME_PATTERN, Locale.US).format(new Date(ts * 1000));
    }

    /**
     * 0 when the string does not parse.
     */
    public static long String2TS(String time) {
        try {
            return new SimpleDateFormat(TIME_PATTERN, Locale.US).parse(time).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Offset of the default zone from UTC in hours, e.g. 5.75 for Nepal.
     */
    public static float getTimeZone() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000f;
    }

    /**
     * Samples per second of a recording from its start and end ("yyyyMMddHHmmss") and its sample
     * count: 900000 samples over one hour give 250. 0 when the times give no duration.
     */
    public static float getSamplingRate(String startTime, int sampleCount, String endTime) {
        long seconds = DateUtils.getSecondsOfDistanceTimes(startTime, endTime, "yyyyMMddHHmmss");
        return seconds > 0 ? (float) sampleCount / seconds : 0;
    }

    /**
     * The number of the sample taken at startTime ("yyyyMMddHHmmss") counted from the start of its
     * day at the given samples per second: 00:01:00 at 250 gives 15000.
     */
    public static int getSampleNumber(String startTime, float samplesPerSecond) {
        int hour = Integer.parseInt(startTime.substring(8, 10));
        int minute = Integer.parseInt(startTime.substring(10, 12));
        int second = Integer.parseInt(startTime.substring(12, 14));
        return (int) ((hour * 3600 + minute * 60 + second) * samplesPerSecond);
    }

    /**
     * A blood pressure record's ID: mac, the summed values and the time stamp, joined.
     */
    public static String getBPDataID(String mac, String values, long ts) {
        return mac + values + ts;
    }

    public static String getDataID(String mac, String value, long ts) {
        return mac + value + ts;
    }

    /**
     * A glucose record's ID: MD5 of mac, time stamp and value, so the same reading gets the same ID.
     */
    public static String getBgDataId(String mac, long ts, int value) {
        return MD5.md5String(mac + ts + value);
    }
}
