package com.ellelor.igluco.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Lets the main looper run, while the cloud calls finish on their threads, until the screen opens
 * the next one.
 */
public final class Screens {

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
