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
    private static final byte[] HEADER = {(byte) 85, (byte) 2, (byte) 0, (byte) 105, (byte) -107};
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
            if (160 == (buffer.peek().byteValue()&0xff)) {
                headerFound = true;
                buffer.poll();
            }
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
                if (sequence != (tmpFrame[3]&0xff)) {
                    sequence = tmpFrame[3]&0xff;
                }
                frame = new byte[frameLen];
                for (int i2 = 0; i2 < frameLen; i2++) {
                    frame[i2] = tmpFrame[i2];
                }
                headerFound = false;
                if (protocol != null) {
                    protocol.receiveFrame(frame);
                    return;
                }
                return;
            } else {
                return;
            }
        }
    }

    public void setProtocol(BaseCommProtocol mProtocol) {
        protocol = mProtocol;
    }

    public void receiveData(byte[] data, int dataLength) {
        if ("HS5BT".equalsIgnoreCase(deviceName) && dataLength == HEADER.length) {
            boolean same = true;
            int i = 0;
            while (i < HEADER.length) {
                if (data[i] != HEADER[i]) {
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
            for (int i2 = 0; i2 < dataLength; i2++) {
                Byte sbyte = data[i2];
                if (sbyte == (byte) -96) {
                    frames++;
                }
                buffer.offer(sbyte);
            }
            for (int i3 = 0; i3 <= frames; i3++) {
                parseFrames();
            }
        } catch (Exception e) {
            Log.w("BtUnpackageData", "uncaughtException:" + e.toString());
        }
    }
}
