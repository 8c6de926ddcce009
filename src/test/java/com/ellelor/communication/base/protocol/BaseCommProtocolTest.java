/*
 * Tests the framing protocol with Wire, a double that is both the transport and the data callback.
 * A command sent through the protocol is checked byte by byte as a frame; frames coming in, whole
 * or split, corrupt or repeated, are checked by the commands that reach haveNewData. The BLE
 * variant is checked to write a long frame in pieces, each after the previous write completes.
 */
package com.ellelor.communication.base.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.NewDataCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseCommProtocolTest {

    /** Records what goes out and what comes in. */
    private static class Wire implements BaseComm, NewDataCallback {
        final List<byte[]> sent = new ArrayList<>();
        final List<String> received = new ArrayList<>();

        @Override public synchronized void sendData(String mac, byte[] data) { sent.add(data); }
        @Override public void onSendData(String mac, String key, byte[] data) { }
        @Override public void disconnect() { }
        @Override public void disconnect(String mac) { }
        @Override public void setProtocol(String mac, BaseCommProtocol protocol) { }
        @Override public void setServiceProtocol(String mac, BaseCommProtocol protocol) { }
        @Override public void setDefaultProtocol(BaseCommProtocol protocol) { }
        @Override public void haveNewData(int command, int length, byte[] data) {
            // Records command and data as text, e.g. command 0x36 with data [0, 120] becomes
            // "36:[0, 120]".
            received.add(String.format("%02X:%s", command, Arrays.toString(data)));
        }
        @Override public void haveNewDataUuid(String uuid, byte[] data) { }
    }

    /**
     * Turns int arguments into bytes so tests can write 0xA2 without casts, then builds a complete
     * frame.
     */
    private static byte[] frame(int sequence, int... command) {
        byte[] bytes = new byte[command.length];
        for (int i = 0; i < command.length; i++) {
            bytes[i] = (byte) command[i];
        }
        return BaseCommProtocol.buildFrame(sequence, bytes);
    }

    @Test
    public void framesCommandAndTakesFramesOutOfTheStream() {
        Wire wire = new Wire();
        BaseCommProtocol protocol = new BaseCommProtocol(wire, "001122AABBCC", wire);
        // The first send uses sequence 1 with flag 0, so the length is 2 + 5 = 7 and the sum is
        // 0x00 + 0x01 + 0xA2 + 0x26 = 0xC9.
        protocol.sendData(null, new byte[] {(byte) 0xA2, 0x26, 0x00, 0x00, 0x00});
        // header, length of flag..command, flag, sequence, command bytes, sum of flag..command
        assertArrayEquals(new byte[] {(byte) 0xA0, 7, 0, 1, (byte) 0xA2, 0x26, 0, 0, 0, (byte) 0xC9}, wire.sent.get(0));

        // Noise before the header is skipped; a frame split across reads is put together again.
        byte[] reply = frame(9, 0xA2, 0x36, 0x00, 0x78);
        // Two noise bytes and the first three bytes of the reply; nothing is delivered until the
        // rest arrives.
        protocol.handleData(new byte[] {0x11, 0x22, reply[0], reply[1], reply[2]});
        assertTrue(wire.received.isEmpty());
        protocol.handleData(Arrays.copyOfRange(reply, 3, reply.length));
        // The callback gets command 0x36 and only the bytes after it: 0x00 and 0x78, which is 120.
        assertEquals(Arrays.asList("36:[0, 120]"), wire.received);
    }

    @Test
    public void dropsBadFramesAndRepeats() {
        Wire wire = new Wire();
        BaseCommProtocol protocol = new BaseCommProtocol(wire, "001122AABBCC", wire);
        byte[] corrupt = frame(1, 0xA2, 0x33);
        // Index 5 is the command byte 0x33; changing it to 0x34 leaves the checksum wrong, so the
        // frame is dropped.
        corrupt[5] = 0x34;
        protocol.receiveFrame(corrupt);
        byte[] shortened = frame(2, 0xA2, 0x33, 0x01);
        // Dropping the last byte leaves the frame shorter than its length field says.
        protocol.receiveFrame(Arrays.copyOf(shortened, shortened.length - 1));
        protocol.receiveFrame(frame(3, 0xA2, 0x33));
        // A second frame with sequence 3 is a repeat and is not delivered again.
        protocol.receiveFrame(frame(3, 0xA2, 0x33));
        protocol.receiveFrame(frame(4, 0xA2, 0x35));
        assertEquals(Arrays.asList("33:[]", "35:[]"), wire.received);
    }

    @Test
    public void bleWritesLongFramesInPiecesOneAfterTheOther() {
        Wire wire = new Wire();
        BleCommProtocol protocol = new BleCommProtocol(RuntimeEnvironment.getApplication(), wire, "001122AABBCC",
                (byte) 0xA2, wire);
        // A 30-byte command makes a 35-byte frame: header, length, flag, sequence, 30 bytes and
        // checksum.
        byte[] code = new byte[30];
        code[0] = (byte) 0xA2;
        code[1] = 0x25;
        protocol.sendData(null, code);
        assertEquals(1, wire.sent.size());
        // The first piece is MAX_WRITE bytes, 20 here, leaving 15.
        assertEquals(BleCommProtocol.MAX_WRITE, wire.sent.get(0).length);
        protocol.onWriteComplete();
        // The second piece goes out only after the first write completes; the second completion
        // finds nothing left, so there are two writes in all.
        protocol.onWriteComplete();
        assertEquals(2, wire.sent.size());
        byte[] whole = new byte[35];
        System.arraycopy(wire.sent.get(0), 0, whole, 0, 20);
        System.arraycopy(wire.sent.get(1), 0, whole, 20, 15);
        // The two pieces joined in order form a valid frame again.
        assertTrue(BaseCommProtocol.isValidFrame(whole));
    }
}
