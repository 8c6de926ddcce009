package com.ellelor.communication.base.usb;

import com.ellelor.communication.base.protocol.BaseCommProtocol;
import com.ellelor.communication.utils.Log;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Rebuilds packets from the USB byte stream. Each call picks the A0 or the C0 format from
 * protocol.isLongFrameMode().
 */
public class UsbUnpackageData {
    private byte[] packet;
    private BaseCommProtocol protocol;

    private Queue<Byte> pendingBytes = new LinkedList<Byte>();
    private byte[] frameBuffer = new byte[64];
    private boolean inPacket = false;
    int expectedLength = 0;

    UsbUnpackageData() {
    }

    /**
     * A0 format is 0xA0, a length byte L, then L+1 more bytes, for L+3 in all (L=4 gives 7).
     * Nothing happens until 6 bytes are queued. Bytes before a 0xA0 are dropped one per call.
     */
    private void parsePacket() {
        if (pendingBytes.size() < 6) {
            return;
        }

        int first = pendingBytes.peek() & 0xff;
        if (0xA0 == first) {
            inPacket = true;
            pendingBytes.poll();
        }

        if (!inPacket) {
            pendingBytes.poll();
            return;
        }

        int length = (int) pendingBytes.peek() & 0xff;
        int len = length + 3;
        if (pendingBytes.size() < length + 2) {
            return;
        }

        byte[] packet = new byte[len];
        packet[0] = (byte) 0xA0;
        for (int i = 1; i < len; i++) {
            Byte p_byte = pendingBytes.poll();
            if (p_byte != null) {
                packet[i] = p_byte;
            }
        }

        // With L=0 the 3 bytes are used up but not delivered.
        if (len <= 3) {
            inPacket = false;
            return;
        }

        this.packet = new byte[len];
        for (int j = 0; j < len; j++) {
            this.packet[j] = packet[j];
        }

        inPacket = false;

        if (protocol != null) {
            protocol.receiveFrame(this.packet);
        }
    }

    /**
     * C0 format is 0xC0, a two-byte big-endian length N, then N+1 more bytes, for N+4 in all (00
     * 05 gives 9). Bytes before a 0xC0 are dropped, and a queue under 7 bytes waits for more.
     */
    private synchronized void parseFrame(byte[] buffer) {
        while (!pendingBytes.isEmpty() && (pendingBytes.peek() & 0xff) != 192) {
            pendingBytes.poll();
        }
        if (pendingBytes.size() < 7) {
            return;
        }

        // This first guess comes from bytes 1-2 of the queue. It is read again when the header
        // is taken below.
        if (expectedLength == 0) {
            // 计算数据长度, 结果是数据体的长度
            Iterator<Byte> it = pendingBytes.iterator();
            it.next();
            expectedLength =
                    ((it.next() & 0xff) << 8) + (it.next() & 0xff);
        }

        if (expectedLength + 4 > pendingBytes.size()) {
            return;
        }

        pendingBytes.poll();
        byte byte1 = pendingBytes.poll();
        byte byte2 = pendingBytes.poll();
        expectedLength = ((byte1 & 0xff) << 8) + (byte2 & 0xff);
        // If N is under 3 the three header bytes are dropped. If the body is not all here yet,
        // the three header bytes are put back in front. The queue is left as it was for the next
        // chunk.
        if (expectedLength + 4 < 7) {
            expectedLength = 0;
            Log.e("UsbUnpackageData", "length error");
            return;
        }
        if (expectedLength + 4 < 7 || (expectedLength + 1) > pendingBytes.size()) {
            int i = 3;
            byte[] data = new byte[pendingBytes.size() + 3];
            data[0] = (byte) 0xC0;
            data[1] = byte1;
            data[2] = byte2;
            while (pendingBytes.size() > 0) {
                data[i++] = (pendingBytes.poll());
            }

            pendingBytes.clear();
            for (byte b : data) {
                pendingBytes.offer(b);
            }

            Log.e("UsbUnpackageData", "length error");
            return;
        }

        byte[] frame = new byte[expectedLength + 4];
        frame[0] = (byte) 0xC0;
        frame[1] = byte1;
        frame[2] = byte2;
        for (int j = 3; j < frame.length; ++j) {
            frame[j] = pendingBytes.poll();
        }

        expectedLength = 0;
        if (protocol != null) {
            protocol.receiveLongFrame(null, frame);
        }
    }

    public void setProtocol(BaseCommProtocol protocol) {
        this.protocol = protocol;
    }

    public void receiveData(byte[] data, int len) {
        try {
            int validCount = 0;
            if (protocol.isLongFrameMode()) {
                for (int i = 0; i < len; i++) {
                    pendingBytes.offer(data[i]);
                }

                // At most one frame is taken per call. Any rest waits for the next chunk.
                parseFrame(data);
            } else {
                // Each parsePacket pass handles at most one packet or drops one byte. So it runs
                // once per 0xA0 seen plus three more times.
                validCount = 2;
                for (int i = 0; i < len; i++) {
                    int value = data[i] & 0xff;
                    if (value == 0xA0) {
                        validCount++;
                    }

                    pendingBytes.offer(data[i]);
                }

                for (int i = 0; i <= validCount; i++) {
                    parsePacket();
                }
            }
        } catch (Exception e) {
            // Errors are logged and not rethrown, including a null protocol, so the USB read loop
            // keeps running.
            Log.w("UsbUnpackageData", "uncaughtException:" + e.toString());
        }

    }
}
