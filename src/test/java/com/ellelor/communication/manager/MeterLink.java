package com.ellelor.communication.manager;

import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_READ;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothSocket;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.ellelor.communication.base.protocol.BaseCommProtocol;
import com.ellelor.communication.ins.XXTEA2;
import com.ellelor.igluco.ui.Screens;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.locks.LockSupport;

/**
 * A meter at the far end of the link the app opened. A BG5S is the far end of the app's GATT
 * connection: it offers the device information and a service of its own whose one characteristic
 * takes the app's writes and notifies the meter's frames; it proves itself in the identification
 * (the app's R1, the meter's answer under the BG5S key, the app's R2, the meter's verdict). A BG5
 * is the meter's end of the serial socket, and a BG1 the far end of the audio jack. It keeps the
 * commands the app sent, and the bottle data it was sent last with the readings it took since.
 */
public final class MeterLink extends BluetoothGattCallback {

    /** The meter's own service and its one characteristic. */
    private static final UUID PORT = new UUID(0x5A, 1);
    private BluetoothGattCallback app;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic port;
    private byte[] key;
    private final byte[] kStroke = new byte[16];
    private final byte[] r2Stroke = new byte[16];
    private OutputStream toApp;
    private InputStream fromApp;
    private int sequence;
    private final ByteArrayOutputStream heard = new ByteArrayOutputStream();
    private final List<byte[]> commands = new ArrayList<>();
    private int answered;
    private byte[] bottle;
    private int readingsSince;

    /** The BG5S takes the connection the app opened to it; it holds the BG5S key as the tree gives it (zeros). */
    public static MeterLink connect(String mac) throws InterruptedException {
        return connect(mac, new byte[16]);
    }

    /** The BG5S takes the connection the app opened to it and answers the identification with this key. */
    public static MeterLink connect(String mac, byte[] key) throws InterruptedException {
        String address = mac.replaceAll("(..)(?!$)", "$1:");
        ShadowBluetoothDevice device = Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address));
        Screens.waitFor(() -> !device.getBluetoothGatts().isEmpty());
        MeterLink meter = new MeterLink();
        meter.key = key;
        new Random().nextBytes(meter.kStroke);
        new Random().nextBytes(meter.r2Stroke);
        meter.gatt = device.getBluetoothGatts().get(device.getBluetoothGatts().size() - 1);
        ShadowBluetoothGatt link = Shadows.shadowOf(meter.gatt);
        meter.app = link.getGattCallback();
        link.setGattCallback(meter);
        BluetoothGattService info = new BluetoothGattService(uuid("180a"), 0);
        for (String[] value : new String[][] {{"2a24", "BG5S 11070"}, {"2a26", "1.0.0"}, {"2a27", "1.0.0"}}) {
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid(value[0]), PROPERTY_READ, 0);
            c.setValue(value[1]);
            info.addCharacteristic(c);
        }
        link.addDiscoverableService(info);
        BluetoothGattService own = new BluetoothGattService(PORT, 0);
        meter.port = new BluetoothGattCharacteristic(PORT, PROPERTY_WRITE | PROPERTY_NOTIFY, 0);
        meter.port.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), 0));
        own.addCharacteristic(meter.port);
        link.addDiscoverableService(own);
        link.notifyConnection(address);
        ShadowLooper.idleMainLooper();
        return meter;
    }

    private static UUID uuid(String assigned) {
        return UUID.fromString("0000" + assigned + "-0000-1000-8000-00805f9b34fb");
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

    /** A BG1 at the far end of the audio jack: it hears what the app plays and speaks into the app's audio input. */
    public static MeterLink jack() {
        MeterLink meter = new MeterLink();
        ByteArrayOutputStream air = new ByteArrayOutputStream();
        meter.toApp = air;
        // a byte a 16-bit sample, in its high byte
        ShadowAudioTrack.addAudioDataListener((track, samples, format) -> {
            for (int i = 1; i < samples.length; i += 2) {
                meter.take(new byte[] {samples[i]}, 1);
            }
        });
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override public int readInByteArray(byte[] samples, int offset, int size, boolean blocking) {
                byte[] said;
                synchronized (air) {
                    said = air.toByteArray();
                    air.reset();
                    air.write(said, Math.min(size / 2, said.length), Math.max(said.length - size / 2, 0));
                }
                if (said.length == 0) {
                    LockSupport.parkNanos(10_000_000); // the app's reader waits for sound in real time
                }
                int count = Math.min(size / 2, said.length);
                for (int i = 0; i < count; i++) {
                    samples[offset + i * 2] = 0;
                    samples[offset + i * 2 + 1] = said[i];
                }
                return count * 2;
            }
        });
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
        send(bytes);
    }

    private void send(byte[] packet) {
        if (packet[1] == 0x36) {
            readingsSince++;
        }
        byte[] frame = BaseCommProtocol.buildFrame(++sequence, packet);
        if (toApp == null) {
            app.onCharacteristicChanged(gatt, port, frame);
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
        Screens.waitFor(() -> codes().stream().skip(answered).anyMatch(code -> code == command));
        List<Integer> codes = codes();
        answered += codes.subList(answered, codes.size()).indexOf(command) + 1;
        send(packet);
    }

    /** The meter was sent the bottle data (the app's send-code command) on an earlier visit and took readings since, away from the phone. */
    public void holds(byte[] bottleCommand, int readingsSince) {
        bottle = bottleCommand;
        this.readingsSince = readingsSince;
    }

    /** Waits for the app to ask for the code info, then answers: the held bottle's expiry and the readings taken since. */
    public void answerCodeInfo() throws InterruptedException {
        answer(0x28, 0xA2, 0x28, bottle[5], bottle[6], bottle[7], readingsSince);
    }

    private synchronized void take(byte[] data, int length) {
        heard.write(data, 0, length);
        byte[] bytes = heard.toByteArray();
        int start = 0;
        while (bytes.length - start >= 2 && bytes.length - start >= (bytes[start + 1] & 0xFF) + 3) {
            int end = start + (bytes[start + 1] & 0xFF) + 3;
            byte[] command = Arrays.copyOfRange(bytes, start + 4, end - 1);
            commands.add(command);
            if (command[1] == 0x25) {
                holds(command, 0);
            }
            start = end;
        }
        heard.reset();
        heard.write(bytes, start, bytes.length - start);
    }

    /**
     * The app writes one frame a write. The meter answers R1 with R2', R1 under Ka and K' (Ka is K'
     * under its key), then R2 with its verdict: whether R2 is R2' under Ka. It keeps the other commands.
     */
    @Override public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
        byte[] frame = c.getValue();
        app.onCharacteristicWrite(g, c, status);
        if (frame[5] != (byte) 0xFA && frame[5] != (byte) 0xFC) {
            take(frame, frame.length);
            return;
        }
        byte[] said = Arrays.copyOfRange(frame, 6, frame.length - 1);
        byte[] ka = XXTEA2.encrypt(kStroke, key);
        boolean proved = frame[5] == (byte) 0xFC && Arrays.equals(XXTEA2.decrypt(said, ka), r2Stroke);
        byte[] answer = frame[5] == (byte) 0xFA
                ? ByteBuffer.allocate(54).put((byte) 0xA2).put((byte) 0xFB).put(r2Stroke).put(XXTEA2.encrypt(said, ka))
                        .put(kStroke).array()
                : new byte[] {(byte) 0xA2, (byte) (proved ? 0xFD : 0xFE)};
        // it comes over the air after the write, on the app's main thread here
        new Handler(Looper.getMainLooper()).post(() -> send(answer));
    }
    @Override public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
        app.onConnectionStateChange(g, status, state);
    }
    @Override public void onServicesDiscovered(BluetoothGatt g, int status) {
        app.onServicesDiscovered(g, status);
    }
    @Override public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
        app.onCharacteristicRead(g, c, value, status);
    }
    @Override public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
        app.onDescriptorWrite(g, d, status);
    }
}
