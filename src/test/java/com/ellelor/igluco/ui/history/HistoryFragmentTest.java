package com.ellelor.igluco.ui.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.db.Data_TB_BGResult;
import com.ellelor.igluco.ui.MainActivity;
import com.ellelor.igluco.ui.measure.MeasureActivity;
import com.ellelor.igluco.ui.measure.NoDeviceMeasureActivity;
import com.ellelor.igluco.ui.measure.dao.MeasureDelegate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import brivaza.androidBg.start.R;

@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {

    @Before
    public void signedIn() {
        new DataBaseTools(RuntimeEnvironment.getApplication()).deleteAllTableData();
        MyApplication.lastSyncTime = "ann@example.com";
        MainActivity.currentTab = 0;
    }

    static void storeReading(String id, float value, int mealType, long measureTime) {
        Data_TB_BGResult bg = new Data_TB_BGResult();
        bg.setChangeType(1);
        bg.setPhoneDataID(id);
        bg.setBGValue(value);
        bg.setMTimeType(mealType);
        bg.setMeasureTime(measureTime);
        bg.setiHealthID(MyApplication.lastSyncTime);
        new DataBaseTools(RuntimeEnvironment.getApplication()).addData("TB_BGResult", bg);
    }

    private MainActivity openHistoryTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void theHistoryTabListsTheReadingsUnderTheirDay() {
        long now = System.currentTimeMillis() / 1000;
        storeReading("r1", 120, 1, now - 60);
        storeReading("r2", 180, 2, now - 30);
        MainActivity main = openHistoryTab();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof HistoryFragment);
        ListView list = main.findViewById(R.id.history_list);
        // one day header, then both readings of that day
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(1, ((History_Data) list.getAdapter().getItem(0)).getChangeType());
    }

    @Test
    public void theMeasureButtonOpensTheScreenOfTheLastMeter() {
        MainActivity main = openHistoryTab();
        main.findViewById(R.id.history_fab).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NoDeviceMeasureActivity.class.getName(), next.getComponent().getClassName());

        MeasureDelegate.getInstance(main).saveDeviceUsed("BG5", now(), "8CDE52000001", "", "", "", "BG5", "", 1);
        main.findViewById(R.id.history_fab).performClick();
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MeasureActivity.class.getName(), next.getComponent().getClassName());
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
