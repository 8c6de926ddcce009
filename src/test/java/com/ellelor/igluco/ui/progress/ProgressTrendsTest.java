package com.ellelor.igluco.ui.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.ui.MainActivity;
import com.ellelor.igluco.ui.Screens;
import com.ellelor.igluco.ui.measure.ManualInputActivityTest;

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

    /** The readings the landscape charts hold after the period at position is picked. */
    @SuppressWarnings("unchecked")
    private static int landReadings(TrendLandActivity land, int position) throws Exception {
        ((Spinner) land.findViewById(R.id.date_spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        Field data = TrendLandActivity.class.getDeclaredField("trendsData");
        data.setAccessible(true);
        return ((List<?>) ((Map<String, Object>) data.get(land)).get("list")).size();
    }

    @Test
    public void theTrendChartShowsThePickedRangeAndTurnsIntoTheLandscapeCharts() throws Exception {
        Screens.startCloud();
        new DataBaseTools(app).deleteAllTableData();
        MyApplication.lastSyncTime = "ann@example.com";
        MyApplication.isBannerLoaded = false;
        int[] daysAgo = {0, 1, 5, 10, 20, 60, 100};
        for (int i = 0; i < daysAgo.length; i++) {
            ManualInputActivityTest.enterReading(daysAgo[i] == 20 ? 250 : 100 + i, 1, daysAgo[i]);
        }
        MainActivity.currentTab = 1;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.trends_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        NewProgressTrendsFragment trends = trends(main);
        assertEquals(4, ((List<?>) pick(trends, R.id.days14_rel).get("list")).size());
        Map<String, Object> month = pick(trends, R.id.days30_rel);
        assertEquals(5, ((List<?>) month.get("list")).size());
        assertEquals(250f, (Float) month.get("biggest"), 0.01f);

        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(TrendLandActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<TrendLandActivity> land = Robolectric.buildActivity(TrendLandActivity.class, next).setup();
        assertFalse(land.get().isFinishing());
        // a week, two weeks, four weeks and twelve weeks, each ending today
        assertEquals(3, landReadings(land.get(), 0));
        assertEquals(4, landReadings(land.get(), 1));
        assertEquals(5, landReadings(land.get(), 2));
        assertEquals(6, landReadings(land.get(), 3));
        RuntimeEnvironment.setQualifiers("+port");
        land.configurationChange();
        assertTrue(land.get().isFinishing());
    }
}
