/*
 * Tests the reminder notifications of NotificationService. remind() saves an open reminder to test
 * glucose through SettingFragmentDelegate. minutePasses() creates the service, sends a time-tick
 * broadcast, runs the main looper's queue and returns every notification posted. The tables are
 * emptied before each test, so only that test's own reminders count.
 */
package com.ellelor.igluco.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.db.ReminderDataClass;
import com.ellelor.igluco.model.settings.dao.SettingFragmentDelegate;
import com.ellelor.igluco.service.notification.NotificationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import brivaza.androidBg.start.R;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Tone given to each reminder; it stays 0 unless a test sets it first.
     */
    private int alarmMusic;

    @Before
    public void noReminders() {
        new DataBaseTools(context).deleteAllTableData();
    }

    private void remind(long alarmSeconds, int repeatDays) {
        ReminderDataClass reminder = new ReminderDataClass();
        // The id comes from the time, so reminders at different times get different ids.
        reminder.setAlarmID("a" + alarmSeconds);
        reminder.setAlarmDate(alarmSeconds);
        reminder.setIsRepeat(repeatDays);
        reminder.setIsOpen(1);
        reminder.setTestBG(true);
        reminder.setAlarmMusic(alarmMusic);
        SettingFragmentDelegate.getInstance(context).saveReminder(reminder);
    }

    private List<Notification> minutePasses() {
        Robolectric.buildService(NotificationService.class).create();
        // Sent after the service is created, as when a minute passes; idling the main looper
        // delivers it before the notifications are read.
        context.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    @Test
    public void aReminderSetForThisMinuteOfAnyDayRemindsToTest() {
        // A reminder at this second, with the repeat value that the test name calls any day.
        remind(System.currentTimeMillis() / 1000, 1111111);
        List<Notification> shown = minutePasses();
        assertEquals(1, shown.size());
        assertEquals(context.getString(R.string.TaskDetails_reminder_title4),
                shown.get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void aReminderOfAnotherMinuteOrOfNoDayStaysQuiet() {
        long now = System.currentTimeMillis() / 1000;
        // One reminder an hour away with the same repeat value, and one at this minute with repeat
        // 0: neither may notify.
        remind(now + 3600, 1111111);
        remind(now, 0);
        assertEquals(0, minutePasses().size());
    }

    @Test
    public void aReminderRingsWithTheToneChosenForIt() {
        alarmMusic = 1;
        remind(System.currentTimeMillis() / 1000, 1111111);
        Notification shown = minutePasses().get(0);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The sound is read from the notification's channel, where the platform keeps the sound
        // for notifications posted to a channel.
        assertEquals(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.charming_bell),
                manager.getNotificationChannel(shown.getChannelId()).getSound());
    }
}
