package com.ellelor.communication.base.protocol;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.NewDataCallback;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.Log;

/**
 * Frames commands for a device and takes frames apart again.
 * <p>
 * A frame is: 0xA0, length L, flag, sequence, the command bytes (device type byte, command code,
 * parameters), checksum. L counts the bytes from the flag to the last command byte, so a frame is
 * L + 3 bytes long; the checksum is the low byte of the sum of those L bytes. A frame that repeats
 * the sequence number of the one before is dropped.
 */
public class BaseCommProtocol {

    public static final byte HEADER = (byte) 0xA0;

    protected final BaseComm comm;
    protected final String mac;
    protected NewDataCallback newDataCallback;

    private int sequence = 0;
    private int lastReceivedSequence = -1;
    private byte[] streamBuffer = new byte[0];

    public BaseCommProtocol(BaseComm comm, String mac, NewDataCallback callback) {
        this.comm = comm;
        this.mac = mac;
        this.newDataCallback = callback;
    }

    public void setNewDataCallback(NewDataCallback callback) {
        this.newDataCallback = callback;
    }

    /**
     * Builds a frame around the command bytes. The sequence is taken modulo 256.
     */
    public static byte[] buildFrame(int sequence, byte[] command) {
        byte[] frame = new byte[command.length + 5];
        frame[0] = HEADER;
        frame[1] = (byte) (command.length + 2);
        frame[2] = 0x00;
        frame[3] = (byte) sequence;
        System.arraycopy(command, 0, frame, 4, command.length);
        frame[frame.length - 1] = checksum(frame);
        return frame;
    }

    /**
     * Sum of the bytes from index 2 up to, not including, the last byte.
     */
    public static byte checksum(byte[] frame) {
        int sum = 0;
        for (int i = 2; i < frame.length - 1; i++) {
            sum += frame[i];
        }
        return (byte) sum;
    }

    /**
     * True when the frame starts with the header, its length byte matches its size and the
     * checksum matches.
     */
    public static boolean isValidFrame(byte[] frame) {
        return frame != null && frame.length >= 6 && frame[0] == HEADER && (frame[1] & 0xFF) + 3 == frame.length
                && frame[frame.length - 1] == checksum(frame);
    }

    /**
     * Frames and sends a command; a null mac means this protocol's device. A null command (an
     * identification answer that could not be made) sends nothing.
     */
    public void sendData(String mac, byte[] command) {
        if (command == null) {
            return;
        }
        byte[] frame;
        synchronized (this) {
            sequence = (sequence + 1) & 0xFF;
            frame = buildFrame(sequence, command);
        }
        write(frame);
    }

    public void packageData(String mac, byte[] command) {
        sendData(mac, command);
    }

    public void sendCommand(String mac, byte[] command) {
        sendData(mac, command);
    }

    /**
     * Sends bytes as they are, without a frame.
     */
    public void sendRawData(byte[] data) {
        write(data);
    }

    /**
     * Hands bytes to the transport.
     */
    protected void write(byte[] data) {
        comm.sendData(mac, data);
    }

    /**
     * The transport finished a write.
     */
    public void onWriteComplete() {
    }

    /**
     * Bytes as they arrive from the transport; complete frames are taken out and handed on, bytes
     * before a header are dropped.
     */
    public synchronized void handleData(byte[] data) {
        streamBuffer = ByteBufferUtil.BufferMerger(streamBuffer, data);
        while (true) {
            int start = 0;
            while (start < streamBuffer.length && streamBuffer[start] != HEADER) {
                start++;
            }
            if (streamBuffer.length - start < 2) {
                streamBuffer = ByteBufferUtil.bufferCut(streamBuffer, start, streamBuffer.length - start);
                return;
            }
            int frameLength = (streamBuffer[start + 1] & 0xFF) + 3;
            if (streamBuffer.length - start < frameLength) {
                streamBuffer = ByteBufferUtil.bufferCut(streamBuffer, start, streamBuffer.length - start);
                return;
            }
            byte[] frame = ByteBufferUtil.bufferCut(streamBuffer, start, frameLength);
            streamBuffer = ByteBufferUtil.bufferCut(streamBuffer, start + frameLength, streamBuffer.length - start - frameLength);
            receiveFrame(frame);
        }
    }

    /**
     * A complete frame. A bad checksum or length drops it; a repeated sequence number is a resend
     * of the frame before and is dropped too. Otherwise the command code and its data go to the
     * callback.
     */
    public void receiveFrame(byte[] frame) {
        if (!isValidFrame(frame)) {
            Log.w("BaseCommProtocol", "drop invalid frame " + ByteBufferUtil.Bytes2HexString(frame));
            return;
        }
        synchronized (this) {
            int frameSequence = frame[3] & 0xFF;
            if (frameSequence == lastReceivedSequence) {
                Log.v("BaseCommProtocol", "drop repeated frame " + frameSequence);
                return;
            }
            lastReceivedSequence = frameSequence;
        }
        byte[] data = ByteBufferUtil.bytesCuttForProductProtocol(6, frame);
        if (newDataCallback != null) {
            newDataCallback.haveNewData(frame[5] & 0xFF, data.length, data);
        }
    }

    /**
     * A frame with a two-byte length (0xC0 format); only transports in long-frame mode deliver
     * these.
     */
    public void receiveLongFrame(String mac, byte[] frame) {
        Log.w("BaseCommProtocol", "long frame not expected " + ByteBufferUtil.Bytes2HexString(frame));
    }

    /**
     * Whether the transport should cut its stream into 0xC0 frames instead of 0xA0 frames.
     */
    public boolean isLongFrameMode() {
        return false;
    }

    /**
     * The value of a standard characteristic; data is null when only its subscription is ready.
     */
    public void handleCharacteristicData(String uuid, byte[] data) {
        if (data != null && newDataCallback != null) {
            newDataCallback.haveNewDataUuid(uuid, data);
        }
    }
}
