package com.ellelor.igluco.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MyLifecycleHandlerTest {

    @Test
    public void countsAnActivityAsLiveUntilItIsDestroyed() {
        Application app = RuntimeEnvironment.getApplication();
        app.registerActivityLifecycleCallbacks(new MyLifecycleHandler());
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        assertTrue(MyLifecycleHandler.hasLiveActivity());
        controller.destroy();
        assertFalse(MyLifecycleHandler.hasLiveActivity());
    }
}
