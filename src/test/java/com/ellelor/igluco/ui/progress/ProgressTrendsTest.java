/*
 * Drives the trends view of the progress tab and its landscape counterpart. Private fields are
 * read through reflection to see what the charts were given. Canvas calls are intercepted to see
 * where the charts draw. Readings are seeded through ManualInputActivityTest.enterReading,
 * MainActivity is opened on tab 1 and trends_btn is tapped. The range buttons are then tapped, and
 * a switch to landscape must start TrendLandActivity. Its period spinner is stepped through after
 * a swipe, and a switch back to portrait must close it.
 */
package com.ellelor.igluco.ui.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.ui.MainActivity;
import com.ellelor.igluco.ui.Screens;
import com.ellelor.igluco.ui.SplashActivity;
import com.ellelor.igluco.ui.measure.ManualInputActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import brivaza.androidBg.start.R;

@RunWith(RobolectricTestRunner.class)
public class ProgressTrendsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The field is private and read by name, so renaming trendsFragment breaks this with
     * NoSuchFieldException. If the fragment in main_content is not a ProgressFragment, Field.get
     * throws IllegalArgumentException.
     */
    private static NewProgressTrendsFragment trends(MainActivity main) throws Exception {
        Field trends = ProgressFragment.class.getDeclaredField("trendsFragment");
        trends.setAccessible(true);
        return (NewProgressTrendsFragment) trends.get(main.getSupportFragmentManager().findFragmentById(R.id.main_content));
    }

    /** The readings the trend chart was last given, after a tap on the range. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> pick(NewProgressTrendsFragment trends, int range) throws Exception {
        // No looper idle follows the click, so the map read below reflects only what the click
        // handler set synchronously.
        trends.getView().findViewById(range).performClick();
        Field data = NewProgressTrendsFragment.class.getDeclaredField("trendsData");
        data.setAccessible(true);
        return (Map<String, Object>) data.get(trends);
    }

    /** The readings the landscape charts hold after the period at position is picked. */
    @SuppressWarnings("unchecked")
    private static int landReadings(TrendLandActivity land, int position) throws Exception {
        ((Spinner) land.findViewById(R.id.date_spinner)).setSelection(position);
        // The looper is idled after the selection so that whatever the selection triggers has run
        // before trendsData is read.
        shadowOf(Looper.getMainLooper()).idle();
        Field data = TrendLandActivity.class.getDeclaredField("trendsData");
        data.setAccessible(true);
        return ((List<?>) ((Map<String, Object>) data.get(land)).get("list")).size();
    }

    /** A swipe up the landscape charts, to the next one. */
    private static void swipeUp(View pager) {
        long t = SystemClock.uptimeMillis();
        // Worked example: the down event is at y = height - 1, then a move and an up at y = 1, all
        // at x = 1 and at time t. This is a drag over almost the full height, upwards.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, pager.getHeight() - 1}, {MotionEvent.ACTION_MOVE, 1}, {MotionEvent.ACTION_UP, 1}}) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 1, e[1], 0));
        }
        // Advances the main looper clock by 100 ms and runs the tasks that fall due, so the
        // pager's posted scroll work is done before the next step.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** The x of each dot the chart draws, on its 1280 px wide layout. */
    private static List<Float> dots(View chart) {
        List<Float> xs = new ArrayList<>();
        // The 1280 x 720 canvas only records the x passed to drawCircle and paints nothing, so
        // every dot drawn is listed in drawing order.
        chart.draw(new Canvas(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float x, float y, float radius, Paint paint) {
                xs.add(x);
            }
        });
        return xs;
    }

    /** The scale, x then y, at which the chart draws its 720 x 1280 layout. */
    private static float[] scale(View chart) {
        float[] scale = new float[2];
        // Records the arguments of the last scale call and still applies it. If the chart never
        // calls scale the result stays {0, 0}, so the test's 1, 1 assertion also proves that scale
        // was called.
        chart.draw(new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)) {
            @Override
            public void scale(float sx, float sy) {
                scale[0] = sx;
                scale[1] = sy;
                super.scale(sx, sy);
            }
        });
        return scale;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xhdpi")
    public void theTrendChartSpansTheWidthOfA720By1280PhoneUnstretched() throws Exception {
        Screens.startCloud();
        Robolectric.buildActivity(SplashActivity.class).setup();
        MyApplication.hasNoReadings = false;
        MainActivity.currentTab = 1;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.trends_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        View chart = trends(main).getView().findViewById(R.id.trendviews);
        // A MeasureSpec of 0 means UNSPECIFIED with size 0, so the chart measures itself at its
        // own preferred size before it is drawn.
        chart.measure(0, 0);
        float[] scale = scale(chart);
        // A scale of 1 on both axes means the chart's layout fits the 720 x 1280 screen with no
        // stretching.
        assertEquals(1f, scale[0], 0.001f);
        assertEquals(1f, scale[1], 0.001f);
    }

    @Test
    public void theTrendChartShowsThePickedRangeAndTurnsIntoTheLandscapeCharts() throws Exception {
        Screens.startCloud();
        new DataBaseTools(app).deleteAllTableData();
        MyApplication.userName = "ann@example.com";
        MyApplication.hasNoReadings = false;
        // Worked values: index i gets 100 + i, except the reading 20 days ago, which gets 250.
        // That gives 100, 101, 102, 103, 250, 105 and 106.
        int[] daysAgo = {0, 1, 5, 10, 20, 60, 100};
        for (int i = 0; i < daysAgo.length; i++) {
            ManualInputActivityTest.enterReading(daysAgo[i] == 20 ? 250 : 100 + i, 1, daysAgo[i]);
        }
        // typed in at 00:15, 13:00 and 21:45 on the first day of the four-week period
        int[] minutes = {15, 13 * 60, 21 * 60 + 45};
        for (int minute : minutes) {
            ManualInputActivityTest.enterReading(120, 1, 27, minute);
        }
        MainActivity.currentTab = 1;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.trends_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        NewProgressTrendsFragment trends = trends(main);
        // 14 days holds the readings 0, 1, 5 and 10 days ago, which makes 4.
        assertEquals(4, ((List<?>) pick(trends, R.id.days14_rel).get("list")).size());
        Map<String, Object> month = pick(trends, R.id.days30_rel);
        // 30 days adds the reading 20 days ago and the three at day 27: 4 + 1 + 3 = 8, and the
        // biggest value is 250.
        assertEquals(8, ((List<?>) month.get("list")).size());
        assertEquals(250f, (Float) month.get("biggest"), 0.01f);

        // Adding the land qualifier and applying a configuration change makes MainActivity start
        // TrendLandActivity. The intent it started is used to build that activity.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(TrendLandActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<TrendLandActivity> land = Robolectric.buildActivity(TrendLandActivity.class, next).setup();
        assertFalse(land.get().isFinishing());
        swipeUp(land.get().findViewById(R.id.viewpager));
        // a week, two weeks, four weeks and twelve weeks, each ending today
        assertEquals(3, landReadings(land.get(), 0));
        assertEquals(4, landReadings(land.get(), 1));
        assertEquals(8, landReadings(land.get(), 2));
        // the by-day chart holds the first day's readings, each at its time: six hours span 282 px from x = 80
        List<Float> dots = dots(land.get().findViewById(R.id.bydayView1));
        for (int minute : minutes) {
            // List.contains uses Float.equals, so the chart must compute exactly this float.
            // Worked example: 00:15 gives 80 + 15 × 282/360 = 91.75, and 21:45 gives 1102.25.
            assertTrue(dots.contains(80 + minute * (282f / 360)));
        }
        // Twelve weeks is 84 days: it adds the reading 60 days ago but not the one 100 days ago,
        // so 8 + 1 = 9.
        assertEquals(9, landReadings(land.get(), 3));
        RuntimeEnvironment.setQualifiers("+port");
        // Going back to portrait is expected to make the landscape activity finish itself.
        land.configurationChange();
        assertTrue(land.get().isFinishing());
    }
}
