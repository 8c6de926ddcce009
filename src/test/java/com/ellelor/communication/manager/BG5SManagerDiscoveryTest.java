package com.ellelor.communication.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ellelor.igluco.utils.bgManager.BG5SCallback;
import com.ellelor.igluco.utils.bgManager.BG5SManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BG5SManagerDiscoveryTest {

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void addDeviceScreenHearsOfTheMeterTheScanFinds() throws InterruptedException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        ShadowBluetoothLeScanner air = shadowOf(adapter.getBluetoothLeScanner());
        List<Object> discovered = new ArrayList<>();
        Handler screen = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == BG5SCallback.HANDLER_BG5S_DISCOVERIED) {
                    discovered.add(msg.obj);
                }
            }
        };

        BG5SManager manager = new BG5SManager(RuntimeEnvironment.getApplication(), screen, true);
        waitFor(() -> !air.getScanCallbacks().isEmpty());

        // A meter comes into range; the round that runs ends, and the callback starts the next.
        BluetoothDevice meter = adapter.getRemoteDevice("00:11:22:AA:BB:CC");
        shadowOf(meter).setName("BG5S 11070");
        air.addScanResult(new ScanResult(meter, ScanRecord.parseFromBytes(new byte[] {3, 0x03, 0x08, 0x18}), -60, 0));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(13));
        waitFor(() -> !discovered.isEmpty());

        assertEquals(1, discovered.size());
        assertEquals("001122AABBCC", discovered.get(0));
        manager.destroy();
    }
}
