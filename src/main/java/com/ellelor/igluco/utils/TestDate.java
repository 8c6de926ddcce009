/*
 * Produces date and time strings. The constructor formats one captured instant into default-locale
 * text in several DateFormat styles. The static helpers format a given Date as a time, a GMT time
 * or a year-month-day date, creating a new SimpleDateFormat on each call so that no formatter
 * instance is shared.
 */
package com.ellelor.igluco.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TestDate {

    public static boolean enabled = true;

    /**
     * February is fixed at 28 days, so leap years are not reflected.
     */
    public static int[] daysInMonth = new int[]{31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30,
            31};

    // Format this date in different ways
    String dateTimeText = "";
    String dateText = "";
    String timeText = "";
    String defaultDateText = "";
    String mediumDateTimeText = "";

    /**
     * Created with the object, so every text field describes the same instant.
     */
    Date date = new Date();

    public TestDate() {
        Calendar now = Calendar.getInstance();

        // Get just date
        dateText = DateFormat.getDateInstance().format(date);

        // Get both date and time
        dateTimeText = DateFormat.getDateTimeInstance().format(date);

        // Get just time
        timeText = DateFormat.getTimeInstance().format(date);

        // Get the default date/time format
        defaultDateText = DateFormat.getInstance().format(date);

        // FULL, LONG, SHORT and MEDIUM styles; only MEDIUM is kept
        String fullDateTimeText = DateFormat.getDateTimeInstance(DateFormat.FULL,
                DateFormat.FULL).format(date);
        String longDateTimeText = DateFormat.getDateTimeInstance(DateFormat.LONG,
                DateFormat.LONG).format(date);
        String shortDateTimeText = DateFormat.getDateTimeInstance(DateFormat.SHORT,
                DateFormat.SHORT).format(date);
        mediumDateTimeText = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
                DateFormat.MEDIUM).format(date);
    }

    public static String formatTime(Date paramDate) {

        // Uses the default time zone and a 24-hour clock, for example 14:05:09.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

        return sdf.format(paramDate);
    }

    public static String formatTimeGmt(Date paramDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        // Same pattern as formatTime, but the clock is read in GMT rather than the device zone.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

        return sdf.format(paramDate);
    }

    public static String formatDate(Date paramDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        return sdf.format(paramDate);
    }

}
