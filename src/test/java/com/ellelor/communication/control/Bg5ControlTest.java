package com.ellelor.communication.control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.protocol.BaseCommProtocol;
import com.ellelor.communication.ins.InsCallback;
import com.ellelor.igluco.db.BGData;
import com.ellelor.igluco.utils.BGBluetoothCommResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Bg5ControlTest {

    private BaseCommProtocol protocol;
    private final List<String> notified = new ArrayList<>();
    private final List<byte[]> sent = new ArrayList<>();

    private final BaseComm comm = new BaseComm() {
        @Override public void sendData(String mac, byte[] data) { sent.add(data); }
        @Override public void onSendData(String mac, String key, byte[] data) { }
        @Override public void disconnect() { }
        @Override public void disconnect(String mac) { }
        @Override public void setProtocol(String mac, BaseCommProtocol p) { protocol = p; }
        @Override public void setServiceProtocol(String mac, BaseCommProtocol p) { }
        @Override public void setDefaultProtocol(BaseCommProtocol p) { }
    };

    @Test
    public void historyFromTheMeterIsWhatTheAppReads() {
        new Bg5Control(comm, "001122AABBCC", "BG5", new InsCallback() {
            @Override public void onNotify(String mac, String deviceType, String action, String message) {
                if ("action_historicaldata_bg".equals(action)) {
                    notified.add(message);
                }
            }
            @Override public void expectAction(String action) { }
        }).readHistory();

        // two records: 2024-03-05 10:20 with 120, 2024-03-06 07:05 with 300
        byte[] reply = {(byte) 0xA2, Bg5Control.HISTORY, 24, 3, 5, 10, 20, 0, 120, 24, 3, 6, 7, 5, 0x01, 0x2C};
        protocol.receiveFrame(BaseCommProtocol.buildFrame(1, reply));

        List<BGData> history = BGBluetoothCommResponse.parseHistoryData(notified.get(0));
        assertEquals(2, history.size());
        assertEquals("2024-03-05 10:20:00", history.get(0).getBGData_Date());
        assertEquals(120, history.get(0).getBGData_Value());
        assertEquals(300, history.get(1).getBGData_Value());
    }

    /** The bottle id is 4 bytes, unsigned: the id of the bottles without a code is 0xFFFFFFFF. */
    @Test
    public void theBottleIdIsReadUnsigned() {
        new Bg5Control(comm, "001122AABBCC", "BG5", new InsCallback() {
            @Override public void onNotify(String mac, String deviceType, String action, String message) {
                notified.add(action + " " + message);
            }
            @Override public void expectAction(String action) { }
        }).getBottleId();
        assertArrayEquals(new byte[] {(byte) 0xA2, Bg5Control.BOTTLE_ID}, Arrays.copyOfRange(sent.get(0), 4, 6));

        byte[] reply = {(byte) 0xA2, Bg5Control.BOTTLE_ID, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
        protocol.receiveFrame(BaseCommProtocol.buildFrame(1, reply));

        assertEquals("action_get_bottleid {\"bottleid\":\"4294967295\"}", notified.get(0));
    }
}
