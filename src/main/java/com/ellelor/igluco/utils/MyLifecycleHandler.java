/*
 * Counts activity lifecycle events in static fields shared by every instance, so the totals cover
 * all activities once an instance is registered as lifecycle callbacks. hasLiveActivity compares
 * creations with destructions to tell whether any activity still exists.
 */
package com.ellelor.igluco.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class MyLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    // 监听 Activity 的生命周期，创建和销毁个数相同时，则整个APP销毁
    private static int createdCount = 0;
    private static int destroyedCount = 0;

    private static int startedCount = 0;
    private static int stoppedCount = 0;

    private static int resumedCount = 0;
    private static int pausedCount = 0;

    public MyLifecycleHandler() {

    }

    /**
     * True only while creations exceed destructions. For example, 3 created and 2 destroyed gives
     * true, 2 and 2 gives false, and so does a fresh process with 0 and 0.
     */
    public static boolean hasLiveActivity() {
        if (createdCount > destroyedCount) {

            return true;
        }

        return false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        createdCount++;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedCount++;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        pausedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        stoppedCount++;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        destroyedCount++;
    }
}
