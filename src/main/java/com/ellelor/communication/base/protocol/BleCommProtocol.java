package com.ellelor.communication.base.protocol;

import android.content.Context;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.NewDataCallback;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * The frame protocol over a BLE characteristic: a write carries at most 20 bytes, so a frame goes
 * out in pieces, each after the transport reported the previous write complete. It registers
 * itself with the transport as the protocol of its device.
 */
public class BleCommProtocol extends BaseCommProtocol {

    static final int MAX_WRITE = 20;

    protected final Context context;
    protected final byte deviceType;
    private final Queue<byte[]> writeQueue = new ArrayDeque<>();
    private boolean writing = false;

    public BleCommProtocol(Context context, BaseComm comm, String mac, byte deviceType, NewDataCallback callback) {
        super(comm, mac, callback);
        this.context = context;
        this.deviceType = deviceType;
        comm.setProtocol(mac, this);
    }

    /**
     * Largest number of bytes one write may carry.
     */
    protected int maxWriteLength() {
        return MAX_WRITE;
    }

    @Override
    protected void write(byte[] data) {
        int max = maxWriteLength();
        int start = 0;
        do {
            int len = Math.min(max, data.length - start);
            byte[] unit = new byte[len];
            System.arraycopy(data, start, unit, 0, len);
            boolean sendNow;
            synchronized (writeQueue) {
                sendNow = !writing;
                if (sendNow) {
                    writing = true;
                } else {
                    writeQueue.offer(unit);
                }
            }
            if (sendNow) {
                comm.sendData(mac, unit);
            }
            start += max;
        } while (start < data.length);
    }

    @Override
    public void onWriteComplete() {
        byte[] next;
        synchronized (writeQueue) {
            next = writeQueue.poll();
            writing = next != null;
        }
        if (next != null) {
            comm.sendData(mac, next);
        }
    }
}
