package com.ellelor.igluco.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseOpenHelper;
import com.ellelor.igluco.db.Data_TB_Medicine;
import com.ellelor.igluco.net.CommCloudUserV5;
import com.ellelor.igluco.net.data.UserDeviceData;
import com.ellelor.igluco.utils.SharedPreferences.BaseSPUtil;
import com.ellelor.igluco.utils.SharedPreferences.StripSPUtil;
import com.ellelor.igluco.utils.manage.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * Static helpers of the app: glucose unit conversions, date and time formatting and parsing,
 * body-unit conversions, the current user's nation and region, devices and avatar files.
 * Glucose values are stored in mg/dL; 1 mmol/L is 18 mg/dL. Times stored by the app are in
 * seconds since the epoch; "date time" strings have the form yyyy-MM-dd HH:mm:ss.
 */
public class Method {

    private static final String TAG = "Method";
    private static final float MG_PER_MMOL = 18f;
    private static final String DATE_PATTERN = "yyyy-MM-dd";
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final long DAY_SECONDS = 24 * 60 * 60;
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}$");

    /** True while the profile screen waits for the camera. */
    public static boolean isTakingPhoto = false;

    // ---------------------------------------------------------------- glucose units

    /** mg/dL to mmol/L with one decimal. */
    public static float mgToMmol(float mgdl) {
        return roundToPlaces(mgdl / MG_PER_MMOL, 1);
    }

    public static float convertBgUnit(float mgdl) {
        return mgToMmol(mgdl);
    }

    public static float convertUnit(float mgdl) {
        return mgToMmol(mgdl);
    }

    public static float convertToMmol(float mgdl) {
        return mgToMmol(mgdl);
    }

    public static float toMmol(float mgdl) {
        return mgToMmol(mgdl);
    }

    public static float mgdlToMmol(float mgdl) {
        return mgToMmol(mgdl);
    }

    public static float formatMmol(float mgdl) {
        return mgToMmol(mgdl);
    }

    public static float formatMmolValue(float mgdl) {
        return mgToMmol(mgdl);
    }

    public static float formatBgValue(float mgdl) {
        return mgToMmol(mgdl);
    }

    public static float convertBgValue(float mgdl) {
        return mgToMmol(mgdl);
    }

    /** mmol/L to whole mg/dL. */
    public static int mmolToMgdl(float mmol) {
        return Math.round(mmol * MG_PER_MMOL);
    }

    public static int mmolToMg(float mmol) {
        return mmolToMgdl(mmol);
    }

    /** A value typed in mmol/L, as stored (mg/dL). */
    public static float toStoredBgValue(float mmol) {
        return mmolToMgdl(mmol);
    }

    /** A stored mg/dL value in mmol/L, the unit the health store keeps. */
    public static float toSHealthBgValue(float mgdl) {
        return mgdl / MG_PER_MMOL;
    }

    /** A mg/dL value rounded to a whole number. */
    public static int formatMgdl(float mgdl) {
        return Math.round(mgdl);
    }

    public static int roundMg(float mgdl) {
        return Math.round(mgdl);
    }

    /** A mmol/L value rounded to one decimal. */
    public static float roundMmol(float mmol) {
        return roundToPlaces(mmol, 1);
    }

    // ---------------------------------------------------------------- numbers

    public static float roundToPlaces(float value, int places) {
        return new BigDecimal(Float.toString(value)).setScale(places, RoundingMode.HALF_UP).floatValue();
    }

    public static float roundTo(float value, int places) {
        return roundToPlaces(value, places);
    }

    /** A percent with two decimals, as text. */
    public static String formatDecimal(float value) {
        return new BigDecimal(Float.toString(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static float parseDecimal(String value) {
        return Float.parseFloat(value);
    }

    public static String formatPercent(float value) {
        return formatDecimal(value);
    }

    public static float parsePercent(String value) {
        return parseDecimal(value);
    }

    public static int dip2px(Context context, float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics());
    }

    // ---------------------------------------------------------------- body units

    public static float lbToKg(float lb) {
        return roundToPlaces(lb * 0.4535924f, 1);
    }

    public static float lbsToKg(float lb) {
        return lbToKg(lb);
    }

    public static float kgToLbs(float kg) {
        return roundToPlaces(kg / 0.4535924f, 1);
    }

    /** "stone:pounds" to kg. */
    public static float stToKg(String stoneAndPounds) {
        String[] parts = stoneAndPounds.split(":");
        float stone = parts.length > 0 && !parts[0].equals("") ? Float.parseFloat(parts[0]) : 0;
        float pounds = parts.length > 1 && !parts[1].equals("") ? Float.parseFloat(parts[1]) : 0;
        return lbToKg(stone * 14 + pounds);
    }

    public static float stoneToKg(String stoneAndPounds) {
        return stToKg(stoneAndPounds);
    }

    /** kg to "stone:pounds". */
    public static String kgToStone(float kg) {
        int pounds = Math.round(kg / 0.4535924f);
        return pounds / 14 + ":" + pounds % 14;
    }

    /** A height in cm to feet and inches, e.g. 170 gives 5'7". */
    public static String cmToFeetInch(String cm) {
        int inches = Math.round(Float.parseFloat(cm) / 2.54f);
        return inches / 12 + "'" + inches % 12 + "\"";
    }

    /** Feet and inches (5'7" or 5'7) to cm. */
    public static float feetInchToCm(String feetInch) {
        String[] parts = feetInch.replace("\"", "").split("'");
        float feet = parts.length > 0 && !parts[0].trim().equals("") ? Float.parseFloat(parts[0].trim()) : 0;
        float inches = parts.length > 1 && !parts[1].trim().equals("") ? Float.parseFloat(parts[1].trim()) : 0;
        return Math.round((feet * 12 + inches) * 2.54f);
    }

    // ---------------------------------------------------------------- now

    /** The current time in seconds. */
    public static long getCurrentTime() {
        return System.currentTimeMillis() / 1000;
    }

    public static long getTimestamp() {
        return getCurrentTime();
    }

    public static long getCurrentTimestamp() {
        return getCurrentTime();
    }

    public static long getCurrentTS() {
        return getCurrentTime();
    }

    public static long getCurrentTs() {
        return getCurrentTime();
    }

    public static long getCurrentTimeStamp() {
        return getCurrentTime();
    }

    public static long getTimeStamp() {
        return getCurrentTime();
    }

    public static long getSystemTime() {
        return getCurrentTime();
    }

    public static long currentTimestamp() {
        return getCurrentTime();
    }

    public static long currentTime() {
        return getCurrentTime();
    }

    public static long getCurrentDate() {
        return getCurrentTime();
    }

    public static long getCurrentDateTime() {
        return getCurrentTime();
    }

    // ---------------------------------------------------------------- time zone

    /** Offset of the device time zone from UTC in hours, e.g. 8.0 or -5.0. */
    public static float getTimeZone() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000f;
    }

    public static double getTimeZoneOffset() {
        return getTimeZone();
    }

    public static TimeZone getCurrentTimeZone() {
        return TimeZone.getDefault();
    }

    /** Offset in ms of the zone at the given moment (in seconds). */
    public static long getTimeOffset(TimeZone timeZone, long seconds) {
        return timeZone.getOffset(seconds * 1000);
    }

    /**
     * A meter time (yyyy-MM-dd HH:mm:ss in UTC) moved into the given zone (hours from UTC).
     */
    public static String utcToZoneTime(String utcTime, int zoneHours) {
        try {
            SimpleDateFormat utc = new SimpleDateFormat(DATE_TIME_PATTERN, Locale.US);
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = utc.parse(utcTime);
            SimpleDateFormat zone = new SimpleDateFormat(DATE_TIME_PATTERN, Locale.US);
            zone.setTimeZone(TimeZone.getTimeZone("UTC"));
            return zone.format(new Date(date.getTime() + zoneHours * 3600000L));
        } catch (Exception e) {
            return utcTime;
        }
    }

    // ---------------------------------------------------------------- date strings

    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US);
    }

    /** Seconds to the time of day, HH:mm. */
    public static String formatTime(long seconds) {
        return format("HH:mm").format(new Date(seconds * 1000));
    }

    /** Seconds to yyyy-MM-dd HH:mm:ss. */
    public static String formatMeasureTime(long seconds) {
        return format(DATE_TIME_PATTERN).format(new Date(seconds * 1000));
    }

    public static String timestampToDateLabel(long seconds) {
        return formatMeasureTime(seconds);
    }

    public static String formatTimestamp(long seconds) {
        return formatMeasureTime(seconds);
    }

    public static String secondsToDateString(long seconds) {
        return formatMeasureTime(seconds);
    }

    /** yyyy-MM-dd HH:mm:ss to seconds; 0 when it can't be read. */
    public static long parseTime(String dateTime) {
        try {
            return format(DATE_TIME_PATTERN).parse(dateTime).getTime() / 1000;
        } catch (Exception e) {
            return 0;
        }
    }

    public static long parseDateTime(String dateTime) {
        return parseTime(dateTime);
    }

    public static long dateTimeToSeconds(String dateTime) {
        return parseTime(dateTime);
    }

    public static long dateStringToTS(String date) {
        return parseDate(date);
    }

    /** yyyy-MM-dd (or yyyy-M-d) to seconds at local midnight. */
    public static long parseDate(String date) {
        try {
            return format(DATE_PATTERN).parse(date).getTime() / 1000;
        } catch (Exception e) {
            return 0;
        }
    }

    /** yyyy-MM-dd HH:mm:ss to ms. */
    public static long dateTimeStringToMillis(String dateTime) {
        return parseTime(dateTime) * 1000;
    }

    public static long dateTimeToMillis(String dateTime) {
        return dateTimeStringToMillis(dateTime);
    }

    public static long parseDateTimeMillis(String dateTime) {
        return dateTimeStringToMillis(dateTime);
    }

    public static long parseDateTimeToMillis(String dateTime) {
        return dateTimeStringToMillis(dateTime);
    }

    public static long dateStringToTimestamp(String dateTime) {
        return dateTimeStringToMillis(dateTime);
    }

    /** yyyy-MM-dd to ms at local midnight. */
    public static long dateStringToMillis(String date) {
        return parseDate(date) * 1000;
    }

    public static long dateToMillis(String date) {
        return dateStringToMillis(date);
    }

    public static long stringToMillis(String date) {
        return dateStringToMillis(date);
    }

    public static long parseDateMillis(String date) {
        return dateStringToMillis(date);
    }

    public static long parseDateToMillis(String date) {
        return dateStringToMillis(date);
    }

    /** yyyy-MM-dd HH:mm:ss (hours and minutes may lack a leading zero) to a Date. */
    public static Date stringToDate(String dateTime) {
        try {
            return format("yyyy-MM-dd H:m:s").parse(dateTime);
        } catch (ParseException e) {
            return new Date();
        }
    }

    /** Seconds to yyyy-MM-dd. */
    public static String formatDate(long seconds) {
        return format(DATE_PATTERN).format(new Date(seconds * 1000));
    }

    public static String formatDisplayDate(long seconds) {
        return formatDate(seconds);
    }

    /** Seconds to MM/dd/yy, the logbook's day, as the report looks it up. */
    public static String timestampToDateString(long seconds) {
        return formatShortDate(seconds);
    }

    public static String getDateStr(long seconds) {
        return formatDate(seconds);
    }

    public static String longToDateString(long seconds) {
        return formatDate(seconds);
    }

    public static String secondsToDate(long seconds) {
        return formatDate(seconds);
    }

    /** Seconds to MM/dd/yy, the form of the report header. */
    public static String formatShortDate(long seconds) {
        return format("MM/dd/yy").format(new Date(seconds * 1000));
    }

    /** A meter time (yyyy-MM-dd HH:mm:ss) in the cloud's form, yyyy-MM-dd'T'HH:mm:ss. */
    public static String formatMeasurementTime(String dateTime) {
        long seconds = parseTime(dateTime);
        return format("yyyy-MM-dd'T'HH:mm:ss").format(new Date(seconds * 1000));
    }

    /** Seconds to HH:mm. */
    public static String formatHourMinute(long seconds) {
        return format("HH:mm").format(new Date(seconds * 1000));
    }

    public static String formatHourMinute(Date date) {
        return format("HH:mm").format(date);
    }

    /**
     * A yyyy-MM-dd HH:mm:ss string for display in the device's style: type 1 the date, 2 the
     * time, 3 date and time.
     */
    public static String formatDateTime(Context context, String dateTime, int type) {
        long seconds = parseTime(dateTime);
        Date date = new Date(seconds * 1000);
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
        DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
        switch (type) {
            case 1:
                return dateFormat.format(date);
            case 2:
                return timeFormat.format(date);
            default:
                return dateFormat.format(date) + " " + timeFormat.format(date);
        }
    }

    public static String formatDateTime(Context context, long seconds, int type) {
        return formatDateTime(context, formatMeasureTime(seconds), type);
    }

    public static String formatMeasureTime(Context context, String dateTime, int type) {
        return formatDateTime(context, dateTime, type);
    }

    public static String formatTime(Context context, String dateTime, int type) {
        return formatDateTime(context, dateTime, type);
    }

    public static String formatDisplayDateTime(Context context, String dateTime, int type) {
        return formatDateTime(context, dateTime, type);
    }

    public static String getDisplayDate(Context context, String dateTime, int type) {
        return formatDateTime(context, dateTime, type);
    }

    /** A month number ("1" to "12") as the short month name of the device language. */
    public static String formatMonth(Context context, String month) {
        try {
            return new DateFormatSymbols(Locale.getDefault()).getShortMonths()[Integer.parseInt(month.trim()) - 1];
        } catch (Exception e) {
            return month;
        }
    }

    public static String getMonthLabel(Context context, String month) {
        return formatMonth(context, month);
    }

    public static String getMonthName(Context context, String month) {
        return formatMonth(context, month);
    }

    /** Minute of the local day (0 to 1439) of a time in seconds. */
    public static int getMinuteOfDay(long seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(seconds * 1000);
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }

    public static int getMinutesOfDay(long seconds) {
        return getMinuteOfDay(seconds);
    }

    /** Minute of the local day (0 to 1439), the unit the by-day chart places readings in. */
    public static int getTimeOfDay(long seconds) {
        return getMinuteOfDay(seconds);
    }

    /** Local midnight (in seconds) of the day of a time in seconds. */
    public static long timestampToDay(long seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(seconds * 1000);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() / 1000;
    }

    /** The time (in seconds) a day from timestampToDay starts: its local midnight. */
    public static long dayToTimestamp(long daySeconds) {
        return timestampToDay(daySeconds);
    }

    public static boolean isToday(String date) {
        return formatDate(getCurrentTime()).equals(formatDate(parseDate(date)));
    }

    // ---------------------------------------------------------------- ranges of days

    /** Days of the progress ranges 1 to 4: 7, 14, 30 and 90. */
    private static int rangeDays(int range) {
        switch (range) {
            case 2:
                return 14;
            case 3:
                return 30;
            case 4:
                return 90;
            default:
                return 7;
        }
    }

    /** Days of the report periods 1 to 4: 7, 14, 28 and 84. */
    private static int periodDays(int period) {
        switch (period) {
            case 2:
                return 14;
            case 3:
                return 28;
            case 4:
                return 84;
            default:
                return 7;
        }
    }

    /** Local midnight today, in seconds. */
    public static long getTodayTime() {
        return timestampToDay(getCurrentTime());
    }

    public static long getToday() {
        return getTodayTime();
    }

    /** Midnight of the first day of a progress range that ends today. */
    public static long getRangeStartTime(int range) {
        return getTodayTime() - (rangeDays(range) - 1) * DAY_SECONDS;
    }

    public static long getDateDaysAgo(int range) {
        return getRangeStartTime(range);
    }

    /** Midnight of the first day of a report period that ends today. */
    public static long getPeriodStartDate(int period) {
        return getTodayTime() - (periodDays(period) - 1) * DAY_SECONDS;
    }

    /** The first day of a progress range that ends on the given date (yyyy-MM-dd). */
    public static long getRangeStartBefore(int range, String endDate) {
        return parseDate(endDate) - (rangeDays(range) - 1) * DAY_SECONDS;
    }

    /** The last day of a progress range that starts on the given date (yyyy-MM-dd). */
    public static long getRangeEndAfter(int range, String startDate) {
        return parseDate(startDate) + (rangeDays(range) - 1) * DAY_SECONDS;
    }

    public static long getRangeEnd(int range, String startDate) {
        return getRangeEndAfter(range, startDate);
    }

    public static long getNextDay(String date) {
        return parseDate(date) + DAY_SECONDS;
    }

    public static long getPreviousDay(String date) {
        return parseDate(date) - DAY_SECONDS;
    }

    /**
     * Start (in seconds) of a report period ending now: type 1 a week, 2 two weeks, 3 four weeks,
     * 4 twelve weeks. It starts at the local midnight of its first day, so it holds each day the
     * screens show; isShowLast, which they pass as true or false for the same shown dates, leaves
     * that start as it is.
     */
    public static long getPeriodStartTime(long nowSeconds, int type, boolean isShowLast) throws ParseException {
        return timestampToDay(nowSeconds - (periodDays(type) - 1) * DAY_SECONDS);
    }

    // ---------------------------------------------------------------- ids

    /** Id of a reading taken on this phone: the meter (or phone) mac and the time. */
    public static String buildPhoneDataId(String mac, long seconds) {
        return mac + seconds;
    }

    /** Id of the index-th reading of a batch synced for a user at the given time. */
    public static String createPhoneDataId(String userName, long seconds, int index) {
        return MD5(userName + seconds + index);
    }

    public static String createHistoryPhoneDataId(String userName, long seconds, int index) {
        return createPhoneDataId(userName, seconds, index);
    }

    private static String MD5(String text) {
        try {
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            StringBuilder builder = new StringBuilder();
            for (byte b : digest.digest(text.getBytes("UTF-8"))) {
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (Exception e) {
            return text;
        }
    }

    // ---------------------------------------------------------------- versions and errors

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return new PackageInfo();
        }
    }

    /** True when the cloud version (dotted numbers) is newer than the device's. */
    public static boolean isNewerVersion(String deviceVersion, String cloudVersion) {
        if (TextUtils.isEmpty(deviceVersion) || TextUtils.isEmpty(cloudVersion)) {
            return false;
        }
        String[] device = deviceVersion.split("\\.");
        String[] cloud = cloudVersion.split("\\.");
        for (int i = 0; i < Math.max(device.length, cloud.length); i++) {
            int d = i < device.length ? parseIntOrZero(device[i]) : 0;
            int c = i < cloud.length ? parseIntOrZero(cloud[i]) : 0;
            if (c != d) {
                return c > d;
            }
        }
        return false;
    }

    private static int parseIntOrZero(String text) {
        try {
            return Integer.parseInt(text.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getStackTraceString(Exception e) {
        return Log.getStackTraceString(e);
    }

    public static String stackTraceString(Exception e) {
        return getStackTraceString(e);
    }

    public static String getExceptionInfo(Exception e) {
        return getStackTraceString(e);
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    public static boolean isValidEmail(String text) {
        return isEmail(text);
    }

    public static boolean isEmailValid(String text) {
        return isEmail(text);
    }

    // ---------------------------------------------------------------- user, nation and region

    /** The nation chosen in the current user's profile, e.g. "US"; "" when none. */
    public static String getUserNation(Context context) {
        return nationOf(context, MyApplication.userName);
    }

    private static String nationOf(Context context, String userName) {
        String nation = "";
        Cursor cursor = DataBaseOpenHelper.getInstance(context).rawQuery(
                "SELECT User_NationChoose FROM TB_UserInfo WHERE UserName = ?", new String[]{userName});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String value = cursor.getString(cursor.getColumnIndex("User_NationChoose"));
                nation = value == null ? "" : value;
            }
            cursor.close();
        }
        return nation;
    }

    public static String getCountryCode(Context context) {
        return getUserNation(context);
    }

    public static String getUserCountry(Context context) {
        return getUserNation(context);
    }

    /** Cloud region of a user's nation: 0 China, 2 Europe, 1 elsewhere. */
    public static int getRegionFlag(Context context, String userName) {
        String nation = nationOf(context, userName);
        if ("CN".equalsIgnoreCase(nation)) {
            return 0;
        }
        if (CountrySet.getInstance().containsCountry(nation)) {
            return 2;
        }
        return 1;
    }

    /** 2 when the user's data is kept on the French health-data host (HTTPS with a session). */
    public static int getRequestType(Context context, String userName) {
        return "FR".equalsIgnoreCase(nationOf(context, userName)) ? 2 : 1;
    }

    /** Only mmol/L is offered in the device's country. */
    public static boolean isSingleUnit(Context context) {
        String country = Locale.getDefault().getCountry();
        return "CA".equals(country) || "HR".equals(country) || "AU".equals(country);
    }

    /** A stored account that is no email address must log in (and link) again. */
    public static boolean needsLogin(String userName) {
        return !isEmail(userName);
    }

    /** The account status the cloud gave the user at login (TB_UserInfo ActivityLevel). */
    public static int getUserAccountType(Context context, String userName) {
        int status = 0;
        Cursor cursor = DataBaseOpenHelper.getInstance(context).rawQuery(
                "SELECT ActivityLevel FROM TB_UserInfo WHERE UserName = ?", new String[]{userName});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                status = cursor.getInt(cursor.getColumnIndex("ActivityLevel"));
            }
            cursor.close();
        }
        return status;
    }

    public static int getUserState(Context context, String userName) {
        return getUserAccountType(context, userName);
    }

    /** The shop is offered where the device language's country sells the meters. */
    public static boolean isShopEnabled() {
        String country = Locale.getDefault().getCountry();
        return "US".equals(country) || CountrySet.getInstance().containsCountry(country);
    }

    public static boolean isShopSupported() {
        return isShopEnabled();
    }

    // ---------------------------------------------------------------- strips

    /** 0 GOD only, 1 GDH only, 2 both, 3 none of them. */
    public static int getSupportStripType(List<String> stripTypes) {
        boolean god = false;
        boolean gdh = false;
        if (stripTypes != null) {
            for (String type : stripTypes) {
                if ("GOD".equalsIgnoreCase(type)) {
                    god = true;
                } else if ("GDH".equalsIgnoreCase(type)) {
                    gdh = true;
                }
            }
        }
        if (god && gdh) {
            return 2;
        }
        if (god) {
            return 0;
        }
        return gdh ? 1 : 3;
    }

    public static int getStripChoice(List<String> stripTypes) {
        return getSupportStripType(stripTypes);
    }

    public static int getStripType(List<String> stripTypes) {
        return getSupportStripType(stripTypes);
    }

    public static int getStripTypeTag(List<String> stripTypes) {
        return getSupportStripType(stripTypes);
    }

    // ---------------------------------------------------------------- meter in use

    private static SharedPreferences devicePrefs(Context context) {
        return context.getSharedPreferences("connected_device", Context.MODE_PRIVATE);
    }

    /** Remembers the type of the meter last connected ("BG1", "BG5", ...). */
    public static void saveDeviceType(String type, Context context) {
        devicePrefs(context).edit().putString("device_type", type).commit();
    }

    public static void setConnectedDevice(String type, Context context) {
        saveDeviceType(type, context);
    }

    public static void saveConnectedDeviceType(String type, Context context) {
        saveDeviceType(type, context);
    }

    public static String getDeviceType(Context context) {
        return devicePrefs(context).getString("device_type", "");
    }

    public static String getDeviceModel(Context context) {
        return getDeviceType(context);
    }

    /** Sends a meter of the user to the cloud, in the background. */
    public static void saveUserDevice(final UserDeviceData device, final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<UserDeviceData> devices = new ArrayList<>();
                devices.add(device);
                try {
                    new CommCloudUserV5(context).syncUserDevices(MyApplication.userName, MyApplication.accessToken, devices);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static void updateUserDevice(UserDeviceData device, Context context) {
        saveUserDevice(device, context);
    }

    public static void syncUserDevice(UserDeviceData device, Context context) {
        saveUserDevice(device, context);
    }

    // ---------------------------------------------------------------- files and images

    public static boolean hasSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean hasSdcard() {
        return hasSdCard();
    }

    public static boolean isSdCardAvailable() {
        return hasSdCard();
    }

    private static String imagePath(String name) {
        return FileUtils.imageDir + name;
    }

    /** The user's picture file (TB_UserInfo Logo, e.g. 1700000000.png) as a bitmap, or null. */
    public static Bitmap loadBitmap(String logo) {
        return BitmapFactory.decodeFile(imagePath(logo));
    }

    public static Bitmap loadLogo(String logo) {
        return loadBitmap(logo);
    }

    /** The name when that picture file exists, else "". */
    public static String getLogoName(String name) {
        return new File(imagePath(name)).exists() ? name : "";
    }

    /** A new picture name from the current time. */
    public static String getImageName() {
        return getCurrentTime() + ".png";
    }

    /** Saves the user's picture as PNG under the given id. */
    public static boolean saveUserImage(String id, Bitmap bitmap) {
        try {
            FileUtils.createDir("");
            FileOutputStream out = new FileOutputStream(imagePath(id + ".png"));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Downloads the user's picture from the cloud and saves it under its time stamp. */
    public static boolean saveUserLogo(Context context, String url, String ts) {
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            in = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap != null && saveUserImage(ts, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static boolean saveLogo(Context context, String url, String ts) {
        return saveUserLogo(context, url, ts);
    }

    public static boolean saveAvatar(Context context, String url, String ts) {
        return saveUserLogo(context, url, ts);
    }

    /** The file's bytes as Base64 text; "" when it can't be read. */
    public static String encodeFileBase64(String path) {
        try {
            FileInputStream in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    // ---------------------------------------------------------------- app state

    /** Creates the app's folders for pictures and media. */
    public static void initData() {
        try {
            FileUtils.createDir("media");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The set-up screens are shown upright. */
    public static void initActivity(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /** Clears the signed-out user's meter, user and strip preferences. */
    public static void resetUserSettings(Context context) {
        BaseSPUtil.clearMeterAndUserInfo();
        StripSPUtil.clearStripInfo(context);
    }

    public static void clearUserCache(Context context) {
        resetUserSettings(context);
    }

    public static void clearUserData(Context context) {
        resetUserSettings(context);
    }

    /** The rating prompt is offered until it has been shown once. */
    public static boolean shouldShowRatingDialog(Context context) {
        return !context.getSharedPreferences("showRating", Context.MODE_PRIVATE).getBoolean("HAS_SHOW_FEEDBACK", false);
    }

    public static boolean isAppForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /** True when a task of the app shows an activity of that simple name. */
    public static boolean isActivityRunning(Context context, String activityName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.AppTask task : manager.getAppTasks()) {
            ActivityManager.RecentTaskInfo info = task.getTaskInfo();
            if ((info.topActivity != null && info.topActivity.getClassName().endsWith("." + activityName))
                    || (info.baseActivity != null && info.baseActivity.getClassName().endsWith("." + activityName))) {
                return true;
            }
        }
        return false;
    }

    /** The medicines offered before the user adds any: type 1 oral, type 2 insulin. */
    public static ArrayList<Data_TB_Medicine> getMedicineList() {
        String[] oral = {"Metformin", "Glipizide", "Glimepiride", "Gliclazide", "Sitagliptin",
                "Pioglitazone", "Acarbose", "Repaglinide"};
        String[] insulin = {"Insulin Glargine", "Insulin Detemir", "Insulin Aspart",
                "Insulin Lispro", "Regular Insulin", "NPH Insulin"};
        ArrayList<Data_TB_Medicine> list = new ArrayList<>();
        int id = 1;
        for (String name : oral) {
            list.add(seedMedicine(name, 1, id++));
        }
        for (String name : insulin) {
            list.add(seedMedicine(name, 2, id++));
        }
        return list;
    }

    private static Data_TB_Medicine seedMedicine(String name, int type, int id) {
        Data_TB_Medicine medicine = new Data_TB_Medicine();
        medicine.setChangeType(0);
        medicine.setName(name);
        medicine.setNickName(name);
        medicine.setType(type);
        medicine.setMedicineID("" + id);
        return medicine;
    }
}
