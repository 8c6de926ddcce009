package com.ellelor.igluco.ui.settings.upgrade;

import static com.ellelor.igluco.ui.Screens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.TextView;

import com.ellelor.communication.manager.MeterLink;
import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.net.CloudStandIn;
import com.ellelor.igluco.ui.Screens;
import com.ellelor.igluco.ui.measure.dao.MeasureDelegate;
import com.ellelor.igluco.ui.settings.general.mydevices.DeviceInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import brivaza.androidBg.start.R;

@RunWith(RobolectricTestRunner.class)
public class FirmwareUpgradeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The cloud holds firmware 1.0.2 for the BG5S, the meter runs 1.0.0: its info page finds the new
     * version, the upgrade screen downloads it and hands it to the meter block by block.
     */
    @Test
    public void deviceInfoFindsANewerFirmwareThatTheUpgradeSendsToTheMeter() throws Exception {
        Screens.startCloud();
        MyApplication.userName = "ann@example.com";
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80));
        // the index: version, size, CRC, then one part (version, size, cipher CRC, text CRC); a 200-byte image
        File release = new File(CloudStandIn.dataFolder(), "firmware/BG5S/1.0.2");
        release.mkdirs();
        Files.write(new File(release, "index").toPath(), new byte[] {1, 0, 2, 0, 0, (byte) 200, 1, 2, 3, 4,
                1, 0, 2, 0, 0, (byte) 200, 1, 2, 3, 4, 5, 6, 7, 8});
        byte[] image = new byte[200];
        Arrays.fill(image, (byte) 7);
        Files.write(new File(release, "firmware").toPath(), image);
        MeasureDelegate.getInstance(app).saveBg5sDevice("001122AABB0C", "1.0.0", "1.0.0", "BG5S 11070", 1L);

        Intent info = new Intent(app, DeviceInfoActivity.class).putExtra("isFromList", true).putExtra("deviceId", "001122AABB0C");
        ActivityController<DeviceInfoActivity> infoPage = Robolectric.buildActivity(DeviceInfoActivity.class, info).setup();
        infoPage.get().findViewById(R.id.firmware_rel).performClick();
        waitFor(() -> shadowOf(infoPage.get()).peekNextStartedActivity() != null);
        Intent upgrade = shadowOf(infoPage.get()).getNextStartedActivity();
        assertEquals(FirmwareUpgradeActivity.class.getName(), upgrade.getComponent().getClassName());
        assertEquals("1.0.2", upgrade.getStringExtra("lastVersion"));

        ActivityController<FirmwareUpgradeActivity> controller = Robolectric.buildActivity(FirmwareUpgradeActivity.class, upgrade).setup();
        MeterLink meter = MeterLink.connect("001122AABB0C");
        // status: battery 80, code tables up to date; the user taps to update, the app asks again
        int[] status = {0xA2, 0x26, 80, 24, 5, 6, 8, 0, 0, 0, 0, 10, 0, 0, 3, 3, 1};
        meter.answer(0x26, status);
        controller.get().findViewById(R.id.lin_connect_device).performClick();
        meter.answer(0x26, status);
        // the app downloads the firmware, then asks the meter for its upgrade info: mode "BG5S",
        // hardware and firmware 1.0.0, nothing received yet
        meter.answer(0xD0, 0xA2, 0xD0, 0, 0, 0, 'B', 'G', '5', 'S', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                '1', '0', '0', '1', '0', '0', 200, 0, 0, 0);
        meter.answer(0xD1, 0xA2, 0xD1, 0);
        meter.send(0xA2, 0xD2);
        meter.answer(0xD2, 0xA2, 0xD3, 1, 0);
        waitFor(() -> meter.codes().lastIndexOf(0xD3) > meter.codes().indexOf(0xD2));

        // the header the meter gets first is the index as it is; block 1 is the image's last 72 bytes
        List<byte[]> heard = meter.heard();
        byte[] header = heard.get(meter.codes().indexOf(0xD2));
        assertArrayEquals(Files.readAllBytes(new File(release, "index").toPath()), Arrays.copyOfRange(header, 2, header.length));
        byte[] block = heard.get(heard.size() - 1);
        assertArrayEquals(new byte[] {(byte) 0xF0, (byte) 0xD3, 1, 0}, Arrays.copyOfRange(block, 0, 4));
        assertArrayEquals(Arrays.copyOfRange(image, 128, 200), Arrays.copyOfRange(block, 6, block.length));
        // the user leaves mid-upgrade with Home: the screen stops hearing the meters
        controller.userLeaving().pause().stop().destroy();
        infoPage.pause().stop().destroy();
    }

    /** A version the firmware cloud does not hold can't be downloaded: the upgrade fails and offers a retry. */
    @Test
    public void anUpgradeFromTheMeasureScreenFailsWithoutTheFirmwareFiles() throws Exception {
        Screens.startCloud();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80));
        Intent upgrade = new Intent(app, FirmwareUpgradeActivity.class).putExtra("isFromMeasure", true)
                .putExtra("deviceId", "001122AABB0A").putExtra("lastVersion", "1.0.9")
                .putExtra("modelNumber", "BG5S 11070").putExtra("hardwareVersion", "1.0.0");
        ActivityController<FirmwareUpgradeActivity> controller = Robolectric.buildActivity(FirmwareUpgradeActivity.class, upgrade).setup();
        FirmwareUpgradeActivity screen = controller.get();
        TextView title = screen.findViewById(androidx.core.R.id.title);
        assertEquals(screen.getString(R.string.connecting), title.getText().toString());

        MeterLink.connect("001122AABB0A");
        waitFor(() -> screen.getString(R.string.updated_failed).contentEquals(
                ((TextView) screen.findViewById(androidx.core.R.id.title)).getText()));
        screen.findViewById(R.id.back_rel).performClick();
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
    }
}
