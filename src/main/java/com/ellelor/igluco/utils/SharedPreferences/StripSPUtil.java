/*
 * Stores test strip settings in three preference files opened through BaseSPUtil. STRIP_INFO holds
 * a strip type string and a supported-type int. BG_STRIP_INFO holds a second strip type string
 * under the same key, BG_STRIP_TYPE. SP_SYNCMETERSTATUS holds a sync status int. The getters fall
 * back to an empty string or 1 when a value was never written or its file was cleared.
 */
package com.ellelor.igluco.utils.SharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

public class StripSPUtil extends BaseSPUtil {

    public static void clearStripInfo(Context context) {
        SharedPreferences settings = getPrefs("STRIP_INFO", context);
        SharedPreferences.Editor editor = settings.edit();
        // Only STRIP_INFO is emptied, so getStripType and getSupportStripType return "" and 1
        // afterwards. BG_STRIP_INFO and SP_SYNCMETERSTATUS keep their values.
        editor.clear();
        editor.apply();
        editor.commit();
    }

    public static String getBgStripType(Context context) {
        // Reads BG_STRIP_INFO, not STRIP_INFO. It therefore returns what setBgStripType wrote,
        // even when setStripType stored a different string under the same key name.
        return getString("BG_STRIP_INFO", context, "BG_STRIP_TYPE", "");
    }

    public static String getStripType(Context context) {
        return getString("STRIP_INFO", context, "BG_STRIP_TYPE", "");
    }

    public static int getSupportStripType(Context context) {
        // Returns 1 until setSupportStripType writes a value, and again after clearStripInfo.
        return getInt("STRIP_INFO", context, "SUPPORT_STRIP_TYPE", 1);
    }

    public static void setBgStripType(Context context, String value) {
        SharedPreferences settings = getPrefs("BG_STRIP_INFO", context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("BG_STRIP_TYPE", value);
        editor.apply();
        editor.commit();
    }

    /**
     * setStripType
     * 功能描述: 设置试纸型号
     */
    public static void setStripType(Context context, String value) {
        SharedPreferences settings = getPrefs("STRIP_INFO", context);
        SharedPreferences.Editor editor1 = settings.edit();
        editor1.putString("BG_STRIP_TYPE", value);
        editor1.apply();
        // commit blocks the calling thread until the file is written to disk.
        editor1.commit();
    }

    /**
     * setSupportStripType
     * 功能描述: 设置支持的试纸型号
     */
    public static void setSupportStripType(Context context, int value) {
        SharedPreferences settings = getPrefs("STRIP_INFO", context);
        SharedPreferences.Editor editor1 = settings.edit();
        editor1.putInt("SUPPORT_STRIP_TYPE", value);
        editor1.apply();
        editor1.commit();
    }

    public static void setSyncMeterStatus(Context context, int value) {
        // Kept in its own file, so neither clearStripInfo nor clearMeterAndUserInfo resets it.
        SharedPreferences settings = getPrefs("SP_SYNCMETERSTATUS", context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("SYNCMETER_STATUS", value);
        editor.apply();
        editor.commit();
    }
}
