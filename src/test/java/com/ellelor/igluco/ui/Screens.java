package com.ellelor.igluco.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ellelor.igluco.model.progress.dao.TrendsDelegate;
import com.ellelor.igluco.net.CloudStandIn;
import com.ellelor.igluco.ui.history.dao.HistoryDelegate;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import cloud.CloudServer;

/**
 * Starts the cloud stand-in for a flow and lets the main looper run, while the cloud calls finish
 * on their threads, until a screen opens the next one.
 */
public final class Screens {

    /**
     * The stand-in gives each test a new database; the two delegates that keep the database of
     * the first screen that used them are dropped as well, so they open the new one.
     */
    public static CloudServer startCloud() throws Exception {
        CloudServer server = CloudStandIn.start();
        for (Class<?> delegate : new Class<?>[]{HistoryDelegate.class, TrendsDelegate.class}) {
            Field instance = delegate.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        return server;
    }

    public static Intent waitForNext(Activity activity, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError(activity.getClass().getSimpleName() + " opened no screen");
    }
}
