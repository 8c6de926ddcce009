/*
 * Runs a bulk USB link to one device as a BaseComm. The constructor looks for a usable interface,
 * opens the device and claims that interface. Started as a thread, run() keeps reading the bulk IN
 * endpoint and feeds the bytes to UsbUnpackageData, which hands finished frames to the protocol
 * given through setDefaultProtocol, so that protocol should be set before start(). sendData writes
 * to the bulk OUT endpoint. The reader thread and senders share the connection, and any exception
 * in either path ends in closeConnection, which reports the disconnect once.
 */
package com.ellelor.communication.base.usb;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.base.protocol.BaseCommProtocol;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.Log;

public class Ecg3Usb extends Thread implements BaseComm {
    private boolean debugEnabled = false;

    private UsbDevice usbDevice;
    private UsbInterface usbInterface = null;
    private UsbDeviceConnection connection = null;
    private UsbEndpoint inEndpoint = null;
    private UsbEndpoint outEndpoint = null;
    private BaseCommCallback commCallback;
    private Context context;
    private String deviceMac;
    private String deviceType;
    private UsbUnpackageData unpackager;

    private byte[] receiveBuffer;
    private int readLength;
    private boolean closed = false;

    public Ecg3Usb(Context context, String deviceMac,
                   String deviceType, UsbDevice usbDevice,
                   BaseCommCallback baseCommCallback) {
        this.context = context;
        this.usbDevice = usbDevice;
        this.commCallback = baseCommCallback;
        this.deviceMac = deviceMac;
        this.deviceType = deviceType;
        unpackager = new UsbUnpackageData();
        setupInterface();

    }

    /**
     * Picks the first interface whose id is 0 or whose class is 255 (vendor-specific in USB) and
     * that has both a bulk IN and a bulk OUT endpoint. Within an interface a later bulk endpoint
     * of the same direction replaces an earlier one.
     */
    private void setupInterface() {
        int count = usbDevice.getInterfaceCount();
        for (int i = 0; i < count; ++i) {
            UsbInterface usbInterface = usbDevice.getInterface(i);
            if (usbInterface.getId() == 0 || 255 == usbInterface.getInterfaceClass()) {
                for (int j = 0; j < usbInterface.getEndpointCount(); ++j) {
                    UsbEndpoint endpoint = usbInterface.getEndpoint(j);
                    if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                        if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                            outEndpoint = endpoint;
                        } else {
                            inEndpoint = endpoint;
                        }
                    }
                }

                // An interface lacking either direction is rejected, and both endpoints are
                // cleared so that a half match does not carry over to the next interface.
                if (inEndpoint == null || outEndpoint == null) {
                    Log.w("Ecg3Usb", "endpoint is null\n");
                    inEndpoint = null;
                    outEndpoint = null;
                    this.usbInterface = null;
                } else {
                    Log.v("Ecg3Usb", "endpoint out: " + outEndpoint + ",endpoint in: " + inEndpoint);
                    this.usbInterface = usbInterface;
                    connection = ((UsbManager) context.getSystemService(Context.USB_SERVICE)).openDevice(usbDevice);
                    // Passing true forces the claim even if a kernel driver holds the interface. A
                    // failed claim is only logged, and the opened connection is kept.
                    if (!connection.claimInterface(usbInterface, true)) {
                        Log.w("Ecg3Usb", "could not claim interface!");
                    }

                    break;
                }
            }
        }

        // If no interface qualified, connection and receiveBuffer both stay null.
        if (connection != null) {
            Log.v("Ecg3Usb", "mUsbInterface.toString() " + usbInterface.toString());
            // One read never returns more than a single max-size packet from the IN endpoint.
            receiveBuffer = new byte[inEndpoint.getMaxPacketSize()];
        }
    }

    private void notifyDisconnected() {
        commCallback.onConnectionStateChange(deviceMac, deviceType, 2, 0, null);
    }

    /**
     * Synchronized because the reader thread and callers of sendData or disconnect can all land
     * here. A second call finds connection already null, and the closed flag stops the disconnect
     * callback from firing again.
     */
    public synchronized void closeConnection() {
        if (connection != null) {
            if (!connection.releaseInterface(usbInterface)) {
                Log.w("Ecg3Usb", "could not release interface!");
            }

            connection.close();
        }

        connection = null;
        inEndpoint = null;
        outEndpoint = null;
        usbInterface = null;
        Log.v("Ecg3Usb", "flag = " + closed);
        if (!closed) {
            closed = true;
            notifyDisconnected();
        }
    }

    @Override
    public void disconnect() {
        closeConnection();
    }

    @Override
    public void sendData(String mac, byte[] data) {
        try {
            if (debugEnabled) {
                Log.p("Ecg3Usb", Log.Level.VERBOSE, "sendData", mac, ByteBufferUtil.Bytes2HexString(data, data.length));
            }
            // Uses a 5000 ms timeout. Only a thrown exception leads to closeConnection here, for
            // example when closeConnection has already set connection to null. The mac argument is
            // used only in the debug log.
            connection.bulkTransfer(outEndpoint, data, data.length, 5000);
        } catch (Exception e) {
            Log.w("Ecg3Usb", "sendData() -- IOException: " + e);
            closeConnection();
        }
    }

    @Override
    public void run() {
        try {
            while (true) {
                // The loop has no normal exit. A timeout or error gives a length of 0 or less,
                // which is skipped. Once closeConnection sets connection to null, the next call
                // throws, which ends the thread through the catch block.
                readLength = connection.bulkTransfer(inEndpoint, receiveBuffer, receiveBuffer.length, 5000);
                if (readLength > 0) {
                    if (debugEnabled) {
                        Log.p("Ecg3Usb", Log.Level.VERBOSE, "Read", readLength, ByteBufferUtil.Bytes2HexString(receiveBuffer, readLength));
                    }
                    // Only the first readLength bytes are valid. For example, a 20-byte read into
                    // a 64-byte buffer passes 20.
                    unpackager.receiveData(receiveBuffer, readLength);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("Ecg3Usb", "Read() -- Exception: " + e);
            closeConnection();
        }
    }

    /**
     * These BaseComm methods do nothing for this link. The disconnect overloads ignore the mac and
     * close the one connection.
     */
    @Override
    public void onSendData(String mac, String uuid, byte[] data) {

    }

    @Override
    public void setDefaultProtocol(BaseCommProtocol protocol) {
        unpackager.setProtocol(protocol);
    }

    @Override
    public void disconnect(String mac) {
        closeConnection();
    }

    @Override
    public void setProtocol(String mac, BaseCommProtocol protocol) {

    }

    @Override
    public void setServiceProtocol(String mac, BaseCommProtocol protocol) {

    }
}
