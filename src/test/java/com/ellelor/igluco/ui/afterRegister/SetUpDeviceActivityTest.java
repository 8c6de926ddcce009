/*
 * Covers the first-run meter choice on SetUpDeviceActivity for the BG5S and the no-device path,
 * and the shop button of NoDeviceActivity. Before each test a new cloud account is made current,
 * strip and BG5S support are turned on, nearby permissions are granted, Bluetooth is enabled and
 * BG5S discovery is set. The first test follows the choice, intro and search screens while
 * MeterLink advertises and connects a meter. The second shows that GOD strips stop the BG5S path
 * with a dialog. The third runs with a Japanese locale.
 */
package com.ellelor.igluco.ui.afterRegister;

import static com.ellelor.igluco.ui.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.ellelor.communication.manager.MeterLink;
import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.net.CommCloudUserV5;
import com.ellelor.igluco.net.data.UserNetData;
import com.ellelor.igluco.net.newapi.NetManager;
import com.ellelor.igluco.ui.Screens;
import com.ellelor.igluco.utils.BasePermission;
import com.ellelor.igluco.utils.SharedPreferences.MeterSPUtil;
import com.ellelor.igluco.utils.SharedPreferences.StripSPUtil;
import com.ellelor.igluco.utils.SharedPreferences.UserSPUtil;
import com.ellelor.igluco.utils.bgManager.BG5SCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


import brivaza.androidBg.start.R;

@RunWith(RobolectricTestRunner.class)
public class SetUpDeviceActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built with nanoTime in setup, so each test registers an account the cloud has not seen.
     */
    private String account;

    @Before
    public void newUserWithBluetooth() throws Exception {
        Screens.startCloud();
        account = "setup" + System.nanoTime() + "@mail.test";
        assertEquals(100, new CommCloudUserV5(app).registerUser(account, "secret-1", new UserNetData()));
        MyApplication.userName = account;
        StripSPUtil.setSupportStripType(app, 1);
        UserSPUtil.setIsSupportBg5sStatus(app, 1);
        shadowOf(app).grantPermissions(BasePermission.getNearbyPermissions());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BG5SCallback.IS_NEED_DISCOVERY_BG5S = true;
    }

    /**
     * Checks that the intent targets the expected screen before building it, so a wrong next
     * screen fails here with both class names shown.
     */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void aBg5sFoundAndChosenBecomesTheUsersBoundMeter() throws Exception {
        SetUpDeviceActivity choice = Robolectric.buildActivity(SetUpDeviceActivity.class).setup().get();
        choice.findViewById(R.id.bg5s_rel).performClick();
        // Choosing the BG5S sets meter type 2 at once, before the intro opens.
        assertEquals(2, MeterSPUtil.getMeterType(app));
        BleSetupFirstActivity first = open(BleSetupFirstActivity.class, shadowOf(choice).getNextStartedActivity());
        first.findViewById(R.id.setup_rel).performClick();
        Intent next = shadowOf(first).getNextStartedActivity();
        // The intro must pass 12 as from to the search screen.
        assertEquals(12, next.getIntExtra("from", 0));
        ActivityController<BleSetupSearchingActivity> controller = Robolectric.buildActivity(BleSetupSearchingActivity.class, next).setup();
        BleSetupSearchingActivity searching = controller.get();

        // The meter advertises; when the scan round ends the screen lists it.
        MeterLink.advertise("001122AABB01");
        ListView list = searching.findViewById(R.id.list);
        // Runs the looper for up to 5 s until the list shows exactly one device; a second entry
        // would also fail the wait.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        // The user picks it: the strip setting goes to the cloud, then the app connects.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        MeterLink.connect("001122AABB01");

        // The "1=1" condition selects every row, so a count of 1 also shows that no other meter
        // was bound.
        Cursor bound = new DataBaseTools(app).selectData("TB_devicebg5s", null, "1=1");
        assertEquals(1, bound.getCount());
        bound.moveToFirst();
        assertEquals("001122AABB01", bound.getString(bound.getColumnIndex("deviceid")));
        bound.close();
        // No strip type is set in this test, yet the cloud must hold GDH once the meter is chosen.
        assertEquals("GDH", NetManager.getInstance().getRequestApi().getUserStripSettings(MyApplication.accessToken, account, account, "US")
                .execute().body().getReturnValue().get(0).getUserStripType());
        controller.pause().stop().destroy();
    }

    @Test
    public void withGodStripsTheBg5sAsksForAStripChangeAndNoMeterLeadsToTheNoDeviceScreen() {
        StripSPUtil.setStripType(app, "GOD");
        // Meter type starts at 0 so the check after the tap shows that the BG5S choice left it
        // unchanged.
        MeterSPUtil.setMeterType(app, 0);
        SetUpDeviceActivity choice = Robolectric.buildActivity(SetUpDeviceActivity.class).setup().get();
        choice.findViewById(R.id.bg5s_rel).performClick();
        assertEquals(0, MeterSPUtil.getMeterType(app));
        // With GOD strips the BG5S tap shows a dialog and starts no screen.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(choice).getNextStartedActivity());

        // The no-device option opens NoDeviceActivity and finishes the choice screen.
        choice.findViewById(R.id.i_dont_have_device_rel).performClick();
        open(NoDeviceActivity.class, shadowOf(choice).getNextStartedActivity());
        assertTrue(choice.isFinishing());
    }

    /**
     * The ja-rJP qualifiers give only this test a Japanese locale.
     */
    @Test
    @Config(qualifiers = "ja-rJP")
    public void whereTheShopIsNotOfferedATapOnTheGreyShopButtonOpensNothing() {
        NoDeviceActivity noDevice = Robolectric.buildActivity(NoDeviceActivity.class).setup().get();
        View shop = noDevice.findViewById(R.id.shop_btn);
        // A raw down and up pair is dispatched instead of performClick, so the button handles the
        // touch as it would a real tap.
        shop.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shop.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        // Idling lets any start the tap posted run before the check that none happened.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(noDevice).getNextStartedActivity());
    }
}
