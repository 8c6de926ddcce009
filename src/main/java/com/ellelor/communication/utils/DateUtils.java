package com.ellelor.communication.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The distance between two time strings of one pattern, e.g. "yyyyMMddHHmmss".
 */
public class DateUtils {

    /**
     * The distance as days, hours, minutes and seconds: "20240101000000" to "20240102013005"
     * gives {1, 1, 30, 5}. Null when a string does not fit the pattern.
     */
    public static long[] getDistanceTimes(String start, String end, String pattern) {
        long seconds = distanceSeconds(start, end, pattern);
        if (seconds < 0) {
            return null;
        }
        return new long[]{seconds / 86400, seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60};
    }

    /**
     * The distance in seconds; 0 when a string does not fit the pattern.
     */
    public static long getSecondsOfDistanceTimes(String start, String end, String pattern) {
        return Math.max(0, distanceSeconds(start, end, pattern));
    }

    /**
     * -1 when a string does not fit the pattern.
     */
    private static long distanceSeconds(String start, String end, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        try {
            Date from = format.parse(start);
            Date to = format.parse(end);
            return Math.abs(to.getTime() - from.getTime()) / 1000;
        } catch (ParseException e) {
            Log.w("DateUtils", "distanceSeconds(): " + e);
            return -1;
        }
    }
}
