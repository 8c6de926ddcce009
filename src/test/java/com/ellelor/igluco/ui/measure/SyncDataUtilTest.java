/*
 * Tests how SyncDataUtil.addOfflineBGData files readings from the meter's memory into
 * TB_BGResult_history. Before each test the tables are emptied and the breakfast windows are fixed
 * at 06:00–09:00 before the meal and 09:00–11:00 after it, so the expected meal types are known.
 * storedMealTypes reads the stored types back in time order, and the tests compare them with the
 * window each reading falls in, check same-minute spacing, and check that repeated imports add up.
 */
package com.ellelor.igluco.ui.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.ellelor.igluco.db.BGData;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.utils.SharedPreferences.UserSPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SyncDataUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private DataBaseTools db;

    /** A time of day as the meal windows keep it: milliseconds of 1970-01-01 in GMT+8. */
    private static long clock(int hour, int minute) {
        // The windows are times on 1970-01-01 at GMT+8, so 8 hours are taken off: clock(6, 0) =
        // -2*60*60000 = -7200000 ms, which is 06:00 at GMT+8, and clock(9, 0) = 3600000.
        return ((hour - 8) * 60L + minute) * 60000L;
    }

    @Before
    public void mealWindows() {
        db = new DataBaseTools(context);
        db.deleteAllTableData();
        UserSPUtil.setMealtimeBreakfastBeforeStart(context, clock(6, 0));
        UserSPUtil.setMealtimeBreakfastBeforeEnd(context, clock(9, 0));
        UserSPUtil.setMealtimeBreakfastAfterStart(context, clock(9, 0));
        UserSPUtil.setMealtimeBreakfastAfterEnd(context, clock(11, 0));
    }

    private int[] storedMealTypes() {
        // The "1=1" selection matches every row, and the ORDER BY is appended to it so the types
        // come back sorted by time.
        Cursor c = db.selectData("TB_BGResult_history", null, "1=1 order by MeasureTime_history");
        int[] types = new int[c.getCount()];
        // i moves on with each moveToNext, so the array sized from getCount is filled in row
        // order.
        for (int i = 0; c.moveToNext(); i++) {
            types[i] = c.getInt(c.getColumnIndex("MTimeType_history"));
        }
        c.close();
        return types;
    }

    @Test
    public void meterMemoryReadingsAreFiledUnderTheirMealWindow() {
        ArrayList<BGData> memory = new ArrayList<>(Arrays.asList(
                new BGData("2024-05-06 06:00", 101),
                new BGData("2024-05-06 09:00", 103)));
        assertTrue(new SyncDataUtil(db).addOfflineBGData(memory, context));
        // the window's start belongs to it and its end to the next one
        assertEquals("[1, 2]", Arrays.toString(storedMealTypes()));
    }

    @Test
    public void readingsOfTheSameMinuteKeepTheirOrderOneSecondApart() {
        ArrayList<BGData> memory = new ArrayList<>(Arrays.asList(
                new BGData("2024-05-06 07:30", 110),
                new BGData("2024-05-06 07:30", 120)));
        new SyncDataUtil(db).addOfflineBGData(memory, context);
        Cursor c = db.selectData("TB_BGResult_history", null, "1=1 order by MeasureTime_history");
        c.moveToFirst();
        long first = c.getLong(c.getColumnIndex("MeasureTime_history"));
        c.moveToNext();
        // The second 07:30 reading is stored exactly one unit later, and it holds 120, so it keeps
        // its place in the memory.
        assertEquals(first + 1, c.getLong(c.getColumnIndex("MeasureTime_history")));
        assertEquals(120, c.getInt(c.getColumnIndex("BGValue_history")));
        c.close();
    }

    @Test
    public void aLaterImportOfTheMetersMemoryKeepsItsNewReading() {
        new SyncDataUtil(db).addOfflineBGData(new ArrayList<>(Arrays.asList(
                new BGData("2024-05-06 07:30", 110))), context);
        new SyncDataUtil(db).addOfflineBGData(new ArrayList<>(Arrays.asList(
                new BGData("2024-05-07 07:45", 130))), context);
        // A reading a day later from a second import is added, not dropped, giving two rows.
        assertEquals(2, storedMealTypes().length);
    }
}
