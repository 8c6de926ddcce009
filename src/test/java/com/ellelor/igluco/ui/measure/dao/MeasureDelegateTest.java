/*
 * Checks MeasureDelegate.saveOfflineData with meter memory in the JSON form that
 * BGBluetoothCommResponse.parseOfflineData reads. Saving the same memory a second time returns
 * false and adds nothing. Two readings with the same timestamp are stored one unit apart, and
 * TB_BGResult_history and TB_BGResult_history_up each end with three rows.
 */
package com.ellelor.igluco.ui.measure.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.utils.BGBluetoothCommResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MeasureDelegateTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static String record(String time, int value) {
        // The dataID is the time string's hashCode, so the two 07:30:00 records share one dataID
        // and differ only in value.
        return "{\"data_time_proof\":false,\"data_value\":" + value + ",\"data_measure_time\":\"" + time
                + "\",\"data_measure_timezone\":8,\"dataID\":\"" + time.hashCode() + "\"}";
    }

    @Test
    public void theMetersMemoryReadAgainIsKeptOnceAndReadingsOfOneSecondStayApart() {
        DataBaseTools db = new DataBaseTools(app);
        db.deleteAllTableData();
        MyApplication.userName = "ann@example.com";
        String memory = "{\"offline_data\":[" + record("2024-05-06 07:30:00", 110) + ","
                + record("2024-05-06 07:30:00", 118) + "," + record("2024-05-06 12:10:00", 140) + "]}";
        MeasureDelegate delegate = MeasureDelegate.getInstance(app);
        assertTrue(delegate.saveOfflineData(BGBluetoothCommResponse.parseOfflineData(memory), app));
        // The same three readings saved again must leave the counts checked below at three.
        assertFalse(delegate.saveOfflineData(BGBluetoothCommResponse.parseOfflineData(memory), app));

        Cursor c = db.selectData("TB_BGResult_history", null, "1=1 ORDER BY MeasureTime_history");
        assertEquals(3, c.getCount());
        c.moveToFirst();
        long first = c.getLong(c.getColumnIndex("MeasureTime_history"));
        c.moveToNext();
        // The 118 reading, second in the memory, sits one unit after the 110 one with the same
        // timestamp.
        assertEquals(first + 1, c.getLong(c.getColumnIndex("MeasureTime_history")));
        assertEquals(118, c.getInt(c.getColumnIndex("BGValue_history")));
        c.close();
        // The _up history table gets the same three rows with no duplicates from the second save.
        c = db.selectData("TB_BGResult_history_up", null, "1=1");
        assertEquals(3, c.getCount());
        c.close();
    }
}
