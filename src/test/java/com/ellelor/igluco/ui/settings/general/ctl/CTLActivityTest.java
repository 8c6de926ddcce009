/*
 * Runs the control-solution flow from the CTL screen through device selection to the measuring and
 * result screens for three kinds of meter link: a BG5S over Bluetooth LE, a BG5 found by classic
 * Bluetooth discovery and a BG1 on the headset jack. MeterLink plays the meter side, either
 * sending frames or answering what the app writes. ShadowLooper or waitFor lets the app's handlers
 * run before the next screen is taken from a shadow. Each test checks the value on
 * CTLResultActivity, and the BG5S and BG1 tests also check that TB_BGResult stays empty, so a
 * control reading is not kept as a glucose result.
 */
package com.ellelor.igluco.ui.settings.general.ctl;

import static com.ellelor.igluco.ui.Screens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import com.ellelor.communication.manager.MeterLink;
import com.ellelor.communication.manager.iHealthDevicesManager;
import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.ui.Screens;
import com.ellelor.igluco.ui.measure.dao.MeasureDelegate;
import com.ellelor.igluco.utils.BasePermission;
import com.ellelor.igluco.utils.SharedPreferences.StripSPUtil;
import com.ellelor.igluco.utils.bgManager.BG5SCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import brivaza.androidBg.start.R;

@RunWith(RobolectricTestRunner.class)
public class CTLActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Fails at once if the intent the previous screen started targets another activity, then
     * builds the expected one with that intent so it gets its extras.
     */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Shared setup for the BG5S tests: a user name, GDH strips with both strip-change flags
     * cleared, a saved BG5S at 001122AABB0B, nearby permissions granted and Bluetooth on. The
     * saved address must match the one MeterLink advertises later.
     */
    private void bg5sSavedWithBluetoothOn() throws Exception {
        Screens.startCloud();
        MyApplication.userName = "ann@example.com";
        MyApplication.isStripChangedToGdh = false;
        MyApplication.isStripChangedToGod = false;
        StripSPUtil.setStripType(app, "GDH");
        MeasureDelegate.getInstance(app).saveBg5sDevice("001122AABB0B", "1.0.0", "1.0.0", "BG5S 11070", 1L);
        shadowOf(app).grantPermissions(BasePermission.getNearbyPermissions());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BG5SCallback.IS_NEED_DISCOVERY_BG5S = true;
    }

    @Test
    public void aControlSolutionResultOnTheBg5sIsShownAndNotStored() throws Exception {
        bg5sSavedWithBluetoothOn();

        CTLActivity ctl = Robolectric.buildActivity(CTLActivity.class).setup().get();
        ctl.findViewById(R.id.startctl_btn).performClick();
        // Tapping start opens device selection; the ble_rel row then leads to
        // BleCtlMeasureActivity, which is asserted before it is built.
        CTLSelectDeviceActivity select = open(CTLSelectDeviceActivity.class, shadowOf(ctl).getNextStartedActivity());
        select.findViewById(R.id.ble_rel).performClick();
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(BleCtlMeasureActivity.class.getName(), next.getComponent().getClassName());
        // Kept as a controller rather than the bare activity so the test can take the screen down
        // at the end.
        ActivityController<BleCtlMeasureActivity> measure = Robolectric.buildActivity(BleCtlMeasureActivity.class, next).setup();

        // The meter advertises first and then connects; the frame it sends ends in 102, the value
        // the result screen must show.
        MeterLink.advertise("001122AABB0B");
        MeterLink.connect("001122AABB0B").send(0xA2, 0x36, 0, 102);
        // Runs the queued main-looper work so the measure screen can react and start the result
        // activity before it is read from the shadow.
        ShadowLooper.idleMainLooper();

        CTLResultActivity result = open(CTLResultActivity.class, shadowOf(measure.get()).getNextStartedActivity());
        assertEquals("102", ((TextView) result.findViewById(R.id.bgvalue_txt)).getText().toString());
        // The condition 1=1 selects every row, so any reading stored from the control test would
        // break the count of 0.
        Cursor stored = new DataBaseTools(app).selectData("TB_BGResult", null, "1=1");
        assertEquals(0, stored.getCount());
        stored.close();
        // Takes the measure screen through pause, stop and destroy so its teardown runs inside the
        // test.
        measure.pause().stop().destroy();
    }

    @Test
    public void aSecondControlTestOnTheBg5sAfterTheResultWasClosedIsShown() throws Exception {
        bg5sSavedWithBluetoothOn();
        // With a media info provider, every sound the app asks for counts as a valid media source,
        // so MediaPlayer setup does not fail in the shadow.
        ShadowMediaPlayer.setMediaInfoProvider(sound -> new ShadowMediaPlayer.MediaInfo());
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadow of each player the app creates so their invalid-state handling can
        // be switched on once the measure screen has made them.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        CTLActivity ctl = Robolectric.buildActivity(CTLActivity.class).setup().get();
        ctl.findViewById(R.id.startctl_btn).performClick();
        CTLSelectDeviceActivity select = open(CTLSelectDeviceActivity.class, shadowOf(ctl).getNextStartedActivity());
        select.findViewById(R.id.ble_rel).performClick();
        ActivityController<BleCtlMeasureActivity> measure = Robolectric.buildActivity(BleCtlMeasureActivity.class, shadowOf(select).getNextStartedActivity()).setup();
        // as on a phone, a released player can't be started again
        players.forEach(player -> player.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));

        MeterLink.advertise("001122AABB0B");
        MeterLink meter = MeterLink.connect("001122AABB0B");
        // the result sound plays from the blood until the result
        meter.send(0xA2, 0x33);
        meter.send(0xA2, 0x34);
        // Lets the screen handle the two frames before the frame ending in 102 arrives.
        ShadowLooper.idleMainLooper();
        meter.send(0xA2, 0x36, 0, 102);
        ShadowLooper.idleMainLooper();
        // The first result screen is built from the measure screen's started intent and closed at
        // once, as a user leaving it would.
        ActivityController<CTLResultActivity> first = Robolectric.buildActivity(CTLResultActivity.class, shadowOf(measure.get()).getNextStartedActivity()).setup();
        first.pause().stop().destroy();
        // Advancing the main looper five seconds runs any delayed work posted while the first
        // result closed, before the second test starts.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        // The same sequence goes out again on the same connection; with players set to EMULATE,
        // starting a released player hits the invalid-state behavior, so the 96 shown below proves
        // the screen is ready again.
        meter.send(0xA2, 0x33);
        meter.send(0xA2, 0x34);
        ShadowLooper.idleMainLooper();
        meter.send(0xA2, 0x36, 0, 96);
        ShadowLooper.idleMainLooper();
        // Only the second started intent is left, since the first was taken from the shadow when
        // the first result screen was built.
        CTLResultActivity second = open(CTLResultActivity.class, shadowOf(measure.get()).getNextStartedActivity());
        assertEquals("96", ((TextView) second.findViewById(R.id.bgvalue_txt)).getText().toString());
        measure.pause().stop().destroy();
    }

    @Test
    public void aControlSolutionResultOnTheBg5IsShown() throws Exception {
        Screens.startCloud();
        MyApplication.userName = "ann@example.com";
        StripSPUtil.setStripType(app, "GDH");
        // Saves a BG5 at 8CDE52000017; the discovered device below has the same address with
        // colons, while getBg5Control is looked up without them.
        MeasureDelegate.getInstance(app).saveDeviceUsed("BG5", 1L, "8CDE52000017", "", "", "", "BG5", "", 1);
        shadowOf(app).grantPermissions(BasePermission.getNearbyPermissions());
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        ShadowMediaPlayer.setMediaInfoProvider(sound -> new ShadowMediaPlayer.MediaInfo());

        CTLActivity ctl = Robolectric.buildActivity(CTLActivity.class).setup().get();
        ctl.findViewById(R.id.startctl_btn).performClick();
        CTLSelectDeviceActivity select = open(CTLSelectDeviceActivity.class, shadowOf(ctl).getNextStartedActivity());
        select.findViewById(R.id.bg5_rel).performClick();
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(NewCtlMeasureActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<NewCtlMeasureActivity> measure = Robolectric.buildActivity(NewCtlMeasureActivity.class, next).setup();

        // Waits until the screen has begun classic discovery, so the found broadcast below arrives
        // while it is discovering.
        waitFor(adapter::isDiscovering);
        BluetoothDevice found = adapter.getRemoteDevice("8C:DE:52:00:00:17");
        shadowOf(found).setName("BG5 00017");
        // Announces the device as the platform does after a discovery hit, with the device in
        // EXTRA_DEVICE.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        // Waits until the device manager holds a BG5 control for the address before the meter side
        // is set up with MeterLink.classic.
        waitFor(() -> iHealthDevicesManager.getInstance().getBg5Control("8CDE52000017") != null);
        MeterLink meter = MeterLink.classic("8CDE52000017");
        // Five answers are set up on the meter side; heard() keeps what the app wrote, and its
        // entries at index 3 and 4 are compared byte for byte below.
        meter.answer(0x49, 0xA2, 0x49);
        meter.answer(0x23, 0xA2, 0x23);
        meter.answer(0x26, 0xA2, 0x26, 80);
        meter.answer(0x25, 0xA2, 0x25, 2);
        meter.answer(0x31, 0xA2, 0x31);
        // the bottle's data and the start are for a control-solution test (2), of one strip
        assertArrayEquals(new byte[] {(byte) 0xA2, 0x25, 2, 2, 1, 99, 12, 16}, meter.heard().get(3));
        assertArrayEquals(new byte[] {(byte) 0xA2, 0x31, 2}, meter.heard().get(4));
        meter.send(0xA2, 0x33);
        meter.send(0xA2, 0x34);
        meter.send(0xA2, 0x36, 0, 98);
        // Polls with peek, which leaves the intent queued for getNextStartedActivity on the next
        // line.
        waitFor(() -> shadowOf(measure.get()).peekNextStartedActivity() != null);

        CTLResultActivity result = open(CTLResultActivity.class, shadowOf(measure.get()).getNextStartedActivity());
        assertEquals("98", ((TextView) result.findViewById(R.id.bgvalue_txt)).getText().toString());
        measure.pause().stop().destroy();
    }

    @Test
    public void aControlSolutionResultOnTheBg1IsShownAndNotStored() throws Exception {
        Screens.startCloud();
        MyApplication.userName = "ann@example.com";
        StripSPUtil.setStripType(app, "GDH");
        // For the BG1 only RECORD_AUDIO is granted, and Bluetooth is left untouched.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowMediaPlayer.setMediaInfoProvider(sound -> new ShadowMediaPlayer.MediaInfo());

        CTLActivity ctl = Robolectric.buildActivity(CTLActivity.class).setup().get();
        ctl.findViewById(R.id.startctl_btn).performClick();
        CTLSelectDeviceActivity select = open(CTLSelectDeviceActivity.class, shadowOf(ctl).getNextStartedActivity());
        select.findViewById(R.id.bg1_rel).performClick();
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(NewCtlMeasureActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<NewCtlMeasureActivity> measure = Robolectric.buildActivity(NewCtlMeasureActivity.class, next).setup();

        MeterLink meter = MeterLink.jack();
        // The jack link exists before the headset-plug broadcast, whose state 1 reports a plugged
        // headset.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        // Two answers are set up; the app's second written message, index 1, is checked below.
        meter.answer(0x21, 0xA2, 0x21, 0x00, 0xA1, 0xB2, 0xC3, 0xD4, 0xE5, 1, 2, 0, 1, 0, 1);
        meter.answer(0x25, 0xA2, 0x25, 0);
        // GDH strips, no bottle code, a control-solution test (2)
        assertArrayEquals(new byte[] {(byte) 0xA2, 0x25, 2, 2}, meter.heard().get(1));
        meter.send(0xA2, 0x33);
        meter.send(0xA2, 0x34);
        // The frame ends in 105, the value the result screen must show.
        meter.send(0xA2, 0x36, 0, 105);
        waitFor(() -> shadowOf(measure.get()).peekNextStartedActivity() != null);

        CTLResultActivity result = open(CTLResultActivity.class, shadowOf(measure.get()).getNextStartedActivity());
        assertEquals("105", ((TextView) result.findViewById(R.id.bgvalue_txt)).getText().toString());
        // As with the BG5S, the control reading must not reach TB_BGResult.
        Cursor stored = new DataBaseTools(app).selectData("TB_BGResult", null, "1=1");
        assertEquals(0, stored.getCount());
        stored.close();
        measure.pause().stop().destroy();
    }
}
