/*
 * Drives the manual-entry screen under Robolectric the way a user would, then checks what was
 * stored. The enterReading helper clicks each row in turn, builds the date and time picker screens
 * from the intents the entry screen started, sets them, and passes each picker's result back with
 * receiveResult. It then types the value, answers the meal picker with a made-up result, and
 * saves. The test empties the database and sets the static user name before it enters a reading.
 * It then expects exactly one matching row in both TB_BGResult and TB_BGResult_up, and expects the
 * screen to be finishing.
 */
package com.ellelor.igluco.ui.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.ui.measure.manual.ManualInputActivity;
import com.ellelor.igluco.utils.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;

import brivaza.androidBg.start.R;

@RunWith(RobolectricTestRunner.class)
public class ManualInputActivityTest {

    /** Types a reading in, dated daysAgo days back at the current time of day, and saves it. */
    public static ManualInputActivity enterReading(int value, int mealType, int daysAgo) {
        // -1 skips the time screen, so the reading keeps whatever time of day the entry screen
        // starts with.
        return enterReading(value, mealType, daysAgo, -1);
    }

    /** The same, at the minute of the day picked on the time screen (when not -1). */
    public static ManualInputActivity enterReading(int value, int mealType, int daysAgo, int minuteOfDay) {
        ManualInputActivity input = Robolectric.buildActivity(ManualInputActivity.class).setup().get();
        ShadowActivity screen = shadowOf(input);
        input.findViewById(R.id.date_rel).performClick();
        // The intent is taken from the shadow so that the same request can be answered with the
        // picker's result later.
        Intent datePick = screen.getNextStartedActivityForResult().intent;
        ChangeMeasureDateActivity picker = Robolectric.buildActivity(ChangeMeasureDateActivity.class, datePick).setup().get();
        Calendar day = Calendar.getInstance();
        // DAY_OF_YEAR arithmetic crosses month and year ends: five days back from March 2 gives
        // February 26, or 25 in a leap year.
        day.add(Calendar.DAY_OF_YEAR, -daysAgo);
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.findViewById(R.id.set_rel).performClick();
        // Robolectric does not route a finished activity's result to its caller, so the date
        // picker's code and intent are handed back here by hand.
        screen.receiveResult(datePick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        if (minuteOfDay >= 0) {
            input.findViewById(R.id.time_rel).performClick();
            Intent timePick = screen.getNextStartedActivityForResult().intent;
            // A minuteOfDay of 450 sets hour 450 / 60 = 7 and minute 450 % 60 = 30. The time
            // picker is looked up under the id R.id.datePicker.
            ChangeMeasureTimeActivity clock = Robolectric.buildActivity(ChangeMeasureTimeActivity.class, timePick).setup().get();
            ((TimePicker) clock.findViewById(R.id.datePicker)).setHour(minuteOfDay / 60);
            ((TimePicker) clock.findViewById(R.id.datePicker)).setMinute(minuteOfDay % 60);
            clock.findViewById(R.id.set_rel).performClick();
            screen.receiveResult(timePick, shadowOf(clock).getResultCode(), shadowOf(clock).getResultIntent());
        }

        EditText text = input.findViewById(R.id.bgvalue_edit);
        text.setText(String.valueOf(value));
        // Sends the editor's done action after the text is set, as the keyboard would.
        text.onEditorAction(EditorInfo.IME_ACTION_DONE);
        input.findViewById(R.id.mealperiod_rel).performClick();
        ShadowActivity.IntentForResult mealPicker = screen.getNextStartedActivityForResult();
        // The meal picker screen is never built; its answer is faked as RESULT_OK with the meal
        // type in the "mealtype" extra.
        screen.receiveResult(mealPicker.intent, Activity.RESULT_OK, new Intent().putExtra("mealtype", mealType));
        input.findViewById(R.id.save_rel).performClick();
        return input;
    }

    @Test
    public void aReadingTypedInWithItsMealIsSavedForSyncing() {
        DataBaseTools db = new DataBaseTools(RuntimeEnvironment.getApplication());
        // Emptied first so that the count of exactly one row holds no matter what ran before.
        db.deleteAllTableData();
        MyApplication.userName = "ann@example.com";
        ManualInputActivity input = enterReading(123, 1, 5);
        Calendar fiveDaysAgo = Calendar.getInstance();
        fiveDaysAgo.add(Calendar.DAY_OF_YEAR, -5);

        for (String table : new String[]{"TB_BGResult", "TB_BGResult_up"}) {
            Cursor c = db.selectData(table, null, "1=1");
            assertEquals(table, 1, c.getCount());
            c.moveToFirst();
            assertEquals(123f, c.getFloat(c.getColumnIndex("BGValue")), 0.01f);
            assertEquals(1, c.getInt(c.getColumnIndex("MTimeType")));
            // The expected time is divided by 1000 so that both sides reach Method.formatDate in
            // seconds, the unit read from MeasureTime.
            assertEquals(Method.formatDate(fiveDaysAgo.getTimeInMillis() / 1000), Method.formatDate(c.getLong(c.getColumnIndex("MeasureTime"))));
            c.close();
        }
        assertTrue(input.isFinishing());
    }
}
