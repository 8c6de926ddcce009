package com.ellelor.igluco.ui.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.db.Data_TB_BGResult;
import com.ellelor.igluco.ui.MainActivity;
import com.ellelor.igluco.ui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import brivaza.androidBg.start.R;

@RunWith(RobolectricTestRunner.class)
public class ProgressTrendsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static void storeReading(String id, float value, long measureTime) {
        Data_TB_BGResult bg = new Data_TB_BGResult();
        bg.setChangeType(1);
        bg.setPhoneDataID(id);
        bg.setBGValue(value);
        bg.setMTimeType(1);
        bg.setMeasureTime(measureTime);
        bg.setiHealthID(MyApplication.lastSyncTime);
        new DataBaseTools(RuntimeEnvironment.getApplication()).addData("TB_BGResult", bg);
    }

    private static NewProgressTrendsFragment trends(MainActivity main) throws Exception {
        Field trends = ProgressFragment.class.getDeclaredField("trendsFragment");
        trends.setAccessible(true);
        return (NewProgressTrendsFragment) trends.get(main.getSupportFragmentManager().findFragmentById(R.id.main_content));
    }

    /** The readings the trend chart was last given, after a tap on the range. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> pick(NewProgressTrendsFragment trends, int range) throws Exception {
        trends.getView().findViewById(range).performClick();
        Field data = NewProgressTrendsFragment.class.getDeclaredField("trendsData");
        data.setAccessible(true);
        return (Map<String, Object>) data.get(trends);
    }

    @Test
    public void theTrendChartShowsThePickedRangeAndTurnsIntoTheLandscapeCharts() throws Exception {
        Screens.startCloud();
        MyApplication.lastSyncTime = "ann@example.com";
        MyApplication.isBannerLoaded = false;
        long now = System.currentTimeMillis() / 1000;
        storeReading("r1", 100, now - 3 * 86400);
        storeReading("r2", 250, now - 20 * 86400);
        MainActivity.currentTab = 1;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.trends_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        NewProgressTrendsFragment trends = trends(main);
        assertEquals(1, ((List<?>) pick(trends, R.id.days14_rel).get("list")).size());
        Map<String, Object> month = pick(trends, R.id.days30_rel);
        assertEquals(2, ((List<?>) month.get("list")).size());
        assertEquals(250f, (Float) month.get("biggest"), 0.01f);

        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(TrendLandActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<TrendLandActivity> land = Robolectric.buildActivity(TrendLandActivity.class, next).setup();
        assertFalse(land.get().isFinishing());
        RuntimeEnvironment.setQualifiers("+port");
        land.configurationChange();
        assertTrue(land.get().isFinishing());
    }
}
