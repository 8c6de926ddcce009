/*
 * Keeps the six glucose target strings in MyApplication in step with the "glucose_values"
 * preferences. loadGlucoseTargets copies stored values, or defaults, into those static fields.
 * resetGlucoseTargets writes the same defaults to both the preferences and the fields. Both
 * methods share key names and default values, so changing one default means changing it in both.
 */
package com.ellelor.igluco.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellelor.igluco.application.MyApplication;

public class TargetsUtils {

    /**
     * 禁止实例化.
     */
    private TargetsUtils() {
    }

    /**
     * 从Preference中加载血糖目标值.
     */
    public static void loadGlucoseTargets() {
        // Targets stay strings. pre1/post1 go to preMealHigh/postMealHigh, pre2/post2 to
        // preMealTargetHigh/postMealTargetHigh, and pre3/post3 to
        // preMealTargetLow/postMealTargetLow.
        Context context = MyApplication.getAppContext();
        String fileName = "glucose_values";
        SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);

        // A default applies only when its key is absent; for example, on a fresh install
        // preMealHigh becomes "125".
        MyApplication.preMealHigh = prefs.getString("glucose_targets_tv_pre1", "125");
        MyApplication.postMealHigh = prefs.getString("glucose_targets_tv_post1", "200");


        MyApplication.preMealTargetHigh = prefs.getString("glucose_targets_tv_pre2", "110");
        MyApplication.postMealTargetHigh = prefs.getString("glucose_targets_tv_post2", "140");


        MyApplication.preMealTargetLow = prefs.getString("glucose_targets_tv_pre3", "75");
        MyApplication.postMealTargetLow = prefs.getString("glucose_targets_tv_post3", "80");
    }

    /**
     * 重置血糖目标值.
     */
    public static void resetGlucoseTargets() {
        SharedPreferences prefs = MyApplication.getAppContext().getSharedPreferences("glucose_values", Context.MODE_PRIVATE);

        // Each value gets its own editor and synchronous commit, so six separate writes happen.
        // The values match the defaults used when loading.
        prefs.edit().putString("glucose_targets_tv_pre1", "125").commit();
        prefs.edit().putString("glucose_targets_tv_post1", "200").commit();

        prefs.edit().putString("glucose_targets_tv_pre2", "110").commit();
        prefs.edit().putString("glucose_targets_tv_post2", "140").commit();

        prefs.edit().putString("glucose_targets_tv_pre3", "75").commit();
        prefs.edit().putString("glucose_targets_tv_post3", "80").commit();

        MyApplication.preMealHigh = "125";
        MyApplication.preMealTargetHigh = "110";
        MyApplication.preMealTargetLow = "75";
        MyApplication.postMealHigh = "200";
        MyApplication.postMealTargetHigh = "140";
        MyApplication.postMealTargetLow = "80";
    }
}
