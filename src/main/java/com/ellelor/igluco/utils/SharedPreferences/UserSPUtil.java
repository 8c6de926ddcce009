/*
 * Stores per-user settings in private preference files opened through this class's own getPrefs,
 * which uses the Context each caller passes. BaseSPUtil, by contrast, uses the application
 * context. Setters put one key each and getters read it with a fixed default. The files are:
 * USER_INFO for the user name and device id, USERMEALTYPE_MEALTIME for fourteen meal period
 * bounds, USER_PROGRESSDATETYPE for progress range settings, MEASURE_SETTING for the sound flag,
 * and several status files whose names end with MyApplication.currentUserId. resetMealtimeDefaults
 * writes exactly the numbers the meal getters return when a key is absent.
 */
package com.ellelor.igluco.utils.SharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellelor.igluco.application.MyApplication;

public class UserSPUtil {

    public static String getUserName(Context context) {
        // USER_INFO is the file that BaseSPUtil.clearMeterAndUserInfo empties, so the name reads
        // as "" after that call.
        SharedPreferences settings = getPrefs("USER_INFO", context);
        return settings.getString("USER_NAME", "");
    }

    public static void setMealtimeBedtimeEnd(Context context, long value) {
        // Each meal period setter writes a single long into the shared USERMEALTYPE_MEALTIME file
        // and leaves the other bounds untouched. No check keeps a start below its end.
        SharedPreferences settings = getPrefs("USERMEALTYPE_MEALTIME", context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("MEALTIME_BEDTIME_END", value);
        editor.apply();
        // commit runs on the calling thread and blocks until the write reaches disk.
        editor.commit();
    }

    public static void setMealtimeBedtimeStart(Context context, long value) {
        SharedPreferences settings = getPrefs("USERMEALTYPE_MEALTIME", context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("MEALTIME_BEDTIME_START", value);
        editor.apply();
        editor.commit();
    }

    public static void setMealtimeBreakfastAfterEnd(Context context, long value) {
        SharedPreferences settings = getPrefs("USERMEALTYPE_MEALTIME", context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("MEALTIME_BREAKFAST_AFTER_END", value);
        editor.apply();
        editor.commit();
    }

    public static void setMealtimeBreakfastAfterStart(Context context, long value) {
        SharedPreferences settings = getPrefs("USERMEALTYPE_MEALTIME", context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("MEALTIME_BREAKFAST_AFTER_START", value);
        editor.apply();
        editor.commit();
    }

    public static void setMealtimeBreakfastBeforeEnd(Context context, long value) {
        SharedPreferences settings = getPrefs("USERMEALTYPE_MEALTIME", context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("MEALTIME_BREAKFAST_BEFORE_END", value);
        editor.apply();
        editor.commit();
    }

    public static void setMealtimeBreakfastBeforeStart(Context context, long value) {
        SharedPreferences settings = getPrefs("USERMEALTYPE_MEALTIME", context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("MEALTIME_BREAKFAST_BEFORE_START", value);
        editor.apply();
        editor.commit();
    }

    /**
     * setChangeEmailStatus
     * 功能描述: 修改邮箱的状态，私有preferences
     */
    public static void setChangeEmailStatus(Context context, int value) {
        // The file name carries MyApplication.currentUserId, so the value is found only while currentUserId
        // matches the value it had when written. Otherwise getChangeEmailStatus returns 0. This
        // file also holds SECONDVERIFY_STATUS.
        SharedPreferences settings = getPrefs("USER_SECONDVERIFY" + MyApplication.currentUserId, context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("CHANGEEMAIL_STATUS", value);
        editor.apply();
        editor.commit();
    }

    public static void setDeviceId(Context context, String value) {
        // The device id shares USER_INFO with the user name, so clearing that file resets both to
        // "".
        SharedPreferences settings = getPrefs("USER_INFO", context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("DEVICE_ID", value);
        editor.apply();
        editor.commit();
    }

    public static void setMealtimeDinnerAfterEnd(Context context, long value) {
        SharedPreferences settings = getPrefs("USERMEALTYPE_MEALTIME", context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("MEALTIME_DINNER_AFTER_END", value);
        editor.apply();
        editor.commit();
    }

    public static void setMealtimeDinnerAfterStart(Context context, long value) {
        SharedPreferences settings = getPrefs("USERMEALTYPE_MEALTIME", context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("MEALTIME_DINNER_AFTER_START", value);
        editor.apply();
        editor.commit();
    }

    public static void setMealtimeDinnerBeforeEnd(Context context, long value) {
        SharedPreferences settings = getPrefs("USERMEALTYPE_MEALTIME", context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("MEALTIME_DINNER_BEFORE_END", value);
        editor.apply();
        editor.commit();
    }

    public static void setMealtimeDinnerBeforeStart(Context context, long value) {
        SharedPreferences settings = getPrefs("USERMEALTYPE_MEALTIME", context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("MEALTIME_DINNER_BEFORE_START", value);
        editor.apply();
        editor.commit();
    }

    /**
     * The key is spelled EUROPUSERAUTHORIZED_STATUS, unlike the file name. getEuropeUserAuthorized
     * reads that exact key and returns 0 when it is missing.
     */
    public static void setEuropeUserAuthorized(Context context, int value) {
        // The file name includes MyApplication.currentUserId, so getEuropeUserAuthorized must build the
        // same name to read this value back.
        SharedPreferences settings = getPrefs("EUROPEUSER_AUTHORIZED" + MyApplication.currentUserId, context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("EUROPUSERAUTHORIZED_STATUS", value);
        editor.apply();
        editor.commit();
    }

    public static void setIsSupportBg5sStatus(Context context, int value) {
        // Written under a currentUserId-suffixed name. After currentUserId changes, getIsSupportBg5sStatus
        // falls back to 1.
        SharedPreferences settings = getPrefs("SP_ISSUPPORTBG5S" + MyApplication.currentUserId, context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("ISSUPPORTBG5S_STATUS", value);
        editor.apply();
        editor.commit();
    }

    public static void setMealtimeLunchAfterEnd(Context context, long value) {
        SharedPreferences settings = getPrefs("USERMEALTYPE_MEALTIME", context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("MEALTIME_LUNCH_AFTER_END", value);
        editor.apply();
        editor.commit();
    }

    public static void setMealtimeLunchAfterStart(Context context, long value) {
        SharedPreferences settings = getPrefs("USERMEALTYPE_MEALTIME", context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("MEALTIME_LUNCH_AFTER_START", value);
        editor.apply();
        editor.commit();
    }

    public static void setMealtimeLunchBeforeEnd(Context context, long value) {
        SharedPreferences settings = getPrefs("USERMEALTYPE_MEALTIME", context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("MEALTIME_LUNCH_BEFORE_END", value);
        editor.apply();
        editor.commit();
    }

    public static void setMealtimeLunchBeforeStart(Context context, long value) {
        SharedPreferences settings = getPrefs("USERMEALTYPE_MEALTIME", context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("MEALTIME_LUNCH_BEFORE_START", value);
        editor.apply();
        editor.commit();
    }


    /**
     * resetMealtimeDefaults
     * 功能描述: 重置餐时的默认值
     */
    public static void resetMealtimeDefaults(Context context) {
        // Breakfast-before runs from -16200000 + 60000 = -16140000 up to 0, and breakfast-after
        // runs from 60000 to 10800000. Each period starts 60000 above the previous period's end.
        setMealtimeBreakfastBeforeStart(context, -16200000 + 60000);
        setMealtimeBreakfastBeforeEnd(context, 0);
        setMealtimeBreakfastAfterStart(context, 60000);
        setMealtimeBreakfastAfterEnd(context, 10800000);


        // Lunch-before runs from 10860000 to 18000000, and lunch-after from 18060000 to 28800000,
        // keeping the same 60000 step after each end.
        setMealtimeLunchBeforeStart(context, 10800000 + 60000);
        setMealtimeLunchBeforeEnd(context, 18000000);
        setMealtimeLunchAfterStart(context, 18000000 + 60000);
        setMealtimeLunchAfterEnd(context, 28800000);


        // Dinner-before runs from 28860000 to 43200000, and dinner-after from 43260000 to
        // 54000000.
        setMealtimeDinnerBeforeStart(context, 28800000 + 60000);
        setMealtimeDinnerBeforeEnd(context, 43200000);
        setMealtimeDinnerAfterStart(context, 43200000 + 60000);
        setMealtimeDinnerAfterEnd(context, 54000000);


        // Bedtime starts at 54060000 and ends at -16200000. This is the only pair whose end is
        // below its start, and its end sits 60000 below the breakfast-before start of -16140000.
        setMealtimeBedtimeStart(context, 54000000 + 60000);
        setMealtimeBedtimeEnd(context, -16200000);
    }

    public static void setNetworkStatus(Context context, boolean value) {
        // Uses a currentUserId-suffixed file, so a changed currentUserId makes getNetworkStatus return
        // false.
        SharedPreferences settings = getPrefs("SP_NETWORK" + MyApplication.currentUserId, context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("NETWORK_NETWORKSTATUS", value);
        editor.apply();
        editor.commit();
    }

    public static void setProgressDateType(Context context, int value) {
        // USER_PROGRESSDATETYPE also holds the progress start and end date strings.
        // getProgressDateType returns 1 until a type is written.
        SharedPreferences settings = getPrefs("USER_PROGRESSDATETYPE", context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("PROGRESS_DATETYPE", value);
        editor.apply();
        editor.commit();
    }

    public static void setProgressEndDate(Context context, String value) {
        // The date is stored exactly as the caller gives it, and getProgressEndDate returns ""
        // until one is written.
        SharedPreferences settings = getPrefs("USER_PROGRESSDATETYPE", context);
        SharedPreferences.Editor editor1 = settings.edit();
        editor1.putString("PROGRESS_ENDDATE", value);
        editor1.apply();
        editor1.commit();
    }

    public static void setProgressStartDate(Context context, String value) {
        SharedPreferences settings = getPrefs("USER_PROGRESSDATETYPE", context);
        SharedPreferences.Editor editor1 = settings.edit();
        editor1.putString("PROGRESS_STARTDATE", value);
        editor1.apply();
        editor1.commit();
    }

    /**
     * setSecondVerifyStatus
     * 功能描述: 私有preferences
     */
    public static void setSecondVerifyStatus(Context context, int value) {
        // Uses the same currentUserId-suffixed file as CHANGEEMAIL_STATUS. Both read as 0 when missing.
        SharedPreferences settings = getPrefs("USER_SECONDVERIFY" + MyApplication.currentUserId, context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("SECONDVERIFY_STATUS", value);
        editor.apply();
        editor.commit();
    }

    /**
     * setMeasureResultSound
     * 功能描述: 测量结果的音效
     */
    public static void setMeasureResultSound(Context mContext, boolean value) {
        // The getter defaults to true, so the sound flag reads as on until false is written here.
        SharedPreferences igluco = getPrefs("MEASURE_SETTING",mContext);
        SharedPreferences.Editor editor = igluco.edit();
        editor.putBoolean("MEASURE_RESULT_SOUND", value);
        editor.apply();
        editor.commit();
    }

    public static long getMealtimeBedtimeEnd(Context context) {
        // Returns the same -16200000 that resetMealtimeDefaults writes, so reads before and after
        // a reset agree.
        SharedPreferences settings = getPrefs("USERMEALTYPE_MEALTIME", context);
        return settings.getLong("MEALTIME_BEDTIME_END", -16200000);
    }

    public static void setUpgradeReminderDay(Context context, int value) {
        // UPGRADEREMINDER_DAY and UPGRADEREMINDER_STATUS share one currentUserId-suffixed file, so both
        // return to their defaults together when currentUserId changes.
        SharedPreferences settings = getPrefs("SP_UPGRADEREMINDER" + MyApplication.currentUserId, context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("UPGRADEREMINDER_DAY", value);
        editor.apply();
        editor.commit();
    }

    public static long getMealtimeBedtimeStart(Context context) {
        SharedPreferences settings = getPrefs("USERMEALTYPE_MEALTIME", context);
        // The default 54000000 + 60000 = 54060000 is 60000 above the dinner-after end.
        return settings.getLong("MEALTIME_BEDTIME_START", 54000000 + 60000);
    }

    /**
     * getPrefs
     * 功能描述: 获取私有的preferences
     */
    private static SharedPreferences getPrefs(String key, Context mContext) {
        // A null Context throws a NullPointerException here, because no fallback to the
        // application context exists.
        return mContext.getSharedPreferences(key, Context.MODE_PRIVATE);
    }

    public static void setUpgradeReminderStatus(Context context, int value) {
        // Writes to the same currentUserId-suffixed file as UPGRADEREMINDER_DAY, under a separate
        // key.
        SharedPreferences settings = getPrefs("SP_UPGRADEREMINDER" + MyApplication.currentUserId, context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("UPGRADEREMINDER_STATUS", value);
        editor.apply();
        editor.commit();
    }

    public static long getMealtimeBreakfastAfterEnd(Context context) {
        SharedPreferences settings = getPrefs("USERMEALTYPE_MEALTIME", context);
        // This default and the other meal getter defaults match the values resetMealtimeDefaults
        // writes.
        return settings.getLong("MEALTIME_BREAKFAST_AFTER_END", 10800000);
    }

    public static void setUserName(Context context, String value) {
        SharedPreferences settings = getPrefs("USER_INFO", context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("USER_NAME", value);
        editor.apply();
        editor.commit();
    }

    public static long getMealtimeBreakfastAfterStart(Context context) {
        SharedPreferences settings = getPrefs("USERMEALTYPE_MEALTIME", context);
        return settings.getLong("MEALTIME_BREAKFAST_AFTER_START", 60000);
    }

    public static long getMealtimeBreakfastBeforeEnd(Context context) {
        SharedPreferences settings = getPrefs("USERMEALTYPE_MEALTIME", context);
        return settings.getLong("MEALTIME_BREAKFAST_BEFORE_END", 0);
    }

    public static long getMealtimeBreakfastBeforeStart(Context context) {
        SharedPreferences settings = getPrefs("USERMEALTYPE_MEALTIME", context);
        // When nothing is stored, this returns -16200000 + 60000 = -16140000.
        return settings.getLong("MEALTIME_BREAKFAST_BEFORE_START", -16200000 + 60000);
    }

    public static int getChangeEmailStatus(Context context) {
        // The file name is rebuilt from the current currentUserId on each call, so this returns 0
        // after a user change.
        SharedPreferences settings = getPrefs("USER_SECONDVERIFY" + MyApplication.currentUserId, context);
        return settings.getInt("CHANGEEMAIL_STATUS", 0);
    }

    public static String getDeviceId(Context context) {
        SharedPreferences settings = getPrefs("USER_INFO", context);
        return settings.getString("DEVICE_ID", "");
    }

    public static long getMealtimeDinnerAfterEnd(Context context) {
        SharedPreferences settings = getPrefs("USERMEALTYPE_MEALTIME", context);
        return settings.getLong("MEALTIME_DINNER_AFTER_END", 54000000);
    }

    public static long getMealtimeDinnerAfterStart(Context context) {
        SharedPreferences settings = getPrefs("USERMEALTYPE_MEALTIME", context);
        return settings.getLong("MEALTIME_DINNER_AFTER_START", 43200000 + 60000);
    }

    public static long getMealtimeDinnerBeforeEnd(Context context) {
        SharedPreferences settings = getPrefs("USERMEALTYPE_MEALTIME", context);
        return settings.getLong("MEALTIME_DINNER_BEFORE_END", 43200000);
    }

    public static long getMealtimeDinnerBeforeStart(Context context) {
        SharedPreferences settings = getPrefs("USERMEALTYPE_MEALTIME", context);
        return settings.getLong("MEALTIME_DINNER_BEFORE_START", 28800000 + 60000);
    }

    public static int getEuropeUserAuthorized(Context context) {
        SharedPreferences settings = getPrefs("EUROPEUSER_AUTHORIZED" + MyApplication.currentUserId, context);
        return settings.getInt("EUROPUSERAUTHORIZED_STATUS", 0);
    }

    public static int getIsSupportBg5sStatus(Context context) {
        // Defaults to 1 rather than 0, so an unset value reads as 1.
        SharedPreferences settings = getPrefs("SP_ISSUPPORTBG5S" + MyApplication.currentUserId, context);
        return settings.getInt("ISSUPPORTBG5S_STATUS", 1);
    }

    public static long getMealtimeLunchAfterEnd(Context context) {
        SharedPreferences settings = getPrefs("USERMEALTYPE_MEALTIME", context);
        return settings.getLong("MEALTIME_LUNCH_AFTER_END", 28800000);
    }

    public static long getMealtimeLunchAfterStart(Context context) {
        SharedPreferences settings = getPrefs("USERMEALTYPE_MEALTIME", context);
        return settings.getLong("MEALTIME_LUNCH_AFTER_START", 18000000 + 60000);
    }

    public static long getMealtimeLunchBeforeEnd(Context context) {
        SharedPreferences settings = getPrefs("USERMEALTYPE_MEALTIME", context);
        return settings.getLong("MEALTIME_LUNCH_BEFORE_END", 18000000);
    }

    public static long getMealtimeLunchBeforeStart(Context context) {
        SharedPreferences settings = getPrefs("USERMEALTYPE_MEALTIME", context);
        return settings.getLong("MEALTIME_LUNCH_BEFORE_START", 10800000 + 60000);
    }

    public static boolean getNetworkStatus(Context context) {
        SharedPreferences settings = getPrefs("SP_NETWORK" + MyApplication.currentUserId, context);
        // Returns false until a status has been written under the current currentUserId.
        return settings.getBoolean("NETWORK_NETWORKSTATUS", false);
    }

    public static int getProgressDateType(Context context) {
        // Returns 1 until setProgressDateType stores a type.
        SharedPreferences settings = getPrefs("USER_PROGRESSDATETYPE", context);
        return settings.getInt("PROGRESS_DATETYPE", 1);
    }

    public static String getProgressEndDate(Context context) {
        // Returns "" until setProgressEndDate stores a date.
        SharedPreferences settings = getPrefs("USER_PROGRESSDATETYPE", context);
        return settings.getString("PROGRESS_ENDDATE", "");
    }

    public static String getProgressStartDate(Context context) {
        // Returns "" until setProgressStartDate stores a date.
        SharedPreferences settings = getPrefs("USER_PROGRESSDATETYPE", context);
        return settings.getString("PROGRESS_STARTDATE", "");
    }

    public static int getSecondVerifyStatus(Context context) {
        // Reads the same currentUserId-suffixed file as getChangeEmailStatus, with its own key.
        SharedPreferences settings = getPrefs("USER_SECONDVERIFY" + MyApplication.currentUserId, context);
        return settings.getInt("SECONDVERIFY_STATUS", 0);
    }

    /**
     * getMeasureResultSound
     * 功能描述: 默认打开测量结果的音效
     */
    public static boolean getMeasureResultSound(Context mContext) {
        SharedPreferences sharedPrefs = getPrefs("MEASURE_SETTING",mContext);
        // Returns true when MEASURE_RESULT_SOUND has never been written.
        return sharedPrefs.getBoolean("MEASURE_RESULT_SOUND", true);
    }

    public static int getUpgradeReminderDay(Context context) {
        // Returns 0 when no day has been stored under the current currentUserId.
        SharedPreferences settings = getPrefs("SP_UPGRADEREMINDER" + MyApplication.currentUserId, context);
        return settings.getInt("UPGRADEREMINDER_DAY", 0);
    }
}
