/*
 * Frames outgoing command bytes, writes them to a CommonDevice one write at a time, and passes
 * incoming bytes to a ProtocolParser. send builds a frame from a 0xB0 byte, a length field, a
 * sequence byte, the payload and an additive checksum. A frame of up to maxPayload bytes is queued
 * whole, and a longer one is cut into maxPayload-sized pieces. Only one piece is written at a
 * time. Each later piece goes out when the caller reports the previous write done through
 * onWriteCompleted, which clears the sending flag once the queue is empty.
 */
package com.ellelor.sdk.command.base.flow;

import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.Log;
import com.ellelor.sdk.command.base.CommonBaseProtocol;
import com.ellelor.sdk.command.callback.CommandParseCallback;
import com.ellelor.sdk.controller.CommonDevice;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Description: 处理协议封装类
 */
public class ProtocolWrapper implements CommonBaseProtocol {

    private final static String TAG = "ProtocolWrapper";
    private CommonDevice device;
    private int maxPayload;
    /**
     * Starts at 1 and rises by 2 per frame, so frames carry 1, 3, 5 and so on; only the low byte
     * is written.
     */
    private int sequence = 1;
    private ProtocolParser parser;
    private Queue<Byte> pendingBytes = new LinkedList<Byte>();
    private Queue<Packet> outgoingPackets = new LinkedList<Packet>();
    /**
     * True from the first write of a batch until onWriteCompleted finds the queue empty; while it
     * is set, new packets only queue up.
     */
    private boolean sending = false;
    private boolean extendedLength = false;

    {
        maxPayload = 20;
        sending = false;
        extendedLength = false;
    }

    private ProtocolWrapper() {
    }

    public ProtocolWrapper(CommonDevice device, int maxPayload, CommandParseCallback callback, boolean extendedLength) {
        this.device = device;
        this.maxPayload = maxPayload;
        this.parser = new ProtocolParser(callback, extendedLength);
        this.extendedLength = extendedLength;
    }

    private synchronized byte currentSequence() {
        return (byte) (sequence & 0xFF);
    }

    /**
     * Sums from the sequence byte through the last payload byte, skipping the header and length
     * bytes, and wraps in a byte.
     */
    private byte crc(byte[] data) {
        byte crc = 0;
        for (int i = 3; i < data.length - 1; i++) {
            crc += data[i];
        }
        return crc;
    }

    private synchronized void advanceSequence(int step) {
        sequence += step;
    }

    private void setSending(boolean sending) {
        this.sending = sending;
    }

    private void sendSingleFrame() {
        int sz = pendingBytes.size();
        int dataLenth;
        if (this.extendedLength) {
            // Both forms make the parser's computed length equal sz + 5. For example, in short
            // form with sz 3, the field is 5, and 5 - 1 + 4 = 8 = 3 + 5.
            dataLenth = sz + 1;
        } else {
            dataLenth = sz + 2;
        }

        // Frame layout: header, two length bytes (byte 2 is 0 in short form), sequence, payload,
        // checksum.
        byte[] data = new byte[sz + 5];
        data[0] = (byte) 0xB0;

        if (this.extendedLength) {
            data[1] = (byte) ((dataLenth & 0xFF00) >> 8);
            data[2] = (byte) (dataLenth & 0xFF);
        } else {
            data[1] = (byte) (dataLenth & 0xFF);
            data[2] = (byte) 0x00;
        }
        data[3] = currentSequence();
        for (int i = 0; i < sz; i++) {
            data[i + 4] = (byte) pendingBytes.poll();
        }
        data[data.length - 1] = crc(data);
        // The tag is byte 5, the second payload byte.
        byte command = data[5];

        Packet packet = new Packet();
        packet.data = data;
        packet.tag = command;
        outgoingPackets.offer(packet);

        advanceSequence(2);

        // If a write is already in progress, this packet waits for onWriteCompleted.
        if (!isSending()) {
            sendNextFrame();
        }


    }

    /**
     * Lengths of the pieces a frame of totalLength + 5 bytes is cut into. With maxPayload 20 and
     * totalLength 30: remain is 14 and count is 2, giving sizes 20 and 15, which total 35. With
     * totalLength 36: remain is 20 and count is 3, giving sizes 20, 20 and 1.
     */
    private int[] splitLengths(int totalLength) {
        int remain = totalLength - (maxPayload - 4);

        int count = remain / maxPayload + 1;

        count = count + 1; // Add a header frame.

        int remainLength = (remain % maxPayload);

        int[] sizes = new int[count];

        sizes[0] = maxPayload;

        for (int i = 1; i < (count - 1); i++) {
            sizes[i] = maxPayload;
        }

        // The last piece holds the leftover payload plus the checksum byte.
        sizes[count - 1] = remainLength + 1;

        return sizes;
    }

    private void sendMultiFrame() {
        int sz = pendingBytes.size();

        int[] sizes = splitLengths(sz); // Frame lengths.

        int dataLenth;
        if (this.extendedLength) {
            dataLenth = sz + 1;
        } else {
            dataLenth = sz + 2;
        }

        byte[] data = new byte[sz + 5];
        data[0] = (byte) 0xB0;
        if (this.extendedLength) {
            data[1] = (byte) ((dataLenth & 0xFF00) >> 8);
            data[2] = (byte) (dataLenth & 0xFF);
        } else {
            data[1] = (byte) (dataLenth & 0xFF);
            data[2] = (byte) 0x00;
        }
        data[3] = currentSequence();

        for (int i = 0; i < sz; i++) {
            data[i + 4] = (byte) pendingBytes.poll();
        }
        data[data.length - 1] = crc(data);

        // The whole multi-piece frame uses a single sequence number.
        advanceSequence(2);

        byte command = data[5];

        for (int i = 0; i < sizes.length; i++) {
            byte[] p = new byte[sizes[i]];

            for (int j = 0; j < sizes[i]; j++) {
                // Piece i covers frame bytes i*maxPayload up to i*maxPayload + sizes[i].
                p[j] = data[i * maxPayload + j];
            }

            Packet packet = new Packet();
            packet.tag = command;
            packet.data = p;
            outgoingPackets.offer(packet);
        }

        if (!isSending()) {
            sendNextFrame();
        }
    }

    private void sendNextFrame() {
        setSending(true);

        // Callers reach this only right after queuing a packet or after checking that the queue is
        // non-empty.
        Packet packet = outgoingPackets.poll();
        byte[] data = packet.data;
        Log.i(TAG, "sendData()" + ByteBufferUtil.Bytes2HexString(data));

        // Send data
        device.write(data);
    }

    private boolean isSending() {
        return sending;
    }

    public synchronized void reset() {
        parser.reset();
    }

    public synchronized void send(byte[] data) {
        // Each send replaces the pending bytes; frames already built stay in outgoingPackets.
        pendingBytes.clear();

        for (byte b : data) {
            pendingBytes.offer(b);
        }

        // A payload of up to maxPayload - 5 bytes makes a frame of at most maxPayload bytes. For
        // example, with a maxPayload of 20, a payload of 15 makes a 20-byte frame.
        if (pendingBytes.size() <= (maxPayload - 4 - 1)) {
            sendSingleFrame();
        } else {
            sendMultiFrame();
        }
    }

    /**
     * Must be called once after each device.write finishes; without it, queued pieces are never
     * written and sending stays true.
     */
    public synchronized void onWriteCompleted() {
        if (outgoingPackets.size() > 0) {
            sendNextFrame();
        } else {
            setSending(false);
        }
    }

    public synchronized void receiveData(byte[] data) {
        parser.parse(data);
    }

    class Packet {
        byte tag;
        byte[] data;
    }
}
