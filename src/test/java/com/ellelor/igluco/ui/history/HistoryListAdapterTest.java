/*
 * Checks the colour circle HistoryListAdapter draws for a reading. reading builds one
 * History_Data, and circleOf wraps it in a one-item list, inflates its row and returns the
 * drawable resource id through the Robolectric shadow. The test opens MainActivity first and
 * passes it as the adapter's context.
 */
package com.ellelor.igluco.ui.history;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.ui.MainActivity;
import com.ellelor.igluco.utils.TargetsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import brivaza.androidBg.start.R;

@RunWith(RobolectricTestRunner.class)
public class HistoryListAdapterTest {

    private static History_Data reading(float value, int mealType) {
        History_Data data = new History_Data();
        // ChangeType 2 is the value these reading items carry, while HistoryFragmentTest finds 1
        // on a day header.
        data.setChangeType(2);
        data.setBgValue(value);
        data.setMealType(mealType);
        data.setMeasureTime(System.currentTimeMillis() / 1000);
        data.setMeasureTimeText("2024-05-06 08:00:00");
        return data;
    }

    private static int circleOf(MainActivity main, History_Data data) {
        ArrayList<History_Data> list = new ArrayList<>();
        list.add(data);
        View row = new HistoryListAdapter(main, list, false, 0).getView(0, null, new FrameLayout(main));
        // getCreatedFromResId gives the resource id the ImageView's drawable was loaded from, so
        // colours are compared as drawable ids.
        return shadowOf(((ImageView) row.findViewById(R.id.listcircle_img)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aReadingAfterAMealIsColouredByTheFourAfterMealBands() {
        new DataBaseTools(RuntimeEnvironment.getApplication()).deleteAllTableData();
        // Turns off simpleRangeMode, the mode this test runs under, before MainActivity opens.
        MyApplication.simpleRangeMode = false;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // after a meal: 80 to 140 in range, 200 and above very high
        TargetsUtils.resetGlucoseTargets();
        // After a meal (type 2): 79 is below 80 and gives rosered, 80 green, 140 already yellow,
        // and 200 red.
        assertEquals(R.drawable.list_circle_rosered, circleOf(main, reading(79, 2)));
        assertEquals(R.drawable.list_circle_green, circleOf(main, reading(80, 2)));
        assertEquals(R.drawable.list_circle_yellow, circleOf(main, reading(140, 2)));
        assertEquals(R.drawable.list_circle_red, circleOf(main, reading(200, 2)));
        // before a meal the band ends at 110
        assertEquals(R.drawable.list_circle_yellow, circleOf(main, reading(110, 1)));
    }
}
