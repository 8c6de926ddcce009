/*
 * Walks the My devices screens from the main activity's tab 2. One test removes a saved BG5S
 * through its info page and checks that both MeasureDelegate lists, devices used and BG5S devices,
 * end empty. The other starts with no meters, scans, picks the BG5S that MeterLink advertises and
 * checks that it is stored with its address and firmware. The same mydevice row opens the edit
 * list when a meter is saved and the add list when none is.
 */
package com.ellelor.igluco.ui.settings.general.mydevices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.ellelor.communication.manager.MeterLink;
import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.ui.MainActivity;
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
import org.robolectric.shadows.ShadowDialog;

import brivaza.androidBg.start.R;

@RunWith(RobolectricTestRunner.class)
public class MyDeviceEditActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aBg5sRemovedFromItsInfoPageLeavesMyDevices() throws Exception {
        Screens.startCloud();
        MyApplication.userName = "ann@example.com";
        MeasureDelegate devices = MeasureDelegate.getInstance(app);
        // The meter is saved both as a used device and as a BG5S, so the removal must clear both
        // lists.
        devices.saveDeviceUsed("BG5S", 1L, "001122AABB09", "1.0.0", "1.0.0", "BG5S 11070", "BG5S", "", 1);
        devices.saveBg5sDevice("001122AABB09", "1.0.0", "1.0.0", "BG5S 11070", 1L);
        // Set before MainActivity is built so it shows the tab holding the mydevice row.
        MainActivity.currentTab = 2;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idles the main looper so work posted during setup has run before the row is clicked.
        shadowOf(Looper.getMainLooper()).idle();

        main.findViewById(R.id.mydevice_rel).performClick();
        // The start from this click is recorded on the application's shadow, so the intent is read
        // there.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MyDeviceEditActivity.class.getName(), next.getComponent().getClassName());
        MyDeviceEditActivity edit = Robolectric.buildActivity(MyDeviceEditActivity.class, next).setup().get();
        ListView list = edit.findViewById(R.id.listview);
        // One row for the one saved meter.
        assertEquals(1, list.getAdapter().getCount());
        // The arrow inside the row, built by the adapter for position 0, opens the info page; the
        // row itself is not clicked.
        list.getAdapter().getView(0, null, list).findViewById(R.id.arrow).performClick();
        next = shadowOf(edit).getNextStartedActivity();
        assertEquals(DeviceInfoActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<DeviceInfoActivity> infoPage = Robolectric.buildActivity(DeviceInfoActivity.class, next).setup();
        DeviceInfoActivity info = infoPage.get();
        assertEquals("001122AABB09", ((TextView) info.findViewById(R.id.productid_txt)).getText().toString());
        info.findViewById(R.id.continue_layout).performClick();
        // Taps the confirm text in the newest dialog; the assertion fails if tap returns false.
        assertTrue(Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), info.getString(R.string.confirm)));

        assertTrue(info.isFinishing());
        // the finished page goes, and with it its ear on the meters
        infoPage.pause().stop().destroy();
        // Both lists are read only after the page has been destroyed.
        assertEquals(0, devices.getBg5sDevices().size());
        assertEquals(0, devices.getDeviceUsedList().size());
    }

    /** A user without meters adds one from My devices: the BG5S the scan finds and the user picks is bound. */
    @Test
    public void aBg5sFoundFromMyDevicesIsBound() throws Exception {
        Screens.startCloud();
        MyApplication.userName = "ann@example.com";
        StripSPUtil.setStripType(app, "GDH");
        shadowOf(app).grantPermissions(BasePermission.getNearbyPermissions());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BG5SCallback.IS_NEED_DISCOVERY_BG5S = true;
        MainActivity.currentTab = 2;
        // With no meter saved, the same row opens AddDeviceListActivity instead of the edit list.
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.mydevice_rel).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AddDeviceListActivity.class.getName(), next.getComponent().getClassName());
        AddDeviceListActivity add = Robolectric.buildActivity(AddDeviceListActivity.class, next).setup().get();
        add.findViewById(R.id.ble_rel).performClick();
        ActivityController<AddDeviceBleListActivity> scan = Robolectric.buildActivity(AddDeviceBleListActivity.class,
                shadowOf(add).getNextStartedActivity()).setup();

        MeterLink.advertise("001122AABB0D");
        ListView list = scan.get().findViewById(R.id.list);
        // Waits until the scan list holds exactly the one advertised meter before it is picked.
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // performItemClick needs a row view, built here from the adapter for position 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The meter connects only after the pick, and the scan screen is then expected to have
        // stored it and opened the edit screen.
        MeterLink.connect("001122AABB0D");

        Intent edit = shadowOf(scan.get()).getNextStartedActivity();
        assertEquals(MyDeviceEditActivity.class.getName(), edit.getComponent().getClassName());
        MeasureDelegate devices = MeasureDelegate.getInstance(app);
        // The stored meter's ID is the advertised address, and the BG5S list holds its firmware as
        // 1.0.0.
        assertEquals("001122AABB0D", devices.getDeviceUsedList().get(0).getDeviceID());
        assertEquals("1.0.0", devices.getBg5sDevices().get(0).getFirmwareVersion());
        scan.pause().stop().destroy();
    }
}
