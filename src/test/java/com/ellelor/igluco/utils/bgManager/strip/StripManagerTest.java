/*
 * Exercises StripManager's handling of bottle QR codes, using a real BG5StripCallback and a
 * Handler that stands in for the measure screen. Setup stores a user row, wires the manager and
 * the callback to each other and to the handler, and the handler's messages land in shown. scan
 * feeds in a generated code and returns the first message the handler receives. The tests then
 * confirm bottles through the scan-result dialog and read the stored bottle, the strip count and
 * the bundle sent with each scan.
 */
package com.ellelor.igluco.utils.bgManager.strip;

import static com.ellelor.igluco.ui.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.db.Data_TB_UserInfo;
import com.ellelor.igluco.ui.Screens;
import com.ellelor.igluco.utils.bgManager.BG5StripCallback;
import com.ellelor.igluco.utils.bgManager.dialog.DialogControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import brivaza.androidBg.start.R;

@RunWith(RobolectricTestRunner.class)
public class StripManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled on the main looper by measureScreen in arrival order; scan clears it before each
     * code.
     */
    private final List<Message> shown = new ArrayList<>();
    private Handler measureScreen;
    private StripManager strips;
    private BG5StripCallback meter;

    @Before
    public void aMeterWithoutABottle() throws Exception {
        Screens.startCloud();
        MyApplication.userName = "ann@example.com";
        // A TB_UserInfo row for the signed-in name, stored before the manager is built.
        Data_TB_UserInfo user = new Data_TB_UserInfo();
        user.setUserName(MyApplication.userName);
        new DataBaseTools(app).addData("TB_UserInfo", user);
        measureScreen = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The looper recycles a message once handleMessage returns, so a copy is kept to
                // be read later.
                shown.add(Message.obtain(msg));
            }
        };
        // The manager and the callback refer to each other: the callback gets the manager in its
        // constructor, and the manager gets the callback through setStripCallback.
        strips = new StripManager(app, measureScreen);
        meter = new BG5StripCallback(null, measureScreen, strips, app);
        strips.setStripCallback(meter);
    }

    /** A bottle's QR code: strips (byte 22), expiry packed in bytes 24-25 (also the id's low half), the id's high half. */
    private static String code(int year, int month, int day, int count, int idHigh) {
        // Worked example: code(2099, 12, 31, 25, 0x0102) packs (99 << 9) | (12 << 5) | 31 =
        // 0xC79F. It formats "19" + "00" + "C79F" + "0102" + "0000" after 44 zeros, 60 characters
        // in all.
        return "00000000000000000000000000000000000000000000" + String.format("%02X00%04X%04X0000", count,
                (year - 2000) << 9 | month << 5 | day, idHigh);
    }

    /** The bottle as the measure screen is told of it after the scan. */
    private Message scan(String code) throws InterruptedException {
        shown.clear();
        strips.handleStripCode(code);
        // handleStripCode reports through the handler instead of returning a value, so the test
        // waits until a message arrives.
        waitFor(() -> !shown.isEmpty());
        // The scan result is expected as the first message, with what 13.
        assertEquals(13, shown.get(0).what);
        return shown.get(0);
    }

    @Test
    public void aNewBottleConfirmedByTheUserIsKeptAndEachMeasurementUsesAStrip() throws Exception {
        String code = code(2099, 12, 31, 25, 0x0102);
        Message bottle = scan(code);
        Activity screen = Robolectric.setupActivity(Activity.class);
        // false is passed as the dialog's last argument, and tapping scan_result_ok is what stores
        // the bottle.
        DialogControl.createBottleInfoScanQRResultDialog(screen, meter, measureScreen, bottle, false)
                .findViewById(R.id.scan_result_ok).performClick();

        Cursor stored = new DataBaseTools(app).selectData("TB_BottleInfo", null, "1=1");
        assertTrue(stored.moveToFirst());
        // BottleId is stored as the decimal string of idHigh << 16 | packed date, here 0x0102
        // followed by 0xC79F.
        assertEquals(String.valueOf(0x0102C79F), stored.getString(stored.getColumnIndex("BottleId")));
        assertEquals(code, stored.getString(stored.getColumnIndex("StripCode")));
        stored.close();
        assertEquals(25, strips.getStripNum());
        // One measurement takes one strip, so 25 becomes 24.
        strips.changeStripNum();
        assertEquals(24, strips.getStripNum());
    }

    @Test
    public void theMetersUsedStripsComeOffTheUsersBottleAfterAnotherScan() throws Exception {
        Message bottle = scan(code(2099, 12, 31, 25, 0x0106));
        DialogControl.createBottleInfoScanQRResultDialog(Robolectric.setupActivity(Activity.class), meter, measureScreen, bottle, false)
                .findViewById(R.id.scan_result_ok).performClick();
        // Lets the work the confirmation posted run before the next scan, which clears shown and
        // then waits on it.
        ShadowLooper.idleMainLooper();
        scan(code(2099, 12, 31, 25, 0x0107)); // shown, not taken

        // Given the same expiry and 25, the comparison leaves the confirmed bottle with no strips.
        strips.newCompareCode("2099-12-31", 25);
        assertEquals(0, strips.getStripNum());
    }

    @Test
    public void aBottleLastsNinetyDaysFromOpeningAtMostAndAnOldOneIsExpired() throws Exception {
        Bundle fresh = (Bundle) scan(code(2099, 12, 31, 25, 0x0103)).obj;
        // 90 days in milliseconds from now. The 2099 expiry lies further out, so this earlier date
        // is expected as overTimeDate.
        String inNinetyDays = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + 90L * 86400000));
        assertEquals(inNinetyDays, fresh.getString("overTimeDate"));
        assertFalse(fresh.getBoolean("isOver"));

        // A 2020 expiry is already past, so isOver is set.
        assertTrue(((Bundle) scan(code(2020, 1, 1, 25, 0x0104)).obj).getBoolean("isOver"));

        // the bottle dated 2015-01-05 holds ten strips whatever its code says
        Bundle ten = (Bundle) scan(code(2015, 1, 5, 25, 0x0105)).obj;
        assertEquals(10, ten.getInt("stripsNum"));
        assertTrue(ten.getBoolean("isTen"));
    }
}
