/*
 * Drives Bg5sControl over a fake link. The anonymous BaseComm records each frame the control sends
 * and keeps the protocol the control registers, so each test can feed meter frames straight into
 * receiveFrame. Results are read back from the InsCallback log.
 */
package com.ellelor.communication.control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.base.protocol.BaseCommProtocol;
import com.ellelor.communication.ins.InsCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Bg5sControlTest {

    /**
     * This stays null until the control calls setProtocol, and every receiveFrame call below needs
     * it to be set by then.
     */
    private BaseCommProtocol protocol;
    private final List<byte[]> sent = new ArrayList<>();
    private final List<String> notified = new ArrayList<>();

    private final BaseComm comm = new BaseComm() {
        @Override public void sendData(String mac, byte[] data) { sent.add(data); }
        @Override public void onSendData(String mac, String key, byte[] data) { }
        @Override public void disconnect() { }
        @Override public void disconnect(String mac) { }
        @Override public void setProtocol(String mac, BaseCommProtocol p) { protocol = p; }
        @Override public void setServiceProtocol(String mac, BaseCommProtocol p) { }
        @Override public void setDefaultProtocol(BaseCommProtocol p) { }
    };

    /**
     * Action and message are joined by one space, and the tests split with a limit of 2. So the
     * JSON message may contain spaces, but the action may not.
     */
    private final InsCallback insCallback = new InsCallback() {
        @Override public void onNotify(String mac, String deviceType, String action, String message) {
            notified.add(action + " " + message);
        }
        @Override public void expectAction(String action) { }
    };

    @Test
    public void statusOfTheMeterIsReadFromItsReply() throws Exception {
        BaseCommCallback commCallback = (mac, type, status, errorId, data) -> { };
        Bg5sControl control = new Bg5sControl(RuntimeEnvironment.getApplication(), comm, "", "001122AABBCC", "BG5S",
                insCallback, commCallback, true);
        control.getStatusInfo();
        // Drops the first four frame bytes (header, length, flag, sequence) and the final byte,
        // leaving the bare command packet to compare.
        byte[] request = Arrays.copyOfRange(sent.get(0), 4, sent.get(0).length - 1);
        assertArrayEquals(new byte[] {(byte) 0xA2, 0x26, 0, 0, 0}, request);

        // battery 0, 2024-03-05 10:20:30, zone -5.5 (sign bit + 22 quarters), 300 strips used,
        // 2 records, code versions 3 and 3, unit 7 (unknown)
        byte[] reply = {(byte) 0xA2, 0x26, 0, 24, 3, 5, 10, 20, 30, (byte) 0x96, 0x01, 0x2C, 0, 2, 3, 3, 7};
        // Traced through the reply: zone byte 0x96 is 150, which is 128 for the sign plus 22, and
        // 22 / 4 gives 5.5. Bytes 0x01 0x2C give 300, and bytes 0, 2 give 2 records.
        protocol.receiveFrame(BaseCommProtocol.buildFrame(1, reply));

        String[] last = notified.get(notified.size() - 1).split(" ", 2);
        assertEquals("action_get_status_info", last[0]);
        JSONObject status = new JSONObject(last[1]);
        // Per these assertions, a battery byte of 0 comes back as 255 and an unknown unit byte of
        // 7 comes back as -1.
        assertEquals(255, status.getInt("info_battery_level"));
        assertEquals("2024-03-05 10:20:30", status.getString("info_time"));
        assertEquals(-5.5, status.getDouble("info_timezone"), 0.001);
        assertEquals(300, status.getInt("info_used_strip"));
        assertEquals(2, status.getInt("info_offline_data_num"));
        assertEquals(-1, status.getInt("info_unit"));
    }

    /** A transfer broken off by a packet out of order leaves nothing behind for the next one. */
    @Test
    public void memoryReadAgainAfterABrokenTransferHoldsEachRecordOnce() throws Exception {
        BaseCommCallback commCallback = (mac, type, status, errorId, data) -> { };
        Bg5sControl control = new Bg5sControl(RuntimeEnvironment.getApplication(), comm, "", "001122AABBCC", "BG5S",
                insCallback, commCallback, true);
        // 20 records: a packet of 19 and a packet of 1
        byte[] status = {(byte) 0xA2, 0x26, 80, 24, 5, 6, 8, 0, 0, 0, 0, 10, 0, 20, 3, 3, 1};
        // The buffer is 4 leading bytes (type, command 0x4B, record count 19, packet number 0)
        // plus 19 records of 7 bytes each: 4 + 133 = 137.
        byte[] full = new byte[4 + 19 * 7];
        full[0] = (byte) 0xA2;
        full[1] = 0x4B;
        full[2] = 19;
        for (int i = 0; i < 19; i++) {
            // The fifth byte of each record is the loop index, so the 19 records all differ.
            System.arraycopy(new byte[] {(byte) 0x98, 5, 6, 7, (byte) i, 0, 110}, 0, full, 4 + i * 7, 7);
        }
        // This is packet number 1 with a count of 1, and 19 + 1 matches the 20 records announced
        // by bytes 12 and 13 (0, 20) of the status.
        byte[] last = {(byte) 0xA2, 0x4B, 1, 1, (byte) 0x98, 5, 6, 8, 0, 0, 120};

        control.getOfflineData();
        protocol.receiveFrame(BaseCommProtocol.buildFrame(1, status));
        protocol.receiveFrame(BaseCommProtocol.buildFrame(2, full));
        // the meter sends the first packet again instead of the second: the transfer stops
        protocol.receiveFrame(BaseCommProtocol.buildFrame(3, full));
        assertEquals("action_error", notified.get(notified.size() - 1).split(" ", 2)[0]);

        control.getOfflineData();
        protocol.receiveFrame(BaseCommProtocol.buildFrame(4, status));
        protocol.receiveFrame(BaseCommProtocol.buildFrame(5, full));
        protocol.receiveFrame(BaseCommProtocol.buildFrame(6, last));

        String[] result = notified.get(notified.size() - 1).split(" ", 2);
        assertEquals("action_get_offline_data", result[0]);
        // The count is 20, not 39: the 19 records from the broken transfer were dropped before the
        // second download collected its own 19 plus 1.
        assertEquals(20, new JSONObject(result[1]).getJSONArray("offline_data").length());
    }
}
