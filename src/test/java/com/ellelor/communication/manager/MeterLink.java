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

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * A meter at the far end of the link the app opened. For a BG5S it stands for the GATT link once
 * the meter has proved itself (the identification handshake is the meter's secret), so the app's
 * own control, protocol and callbacks take its frames, and it completes each write as the link
 * would; for a BG5 it is the meter's end of the serial socket. It keeps the commands the app sent.
 */
public final class MeterLink implements BaseComm {

    private BaseCommProtocol protocol;
    private OutputStream toApp;
    private InputStream fromApp;
    private int sequence;
    private final ByteArrayOutputStream heard = new ByteArrayOutputStream();
    private final List<byte[]> commands = new ArrayList<>();
    private int answered;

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

    /** The meter's end of the RFCOMM socket the app opened to a BG5. */
    public static MeterLink classic(String mac) throws Exception {
        Object link = ((Map<?, ?>) field(field(iHealthDevicesManager.getInstance(), "btComm"), "links")).get(mac);
        MeterLink meter = new MeterLink();
        meter.toApp = Shadows.shadowOf((BluetoothSocket) field(link, "socket")).getInputStreamFeeder();
        meter.fromApp = Shadows.shadowOf((BluetoothSocket) field(link, "socket")).getOutputStreamSink();
        return meter;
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
        byte[] frame = BaseCommProtocol.buildFrame(++sequence, bytes);
        if (toApp == null) {
            protocol.receiveFrame(frame);
            return;
        }
        try {
            toApp.write(frame);
            toApp.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The commands the app sent so far, in order: type byte, command code, parameters. */
    public synchronized List<byte[]> heard() {
        try {
            if (fromApp != null && fromApp.available() > 0) {
                byte[] bytes = new byte[fromApp.available()];
                take(bytes, fromApp.read(bytes));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new ArrayList<>(commands);
    }

    /** The command codes the app sent so far, in order. */
    public List<Integer> codes() {
        List<Integer> codes = new ArrayList<>();
        for (byte[] command : heard()) {
            codes.add(command[1] & 0xFF);
        }
        return codes;
    }

    /** Waits for the app to send the command after the one answered last, then answers it with the packet. */
    public void answer(int command, int... packet) throws InterruptedException {
        Screens.waitFor(() -> codes().subList(answered, codes().size()).contains(command));
        answered += codes().subList(answered, codes().size()).indexOf(command) + 1;
        send(packet);
    }

    private synchronized void take(byte[] data, int length) {
        heard.write(data, 0, length);
        byte[] bytes = heard.toByteArray();
        int start = 0;
        while (bytes.length - start >= 2 && bytes.length - start >= (bytes[start + 1] & 0xFF) + 3) {
            int end = start + (bytes[start + 1] & 0xFF) + 3;
            commands.add(Arrays.copyOfRange(bytes, start + 4, end - 1));
            start = end;
        }
        heard.reset();
        heard.write(bytes, start, bytes.length - start);
    }

    @Override public void sendData(String mac, byte[] data) {
        take(data, data.length);
        protocol.onWriteComplete();
    }
    @Override public void onSendData(String mac, String key, byte[] data) { }
    @Override public void disconnect() { }
    @Override public void disconnect(String mac) { }
    @Override public void setProtocol(String mac, BaseCommProtocol p) { protocol = p; }
    @Override public void setServiceProtocol(String mac, BaseCommProtocol p) { }
    @Override public void setDefaultProtocol(BaseCommProtocol p) { }
}
