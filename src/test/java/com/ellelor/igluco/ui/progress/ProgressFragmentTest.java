/*
 * Robolectric tests of the progress tab: the summary counts, the two strip-change notices raised
 * from its button, and the empty scale bar's drawing. Readings are written straight to the
 * database before the activity is built. MyApplication.userName and MainActivity.currentTab are
 * set before MainActivity is built. The main looper is then idled so posted fragment work has run
 * before any view is read. The scale-bar test needs no activity and draws the view into a bitmap
 * at a fixed size.
 */
package com.ellelor.igluco.ui.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.db.Data_TB_BGResult;
import com.ellelor.igluco.ui.MainActivity;
import com.ellelor.igluco.utils.view.summary.SummaryScaleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import brivaza.androidBg.start.R;

@RunWith(RobolectricTestRunner.class)
public class ProgressFragmentTest {

    /**
     * Stores one reading owned by MyApplication.userName, which must therefore be set first, with
     * change type 1 and meal-time type 1. Callers pass measureTime in seconds.
     */
    private static void storeReading(String id, float value, long measureTime) {
        Data_TB_BGResult bg = new Data_TB_BGResult();
        bg.setChangeType(1);
        bg.setPhoneDataID(id);
        bg.setBGValue(value);
        bg.setMTimeType(1);
        bg.setMeasureTime(measureTime);
        bg.setiHealthID(MyApplication.userName);
        new DataBaseTools(RuntimeEnvironment.getApplication()).addData("TB_BGResult", bg);
    }

    @Test
    public void theProgressTabSummarisesTheReadingsOfThePeriod() {
        new DataBaseTools(RuntimeEnvironment.getApplication()).deleteAllTableData();
        new DataBaseTools(RuntimeEnvironment.getApplication()).deleteData("TB_Unit"); // no unit set: mg/dL
        MyApplication.userName = "ann@example.com";
        // Seconds, to match storeReading: the readings sit 10, 5 and about 3 minutes before now,
        // so all three fall in the current period.
        long now = System.currentTimeMillis() / 1000;
        storeReading("r1", 90, now - 600);
        storeReading("r2", 150, now - 300);
        // out of the 20..600 range the summaries count
        storeReading("r3", 700, now - 200);
        // Tab 1 is chosen before the activity is built, and the next assertion expects a
        // ProgressFragment in main_content.
        MainActivity.currentTab = 1;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work posted to the main looper, so the summary texts are filled in before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof ProgressFragment);
        // Worked example: r3 at 700 is left out, so the total is 2 and the highest and lowest are
        // 150 and 90.
        assertEquals("2", ((TextView) main.findViewById(R.id.total_txt)).getText().toString());
        assertEquals("150", ((TextView) main.findViewById(R.id.highest_txt)).getText().toString());
        assertEquals("90", ((TextView) main.findViewById(R.id.lowest_txt)).getText().toString());
    }

    @Test
    public void bothStripChangeNoticesCloseWithTheirOwnOkButtons() {
        new DataBaseTools(RuntimeEnvironment.getApplication()).deleteAllTableData();
        MyApplication.userName = "ann@example.com";
        // Both flags are set so that one click on the button raises both notices, which the test
        // counts as two dialogs.
        MyApplication.isStripChangedToGdh = true;
        MyApplication.isStripChangedToGod = true;
        MainActivity.currentTab = 1;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        main.findViewById(R.id.progress_fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<Dialog> notices = ShadowDialog.getShownDialogs();
        assertEquals(2, notices.size());
        // the QR code notice on top first, then the one-code notice under it
        for (int i = notices.size() - 1; i >= 0; i--) {
            ((LinearLayout) notices.get(i).findViewById(R.id.buttonLayout)).getChildAt(0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Both being closed shows that each button closed its own dialog and not only the top one.
        assertFalse(notices.get(0).isShowing());
        assertFalse(notices.get(1).isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anEmptyScaleBarFillsItsLaidOutWidth() {
        SummaryScaleView bar = new SummaryScaleView(RuntimeEnvironment.getApplication());
        // Exact 600 x 24 specs and a matching layout give the view a known width before it is
        // drawn. The bitmap has the same size, so view and bitmap pixels line up.
        bar.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(24, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 600, 24);
        Bitmap picture = Bitmap.createBitmap(600, 24, Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(picture));
        // no readings: the grey bar spans the whole width, not the 150dp used before layout
        assertEquals(Color.parseColor("#f8f8f8"), picture.getPixel(500, 12));
    }
}
