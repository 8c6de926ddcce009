/*
 * Checks that the target-range screens save typed values to the "glucose_values" preferences and
 * to MyApplication. This includes a high target of only ".", which must be refilled on save. It
 * also checks that the result-sound row on the notifications screen flips the stored setting. Each
 * target test empties the database, drops TB_Unit so values are in mg/dL, and resets the targets
 * before building its screen.
 */
package com.ellelor.igluco.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.ui.settings.general.strip.NotificationsActivity;
import com.ellelor.igluco.ui.settings.management.targetrange.TargetRangeForAdaActivity;
import com.ellelor.igluco.ui.settings.management.targetrange.TargetRangeForWhoActivity;
import com.ellelor.igluco.utils.SharedPreferences.UserSPUtil;
import com.ellelor.igluco.utils.TargetsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import brivaza.androidBg.start.R;

@RunWith(RobolectricTestRunner.class)
public class TargetRangeAndSoundTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aNewBeforeMealTargetIsKeptAndUsedAtOnce() {
        new DataBaseTools(context).deleteAllTableData();
        new DataBaseTools(context).deleteData("TB_Unit"); // no unit set: mg/dL
        // Resetting the targets gives known starting values, so only the edit made below changes
        // what is saved.
        TargetsUtils.resetGlucoseTargets();
        TargetRangeForWhoActivity targets = Robolectric.buildActivity(TargetRangeForWhoActivity.class).setup().get();
        targets.findViewById(R.id.pre_upper_rel).performClick();
        ((EditText) targets.findViewById(R.id.pre_upper_edit)).setText("120");
        targets.findViewById(R.id.save_rel).performClick();

        // The typed 120 must appear both under the key glucose_targets_tv_pre2 and in
        // MyApplication.preMealTargetHigh right after saving, with no restart in between.
        assertEquals("120", context.getSharedPreferences("glucose_values", Context.MODE_PRIVATE)
                .getString("glucose_targets_tv_pre2", ""));
        assertEquals("120", MyApplication.preMealTargetHigh);
    }

    /** A high target holding only a decimal point is refilled from its low when saved. */
    @Test
    public void aHighTargetOfOnlyAPointIsRefilledOnSave() {
        new DataBaseTools(context).deleteAllTableData();
        new DataBaseTools(context).deleteData("TB_Unit"); // no unit set: mg/dL
        TargetsUtils.resetGlucoseTargets();
        TargetRangeForAdaActivity targets = Robolectric.buildActivity(TargetRangeForAdaActivity.class).setup().get();
        targets.findViewById(R.id.pre_high_rel).performClick();
        ((EditText) targets.findViewById(R.id.pre_up_edit)).setText(".");
        targets.findViewById(R.id.save_rel).performClick();

        assertTrue(targets.isFinishing());
        SharedPreferences prefs = context.getSharedPreferences("glucose_values", Context.MODE_PRIVATE);
        // Worked example: if glucose_targets_tv_pre3 holds 80 after saving,
        // glucose_targets_tv_pre2 must hold 81, within 0.01.
        assertEquals(Float.parseFloat(prefs.getString("glucose_targets_tv_pre3", "")) + 1,
                Float.parseFloat(prefs.getString("glucose_targets_tv_pre2", "")), 0.01f);
    }

    @Test
    public void theResultSoundRowSwitchesTheSound() {
        // The current value is read first, so the test holds whichever way the sound starts and
        // only asserts that one click changed it.
        boolean before = UserSPUtil.getMeasureResultSound(context);
        NotificationsActivity settings = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        settings.findViewById(R.id.testresultsound_btn).performClick();
        assertNotEquals(before, UserSPUtil.getMeasureResultSound(context));
    }
}
