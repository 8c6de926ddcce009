package com.ellelor.communication.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.base.protocol.BaseCommProtocol;
import com.ellelor.communication.control.Bg5sControl;
import com.ellelor.communication.ins.InsCallback;
import com.ellelor.igluco.ui.Screens;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/**
 * A BG5S at the far end of the link the app opened: it stands for the GATT link once the meter has
 * proved itself (the identification handshake is the meter's secret), so the app's own control,
 * protocol and callbacks take its frames.
 */
public final class MeterLink implements BaseComm {

    private BaseCommProtocol protocol;
    private int sequence;

    @SuppressWarnings("unchecked")
    public static MeterLink identified(String mac) throws Exception {
        iHealthDevicesManager manager = iHealthDevicesManager.getInstance();
        MeterLink link = new MeterLink();
        BaseCommCallback connection = (BaseCommCallback) field(manager, "commCallback");
        ((Map<String, Object>) field(manager, "controls")).put(mac, new Bg5sControl(RuntimeEnvironment.getApplication(),
                link, "", mac, "BG5S", (InsCallback) field(manager, "insCallback"), connection, true));
        connection.onConnectionStateChange(mac, "BG5S", 1, 0, null);
        return link;
    }

    /** The BG5S advertises while the app scans, until the scan round ends. */
    public static void advertise(String mac) throws InterruptedException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ShadowBluetoothLeScanner air = Shadows.shadowOf(adapter.getBluetoothLeScanner());
        Screens.waitFor(() -> !air.getScanCallbacks().isEmpty());
        BluetoothDevice meter = adapter.getRemoteDevice(mac.replaceAll("(..)(?!$)", "$1:"));
        Shadows.shadowOf(meter).setName("BG5S 11070");
        air.addScanResult(new ScanResult(meter, ScanRecord.parseFromBytes(new byte[] {3, 0x03, 0x08, 0x18}), -60, 0));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(13));
    }

    /** The meter's end of the RFCOMM socket the app opened to a BG5: what it writes, the app reads. */
    public static OutputStream classic(String mac) throws Exception {
        Object link = ((Map<?, ?>) field(field(iHealthDevicesManager.getInstance(), "btComm"), "links")).get(mac);
        return Shadows.shadowOf((BluetoothSocket) field(link, "socket")).getInputStreamFeeder();
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The meter sends a packet: type 0xA2, the command, its data. */
    public void send(int... packet) {
        byte[] bytes = new byte[packet.length];
        for (int i = 0; i < packet.length; i++) {
            bytes[i] = (byte) packet[i];
        }
        protocol.receiveFrame(BaseCommProtocol.buildFrame(++sequence, bytes));
    }

    @Override public void sendData(String mac, byte[] data) { }
    @Override public void onSendData(String mac, String key, byte[] data) { }
    @Override public void disconnect() { }
    @Override public void disconnect(String mac) { }
    @Override public void setProtocol(String mac, BaseCommProtocol p) { protocol = p; }
    @Override public void setServiceProtocol(String mac, BaseCommProtocol p) { }
    @Override public void setDefaultProtocol(BaseCommProtocol p) { }
}
