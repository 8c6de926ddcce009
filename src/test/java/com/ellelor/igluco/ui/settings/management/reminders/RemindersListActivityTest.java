/*
 * Checks that the reminder list screen, once taken through its whole lifecycle, leaves no receiver
 * on the application for the clickselect action.
 */
package com.ellelor.igluco.ui.settings.management.reminders;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemindersListActivityTest {

    @Test
    public void aClosedReminderListNoLongerHearsTheSelectionBroadcasts() {
        // setup runs create, start and resume, so the chain ends with the screen destroyed.
        Robolectric.buildActivity(RemindersListActivity.class).setup().pause().stop().destroy();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("clickselect")));
    }
}
