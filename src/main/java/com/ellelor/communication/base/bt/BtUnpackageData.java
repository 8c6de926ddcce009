/*
 * Splits a classic-Bluetooth byte stream into frames that start with 0xA0 and passes each frame to
 * the attached protocol. receiveData appends bytes to a queue kept across calls, then calls
 * parseFrames once per 0xA0 byte seen plus once more. Each parseFrames call removes at most one
 * stray byte or one whole frame, so bytes not yet handled wait for the next receiveData.
 * headerFound carries a consumed header between calls until its frame is complete.
 */
package com.ellelor.communication.base.bt;

import com.ellelor.communication.base.protocol.BaseCommProtocol;
import com.ellelor.communication.utils.Log;

import java.util.LinkedList;
import java.util.Queue;

public class BtUnpackageData {
    private Queue<Byte> buffer = new LinkedList<>();
    private String deviceName;
    private boolean headerFound = false;
    // packet from HS5 BT that is dropped instead of parsed
    private static final byte[] HS5_IGNORED_PACKET = {(byte) 85, (byte) 2, (byte) 0, (byte) 105, (byte) -107};
    private BaseCommProtocol protocol;
    private byte[] frame;
    private int sequence;

    BtUnpackageData(String name) {
        deviceName = name;
    }

    private void parseFrames() {
        while (true) {
            if (buffer.size() < 6) {
                return;
            }
            // The header byte is removed here and written back later as byte 0 of the frame.
            if (160 == (buffer.peek().byteValue()&0xff)) {
                headerFound = true;
                buffer.poll();
            }
            // Without a header, one leading byte is discarded per call.
            if (!headerFound) {
                buffer.poll();
                return;
            } else if (buffer.size() >= (buffer.peek().byteValue()&0xff) + 2) {
                int frameLen = (buffer.peek().byteValue()&0xff) + 3;
                byte[] tmpFrame = new byte[frameLen];
                tmpFrame[0] = (byte) -96;
                for (int i = 1; i < frameLen; i++) {
                    Byte sbyte = buffer.poll();
                    if (sbyte != null) {
                        tmpFrame[i] = sbyte;
                    }
                }
                if (frameLen <= 3) {
                    return;
                }
                // Byte 3 is kept as the current sequence number.
                if (sequence != (tmpFrame[3]&0xff)) {
                    sequence = tmpFrame[3]&0xff;
                }
                frame = new byte[frameLen];
                for (int i = 0; i < frameLen; i++) {
                    frame[i] = tmpFrame[i];
                }
                headerFound = false;
                if (protocol != null) {
                    // Without a protocol, the frame is kept in the field but not delivered.
                    protocol.receiveFrame(frame);
                    return;
                }
                return;
            } else {
                return;
            }
        }
    }

    public void setProtocol(BaseCommProtocol protocol) {
        this.protocol = protocol;
    }

    public void receiveData(byte[] data, int dataLength) {
        // For a device named HS5BT, a packet that matches the ignored packet exactly, all five
        // bytes, is dropped before queuing.
        if ("HS5BT".equalsIgnoreCase(deviceName) && dataLength == HS5_IGNORED_PACKET.length) {
            boolean same = true;
            int i = 0;
            while (i < HS5_IGNORED_PACKET.length) {
                if (data[i] != HS5_IGNORED_PACKET[i]) {
                    same = false;
                }
                i++;
            }
            if (same) {
                Log.d("BtUnpackageData", "HS5 BT ignore data.");
                return;
            }
        }
        try {
            int frames = 0;
            for (int i = 0; i < dataLength; i++) {
                Byte sbyte = data[i];
                if (sbyte == (byte) -96) {
                    frames++;
                }
                buffer.offer(sbyte);
            }
            for (int i = 0; i <= frames; i++) {
                parseFrames();
            }
        } catch (Exception e) {
            Log.w("BtUnpackageData", "uncaughtException:" + e.toString());
        }
    }
}
