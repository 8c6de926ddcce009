/*
 * Robolectric tests of BG5sMeasureActivity talking to a scripted meter, MeterLink. connect saves a
 * bound meter, opens the screen, advertises the meter and links to it with a key. Each answer call
 * pairs a command code with the meter's reply, send pushes a packet from the meter, heard returns
 * what the app wrote, and codes lists the codes it sent in order. Setup starts the cloud, stores a
 * user with id 7, grants the nearby permissions and turns Bluetooth on; leave tears the screen
 * down after each test, and rows counts table rows.
 */
package com.ellelor.igluco.ui.measure;

import static com.ellelor.igluco.ui.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.widget.TextView;

import com.ellelor.communication.manager.MeterLink;
import com.ellelor.communication.manager.iHealthDevicesManager;
import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.db.Data_TB_UserInfo;
import com.ellelor.igluco.net.CloudStandIn;
import com.ellelor.igluco.ui.Screens;
import com.ellelor.igluco.ui.history.AutomaticResultActivity;
import com.ellelor.igluco.ui.measure.dao.MeasureDelegate;
import com.ellelor.igluco.utils.BasePermission;
import com.ellelor.igluco.utils.bgManager.BG5SCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.List;


import brivaza.androidBg.start.R;

@RunWith(RobolectricTestRunner.class)
public class BG5sMeasureActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private DataBaseTools db;
    private ActivityController<BG5sMeasureActivity> controller;
    private BG5sMeasureActivity screen;

    @Before
    public void aUserWithABoundBg5s() throws Exception {
        Screens.startCloud();
        db = new DataBaseTools(app);
        MyApplication.userName = "ann@example.com";
        Data_TB_UserInfo user = new Data_TB_UserInfo();
        user.setUserName(MyApplication.userName);
        user.setUserId(7);
        db.addData("TB_UserInfo", user);
        shadowOf(app).grantPermissions(BasePermission.getNearbyPermissions());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // A static flag, so its value stays set for later tests in the same process.
        BG5SCallback.IS_NEED_DISCOVERY_BG5S = true;
    }

    /** Leaving the screen unregisters its meter callback from the SDK, which outlives the test. */
    @After
    public void leave() {
        // Every test calls connect, which sets controller.
        controller.pause().stop().destroy();
    }


    /** Opens the measure screen; the bound meter comes into range and the screen connects to it. */
    private MeterLink connect(String mac, byte[] key) throws Exception {
        // The meter is saved as bound before the screen opens, so the screen connects to it when
        // it is advertised.
        MeasureDelegate.getInstance(app).saveBg5sDevice(mac, "1.0.0", "1.0.0", "BG5S 11070", 1L);
        controller = Robolectric.buildActivity(BG5sMeasureActivity.class).setup();
        screen = controller.get();
        MeterLink.advertise(mac);
        // The key decides whether the meter's identification answer matches; the last test passes
        // a different one.
        return MeterLink.connect(mac, key);
    }

    private int rows(String table) {
        return rows(table, "1=1");
    }

    private int rows(String table, String where) {
        android.database.Cursor c = db.selectData(table, null, where);
        int count = c.getCount();
        c.close();
        return count;
    }

    @Test
    public void aReadingOnTheMeterIsSavedAndShownOnTheResultScreen() throws Exception {
        // Lets the shadow MediaPlayer accept any data source the screen plays.
        ShadowMediaPlayer.setMediaInfoProvider(sound -> new ShadowMediaPlayer.MediaInfo());
        MeterLink meter = connect("001122AABB02", new byte[16]);
        // status: battery 80, 2024-05-06 08:00:00, zone 0, 10 strips used, no records, code tables 2/3, unit 1
        int[] status = {0xA2, 0x26, 80, 24, 5, 6, 8, 0, 0, 0, 0, 10, 0, 0, 2, 3, 1};
        meter.answer(0x26, status);
        // the blood code table is older than the app's: the app sends its own
        meter.answer(0x25, 0xA2, 0x25, 1);
        // The second packet the app wrote is its code table: 127 bytes long, with 1 at index 2.
        byte[] codeTable = meter.heard().get(1);
        assertEquals(127, codeTable.length);
        assertEquals(1, codeTable[2]);
        // With the meter's table now at 3, the next status matches the app's and no table is sent
        // again.
        status[14] = 3;
        // then it reads the (empty) memory, clears it and the used strips, sets time and unit, and starts
        meter.answer(0x26, status);
        meter.answer(0x4B, 0xA2, 0x4B, 0, 0);
        meter.answer(0x43, 0xA2, 0x43);
        meter.answer(0x47, 0xA2, 0x47);
        meter.answer(0x49, 0xA2, 0x49);
        meter.answer(0x23, 0xA2, 0x23);
        meter.answer(0x31, 0xA2, 0x31);
        meter.send(0xA2, 0x33);
        meter.send(0xA2, 0x34);
        ShadowLooper.idleMainLooper();
        // After the last two packets, a dialog must be showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // the meter reports the result twice; the repeat is dropped
        meter.send(0xA2, 0x36, 0, 123);
        meter.send(0xA2, 0x36, 0, 123);
        ShadowLooper.idleMainLooper();

        // the app acknowledges the strip and each result
        assertEquals(List.of(0x26, 0x25, 0x26, 0x4B, 0x43, 0x47, 0x49, 0x23, 0x31, 0x33, 0x36, 0x36), meter.codes());
        assertEquals(1, rows("TB_BGResult"));
        Intent result = shadowOf(screen).getNextStartedActivity();
        // Only one result screen is started, so the repeated result did not open a second one.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        assertEquals(AutomaticResultActivity.class.getName(), result.getComponent().getClassName());
        // 10 is the same value AutomaticResultActivityTest passes when it opens the result screen.
        assertEquals(10, result.getIntExtra("fromWhichActivity", 0));
        for (String table : new String[]{"TB_BGResult", "TB_BGResult_up"}) {
            android.database.Cursor c = db.selectData(table, null, "PhoneDataID = '" + result.getStringExtra("dataId_bg") + "'");
            assertTrue(table, c.moveToFirst());
            assertEquals(123f, c.getFloat(c.getColumnIndex("BGValue")), 0.01f);
            c.close();
        }
    }

    /** The firmware cloud holds a newer, mandatory version: the connecting meter is flagged and the update offered. */
    @Test
    public void aMandatoryFirmwareInTheCloudIsOfferedWhenTheMeterConnects() throws Exception {
        // A folder named after version 9.0.0 with a "mandatory" file in the cloud's data folder;
        // both are deleted in finally so other tests do not see the release.
        File release = new File(CloudStandIn.dataFolder(), "firmware/BG5S/9.0.0");
        release.mkdirs();
        new File(release, "mandatory").createNewFile();
        try {
            connect("001122AABB05", new byte[16]);
            // The update flag is set in the background, so the test waits until the meter's row
            // has bg5supdateflag 1.
            waitFor(() -> rows("TB_devicebg5s", "deviceid = '001122AABB05' AND bg5supdateflag = 1") == 1);
            ShadowLooper.idleMainLooper();
            assertTrue(Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.update_now)));
            // Tapping the update button starts an activity that gets the cloud's version as
            // lastVersion.
            assertEquals("9.0.0", shadowOf(screen).getNextStartedActivity().getStringExtra("lastVersion"));
        } finally {
            new File(release, "mandatory").delete();
            release.delete();
        }
    }

    @Test
    public void theMetersMemoryIsImportedThenMovedToTheLogbook() throws Exception {
        MeterLink meter = connect("001122AABB03", new byte[16]);
        // status: battery 80, 2024-05-06 08:00:00, zone 0, 10 strips used, 2 records, code tables 3/3, unit 1
        int[] status = {0xA2, 0x26, 80, 24, 5, 6, 8, 0, 0, 0, 0, 10, 0, 2, 3, 3, 1};
        // This status reports two stored records; it is sent twice because the app asks again
        // before reading them.
        meter.send(status);
        // the app asks again to read the records: one packet of two, 07:30 110 and 07:45 120
        meter.send(status);
        meter.send(0xA2, 0x4B, 2, 0, 0x98, 5, 6, 7, 30, 0, 110, 0x98, 5, 6, 7, 45, 0, 120);
        ShadowLooper.idleMainLooper();
        assertEquals("2", ((TextView) screen.findViewById(R.id.summary_number)).getText().toString());
        // The imported records sit in TB_BGResult_history, and the summary shows their count.
        assertEquals(2, rows("TB_BGResult_history"));

        screen.findViewById(R.id.upload_rel).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class, next).setup().get();
        assertEquals("2", ((TextView) upload.findViewById(R.id.upload_count_txt)).getText().toString());
        upload.findViewById(R.id.upload_allreadings_rel).performClick();
        // Uploading all readings moves both records into TB_BGResult and its queue, empties the
        // history table, and queues both history rows with ChangeType_history 2.
        waitFor(() -> rows("TB_BGResult") == 2);
        assertEquals(2, rows("TB_BGResult_up"));
        assertEquals(0, rows("TB_BGResult_history"));
        assertEquals(2, rows("TB_BGResult_history_up", "ChangeType_history = 2"));
    }

    /** A meter that answers the identification under another key: the app drops the link unconnected. */
    @Test
    public void aMeterThatAnswersTheIdentificationWronglyStaysUnconnected() throws Exception {
        MeterLink meter = connect("001122AABB04", "not the BG5S key".getBytes());
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false); // with Bluetooth on, the app would try the meter again
        // The shadow adapter knows the meter by its address with colons, and the first GATT link
        // opened to it must end up closed.
        BluetoothGatt link = shadowOf(adapter.getRemoteDevice("00:11:22:AA:BB:04")).getBluetoothGatts().get(0);
        waitFor(() -> shadowOf(link).isClosed());
        assertFalse(iHealthDevicesManager.getInstance().getBg5sDevices().contains("001122AABB04"));
        // The app sent the meter no commands.
        assertEquals(List.of(), meter.codes());
    }
}
