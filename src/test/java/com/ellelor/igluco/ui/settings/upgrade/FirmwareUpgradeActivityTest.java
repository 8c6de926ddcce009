package com.ellelor.igluco.ui.settings.upgrade;

import static com.ellelor.igluco.ui.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.TextView;

import com.ellelor.communication.manager.MeterLink;
import com.ellelor.communication.manager.iHealthDevicesManager;
import com.ellelor.igluco.ui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import brivaza.androidBg.start.R;

@RunWith(RobolectricTestRunner.class)
public class FirmwareUpgradeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The firmware files come from the maker's cloud, which this build cannot reach: the upgrade fails and offers a retry. */
    @Test
    public void anUpgradeFromTheMeasureScreenConnectsThenFailsWithoutTheFirmwareCloud() throws Exception {
        Screens.startCloud();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80));
        Intent upgrade = new Intent(app, FirmwareUpgradeActivity.class).putExtra("isFromMeasure", true)
                .putExtra("deviceId", "001122AABB0A").putExtra("lastVersion", "1.0.2")
                .putExtra("modelNumber", "BG5S 11070").putExtra("hardwareVersion", "1.0.0");
        ActivityController<FirmwareUpgradeActivity> controller = Robolectric.buildActivity(FirmwareUpgradeActivity.class, upgrade).setup();
        FirmwareUpgradeActivity screen = controller.get();
        TextView title = screen.findViewById(androidx.core.R.id.title);
        assertEquals(screen.getString(R.string.connecting), title.getText().toString());

        waitFor(() -> iHealthDevicesManager.getInstance().getDevice("001122AABB0A") != null);
        MeterLink.identified("001122AABB0A");
        waitFor(() -> screen.getString(R.string.updated_failed).contentEquals(
                ((TextView) screen.findViewById(androidx.core.R.id.title)).getText()));
        screen.findViewById(R.id.back_rel).performClick();
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
    }
}
