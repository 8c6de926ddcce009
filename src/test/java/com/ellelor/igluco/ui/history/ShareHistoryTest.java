package com.ellelor.igluco.ui.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.model.settings.share.ShareHistoryActivity;
import com.ellelor.igluco.ui.MainActivity;

import com.ellelor.igluco.ui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import brivaza.androidBg.start.R;

@RunWith(RobolectricTestRunner.class)
public class ShareHistoryTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aReadingSelectedInTheLogbookIsSentAsASpreadsheet() throws Exception {
        new DataBaseTools(app).deleteAllTableData();
        Screens.freshStorage();
        MyApplication.userName = "ann@example.com";
        long now = System.currentTimeMillis() / 1000;
        // Two readings, one and half a minute old, with meal types 1 and 2.
        HistoryFragmentTest.storeReading("r1", 120, 1, now - 60);
        HistoryFragmentTest.storeReading("r2", 180, 2, now - 30);
        MainActivity.currentTab = 0;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // select, tick the first reading under the day header, share
        main.findViewById(R.id.main_select_txt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = main.findViewById(R.id.history_list);
        // Position 0 is the day header, so position 1 is the first reading under it; its check box
        // row is clicked on a freshly built view.
        list.getAdapter().getView(1, null, list).findViewById(R.id.listcheck_rel).performClick();
        main.findViewById(R.id.main_share_txt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareHistoryActivity.class.getName(), next.getComponent().getClassName());
        // Only the ticked reading is passed in the shareDatas list.
        assertEquals(1, next.getParcelableArrayListExtra("shareDatas").size());

        ShareHistoryActivity share = Robolectric.buildActivity(ShareHistoryActivity.class, next).setup().get();
        share.findViewById(R.id.excel_btn).performClick();
        share.findViewById(R.id.set_rel).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri file = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file goes out through a content URI whose authority is the package name plus
        // ".fileProvider", and its path ends with iGlucoseInfo.xls.
        assertEquals(app.getPackageName() + ".fileProvider", file.getAuthority());
        assertTrue(file.getPath().endsWith("iGlucoseInfo.xls"));
        assertTrue(share.isFinishing());
    }
}
