/*
 * Keeps a list of MainActivity instances so that all of them can be finished together.
 * registerActivity records an activity only when its class is exactly MainActivity, so subclasses
 * are skipped. finishMainActivities finishes each recorded one and then empties the list. The list
 * holds the activities until that call.
 */
package com.ellelor.igluco.utils;

import android.app.Activity;
import android.app.Application;

import com.ellelor.igluco.ui.MainActivity;

import java.util.LinkedList;
import java.util.List;

public class ExitApplication extends Application {
    private List<Activity> activities = new LinkedList<Activity>();

    private static ExitApplication instance;

    private ExitApplication() {
    }

    /**
     * Builds the instance here with new, so it is separate from any Application object the
     * framework creates.
     */
    public static ExitApplication getInstance() {
        if (instance == null) {
            instance = new ExitApplication();
        }
        return instance;
    }

    // add Activity
    public void registerActivity(Activity activity) {
        if (activity.getClass().equals(MainActivity.class)) {
            activities.add(activity);
        }
    }

    // finish Activities
    public void finishMainActivities() {
        for (Activity activity : activities) {
            if (activity.getClass().equals(MainActivity.class)) {
                activity.finish();
            }
        }
        activities.clear();
    }

}
