/*
 * Checks AndonTextButton inside an empty activity. A click from code and a tap sent as DOWN and UP
 * touch events must each reach the click listener exactly once. A button made in code must keep
 * its text colour while pressed, then show the literal colour 0xFF6A737D once disabled.
 */
package com.ixtavex.kit.uikit;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ixtavex.kit.base.AndonKitBaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = AndonKitBaseApplication.class)
public class AndonTextButtonTest {

    @Test
    public void aTapAndAPerformClickEachClickOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AndonTextButton button = new AndonTextButton(activity);
        button.setText("OK");
        // The button is attached to a window, and the looper idled, before any touch events are
        // sent.
        activity.setContentView(button);
        ShadowLooper.idleMainLooper();
        AtomicInteger clicks = new AtomicInteger();
        button.setOnClickListener(v -> clicks.incrementAndGet());

        button.performClick();
        assertEquals(1, clicks.get());

        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // A click caused by ACTION_UP is posted to the view's handler, so the looper is idled
        // before the clicks are counted.
        ShadowLooper.idleMainLooper();
        // 2 means the tap added one click on top of the one from performClick.
        assertEquals(2, clicks.get());
    }

    @Test
    public void aButtonFromCodeKeepsItsTextWhenPressedOrDisabled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AndonTextButton button = new AndonTextButton(activity);
        button.setText("OK");
        // Being clickable lets the DOWN event put the button into its pressed state.
        button.setClickable(true);
        int normal = button.getCurrentTextColor();

        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The pressed state must leave the text colour unchanged.
        assertEquals(normal, button.getCurrentTextColor());

        button.setEnabled(false);
        assertEquals(0xFF6A737D, button.getCurrentTextColor());
    }
}
