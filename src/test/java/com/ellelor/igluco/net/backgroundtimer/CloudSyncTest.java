/*
 * Tests how glucose readings queued in TB_BGResult_up are synced with the cloud, both from the
 * settings tab's sync row and from the background LoopControl loop. A sync that works empties the
 * queue, keeps a last_update_TS time and brings the reading back into TB_BGResult. A sync with a
 * token the cloud refuses leaves the queue and the time as they were. queued() reads a PhoneDataID
 * from the queue, and gives null when the queue is empty.
 */
package com.ellelor.igluco.net.backgroundtimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.db.Data_TB_BGResult;
import com.ellelor.igluco.net.CommCloudBGV5;
import com.ellelor.igluco.ui.MainActivity;
import com.ellelor.igluco.ui.Screens;
import com.ellelor.igluco.ui.SignedIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import brivaza.androidBg.start.R;

@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private DataBaseTools db;
    private String account;

    /** A reading measured on this phone waits in the upload queue only. */
    @Before
    public void aReadingWaitsForUpload() throws Exception {
        Screens.startCloud();
        account = SignedIn.user("amy", "US");
        db = new DataBaseTools(context);
        Data_TB_BGResult reading = new Data_TB_BGResult();
        reading.setPhoneDataID("r1");
        reading.setiHealthID(account);
        reading.setBGValue(123f);
        reading.setLastChangeTime(100);
        reading.setMeasureTime(1700000000L);
        db.addData("TB_BGResult_up", reading);
    }

    @After
    public void stopTheLoop() {
        LoopControl.getInstance().cancelTimerLoop();
    }

    private static String queued() {
        return SignedIn.stored("TB_BGResult_up", "PhoneDataID", null);
    }

    /** Taps the sync row of the settings tab and waits until its icon stops turning. */
    private SharedPreferences syncFromSettings() throws Exception {
        // Set before the activity is built, so it opens on tab 2, the one that holds the sync row.
        MainActivity.currentTab = 2;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.sync_rel).performClick();
        // The icon has an animation while a sync runs; null means the sync ended, whether it
        // worked or not.
        SignedIn.await(() -> MainActivity.syncIcon.getAnimation() == null);
        return context.getSharedPreferences("sp_last_update_TS", Context.MODE_PRIVATE);
    }

    @Test
    public void theSyncRowSendsTheReadingAndBringsItBack() throws Exception {
        assertTrue(syncFromSettings().contains("last_update_TS"));
        assertNull(queued());
        // The reading came back from the cloud into the main table with its value.
        assertEquals(123f, Float.parseFloat(SignedIn.stored("TB_BGResult", "BGValue", "PhoneDataID = 'r1'")), 0f);
    }

    /** A session the cloud no longer knows: the reading stays queued and no sync time is kept. */
    @Test
    public void aRefusedSyncKeepsTheReadingQueued() throws Exception {
        // A token the cloud does not know.
        MyApplication.accessToken = "stale";
        assertFalse(syncFromSettings().contains("last_update_TS"));
        assertEquals("r1", queued());
    }

    /** More than 50 readings changed at one time and refused by the cloud: the sync ends, all stay queued. */
    @Test
    public void aRefusedSyncOfManyReadingsChangedTogetherEnds() throws Exception {
        // Adds r2 to r51 with the same change time 100 as r1, making 51 readings changed together,
        // one more than 50.
        for (int i = 2; i <= 51; i++) {
            Data_TB_BGResult reading = new Data_TB_BGResult();
            reading.setPhoneDataID("r" + i);
            reading.setiHealthID(account);
            reading.setBGValue(123f);
            reading.setLastChangeTime(100);
            reading.setMeasureTime(1700000000L + i);
            db.addData("TB_BGResult_up", reading);
        }
        MyApplication.accessToken = "stale";
        assertFalse(syncFromSettings().contains("last_update_TS"));
        // The icon stopped, so the refused sync did end.
        assertNull(MainActivity.syncIcon.getAnimation());
        Cursor queue = db.selectData("TB_BGResult_up", null, null);
        // All 51 readings, r1 included, are still queued.
        assertEquals(51, queue.getCount());
        queue.close();
    }

    @Test
    public void theBackgroundLoopSendsWaitingReadings() throws Exception {
        // The loop is given a context before it starts.
        LoopControl.getInstance().setContext(context);
        LoopControl.getInstance().startTimerLoop();
        // The loop uploads in the background, so the test waits until the queue is empty.
        SignedIn.await(() -> queued() == null);
        assertNull(queued());

        // A download with the current token must succeed and put the uploaded reading into
        // TB_BGResult.
        assertTrue(new DownLoadBg(new CommCloudBGV5(context), db, account, MyApplication.accessToken).downloadBg(true));
        assertEquals(123f, Float.parseFloat(SignedIn.stored("TB_BGResult", "BGValue", "PhoneDataID = 'r1'")), 0f);
    }
}
