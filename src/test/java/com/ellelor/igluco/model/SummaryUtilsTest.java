/*
 * Tests the in-range rate that SummaryUtils computes over a date range. Each test starts from
 * empty tables, a set user and the reset glucose targets. store() writes readings for that user,
 * each one a minute further back than the one before, and the rate for today is compared with the
 * expected share.
 */
package com.ellelor.igluco.model;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.db.Data_TB_BGResult;
import com.ellelor.igluco.model.progress.SummaryUtils;
import com.ellelor.igluco.utils.TargetsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SummaryUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Measure times are kept in seconds here, so the clock is divided by 1000.
     */
    private final long now = System.currentTimeMillis() / 1000;
    /**
     * Counter shared by store(): it gives each reading its own PhoneDataID and its own minute
     * offset.
     */
    private int count;

    @Before
    public void defaultTargets() {
        new DataBaseTools(context).deleteAllTableData();
        MyApplication.userName = "ann@example.com";
        // before a meal 75 to 110, after a meal 80 to 140
        TargetsUtils.resetGlucoseTargets();
    }

    private void store(float value, int mealType) {
        Data_TB_BGResult bg = new Data_TB_BGResult();
        bg.setChangeType(1);
        bg.setPhoneDataID("r" + (++count));
        bg.setBGValue(value);
        bg.setMTimeType(mealType);
        // Reading n is n minutes before now; the third, for example, is at now - 180.
        bg.setMeasureTime(now - 60L * count);
        bg.setiHealthID(MyApplication.userName);
        new DataBaseTools(context).addData("TB_BGResult", bg);
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    @Test
    public void eachReadingIsJudgedAgainstTheBandOfItsMealWithTheUpperBoundLeftOut() {
        store(75, 1);   // in: the lower bound belongs to the band
        store(110, 1);  // out: the upper bound does not
        store(139, 2);  // in: after a meal the band goes up to 140
        store(79, 2);   // out: below the after-meal band
        // Two of the four readings (75 before a meal, 139 after) are in range, so the rate is 2 /
        // 4 = 0.5.
        assertEquals(0.5f, new SummaryUtils(context).getOverallInRangeRate(today(), today()), 0.0001f);
    }
}
