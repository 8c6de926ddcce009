/*
 * Robolectric tests of the history tab of MainActivity. signedIn clears the database, sets the
 * user and selects tab 0, so each opened MainActivity shows HistoryFragment. Readings are stored
 * directly with storeReading, which ShareHistoryTest also uses, or entered through
 * ManualInputActivityTest.enterReading. After the main looper is idled, the tests check the list
 * rows, the screens the fragment starts, and rows it rewrites in the database. dayAgo and textOf
 * format dates and inflate adapter rows so the assertions compare shown text.
 */
package com.ellelor.igluco.ui.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.db.Data_TB_BGResult;
import com.ellelor.igluco.db.Data_TB_InsulinResult;
import com.ellelor.igluco.ui.MainActivity;
import com.ellelor.igluco.ui.measure.ManualInputActivityTest;
import com.ellelor.igluco.ui.measure.MeasureActivity;
import com.ellelor.igluco.ui.measure.NoDeviceMeasureActivity;
import com.ellelor.igluco.ui.measure.dao.MeasureDelegate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import brivaza.androidBg.start.R;

@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {

    @Before
    public void signedIn() {
        new DataBaseTools(RuntimeEnvironment.getApplication()).deleteAllTableData();
        MyApplication.userName = "ann@example.com";
        // Tab 0 is the one the tests below find as HistoryFragment in main_content.
        MainActivity.currentTab = 0;
    }

    /**
     * Package-private and static so other tests can reuse it; measureTime is in seconds, as now()
     * returns.
     */
    static void storeReading(String id, float value, int mealType, long measureTime) {
        Data_TB_BGResult bg = new Data_TB_BGResult();
        bg.setChangeType(1);
        bg.setPhoneDataID(id);
        bg.setBGValue(value);
        bg.setMTimeType(mealType);
        bg.setMeasureTime(measureTime);
        bg.setiHealthID(MyApplication.userName);
        new DataBaseTools(RuntimeEnvironment.getApplication()).addData("TB_BGResult", bg);
    }

    private MainActivity openHistoryTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idles the main looper so work the tab posts while loading has run before the tests read
        // its views.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static String dayAgo(int days, String pattern) {
        Calendar day = Calendar.getInstance();
        // Counts back whole days from the current time; Locale.US keeps month names in English for
        // the "MMM" patterns.
        day.add(Calendar.DAY_OF_YEAR, -days);
        return new SimpleDateFormat(pattern, Locale.US).format(day.getTime());
    }

    private static String textOf(Adapter adapter, int position, int id) {
        // Inflates the row with no recycled view inside a throwaway FrameLayout parent, then reads
        // one TextView from it.
        View row = adapter.getView(position, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theHistoryTabListsTheReadingsUnderTheirDayAndTurnsIntoTheLandscapeLogbook() {
        ManualInputActivityTest.enterReading(120, 1, 0);
        ManualInputActivityTest.enterReading(150, 1, 1);
        ManualInputActivityTest.enterReading(180, 2, 1);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity main = controller.get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof HistoryFragment);
        ListView list = main.findViewById(R.id.history_list);
        // a header with its day, then that day's readings, newest day first
        assertEquals(5, list.getAdapter().getCount());
        // The item at 2 is the second day's header, and the assertion requires its ChangeType to
        // be 1.
        assertEquals(1, ((History_Data) list.getAdapter().getItem(2)).getChangeType());
        assertEquals(dayAgo(0, "MMM d, yyyy"), textOf(list.getAdapter(), 0, R.id.date_txt));
        assertEquals(dayAgo(1, "MMM d, yyyy"), textOf(list.getAdapter(), 2, R.id.date_txt));

        // Switching to landscape and applying the change makes the main screen start
        // HistoryLogBookLandActivity, taken from the application shadow.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HistoryLogBookLandActivity.class.getName(), next.getComponent().getClassName());
        HistoryLogBookLandActivity land = Robolectric.buildActivity(HistoryLogBookLandActivity.class, next).setup().get();
        ListView days = land.findViewById(R.id.manage_logbook_listview);
        // The landscape logbook has one row per day, with the older day at position 1 and its date
        // in "MM/dd/yy".
        assertEquals(2, days.getAdapter().getCount());
        assertEquals(dayAgo(1, "MM/dd/yy"), textOf(days.getAdapter(), 1, R.id.logbook_date));
        RuntimeEnvironment.setQualifiers("+port");
    }

    @Test
    public void theMeasureButtonOpensTheScreenOfTheLastMeter() {
        MainActivity main = openHistoryTab();
        main.findViewById(R.id.history_fab).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // With no meter recorded, the floating button opens NoDeviceMeasureActivity.
        assertEquals(NoDeviceMeasureActivity.class.getName(), next.getComponent().getClassName());

        // Records a BG5 as a used meter with now() as its time; the same button then opens
        // MeasureActivity.
        MeasureDelegate.getInstance(main).saveDeviceUsed("BG5", now(), "8CDE52000001", "", "", "", "BG5", "", 1);
        main.findViewById(R.id.history_fab).performClick();
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MeasureActivity.class.getName(), next.getComponent().getClassName());
    }

    /** An insulin dose typed in at the time of a reading joins that reading, which keeps its note and photo. */
    @Test
    public void anInsulinDoseJoinsTheReadingAtItsTimeAndTheReadingKeepsItsNoteAndPhoto() {
        DataBaseTools db = new DataBaseTools(RuntimeEnvironment.getApplication());
        // One hour before now, in seconds; the reading and the insulin dose share this exact time.
        long time = now() - 3600;
        Data_TB_BGResult bg = new Data_TB_BGResult();
        bg.setChangeType(1);
        bg.setPhoneDataID("bg-1");
        bg.setBGValue(140);
        bg.setMTimeType(2);
        bg.setMeasureTime(time);
        bg.setNote("after the run");
        bg.setMealPhoto(1);
        bg.setMealPhotoPaths("/photos/lunch.jpg");
        bg.setiHealthID(MyApplication.userName);
        db.addData("TB_BGResult", bg);
        Data_TB_InsulinResult insulin = new Data_TB_InsulinResult();
        insulin.setChangeType(1);
        insulin.setPhoneDataID("insulin-1");
        insulin.setName("Humalog");
        insulin.setNumber(4);
        insulin.setMeasureTime(time);
        insulin.setiHealthID(MyApplication.userName);
        db.addData("TB_InsulinResult", insulin);

        // Only opening the tab is needed: afterwards the reading's Insulin column must be 1 while
        // its note and photo path are unchanged.
        openHistoryTab();

        Cursor row = db.selectData("TB_BGResult", null, "PhoneDataID = 'bg-1'");
        row.moveToFirst();
        assertEquals(1, row.getInt(row.getColumnIndex("Insulin")));
        assertEquals("after the run", row.getString(row.getColumnIndex("Note")));
        assertEquals("/photos/lunch.jpg", row.getString(row.getColumnIndex("mealPhotoPaths")));
        row.close();
    }

    private static long now() {
        // Seconds since the epoch, the unit the stored measure times use.
        return System.currentTimeMillis() / 1000;
    }
}
