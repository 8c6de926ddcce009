package com.ellelor.igluco.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.ellelor.igluco.net.CloudStandIn;
import com.ellelor.igluco.utils.manage.FileUtils;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import cloud.CloudServer;

/**
 * Starts the cloud stand-in for a flow and lets the main looper run, while the cloud calls finish
 * on their threads, until a screen opens the next one.
 */
public final class Screens {

    /**
     * The stand-in also gives each test a new database.
     */
    public static CloudServer startCloud() throws Exception {
        return CloudStandIn.start();
    }

    /**
     * Each test's app has storage folders of its own, while FileUtils and FileProvider keep those
     * of the first app of the run.
     */
    public static void freshStorage() throws Exception {
        FileUtils.rootPath = FileUtils.baseDir = Environment.getExternalStorageDirectory().getPath();
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Lets the main looper and the app's threads run until the condition holds (at most 5 s). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("the app did not get there");
        }
    }

    /** A user's tap on the text (a button without an id, as in the app's dialogs) shown under root. */
    public static boolean tap(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (tap(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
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
