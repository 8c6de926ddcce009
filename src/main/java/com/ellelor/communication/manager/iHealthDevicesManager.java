package com.ellelor.communication.manager;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;

import com.ellelor.communication.base.ble.AndroidBle;
import com.ellelor.communication.base.ble.BtleCallback;
import com.ellelor.communication.base.bt.BtComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.cloud.report.Report;
import com.ellelor.communication.commandcache.CommandCacheControl;
import com.ellelor.communication.control.Am3Control;
import com.ellelor.communication.control.Am3sControl;
import com.ellelor.communication.control.Am4Control;
import com.ellelor.communication.control.Bg1sControl;
import com.ellelor.communication.control.Bg5Control;
import com.ellelor.communication.control.Bg5sControl;
import com.ellelor.communication.control.Bp5sControl;
import com.ellelor.communication.control.DeviceControl;
import com.ellelor.communication.control.ECG3USBControl;
import com.ellelor.communication.control.Hs2Control;
import com.ellelor.communication.control.Hs2sControl;
import com.ellelor.communication.control.Hs4Control;
import com.ellelor.communication.control.Hs4sControl;
import com.ellelor.communication.control.Po3Control;
import com.ellelor.communication.control.Pt3sbtControl;
import com.ellelor.communication.control.UpgradeControl;
import com.ellelor.communication.ins.InsCallback;
import com.ellelor.communication.utils.IDPS;
import com.ellelor.communication.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The one entry point of the device SDK: clients register a callback (with the device types they
 * want to hear about), start a discovery, connect to a device found, and then drive it through
 * the control handed out for its mac. BG5S meters are reached over BLE, BG5 meters over classic
 * Bluetooth.
 * <p>
 * A BLE connection goes: GATT connected, services discovered, the device information read, the
 * notifications of the device's own service subscribed, then its control starts the
 * identification; the device counts as connected once the control reports it.
 */
public class iHealthDevicesManager implements BtleCallback {

    private static final String TAG = "iHealthDevicesManager";
    private static final String BASE_UUID_SUFFIX = "-0000-1000-8000-00805f9b34fb";
    private static final UUID DEVICE_INFORMATION = UUID.fromString("0000180a" + BASE_UUID_SUFFIX);
    private static final UUID MODEL_NUMBER = UUID.fromString("00002a24" + BASE_UUID_SUFFIX);
    private static final UUID FIRMWARE_REVISION = UUID.fromString("00002a26" + BASE_UUID_SUFFIX);
    private static final UUID HARDWARE_REVISION = UUID.fromString("00002a27" + BASE_UUID_SUFFIX);

    private static final iHealthDevicesManager INSTANCE = new iHealthDevicesManager();

    /**
     * The command queue of each connected device, by mac; the controls put theirs here.
     */
    public final Map<String, CommandCacheControl> commandCacheControlMap = new ConcurrentHashMap<>();

    private Context context;
    private AndroidBle androidBle;
    private BtComm btComm;
    private DiscoveryUtil discoveryUtil;
    private String userName = "";
    private int nextCallbackId = 0;
    private final Map<Integer, iHealthDevicesCallback> callbacks = new ConcurrentHashMap<>();
    private final Map<Integer, Set<String>> callbackFilters = new ConcurrentHashMap<>();
    private final Map<String, Object> controls = new ConcurrentHashMap<>();
    private final Map<String, String> connecting = new ConcurrentHashMap<>();
    private final Map<String, String> connected = new ConcurrentHashMap<>();
    private final Map<String, IDPS> devices = new ConcurrentHashMap<>();
    private final Map<String, Queue<UUID>> pendingReads = new ConcurrentHashMap<>();
    private final Map<String, UUID[]> deviceServices = new ConcurrentHashMap<>();
    private volatile String bleSetupMac;

    private final BaseCommCallback commCallback = new BaseCommCallback() {
        @Override
        public void onConnectionStateChange(String mac, String deviceType, int status, int errorId,
                Map<String, Object> manufacturerData) {
            if (status == 1) {
                connecting.remove(mac);
                connected.put(mac, deviceType);
            } else if (status == 2 || status == 3) {
                forget(mac);
                // Upgrades and identifications in progress for the device end on this broadcast.
                context.sendBroadcast(new Intent("ihealth_disconnect").putExtra("mac", mac).putExtra("type", deviceType)
                        .setPackage(context.getPackageName()));
            }
            notifyConnectionState(mac, deviceType, status, errorId);
        }
    };

    private final InsCallback insCallback = new InsCallback() {
        @Override
        public void onNotify(String mac, String deviceType, String action, String message) {
            Log.p(TAG, Log.Level.VERBOSE, "onNotify", mac, deviceType, action, message);
            CommandCacheControl cache = commandCacheControlMap.get(mac);
            if (cache != null) {
                cache.onNotify(deviceType, action, message);
            }
            for (Map.Entry<Integer, iHealthDevicesCallback> entry : callbacks.entrySet()) {
                if (accepts(entry.getKey(), deviceType)) {
                    entry.getValue().onDeviceNotify(mac, deviceType, action, message);
                }
            }
        }

        @Override
        public void expectAction(String action) {
            Log.v(TAG, "waiting for " + action);
        }
    };

    private final DiscoveryUtil.DiscoveryListener discoveryListener = new DiscoveryUtil.DiscoveryListener() {
        @Override
        public void onDeviceFound(String mac, DeviceType deviceType, int rssi, Map<String, Object> broadData) {
            String type = deviceType.getTypeName();
            Log.p(TAG, Log.Level.INFO, "onDeviceFound", mac, type, rssi);
            for (Map.Entry<Integer, iHealthDevicesCallback> entry : callbacks.entrySet()) {
                if (accepts(entry.getKey(), type)) {
                    entry.getValue().onScanDevice(mac, type, rssi);
                }
            }
        }
    };

    private final DiscoveryUtil.StopCallback discoveryStopped = new DiscoveryUtil.StopCallback() {
        @Override
        public void onStop() {
            for (iHealthDevicesCallback callback : callbacks.values()) {
                callback.onScanFinish();
            }
        }
    };

    private iHealthDevicesManager() {
    }

    public static iHealthDevicesManager getInstance() {
        return INSTANCE;
    }

    /**
     * Prepares the transports once per application; later calls only change the log levels.
     *
     * @param consoleLogLevel lowest android.util.Log priority written to the console (7 for none)
     * @param fileLogLevel lowest priority written to the SDK log file (7 for none)
     */
    public synchronized void init(Context context, int consoleLogLevel, int fileLogLevel) {
        Log.init(context.getFilesDir(), consoleLogLevel, fileLogLevel);
        if (this.context == context.getApplicationContext()) {
            return;
        }
        this.context = context.getApplicationContext();
        Report.getInstance().init(this.context);
        androidBle = new AndroidBle(this.context, this);
        btComm = new BtComm(commCallback);
        WifiUtil.getInstance().init(this.context, commCallback);
        discoveryUtil = new DiscoveryUtil();
        discoveryUtil.init(this.context, discoveryListener);
        UpgradeControl.getInstance().init(this.context, insCallback);
    }

    /**
     * @return the id to filter and unregister the callback with
     */
    public synchronized int registerClientCallback(iHealthDevicesCallback callback) {
        int id = nextCallbackId++;
        callbacks.put(id, callback);
        return id;
    }

    public void unRegisterClientCallback(int id) {
        callbacks.remove(id);
        callbackFilters.remove(id);
    }

    /**
     * The callback hears only of these device types; without a filter it hears of all.
     */
    public void addCallbackFilterForDeviceType(int id, String... deviceTypes) {
        Set<String> filter = callbackFilters.get(id);
        if (filter == null) {
            filter = new HashSet<>();
            callbackFilters.put(id, filter);
        }
        filter.addAll(Arrays.asList(deviceTypes));
    }

    private boolean accepts(int id, String deviceType) {
        Set<String> filter = callbackFilters.get(id);
        return filter == null || filter.contains(deviceType);
    }

    /**
     * Clients hear of each device found through onScanDevice and of the end through onScanFinish.
     * A discovery that runs already is left to finish.
     */
    public void startDiscovery(DiscoveryTypeEnum type) {
        if (discoveryUtil == null) {
            Log.w(TAG, "startDiscovery() before init()");
            return;
        }
        discoveryUtil.startDiscovery(androidBle, type, discoveryStopped);
    }

    public void stopDiscovery() {
        if (discoveryUtil != null) {
            discoveryUtil.stopDiscovery(androidBle);
        }
    }

    /**
     * Connects to a device, usually one found by discovery; clients follow the connection
     * through onDeviceConnectionStateChange.
     *
     * @param userName the user the device is used by
     * @param mac the 12-digit address
     * @param deviceType "BG5S" or "BG5"
     * @return false when the device is connected or connecting already, or its type is not one
     *         this manager connects
     */
    public boolean connectDevice(String userName, String mac, String deviceType) {
        if (context == null || connected.containsKey(mac) || connecting.containsKey(mac)) {
            return false;
        }
        if (!"BG5S".equals(deviceType) && !"BG5".equals(deviceType)) {
            Log.w(TAG, "connectDevice(): no connection for " + deviceType);
            return false;
        }
        this.userName = userName;
        stopDiscovery();
        connecting.put(mac, deviceType);
        IDPS idps = new IDPS();
        idps.setAccessorySerialNumber(mac);
        devices.put(mac, idps);
        notifyConnectionState(mac, deviceType, 0, 0);
        if ("BG5S".equals(deviceType)) {
            androidBle.connect(mac);
        } else {
            btComm.connect(mac, deviceType, new BtComm.ConnectListener() {
                @Override
                public void onConnected(String mac, String deviceType) {
                    controls.put(mac, new Bg5Control(btComm, mac, deviceType, insCallback));
                    commCallback.onConnectionStateChange(mac, deviceType, 1, 0, null);
                }
            });
        }
        return true;
    }

    private void disconnectDevice(String mac) {
        if ("BG5".equals(connected.get(mac)) || "BG5".equals(connecting.get(mac))) {
            btComm.disconnect(mac);
        } else {
            androidBle.disconnect(mac);
        }
    }

    /**
     * Stops discovery and drops every device; registered callbacks stay.
     */
    public void destroy() {
        stopDiscovery();
        List<String> macs = new ArrayList<>(connected.keySet());
        macs.addAll(connecting.keySet());
        for (String mac : macs) {
            disconnectDevice(mac);
        }
    }

    /**
     * The macs of the connected BG5S meters.
     */
    public List<String> getBg5sDevices() {
        List<String> macs = new ArrayList<>();
        for (Map.Entry<String, String> entry : connected.entrySet()) {
            if ("BG5S".equals(entry.getValue())) {
                macs.add(entry.getKey());
            }
        }
        return macs;
    }

    /**
     * What the device reported about itself, or null for a device never connected.
     */
    public IDPS getDevice(String mac) {
        return devices.get(mac);
    }

    /**
     * The device information as JSON: "modenumber", "firmwareversion", "hardwareversion"; "{}" for
     * a device never connected.
     */
    public String getDeviceInfo(String mac) {
        JSONObject info = new JSONObject();
        IDPS idps = devices.get(mac);
        if (idps != null) {
            try {
                info.put("modenumber", idps.getAccessoryModelNumber());
                info.put("firmwareversion", idps.getAccessoryFirmwareVersion());
                info.put("hardwareversion", idps.getAccessoryHardwareVersion());
            } catch (JSONException e) {
                Log.w(TAG, "getDeviceInfo(): " + e);
            }
        }
        return info.toString();
    }

    public String getFirmwareVersion(String mac) {
        IDPS idps = devices.get(mac);
        return idps == null ? "" : idps.getAccessoryFirmwareVersion();
    }

    /**
     * The control of the connected device, whatever its kind; null for none.
     */
    public DeviceControl getDeviceControl(String mac) {
        return getControl(mac, DeviceControl.class);
    }

    private <T> T getControl(String mac, Class<T> type) {
        Object control = controls.get(mac);
        return type.isInstance(control) ? type.cast(control) : null;
    }

    public Bg5sControl getBg5sControl(String mac) {
        return getControl(mac, Bg5sControl.class);
    }

    public Bg5Control getBg5Control(String mac) {
        return getControl(mac, Bg5Control.class);
    }

    public Bg1sControl getBg1sControl(String mac) {
        return getControl(mac, Bg1sControl.class);
    }

    public Am3Control getAm3Control(String mac) {
        return getControl(mac, Am3Control.class);
    }

    public Am3sControl getAm3sControl(String mac) {
        return getControl(mac, Am3sControl.class);
    }

    public Am4Control getAm4Control(String mac) {
        return getControl(mac, Am4Control.class);
    }

    public Pt3sbtControl getPt3sbtControl(String mac) {
        return getControl(mac, Pt3sbtControl.class);
    }

    public Bp5sControl getBp5sControl(String mac) {
        return getControl(mac, Bp5sControl.class);
    }

    public Hs2Control getHs2Control(String mac) {
        return getControl(mac, Hs2Control.class);
    }

    public Hs4Control getHs4Control(String mac) {
        return getControl(mac, Hs4Control.class);
    }

    public Hs4sControl getHs4sControl(String mac) {
        return getControl(mac, Hs4sControl.class);
    }

    public Hs2sControl getHs2sControl(String mac) {
        return getControl(mac, Hs2sControl.class);
    }

    public Po3Control getPo3Control(String mac) {
        return getControl(mac, Po3Control.class);
    }

    public ECG3USBControl getEcgUsbControl(String mac) {
        return getControl(mac, ECG3USBControl.class);
    }

    private void notifyConnectionState(String mac, String deviceType, int status, int errorId) {
        for (Map.Entry<Integer, iHealthDevicesCallback> entry : callbacks.entrySet()) {
            if (accepts(entry.getKey(), deviceType)) {
                entry.getValue().onDeviceConnectionStateChange(mac, deviceType, status, errorId);
            }
        }
    }

    private void forget(String mac) {
        connecting.remove(mac);
        connected.remove(mac);
        controls.remove(mac);
        commandCacheControlMap.remove(mac);
        pendingReads.remove(mac);
        deviceServices.remove(mac);
        setupNextBle(mac);
    }

    /**
     * Runs the reads and subscription of one BLE device at a time, since their events carry no
     * address; the next waiting device starts once the one done is finished or gone.
     */
    private synchronized void setupNextBle(String done) {
        if (done != null && done.equals(bleSetupMac)) {
            bleSetupMac = null;
        }
        if (bleSetupMac == null && !pendingReads.isEmpty()) {
            bleSetupMac = pendingReads.keySet().iterator().next();
            readNextOrSubscribe(bleSetupMac);
        }
    }

    /**
     * The BLE device whose reads and subscription run, which the events without an address belong
     * to; other connections wait for their turn.
     */
    private String connectingBleMac() {
        return bleSetupMac;
    }

    // BLE events of AndroidBle

    @Override
    public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
        String mac = device.getAddress().replace(":", "");
        if (newState != BluetoothProfile.STATE_DISCONNECTED) {
            return;
        }
        String type = connected.containsKey(mac) ? connected.get(mac) : connecting.get(mac);
        if (type == null) {
            return;
        }
        // A link lost before identification finished is a failed connection.
        commCallback.onConnectionStateChange(mac, type, connected.containsKey(mac) ? 2 : 3, status, null);
    }

    /**
     * Reads the standard device information first, then subscribes to the device's own service:
     * the first service outside the standard range that has a characteristic to write and one
     * that notifies.
     */
    @Override
    public void onServicesDiscovered(BluetoothDevice device, List<UUID> uuids, int mode) {
        String mac = device.getAddress().replace(":", "");
        String type = connecting.get(mac);
        if (type == null) {
            return;
        }
        for (UUID service : uuids) {
            if (service.toString().endsWith(BASE_UUID_SUFFIX)) {
                continue;
            }
            UUID write = null;
            UUID notify = null;
            for (BluetoothGattCharacteristic characteristic : androidBle.getCharacteristics(mac, service)) {
                int properties = characteristic.getProperties();
                if (write == null && (properties & (BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                    write = characteristic.getUuid();
                }
                if (notify == null && (properties & (BluetoothGattCharacteristic.PROPERTY_NOTIFY
                        | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
                    notify = characteristic.getUuid();
                }
            }
            if (write != null && notify != null) {
                deviceServices.put(mac, new UUID[] {service, write, notify});
                break;
            }
        }
        if (!deviceServices.containsKey(mac)) {
            Log.w(TAG, "no service to talk to " + mac);
            androidBle.disconnect(mac);
            return;
        }
        // BG5S meters are identified with the newer identification (IdentifyIns2 holds their key).
        controls.put(mac, new Bg5sControl(context, androidBle, userName, mac, type, insCallback, commCallback, true));
        Queue<UUID> reads = new ArrayDeque<>();
        if (uuids.contains(DEVICE_INFORMATION)) {
            for (UUID characteristic : new UUID[] {MODEL_NUMBER, FIRMWARE_REVISION, HARDWARE_REVISION}) {
                if (androidBle.isCharacteristicReady(mac, DEVICE_INFORMATION, characteristic)) {
                    reads.add(characteristic);
                }
            }
        }
        pendingReads.put(mac, reads);
        setupNextBle(null);
    }

    private void readNextOrSubscribe(String mac) {
        Queue<UUID> reads = pendingReads.get(mac);
        UUID next = reads == null ? null : reads.poll();
        if (next != null) {
            androidBle.readCharacteristic(mac, DEVICE_INFORMATION, next);
            return;
        }
        pendingReads.remove(mac);
        UUID[] service = deviceServices.get(mac);
        if (service != null) {
            androidBle.getService(mac, service[0].toString(), null, service[1].toString(), service[2].toString(), true);
        }
    }

    @Override
    public void onCharacteristicRead(byte[] data, UUID characteristicUUID, int status) {
        String mac = connectingBleMac();
        if (mac == null) {
            return;
        }
        IDPS idps = devices.get(mac);
        String value = data == null ? "" : new String(data).trim();
        if (idps != null) {
            if (MODEL_NUMBER.equals(characteristicUUID)) {
                idps.setAccessoryModelNumber(value);
            } else if (FIRMWARE_REVISION.equals(characteristicUUID)) {
                idps.setAccessoryFirmwareVersion(value);
            } else if (HARDWARE_REVISION.equals(characteristicUUID)) {
                idps.setAccessoryHardwareVersion(value);
            }
        }
        readNextOrSubscribe(mac);
    }

    /**
     * The subscription is in place: the control starts identifying the device.
     */
    @Override
    public void onNotificationReady() {
        String mac = connectingBleMac();
        Bg5sControl control = mac == null ? null : getBg5sControl(mac);
        if (control != null) {
            control.start();
        }
        setupNextBle(mac);
    }

    @Override
    public void onDeviceTimestamp(String mac, long timestamp) {
    }

    @Override
    public void onScanFinished() {
    }

    @Override
    public void onScanResult(BluetoothDevice device, int rssi, String serviceUuid, Map<String, Object> broadData) {
    }

    @Override
    public void onCharacteristicChanged(byte[] data, UUID characteristicUUID, int mode) {
    }
}
