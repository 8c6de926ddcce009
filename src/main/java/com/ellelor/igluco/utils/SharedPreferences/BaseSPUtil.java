/*
 * Static helpers that open named private preference files and read or clear them. Every lookup
 * goes through getPrefs, which opens the file from MyApplication.getAppContext(), so the Context
 * arguments are accepted but never used to open a file. MeterSPUtil and StripSPUtil build their
 * getters and setters on getPrefs, getInt and getString. clearMeterAndUserInfo empties the files
 * that MeterSPUtil and UserSPUtil write their meter type, user name and device id into.
 */
package com.ellelor.igluco.utils.SharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellelor.igluco.application.MyApplication;

public abstract class BaseSPUtil {

    /**
     * clearSharedPreferences
     * 功能描述: clear preferences by name
     */
    public static void clearSharedPreferences(String name, Context context)
    {
        SharedPreferences settings = getPrefs(name, context);
        SharedPreferences.Editor editor = settings.edit();
        // clear() is staged before anything else on this editor, so the whole named file ends up
        // empty rather than having single keys removed.
        editor.clear();
        editor.apply();
        editor.commit();
    }

    /**
     * After this runs, MeterSPUtil.getMeterType falls back to 1, and UserSPUtil.getUserName and
     * getDeviceId fall back to empty strings.
     */
    public static void clearMeterAndUserInfo()
    {
        //*********  SP_NAME_METER start  ********
        clearSharedPreferences("SP_NAME_METER", MyApplication.getAppContext());
        //*********  SP_NAME_METER end ********

        //********* USER_INFO start  ********
        clearSharedPreferences("USER_INFO",MyApplication.getAppContext());
        //********* USER_INFO end  ********
    }

    public static int getInt(String name, Context context, String key, int defaultValue) {
        return getPrefs(name, context).getInt(key, defaultValue);
    }

    // 始终使用应用的Context，传入的context不使用
    public static SharedPreferences getPrefs(String name, Context context) {
        return MyApplication.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(String name, Context context, String key, String defaultValue) {
        return getPrefs(name, context).getString(key, defaultValue);
    }
}
