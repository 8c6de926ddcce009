/*
 * Manages classic Bluetooth serial links keyed by the mac string given to connect. connect opens
 * an RFCOMM socket on a background thread, stores a Link and starts it. Each Link thread then
 * blocks reading the socket and feeds every chunk to its BtUnpackageData until the stream ends or
 * fails; it then closes and reports status 2. Writes go straight to the socket's output stream,
 * and protocols set later are passed to the link's parser. Closing a socket from any method ends
 * its reader thread, which does the reporting.
 */
package com.ellelor.communication.base.bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.base.protocol.BaseCommProtocol;
import com.ellelor.communication.utils.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Classic Bluetooth transport: one serial-port (RFCOMM) link per device, each with a thread that
 * reads the stream into the device's frame parser. A link that fails to open is reported as
 * status 3, one that closes as status 2.
 */
public class BtComm implements BaseComm {

    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public interface ConnectListener {
        void onConnected(String mac, String deviceType);
    }

    private final BaseCommCallback commCallback;
    /**
     * Keys are the mac exactly as passed to connect, so the other methods must use the same form.
     */
    private final Map<String, Link> links = new ConcurrentHashMap<>();

    public BtComm(BaseCommCallback commCallback) {
        this.commCallback = commCallback;
    }

    private class Link extends Thread {
        final String mac;
        final String deviceType;
        final BluetoothSocket socket;
        final BtUnpackageData unpackager;

        Link(String mac, String deviceType, BluetoothSocket socket) {
            super("BtComm " + mac);
            this.mac = mac;
            this.deviceType = deviceType;
            this.socket = socket;
            this.unpackager = new BtUnpackageData(deviceType);
        }

        @Override
        public void run() {
            byte[] buffer = new byte[256];
            try {
                InputStream in = socket.getInputStream();
                int read;
                // read gives -1 at the end of the stream and throws once the socket is closed,
                // ending the loop either way; only the bytes read this time are passed on.
                while ((read = in.read(buffer)) > 0) {
                    unpackager.receiveData(buffer, read);
                }
            } catch (IOException e) {
                Log.v("BtComm", mac + " closed: " + e);
            }
            close();
            // remove gives the link back only on the first removal, so status 2 is reported once
            // per link.
            if (links.remove(mac) != null) {
                commCallback.onConnectionStateChange(mac, deviceType, 2, 0, null);
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                Log.v("BtComm", "close " + mac + ": " + e);
            }
        }
    }

    /**
     * Opens the link on a thread of its own; the listener hears of it once it is open.
     */
    public void connect(final String mac, final String deviceType, final ConnectListener listener) {
        new Thread("BtComm connect " + mac) {
            @Override
            public void run() {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                try {
                    // The regex puts a colon after every pair but the last: "001122AABBCC" becomes
                    // "00:11:22:AA:BB:CC".
                    BluetoothSocket socket = adapter.getRemoteDevice(mac.replaceAll("(..)(?!$)", "$1:"))
                            .createRfcommSocketToServiceRecord(SERIAL_PORT);
                    // A discovery in progress slows a connection, so it is cancelled first.
                    adapter.cancelDiscovery();
                    try {
                        socket.connect();
                    } catch (IOException e) {
                        try {
                            socket.close();
                        } catch (IOException closeError) {
                            Log.v("BtComm", "close " + mac + ": " + closeError);
                        }
                        // The socket is closed before the error goes on to the outer catch, which
                        // reports status 3.
                        throw e;
                    }
                    Link link = new Link(mac, deviceType, socket);
                    // Stored before the thread starts, so the thread's remove on exit finds it.
                    links.put(mac, link);
                    link.start();
                    listener.onConnected(mac, deviceType);
                } catch (IOException | RuntimeException e) {
                    Log.w("BtComm", "connect " + mac + " failed: " + e);
                    commCallback.onConnectionStateChange(mac, deviceType, 3, 0, null);
                }
            }
        }.start();
    }

    @Override
    public void sendData(String mac, byte[] data) {
        Link link = links.get(mac);
        if (link == null) {
            Log.w("BtComm", "sendData(): " + mac + " is not connected");
            return;
        }
        try {
            link.socket.getOutputStream().write(data);
        } catch (IOException e) {
            Log.w("BtComm", "sendData() " + mac + ": " + e);
            // Closing makes the reader thread's read fail, so the link is removed and status 2
            // reported from there.
            link.close();
        }
    }

    @Override
    public void onSendData(String mac, String key, byte[] data) {
        // The secondary key has no use on a serial link and is ignored.
        sendData(mac, data);
    }

    @Override
    public void disconnect() {
        for (Link link : links.values()) {
            // Each link's own thread then removes it and reports the disconnection.
            link.close();
        }
    }

    @Override
    public void disconnect(String mac) {
        Link link = links.get(mac);
        if (link != null) {
            link.close();
        }
    }

    @Override
    public void setProtocol(String mac, BaseCommProtocol protocol) {
        Link link = links.get(mac);
        // Only links already open are changed; a protocol set before connect finishes is not kept.
        if (link != null) {
            link.unpackager.setProtocol(protocol);
        }
    }

    @Override
    public void setServiceProtocol(String mac, BaseCommProtocol protocol) {
        setProtocol(mac, protocol);
    }

    @Override
    public void setDefaultProtocol(BaseCommProtocol protocol) {
        // Applies only to links open now; links opened later are not given it.
        for (Link link : links.values()) {
            link.unpackager.setProtocol(protocol);
        }
    }
}
