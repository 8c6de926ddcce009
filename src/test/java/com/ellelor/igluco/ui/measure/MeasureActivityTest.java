package com.ellelor.igluco.ui.measure;

import static com.ellelor.igluco.ui.Screens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelor.communication.manager.MeterLink;
import com.ellelor.communication.manager.iHealthDevicesManager;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.ui.Screens;
import com.ellelor.igluco.ui.SignedIn;
import com.ellelor.igluco.ui.history.AutomaticResultActivity;
import com.ellelor.igluco.ui.measure.dao.MeasureDelegate;
import com.ellelor.igluco.utils.BasePermission;
import com.ellelor.igluco.utils.SharedPreferences.StripSPUtil;
import com.ellelor.igluco.utils.bgManager.BG5StripCallback;
import com.ellelor.igluco.utils.bgManager.strip.StripManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import brivaza.androidBg.start.R;
import cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class MeasureActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aBg5FoundNearbyConnectsAndItsReadingIsSavedAndShown() throws Exception {
        Screens.startCloud();
        MyApplication.userName = "ann@example.com";
        ActivityController<MeasureActivity> controller = measureWith("GDH", "8CDE52000015");
        MeterLink link = MeterLink.classic("8CDE52000015");

        // The app sets the meter's clock and unit and reads its battery, then sends the bottle's
        // data; the meter answers with its start mode (2: it waits to be started), the app reads
        // its memory and starts the measurement.
        link.answer(0x49, 0xA2, 0x49);
        link.answer(0x23, 0xA2, 0x23);
        link.answer(0x26, 0xA2, 0x26, 80);
        link.answer(0x25, 0xA2, 0x25, 2);
        link.answer(0x4B, 0xA2, 0x4B);
        link.answer(0x31, 0xA2, 0x31);
        // GDH strips have no code: blood test, GDH, 255 strips, expiring 2099-12-16
        assertArrayEquals(new byte[] {(byte) 0xA2, 0x25, 1, 2, (byte) 255, 99, 12, 16}, link.heard().get(3));
        assertArrayEquals(new byte[] {(byte) 0xA2, 0x31, 1}, link.heard().get(5));
        link.send(0xA2, 0x33);
        link.send(0xA2, 0x34);
        link.send(0xA2, 0x36, 0, 112);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(AutomaticResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(10, result.getIntExtra("fromWhichActivity", 0));
        DataBaseTools db = new DataBaseTools(app);
        for (String table : new String[]{"TB_BGResult", "TB_BGResult_up"}) {
            Cursor c = db.selectData(table, null, "PhoneDataID = '" + result.getStringExtra("dataId_bg") + "'");
            assertTrue(table, c.moveToFirst());
            assertEquals(112f, c.getFloat(c.getColumnIndex("BGValue")), 0.01f);
            c.close();
        }
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void aBg5WithCodedStripsHandsItsMemoryOverThenTakesTheScannedBottle() throws Exception {
        Screens.startCloud();
        SignedIn.user("cody", "US");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<MeasureActivity> controller = measureWith("GOD", "8CDE52000016");
        MeterLink link = MeterLink.classic("8CDE52000016");

        // The app asks the meter for the id of the bottle it was last given (none), then for its
        // memory: one reading.
        link.answer(0x49, 0xA2, 0x49);
        link.answer(0x23, 0xA2, 0x23);
        link.answer(0x26, 0xA2, 0x26, 80);
        link.answer(0x27, 0xA2, 0x27, 0, 0, 0, 0);
        link.answer(0x4B, 0xA2, 0x4B, 24, 3, 5, 10, 20, 0, 120);
        // It keeps the reading for the user to import and clears the meter's memory; no bottle
        // of this user is known, so it asks for the bottle's code.
        link.answer(0x43, 0xA2, 0x43);
        TextView memory = controller.get().findViewById(R.id.summary_number);
        SignedIn.await(() -> "1".equals(memory.getText().toString()));
        assertEquals("1", memory.getText().toString());
        assertEquals("120", SignedIn.stored("TB_BGResult_history", "BGValue_history", null));
        SignedIn.tapDialogButton(0);

        // The user scans the bottle and confirms it; the app sends the meter the bottle's data
        // (blood test, coded strips, 25 strips, expiry, the code) and starts the measurement.
        String code = "00000000000000000000000000000000000000000000" + "1900C79F01020000";
        Intent scan = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ScanQRcodeActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(controller.get()).receiveResult(scan, 1, new Intent().putExtra("zxingText", code));
        SignedIn.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.scan_result_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.scan_result_ok).performClick();
        link.answer(0x25, 0xA2, 0x25, 2);
        link.answer(0x31, 0xA2, 0x31);
        byte[] bottle = link.heard().stream().filter(command -> command[1] == 0x25).findFirst().get();
        assertArrayEquals(new byte[] {(byte) 0xA2, 0x25, 1, 1, 25}, Arrays.copyOf(bottle, 5));
        assertArrayEquals(ByteBufferUtil.hexStringToByte(code), Arrays.copyOfRange(bottle, 8, bottle.length));
        controller.pause().stop().destroy();
    }

    @Test
    public void aBg1PluggedInConnectsAndItsReadingIsSavedAndShown() throws Exception {
        bg1UsedBy("ann", "US");
        ActivityController<MeasureActivity> controller = Robolectric.buildActivity(MeasureActivity.class).setup();
        MeterLink meter = MeterLink.jack();
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));

        // The app asks for the meter's IDPS: id 00A1B2C3D4E5, firmware 1.2.0, hardware 1.0.1.
        meter.answer(0x21, 0xA2, 0x21, 0x00, 0xA1, 0xB2, 0xC3, 0xD4, 0xE5, 1, 2, 0, 1, 0, 1);
        // GDH strips: the code goes out (no bottle code, blood test) and the meter takes it.
        meter.answer(0x25, 0xA2, 0x25, 0);
        assertArrayEquals(new byte[] {(byte) 0xA2, 0x25, 2, 1}, meter.heard().get(1));
        SignedIn.await(() -> "00A1B2C3D4E5".equals(SignedIn.stored("TB_deviceused", "useddeviceid", "devicetype = 'BG1'")));
        assertEquals("1.2.0", SignedIn.stored("TB_deviceused", "usedfwver", "devicetype = 'BG1'"));
        assertEquals("1.0.1", SignedIn.stored("TB_deviceused", "usedhwver", "devicetype = 'BG1'"));

        // An error the meter reports shows its dialog; then strip in, blood and a result of 123.
        meter.send(0xA2, 0x2C, 0, 1);
        waitFor(() -> app.getString(R.string.device_authentication_error_01).equals(ShadowToast.getTextOfLatestToast()));
        TextView title = ShadowDialog.getLatestDialog().findViewById(androidx.core.R.id.title);
        assertEquals(app.getString(R.string.title_outofrange), title.getText().toString());
        SignedIn.tapDialogButton(0);
        meter.send(0xA2, 0x33);
        meter.send(0xA2, 0x34);
        meter.send(0xA2, 0x36, 0, 123);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(AutomaticResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("123", SignedIn.stored("TB_BGResult", "BGValue", "PhoneDataID = '" + result.getStringExtra("dataId_bg") + "'"));
        controller.pause().stop().destroy();
        TextView shown = Robolectric.buildActivity(AutomaticResultActivity.class, result).setup().get().findViewById(R.id.bgvalue_txt);
        assertEquals("123", shown.getText().toString());
    }

    @Test
    public void aBg5HoldingTheUsersBottleHasTheStripsUsedAwayFromThePhoneCountedThenMeasures() throws Exception {
        CloudServer cloud = Screens.startCloud();
        SignedIn.user("dora", "US");
        // On an earlier visit the user scanned a bottle of 12 strips (id 0x0104C79F) and the meter
        // was sent its data (blood test, coded strips, 12 strips, expiry); it took two readings
        // away from the phone since.
        String code = "00000000000000000000000000000000000000000000" + "0C00C79F01040000";
        bottleScanned(code, 12);
        ActivityController<MeasureActivity> controller = measureWith("GOD", "8CDE52000019");
        MeterLink link = MeterLink.classic("8CDE52000019");
        link.holds(new byte[] {(byte) 0xA2, 0x25, 1, 1, 12, 99, 12, 31}, 2);

        // The meter holds the user's bottle: the app imports its memory, clears it and asks for
        // the code info, which tells of the two strips used.
        link.answer(0x49, 0xA2, 0x49);
        link.answer(0x23, 0xA2, 0x23);
        link.answer(0x26, 0xA2, 0x26, 80);
        link.answer(0x27, 0xA2, 0x27, 0x01, 0x04, 0xC7, 0x9F);
        link.answer(0x4B, 0xA2, 0x4B, 24, 3, 5, 10, 20, 0, 120, 24, 3, 6, 8, 0, 0, 98);
        link.answer(0x43, 0xA2, 0x43);
        link.answerCodeInfo();
        // The bottle has 10 strips left, here and in the cloud; the meter is sent the count with
        // the expiry and the code, and is started.
        link.answer(0x25, 0xA2, 0x25, 2);
        link.answer(0x31, 0xA2, 0x31);
        Cursor history = new DataBaseTools(app).selectData("TB_BGResult_history", null, null);
        assertEquals(2, history.getCount());
        history.close();
        assertEquals("10", SignedIn.stored("TB_BottleInfo", "StripLeft", null));
        SignedIn.await(() -> cloud.stripsLeft("17090463") == 10);
        assertEquals(10, cloud.stripsLeft("17090463"));
        byte[] bottle = link.heard().stream().filter(command -> command[1] == 0x25).findFirst().get();
        assertArrayEquals(new byte[] {(byte) 0xA2, 0x25, 1, 1, 10, 99, 12, 31}, Arrays.copyOf(bottle, 8));
        assertArrayEquals(ByteBufferUtil.hexStringToByte(code), Arrays.copyOfRange(bottle, 8, bottle.length));
        assertArrayEquals(new byte[] {(byte) 0xA2, 0x31, 1}, link.heard().get(link.codes().indexOf(0x31)));

        link.send(0xA2, 0x33);
        link.send(0xA2, 0x34);
        link.send(0xA2, 0x36, 0, 112);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(AutomaticResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(result.getStringExtra("dataId_bg"), SignedIn.stored("TB_BGResult", "PhoneDataID", null));
        assertEquals(112f, Float.parseFloat(SignedIn.stored("TB_BGResult", "BGValue", null)), 0.01f);
        controller.pause().stop().destroy();
    }

    @Test
    public void aBg5ThatUsedTheBottlesLastStripsAwayFromThePhoneAsksForANewBottle() throws Exception {
        Screens.startCloud();
        SignedIn.user("emil", "US");
        bottleScanned("00000000000000000000000000000000000000000000" + "0200C79F01050000", 2);
        ActivityController<MeasureActivity> controller = measureWith("GOD", "8CDE5200001A");
        MeterLink link = MeterLink.classic("8CDE5200001A");
        link.holds(new byte[] {(byte) 0xA2, 0x25, 1, 1, 2, 99, 12, 31}, 2);

        // Its memory is empty; the code info tells of the bottle's last two strips used, so the
        // user is told no strips are left and no measurement starts.
        link.answer(0x49, 0xA2, 0x49);
        link.answer(0x23, 0xA2, 0x23);
        link.answer(0x26, 0xA2, 0x26, 80);
        link.answer(0x27, 0xA2, 0x27, 0x01, 0x05, 0xC7, 0x9F);
        link.answer(0x4B, 0xA2, 0x4B);
        link.answerCodeInfo();
        SignedIn.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        assertEquals(app.getString(R.string.strip_num_0), message.getText().toString());
        assertEquals("0", SignedIn.stored("TB_BottleInfo", "StripLeft", null));
        assertFalse(link.codes().contains(0x31));
        controller.pause().stop().destroy();
    }

    @Test
    public void bothStripChangeNoticesCloseWithTheirOk() throws Exception {
        bg1UsedBy("finn", "DE");
        // Outside the US both notices show, the QR code one over the one-code one.
        MyApplication.isStripChangedToGdh = true;
        MyApplication.isStripChangedToGod = true;
        ActivityController<MeasureActivity> controller = Robolectric.buildActivity(MeasureActivity.class).setup();
        List<Dialog> notices = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.buttonLayout) != null) {
                notices.add(dialog);
            }
        }
        assertEquals(2, notices.size());
        for (int i = notices.size() - 1; i >= 0; i--) {
            ((LinearLayout) notices.get(i).findViewById(R.id.buttonLayout)).getChildAt(0).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertFalse(notices.get(0).isShowing());
        assertFalse(notices.get(1).isShowing());
        assertFalse(MyApplication.isStripChangedToGdh || MyApplication.isStripChangedToGod);
        controller.pause().stop().destroy();
    }

    /**
     * The user scanned the bottle on an earlier visit: the app keeps it as the user's bottle with
     * the strips left, here and in the cloud.
     */
    private void bottleScanned(String code, int strips) throws InterruptedException {
        List<Integer> told = new ArrayList<>();
        Handler screen = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                told.add(msg.what);
            }
        };
        StripManager bottles = new StripManager(app, screen);
        bottles.setStripCallback(new BG5StripCallback(null, screen, bottles, app));
        bottles.handleStripCode(code);
        waitFor(() -> told.contains(13));
        bottles.saveBottleMsg(strips);
        // with 15 strips or fewer left, the app offers to buy more once the cloud has the count
        waitFor(() -> told.contains(StripManager.BUY_STRIP));
    }

    /** A signed-in user whose meter is a BG1 with GDH strips; the app may record through the jack. */
    private void bg1UsedBy(String user, String country) throws Exception {
        Screens.startCloud();
        SignedIn.user(user, country);
        StripSPUtil.setStripType(app, "GDH");
        ShadowMediaPlayer.setMediaInfoProvider(sound -> new ShadowMediaPlayer.MediaInfo());
        MeasureDelegate.getInstance(app).saveDeviceUsed("BG1", 1L, "", "", "", "", "BG1", "", 1);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /** The measure screen opened with the strip type; the classic discovery hears of the BG5 and the app opens a serial link to it. */
    private ActivityController<MeasureActivity> measureWith(String stripType, String mac) throws Exception {
        StripSPUtil.setStripType(app, stripType);
        ShadowMediaPlayer.setMediaInfoProvider(sound -> new ShadowMediaPlayer.MediaInfo());
        MeasureDelegate.getInstance(app).saveDeviceUsed("BG5", 1L, mac, "", "", "", "BG5", "", 1);
        shadowOf(app).grantPermissions(BasePermission.getNearbyPermissions());
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        ActivityController<MeasureActivity> controller = Robolectric.buildActivity(MeasureActivity.class).setup();
        waitFor(adapter::isDiscovering);
        BluetoothDevice meter = adapter.getRemoteDevice(mac.replaceAll("(..)(?!$)", "$1:"));
        shadowOf(meter).setName("BG5 00015");
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, meter));
        waitFor(() -> iHealthDevicesManager.getInstance().getBg5Control(mac) != null);
        return controller;
    }
}
