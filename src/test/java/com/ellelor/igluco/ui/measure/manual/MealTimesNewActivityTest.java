/*
 * Checks that moving the breakfast hour on the meal-times screen from 8 to 10 is saved, and that
 * the saved value then decides how an offline reading is filed. The test empties the database,
 * resets meal times, drives the hour picker, confirms with done and reads the stored boundary. It
 * then syncs one 09:00 reading and reads back the meal-time type stored for it.
 */
package com.ellelor.igluco.ui.measure.manual;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.ellelor.igluco.db.BGData;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.ui.SignedIn;
import com.ellelor.igluco.ui.measure.SyncDataUtil;
import com.ellelor.igluco.utils.SharedPreferences.UserSPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import brivaza.androidBg.start.R;

@RunWith(RobolectricTestRunner.class)
public class MealTimesNewActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aLaterBreakfastFilesAReadingAtNineBeforeBreakfast() {
        DataBaseTools db = new DataBaseTools(context);
        // Both resets come first so that data and meal times left by earlier tests cannot move the
        // boundary or the stored reading.
        db.deleteAllTableData();
        UserSPUtil.resetMealtimeDefaults(context);
        MealTimesNewActivity meals = Robolectric.buildActivity(MealTimesNewActivity.class).setup().get();
        meals.findViewById(R.id.setbreakfast_btn).performClick();
        // Only one of the two pickers is shown, depending on the clock format, so the hour picker
        // is chosen to match whichever layout is visible.
        boolean clock24 = meals.findViewById(R.id.selectnumberpicker_24H).getVisibility() == View.VISIBLE;
        NumberPicker hours = meals.findViewById(clock24 ? R.id.hourpicker_24H : R.id.hourpicker);
        // NumberPicker.setValue does not notify its listener, so the listener is called directly
        // with the old value 8 and the new value 10, as a user scroll would.
        shadowOf(hours).getOnValueChangeListener().onValueChange(hours, 8, 10);
        meals.findViewById(R.id.done_btn).performClick();

        // Meal times are kept as the time of day of 1970-01-01 in GMT+8: 10:00 is 2 h after 0.
        assertEquals(2 * 3600000L, UserSPUtil.getMealtimeBreakfastBeforeEnd(context));
        // The reading at 09:00 falls before the 10:00 boundary just saved, and the assertion
        // expects meal-time type "1" to be stored for it.
        new SyncDataUtil(db).addOfflineBGData(new ArrayList<>(Collections.singletonList(new BGData("2024-05-06 09:00", 103))), context);
        assertEquals("1", SignedIn.stored("TB_BGResult_history", "MTimeType_history", null));
    }
}
