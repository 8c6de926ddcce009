package com.ellelor.igluco.ui.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.ui.measure.manual.ManualInputActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import brivaza.androidBg.start.R;

@RunWith(RobolectricTestRunner.class)
public class ManualInputActivityTest {

    @Test
    public void aReadingTypedInWithItsMealIsSavedForSyncing() {
        DataBaseTools db = new DataBaseTools(RuntimeEnvironment.getApplication());
        db.deleteAllTableData();
        MyApplication.lastSyncTime = "ann@example.com";
        ManualInputActivity input = Robolectric.buildActivity(ManualInputActivity.class).setup().get();

        EditText value = input.findViewById(R.id.bgvalue_edit);
        value.setText("123");
        value.onEditorAction(EditorInfo.IME_ACTION_DONE);
        input.findViewById(R.id.mealperiod_rel).performClick();
        ShadowActivity screen = shadowOf(input);
        ShadowActivity.IntentForResult mealPicker = screen.getNextStartedActivityForResult();
        screen.receiveResult(mealPicker.intent, Activity.RESULT_OK, new Intent().putExtra("mealtype", 1));
        input.findViewById(R.id.save_rel).performClick();

        for (String table : new String[]{"TB_BGResult", "TB_BGResult_up"}) {
            Cursor c = db.selectData(table, null, "1=1");
            assertEquals(table, 1, c.getCount());
            c.moveToFirst();
            assertEquals(123f, c.getFloat(c.getColumnIndex("BGValue")), 0.01f);
            assertEquals(1, c.getInt(c.getColumnIndex("MTimeType")));
            c.close();
        }
        assertTrue(input.isFinishing());
    }
}
