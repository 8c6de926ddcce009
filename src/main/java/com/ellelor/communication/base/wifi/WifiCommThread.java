/*
 * Runs a UDP receive loop on its own thread and passes each datagram's bytes to the search
 * callback. While it runs it holds a Wi-Fi multicast lock, if a WifiManager was given. stopThread
 * clears the running flag, which the loop only checks after a receive returns. An IOException from
 * receive also ends the loop, and the lock is released on either path.
 */
package com.ellelor.communication.base.wifi;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.ellelor.communication.utils.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.Arrays;

/**
 * Receives the UDP answers of Wi-Fi devices on the socket and hands each datagram to the search
 * callback; holds a multicast lock meanwhile, since broadcasts are dropped without it.
 */
public class WifiCommThread extends Thread {

    private final UdpSearchCallback callback;
    private final DatagramSocket socket;
    private final WifiManager.MulticastLock lock;
    private volatile boolean running = true;

    public WifiCommThread(UdpSearchCallback callback, Context context, DatagramSocket socket, WifiManager wifiManager) {
        super("WifiCommThread");
        this.callback = callback;
        this.socket = socket;
        // With no WifiManager the lock stays null, and run then skips both acquiring and releasing
        // it.
        this.lock = wifiManager == null ? null : wifiManager.createMulticastLock(context.getPackageName());
    }

    @Override
    public void run() {
        if (lock != null) {
            lock.acquire();
        }
        byte[] buffer = new byte[1024];
        try {
            while (running && socket != null) {
                // A new packet each time restores its length to the whole 1024-byte buffer, since
                // receive shrinks it to the size of the datagram it got.
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                // The shared buffer is reused by the next receive, so the callback gets a copy of
                // just the received bytes.
                callback.onReceive(Arrays.copyOf(packet.getData(), packet.getLength()));
            }
        } catch (IOException e) {
            Log.v("WifiCommThread", "receive ended: " + e);
        } finally {
            // isHeld guards against releasing a lock that was never acquired.
            if (lock != null && lock.isHeld()) {
                lock.release();
            }
        }
    }

    public void stopThread() {
        running = false;
        interrupt();
    }
}
