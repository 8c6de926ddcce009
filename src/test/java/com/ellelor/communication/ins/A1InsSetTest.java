package com.ellelor.communication.ins;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.base.protocol.BaseCommProtocol;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/** The blood pressure instruction sets, fed the frames a device sends. */
@RunWith(RobolectricTestRunner.class)
public class A1InsSetTest {

    private final List<byte[]> sent = new ArrayList<>();
    private final List<String> notified = new ArrayList<>();

    private final BaseComm comm = new BaseComm() {
        @Override public void sendData(String mac, byte[] data) { sent.add(data); }
        @Override public void onSendData(String mac, String key, byte[] data) { }
        @Override public void disconnect() { }
        @Override public void disconnect(String mac) { }
        @Override public void setProtocol(String mac, BaseCommProtocol p) { }
        @Override public void setServiceProtocol(String mac, BaseCommProtocol p) { }
        @Override public void setDefaultProtocol(BaseCommProtocol p) { }
    };
    private final InsCallback insCallback = new InsCallback() {
        @Override public void onNotify(String mac, String deviceType, String action, String message) {
            notified.add(action + " " + message);
        }
        @Override public void expectAction(String action) { }
    };
    private final BaseCommCallback commCallback = (mac, type, status, errorId, data) -> { };

    /** Each download reports its own records, whether or not the one before fetched pressure data. */
    @Test
    public void everyOfflineDownloadOfTheAbpmReportsItsOwnRecord() throws Exception {
        A1InsSet_ABPM abpm = new A1InsSet_ABPM(RuntimeEnvironment.getApplication(), comm, "", "001122AABBCC", "ABPM",
                insCallback, commCallback, false, new IdentifyInterface() { });
        // the last (and only) packet: one 43-byte record, no pulse wave
        byte[] packet = new byte[2 + 43];
        for (boolean sending : new boolean[] {false, true, false}) {
            abpm.offlineSending = sending;
            abpm.haveNewData(0x41, packet.length, packet);
            String[] last = notified.get(notified.size() - 1).split(" ", 2);
            assertEquals("historical_data_abpm", last[0]);
            assertEquals(1, new JSONObject(last[1]).getJSONArray("data").length());
        }
    }

    /** An ABPM record with pressure data, index 400 (0x0190), downloaded while offline sending is on. */
    private A1InsSet_ABPM abpmAskingForPressureData() {
        A1InsSet_ABPM abpm = new A1InsSet_ABPM(RuntimeEnvironment.getApplication(), comm, "", "001122AABBCF", "ABPM",
                insCallback, commCallback, false, new IdentifyInterface() { });
        byte[] packet = new byte[2 + 43];
        packet[2] = 0x01;
        packet[3] = (byte) 0x90;
        packet[2 + 11] = 0x01; // the record flags: pressure data (wavelet) kept
        abpm.offlineSending = true;
        abpm.haveNewData(0x41, packet.length, packet);
        return abpm;
    }

    /** The next pressure chunk is asked for by the record index the chunk carries, 2 bytes high first. */
    @Test
    public void theNextPressureChunkIsAskedForByItsRecordIndex() {
        A1InsSet_ABPM abpm = abpmAskingForPressureData();
        // chunk: 2 bytes, the record index, the chunk count, this chunk's number (not the last), data
        abpm.haveNewData(0x4B, 7, new byte[] {1, 0, 0x01, (byte) 0x90, 2, 1, 0x55});
        assertEquals(2, sent.size());
        // frame: header, length, flag, sequence, then A1 4B, the mode, the index (2 bytes), the chunk type
        for (byte[] frame : sent) {
            assertArrayEquals(new byte[] {0x01, (byte) 0x90}, new byte[] {frame[7], frame[8]});
        }
    }

    /** Once the last chunk arrives, the record is reported with the pressure data bytes it carried. */
    @Test
    public void theOfflineRecordIsReportedWithItsPressureData() throws Exception {
        A1InsSet_ABPM abpm = abpmAskingForPressureData();
        abpm.haveNewData(0x4B, 8, new byte[] {1, 0, 0x01, (byte) 0x90, 0, 0, 0x12, (byte) 0xAB});
        String[] last = notified.get(notified.size() - 1).split(" ", 2);
        assertEquals("historical_data_abpm", last[0]);
        assertEquals("12AB", new JSONObject(last[1]).getJSONArray("data").getJSONObject(0).getString("pressure_data"));
    }

    /** The device accepts the identification (0xFB, then 0xFD): no reply timeout is left waiting. */
    @Test
    public void anAcceptedIdentificationLeavesNoTimeoutPending() {
        int[][] pending = new int[1][];
        IdentifyInterface identify = new IdentifyInterface() {
            @Override void startTimeout(int command, long timeout, int... expected) { pending[0] = expected; }
            @Override void stopTimeoutFor(int command) {
                if (pending[0] != null && Arrays.stream(pending[0]).anyMatch(c -> c == command)) {
                    pending[0] = null;
                }
            }
        };
        A1InsSetCommon bp = new A1InsSetCommon(RuntimeEnvironment.getApplication(), comm, "", "001122AABBD0", "BP",
                insCallback, commCallback, false, identify);
        bp.identify();
        bp.haveNewData(0xFB, 0, new byte[0]);
        bp.haveNewData(0xFD, 0, new byte[0]);
        assertNull(pending[0]);
    }

    /** West of UTC the offset in minutes goes out with the sign bit set: -5 h is 0x8000 + 300. */
    @Test
    public void functionInfoSendsAWesternTimeZoneAsNegative() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"));
        try {
            new A1InsSet_Bp5s(RuntimeEnvironment.getApplication(), comm, "", "001122AABBCC", "BP5S", insCallback,
                    commCallback, false, new IdentifyInterface() { }).getFunctionInfo();
            new A1InsSet_ABPM(RuntimeEnvironment.getApplication(), comm, "", "001122AABBCD", "ABPM", insCallback,
                    commCallback, false, new IdentifyInterface() { }).getFunctionInfo();
        } finally {
            TimeZone.setDefault(zone);
        }
        assertEquals(2, sent.size());
        // frame: header, length, flag, sequence, then A1 21, the time (4 bytes), the zone (2 bytes)
        for (byte[] frame : sent) {
            assertArrayEquals(new byte[] {(byte) 0x81, 0x2C}, new byte[] {frame[10], frame[11]});
        }
    }

    /** A BP3M frame is handled: the battery level it reports reaches the callback. */
    @Test
    public void theBp3mReportsTheBatteryLevelItSends() {
        new A1InsSet_Bp3m(RuntimeEnvironment.getApplication(), comm, "", "001122AABBCE", "BP3M", insCallback,
                commCallback, false, new IdentifyInterface() { }).haveNewData(0x20, 0, new byte[] {60});
        assertEquals("battery_bp {\"battery\":60}", notified.get(notified.size() - 1));
    }
}
