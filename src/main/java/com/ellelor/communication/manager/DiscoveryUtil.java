/*
 * Finds devices over BLE scanning, classic Bluetooth inquiry, USB attach events and Wi-Fi UDP
 * broadcasts, and reports new ones through DiscoveryListener. startDiscovery picks a sequence of
 * DiscoveryState steps for the requested type. startStateMachine then registers the matching BLE
 * callback and broadcast receivers on a private scan thread and runs DiscoveryStateMachine over
 * that sequence. Found devices go into one map keyed by colon-free address, which getDevice serves
 * to callers, and the USB entry survives from one discovery to the next. init must run before
 * startDiscovery, because the receivers and USB lookups need its Context.
 */
package com.ellelor.communication.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.ellelor.communication.base.ble.AndroidBle;
import com.ellelor.communication.base.ble.BleComm;
import com.ellelor.communication.base.ble.BtleCallback;
import com.ellelor.communication.base.wifi.Hs5Device;
import com.ellelor.communication.utils.AppUtils;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.IDPS;
import com.ellelor.communication.utils.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class DiscoveryUtil
{
  /**
   * Each attach event matched by this filter makes the USB receiver look up the attached devices
   * again, rather than reading the intent.
   */
  private static final IntentFilter usbFilter = new IntentFilter("android.hardware.usb.action.USB_DEVICE_ATTACHED");
  /**
   * Step sequences handed to DiscoveryStateMachine, each ending in STOP; startDiscovery uses the
   * plain arrays for BLE, BT and BLE_IF_SUPPORT.
   */
  private static final DiscoveryStateMachine.DiscoveryState[] bleLongStates = new DiscoveryStateMachine.DiscoveryState[] { DiscoveryStateMachine.DiscoveryState.BLE_DISCOVERY_LONG, DiscoveryStateMachine.DiscoveryState.STOP };
  private static final DiscoveryStateMachine.DiscoveryState[] btStates = new DiscoveryStateMachine.DiscoveryState[] { DiscoveryStateMachine.DiscoveryState.BT_DISCOVERY, DiscoveryStateMachine.DiscoveryState.IDLE, DiscoveryStateMachine.DiscoveryState.BT_DISCOVERY, DiscoveryStateMachine.DiscoveryState.IDLE, DiscoveryStateMachine.DiscoveryState.BT_DISCOVERY, DiscoveryStateMachine.DiscoveryState.IDLE, DiscoveryStateMachine.DiscoveryState.BT_DISCOVERY, DiscoveryStateMachine.DiscoveryState.STOP };
  private static final DiscoveryStateMachine.DiscoveryState[] bleStates = new DiscoveryStateMachine.DiscoveryState[] { DiscoveryStateMachine.DiscoveryState.BLE_DISCOVERY, DiscoveryStateMachine.DiscoveryState.IDLE, DiscoveryStateMachine.DiscoveryState.BT_DISCOVERY, DiscoveryStateMachine.DiscoveryState.IDLE, DiscoveryStateMachine.DiscoveryState.BLE_DISCOVERY, DiscoveryStateMachine.DiscoveryState.IDLE, DiscoveryStateMachine.DiscoveryState.BT_DISCOVERY, DiscoveryStateMachine.DiscoveryState.STOP };
  /**
   * USB discovery runs no radio step: it idles for the long period and stops, while USB devices
   * arrive through notifyUsbDevices and the USB receiver.
   */
  private static final DiscoveryStateMachine.DiscoveryState[] usbStates = new DiscoveryStateMachine.DiscoveryState[] { DiscoveryStateMachine.DiscoveryState.IDLE_LONG, DiscoveryStateMachine.DiscoveryState.STOP };
  /**
   * These arrays have the same contents as the ones above, but they are separate instances;
   * startStateMachine tests arrays by reference to decide whether to register the USB receiver.
   */
  private static final DiscoveryStateMachine.DiscoveryState[] bleLongStatesAlt = { DiscoveryStateMachine.DiscoveryState.BLE_DISCOVERY_LONG, DiscoveryStateMachine.DiscoveryState.STOP };
  private static final DiscoveryStateMachine.DiscoveryState[] btStatesAlt = { DiscoveryStateMachine.DiscoveryState.BT_DISCOVERY, DiscoveryStateMachine.DiscoveryState.IDLE, DiscoveryStateMachine.DiscoveryState.BT_DISCOVERY, DiscoveryStateMachine.DiscoveryState.IDLE, DiscoveryStateMachine.DiscoveryState.BT_DISCOVERY, DiscoveryStateMachine.DiscoveryState.IDLE, DiscoveryStateMachine.DiscoveryState.BT_DISCOVERY, DiscoveryStateMachine.DiscoveryState.STOP };
  private static final DiscoveryStateMachine.DiscoveryState[] bleStatesAlt = { DiscoveryStateMachine.DiscoveryState.BLE_DISCOVERY, DiscoveryStateMachine.DiscoveryState.IDLE, DiscoveryStateMachine.DiscoveryState.BT_DISCOVERY, DiscoveryStateMachine.DiscoveryState.IDLE, DiscoveryStateMachine.DiscoveryState.BLE_DISCOVERY, DiscoveryStateMachine.DiscoveryState.IDLE, DiscoveryStateMachine.DiscoveryState.BT_DISCOVERY, DiscoveryStateMachine.DiscoveryState.STOP };
  /**
   * Wi-Fi sequences put WIFI_DISCOVERY before any Bluetooth step; startDiscovery uses wifiStates
   * and wifiBleStatesAlt.
   */
  private static final DiscoveryStateMachine.DiscoveryState[] wifiStates = new DiscoveryStateMachine.DiscoveryState[] { DiscoveryStateMachine.DiscoveryState.WIFI_DISCOVERY, DiscoveryStateMachine.DiscoveryState.IDLE_LONG, DiscoveryStateMachine.DiscoveryState.STOP };
  private static final DiscoveryStateMachine.DiscoveryState[] wifiBleLongStates = new DiscoveryStateMachine.DiscoveryState[] { DiscoveryStateMachine.DiscoveryState.WIFI_DISCOVERY, DiscoveryStateMachine.DiscoveryState.BLE_DISCOVERY_LONG, DiscoveryStateMachine.DiscoveryState.STOP };
  private static final DiscoveryStateMachine.DiscoveryState[] wifiBtStates = new DiscoveryStateMachine.DiscoveryState[] { DiscoveryStateMachine.DiscoveryState.WIFI_DISCOVERY, DiscoveryStateMachine.DiscoveryState.BT_DISCOVERY, DiscoveryStateMachine.DiscoveryState.IDLE, DiscoveryStateMachine.DiscoveryState.BT_DISCOVERY, DiscoveryStateMachine.DiscoveryState.IDLE, DiscoveryStateMachine.DiscoveryState.BT_DISCOVERY, DiscoveryStateMachine.DiscoveryState.IDLE, DiscoveryStateMachine.DiscoveryState.BT_DISCOVERY, DiscoveryStateMachine.DiscoveryState.STOP };
  private static final DiscoveryStateMachine.DiscoveryState[] wifiBleStates = new DiscoveryStateMachine.DiscoveryState[] { DiscoveryStateMachine.DiscoveryState.WIFI_DISCOVERY, DiscoveryStateMachine.DiscoveryState.BLE_DISCOVERY, DiscoveryStateMachine.DiscoveryState.IDLE, DiscoveryStateMachine.DiscoveryState.BT_DISCOVERY, DiscoveryStateMachine.DiscoveryState.IDLE, DiscoveryStateMachine.DiscoveryState.BLE_DISCOVERY, DiscoveryStateMachine.DiscoveryState.IDLE, DiscoveryStateMachine.DiscoveryState.BT_DISCOVERY, DiscoveryStateMachine.DiscoveryState.STOP };
  private static final DiscoveryStateMachine.DiscoveryState[] wifiUsbStates = new DiscoveryStateMachine.DiscoveryState[] { DiscoveryStateMachine.DiscoveryState.WIFI_DISCOVERY, DiscoveryStateMachine.DiscoveryState.IDLE_LONG, DiscoveryStateMachine.DiscoveryState.STOP };
  private static final DiscoveryStateMachine.DiscoveryState[] wifiBleLongStatesAlt = { DiscoveryStateMachine.DiscoveryState.WIFI_DISCOVERY, DiscoveryStateMachine.DiscoveryState.BLE_DISCOVERY_LONG, DiscoveryStateMachine.DiscoveryState.STOP };
  private static final DiscoveryStateMachine.DiscoveryState[] wifiBtStatesAlt = { DiscoveryStateMachine.DiscoveryState.WIFI_DISCOVERY, DiscoveryStateMachine.DiscoveryState.BT_DISCOVERY, DiscoveryStateMachine.DiscoveryState.IDLE, DiscoveryStateMachine.DiscoveryState.BT_DISCOVERY, DiscoveryStateMachine.DiscoveryState.IDLE, DiscoveryStateMachine.DiscoveryState.BT_DISCOVERY, DiscoveryStateMachine.DiscoveryState.IDLE, DiscoveryStateMachine.DiscoveryState.BT_DISCOVERY, DiscoveryStateMachine.DiscoveryState.STOP };
  private static final DiscoveryStateMachine.DiscoveryState[] wifiBleStatesAlt = { DiscoveryStateMachine.DiscoveryState.WIFI_DISCOVERY, DiscoveryStateMachine.DiscoveryState.BLE_DISCOVERY, DiscoveryStateMachine.DiscoveryState.IDLE, DiscoveryStateMachine.DiscoveryState.BT_DISCOVERY, DiscoveryStateMachine.DiscoveryState.IDLE, DiscoveryStateMachine.DiscoveryState.BLE_DISCOVERY, DiscoveryStateMachine.DiscoveryState.IDLE, DiscoveryStateMachine.DiscoveryState.BT_DISCOVERY, DiscoveryStateMachine.DiscoveryState.STOP };
  private static final IntentFilter btFoundFilter = new IntentFilter("android.bluetooth.device.action.FOUND");
  private Context context;
  private Handler handler;
  private DiscoveryStateMachine stateMachine;
  private BluetoothAdapter bluetoothAdapter;
  private HandlerThread scanThread;
  /**
   * Keyed by address with colons removed, or by the one fixed key shared by USB devices; cleared,
   * except for the USB entry, at each startDiscovery.
   */
  private Map<String, DeviceHolder> devices = new ConcurrentHashMap();
  private DiscoveryListener listener = null;
  private BroadcastReceiver btReceiver;
  private BroadcastReceiver usbReceiver;
  /**
   * receiverLock and usbLock guard registering and clearing the two receivers. deviceLock makes
   * the clear-and-restore in startDiscovery atomic with respect to getDevice.
   */
  private final Object receiverLock = new Object();
  private final Object usbLock = new Object();
  private final Object deviceLock = new Object();
  /**
   * Set before the state machine is posted, and cleared when it stops or when stopDiscovery runs;
   * it also gates Wi-Fi data in udpListener.
   */
  private boolean scanning = false;
  /**
   * Reset to 0 by each startDiscovery and passed to each new DiscoveryStateMachine.
   */
  private long timeout;
  private WifiUtil wifiUtil;
  /**
   * Registered on AndroidBle only while the running sequence has a BLE step; only scan results are
   * acted on.
   */
  private BtleCallback bleCallback = new BtleCallback()
  {
    @Override
    public void onScanResult(BluetoothDevice device, int rssi, String serviceUuid, Map<String, Object> broadData)
    {
      Log.i("DiscoveryUtil", "serviceUuid: " + serviceUuid + " - name: " + device.getName() + " - mac: " + device.getAddress());
      // Classifies by name, service UUID and advertisement data; results that match no type are
      // logged and dropped.
      DeviceType deviceType = DeviceType.fromScanRecord(device.getName(), serviceUuid, broadData);
      if (deviceType != DeviceType.UNNKOWN) {
        discoveryDevice(device.getAddress(), deviceType, device, rssi, broadData);
      } else {
        Log.i("DiscoveryUtil", "onScanResult UNNKOWN");
      }
    }
    
    @Override
    public void onServicesDiscovered(BluetoothDevice device, List<UUID> uuids, int mode) {}
    
    @Override
    public void onCharacteristicChanged(byte[] gattByte, UUID gattUuid, int mode) {}
    
    @Override
    public void onScanFinished() {}
    
    @Override
    public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {}
    
    @Override
    public void onDeviceTimestamp(String mac, long timestamp) {}
  };
  /**
   * Wi-Fi replies that arrive while no discovery runs are ignored.
   */
  private WifiUtil.UdpDataListener udpListener = new WifiUtil.UdpDataListener()
  {
    @Override
    public void onUdpData(String mac, byte[] data)
    {
      if (scanning) {
        DiscoveryUtil.this.handleHs5Broadcast(mac, data);
      }
    }
  };
  
  /**
   * Scan work runs on its own looper, so startStateMachine returns at once. getDefaultAdapter
   * gives null on hardware without Bluetooth, which startDiscovery treats as Bluetooth being off.
   */
  DiscoveryUtil()
  {
    scanThread = new HandlerThread("Scan Thread");
    scanThread.start();
    handler = new Handler(scanThread.getLooper());
    bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
  }
  
  /**
   * Checks for an ECG3 device first and falls back to BP3M only when none is attached, so at most
   * one USB device is reported per call.
   */
  private void notifyUsbDevices()
  {
    UsbDevice usbDevice = UsbDeviceUtil.getEcg3Device(context);
    if (null != usbDevice)
    {
      addUsbDevice(DeviceType.DECG3_USB, usbDevice);
    }
    else
    {
      usbDevice = UsbDeviceUtil.getBp3mDevice(context);
      if (null != usbDevice) {
        addUsbDevice(DeviceType.DBP3M, usbDevice);
      }
    }
  }
  
  /**
   * Does nothing when no receiver is registered, so stop paths can call it more than once.
   */
  private void unregisterBtReceiver()
  {
    synchronized (receiverLock)
    {
      if (null != btReceiver)
      {
        context.unregisterReceiver(btReceiver);
        btReceiver = null;
      }
    }
  }
  
  private void unregisterUsbReceiver()
  {
    synchronized (usbLock)
    {
      if (null != usbReceiver)
      {
        context.unregisterReceiver(usbReceiver);
        usbReceiver = null;
      }
    }
  }
  
  /**
   * Returns early if a receiver already exists, so the BT steps repeated in one sequence share a
   * single receiver.
   */
  private void registerBtReceiver()
  {
    synchronized (receiverLock)
    {
      if (null != btReceiver) {
        return;
      }
      btReceiver = new BroadcastReceiver()
      {
        public void onReceive(Context context, final Intent intent)
        {
          // Inquiry results carry the device, and optionally the RSSI, as intent extras.
          BluetoothDevice btDevice = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
          String mac = btDevice.getAddress();
          String deviceName = btDevice.getName();
          Log.i("DiscoveryUtil", "onReceive ---> " + deviceName);
          DeviceType deviceType = DeviceType.fromName(deviceName);
          if (deviceType == DeviceType.UNNKOWN) {
            return;
          }
          Map<String, Object> broadData = new HashMap();
          // The text after "HS5" in the name is passed on as the Wi-Fi MAC suffix. For example,
          // "X-HS5123456" gives "123456". A null, empty or HS5-less name gives "".
          if (deviceType == DeviceType.DHS5_BT)
          {
            String name = btDevice.getName();
            String wifiMacSuffix = "";
            if (!TextUtils.isEmpty(name))
            {
              int ind = name.indexOf("HS5");
              if (ind != -1) {
                wifiMacSuffix = name.substring(ind + 3);
              } else {
                Log.e("DiscoveryUtil", "HS5 not in the name of the bluetooth device.");
              }
            }
            broadData.put("scale_wifi_mac_suffix", wifiMacSuffix);
          }
          // A missing RSSI extra is reported as -32768, the smallest short.
          short rssi = intent.getShortExtra("android.bluetooth.device.extra.RSSI", (short)-32768);
          discoveryDevice(mac, deviceType, btDevice, rssi, broadData);
        }
      };
      // API levels above 33 use the overload that takes an export flag.
      if (Build.VERSION.SDK_INT > 33) {
        context.registerReceiver(btReceiver, btFoundFilter, Context.RECEIVER_EXPORTED);
      } else {
        context.registerReceiver(btReceiver, btFoundFilter);
      }
    }
  }
  
  private void registerUsbReceiver()
  {
    synchronized (usbLock)
    {
      if (null != usbReceiver) {
        return;
      }
      // Ignores the intent's contents and looks up the attached devices again, preferring ECG3
      // over BP3M as notifyUsbDevices does.
      usbReceiver = new BroadcastReceiver()
      {
        public void onReceive(Context context, Intent intent)
        {
          UsbDevice usbDevice = UsbDeviceUtil.getEcg3Device(DiscoveryUtil.this.context);
          if (null != usbDevice)
          {
            DiscoveryUtil.this.addUsbDevice(DeviceType.DECG3_USB, usbDevice);
          }
          else
          {
            usbDevice = UsbDeviceUtil.getBp3mDevice(DiscoveryUtil.this.context);
            if (null != usbDevice) {
              DiscoveryUtil.this.addUsbDevice(DeviceType.DBP3M, usbDevice);
            }
          }
        }
      };
      if (Build.VERSION.SDK_INT > 33) {
        context.registerReceiver(usbReceiver, usbFilter, Context.RECEIVER_EXPORTED);
      } else {
        context.registerReceiver(usbReceiver, usbFilter);
      }
    }
  }
  
  /**
   * Registers the BLE callback, BT receiver and USB receiver that the sequence needs, then starts
   * a new state machine on the scan thread. Its stop callback undoes the Bluetooth registrations.
   */
  private void startStateMachine(final BleComm realBleComm, final DiscoveryStateMachine.DiscoveryState[] states, final StopCallback callback)
  {
    // Set here as well as in run, so a startDiscovery made before the posted task runs already
    // sees a discovery in progress.
    scanning = true;
    handler.post(new Runnable()
    {
      // Runs when the state machine finishes. It clears scanning, drops the BT receiver and BLE
      // callback, then notifies the caller; the USB receiver stays registered until
      // unregisterReceivers.
      private void stop(BleComm realBleComm, StopCallback callback)
      {
        scanning = false;
        unregisterBtReceiver();
        if ((realBleComm != null) && ((realBleComm instanceof AndroidBle))) {
          ((AndroidBle)realBleComm).unregisterCallback(bleCallback);
        }
        if (callback != null) {
          callback.onStop();
        }
      }
      
      public void run()
      {
        scanning = true;
        Log.d("DiscoveryUtil", "start state machine, states = " + Arrays.toString(states));
        if ((containsState(states, DiscoveryStateMachine.DiscoveryState.BLE_DISCOVERY)) || (containsState(states, DiscoveryStateMachine.DiscoveryState.BLE_DISCOVERY_LONG)))
        {
          Log.d("DiscoveryUtil", "register ble callback");
          if ((realBleComm != null) && ((realBleComm instanceof AndroidBle)))
          {
            Log.d("DiscoveryUtil", "register ble callback");
            ((AndroidBle)realBleComm).registerCallback(bleCallback);
          }
        }
        if (containsState(states, DiscoveryStateMachine.DiscoveryState.BT_DISCOVERY))
        {
          Log.d("DiscoveryUtil", "register bt receiver");
          registerBtReceiver();
        }
        // Matches by reference, not by contents. Of the arrays startDiscovery passes, only
        // usbStates (USB) and wifiBleStatesAlt (MIX with Bluetooth on) register the USB receiver.
        if ((states == usbStates) || (states == bleStatesAlt) || (states == btStatesAlt) || (states == bleLongStatesAlt) || (states == wifiUsbStates) || (states == wifiBtStatesAlt) || (states == wifiBleLongStatesAlt) || (states == wifiBleStatesAlt))
        {
          Log.d("DiscoveryUtil", "register usb receiver");
          registerUsbReceiver();
        }
        // A new machine replaces the previous one on each run; stopDiscovery stops whichever is
        // current.
        stateMachine = new DiscoveryStateMachine(new DiscoveryUtil.StopCallback()
        {
          public void onStop()
          {
            stop(realBleComm, callback);
          }
        }, timeout);
        stateMachine.start(wifiUtil, realBleComm, states);
      }
    });
  }
  
  /**
   * Records a Bluetooth or BLE result under its colon-free address and tells the listener the
   * first time that address is seen in the current discovery.
   */
  private void discoveryDevice(String mac, DeviceType deviceType, BluetoothDevice btDevice, int rssi, Map<String, Object> broadData)
  {
    Log.p("DiscoveryUtil", Log.Level.DEBUG, "discoveryDevice ---> ", mac, deviceType);
    // "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF", the form used for keys and for getDevice.
    mac = mac.replace(":", "");
    // Later results for the same address, even with a new RSSI, are dropped until startDiscovery
    // clears the map.
    if (!devices.containsKey(mac))
    {
      DeviceHolder<BluetoothDevice> holder = new DeviceHolder(deviceType, btDevice);
      devices.put(mac, holder);
      if (null != listener) {
        listener.onDeviceFound(mac, deviceType, rssi, broadData);
      }
    }
  }
  
  private boolean containsState(DiscoveryStateMachine.DiscoveryState[] states, DiscoveryStateMachine.DiscoveryState state)
  {
    for (DiscoveryStateMachine.DiscoveryState item : states) {
      if (state == item) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * mac must be colon-free to match the keys. Holding deviceLock keeps a lookup from landing
   * between the clear and the USB re-insert in startDiscovery.
   */
  DeviceHolder getDevice(String mac)
  {
    synchronized (deviceLock)
    {
      return devices.get(mac);
    }
  }
  
  void unregisterReceivers()
  {
    unregisterBtReceiver();
    unregisterUsbReceiver();
  }
  
  /**
   * Must precede startDiscovery. It hooks udpListener into the shared WifiUtil so Wi-Fi replies
   * reach handleHs5Broadcast.
   */
  void init(Context context, DiscoveryListener listener)
  {
    if (null == context) {
      throw new NullPointerException("DiscoveryUtil() but context is null.");
    }
    this.context = context;
    this.listener = listener;
    wifiUtil = WifiUtil.getInstance();
    wifiUtil.addListener(udpListener);
  }
  
  /**
   * Removes the Bluetooth hooks and clears scanning before stopping the state machine, then ends
   * the AM5Manager and ConnectionManager searches as well.
   */
  void stopDiscovery(BleComm realBleComm)
  {
    if ((realBleComm != null) && ((realBleComm instanceof AndroidBle))) {
      ((AndroidBle)realBleComm).unregisterCallback(bleCallback);
    }
    unregisterBtReceiver();
    scanning = false;
    if ((stateMachine != null) && (stateMachine.isRunning())) {
      stateMachine.stop();
    }
    AM5Manager.getInstance().stopDiscovery();
    ConnectionManager.getInstance().stopDiscovery();
  }
  
  /**
   * Chooses the work for type.discoveryType and starts it. When Bluetooth is off, Bluetooth-only
   * types end at once through callback.onStop.
   */
  void startDiscovery(BleComm realBleComm, DiscoveryTypeEnum type, StopCallback callback)
  {
    Log.d("DiscoveryUtil", "startDiscovery ---> type: " + type);
    timeout = 0L;
    if (null == type) {
      throw new NullPointerException("startDiscovery() type is null");
    }
    // A request made while scanning is dropped without calling callback.
    if (isDiscovering())
    {
      Log.d("DiscoveryUtil", "It is discovering, try to call it again after it finish.");
      return;
    }
    // The adapter is null on hardware without Bluetooth, and that counts as disabled.
    boolean btEnable = (bluetoothAdapter != null) && (bluetoothAdapter.isEnabled());
    // Keep the attached USB device across discoveries
    synchronized (deviceLock)
    {
      // Holding deviceLock across clear and put means getDevice never sees the USB entry missing.
      DeviceHolder usbDeviceHolder = devices.get("000000000000");
      devices.clear();
      if (null != usbDeviceHolder) {
        devices.put("000000000000", usbDeviceHolder);
      }
    }
    switch (type.discoveryType)
    {
    // Without Bluetooth, the request ends at once through callback.onStop and no state machine
    // starts.
    case BLE: 
      if (!btEnable)
      {
        if (callback != null)
        {
          Log.d("DiscoveryUtil", "onStop method: " + type.discoveryType);
          callback.onStop();
        }
        return;
      }
      startStateMachine(realBleComm, bleLongStates, callback);
      break;
    case BT: 
      if (!btEnable)
      {
        if (callback != null)
        {
          Log.d("DiscoveryUtil", "onStop method: " + type.discoveryType);
          callback.onStop();
        }
        return;
      }
      startStateMachine(realBleComm, btStates, callback);
      break;
    // USB devices are reported up front. With Bluetooth off, only wifiStates runs, and that
    // sequence does not register the USB receiver.
    case MIX: 
      notifyUsbDevices();
      if (!btEnable)
      {
        startStateMachine(null, wifiStates, callback);
        return;
      }
      Log.d("DiscoveryUtil", "onStop method: " + type.discoveryType);
      startStateMachine(realBleComm, wifiBleStatesAlt, callback);
      // AM5 discovery runs alongside the state machine, outside it.
      AM5Manager.getInstance().startDiscovery();
      break;
    case BLE_IF_SUPPORT: 
      if (!btEnable)
      {
        if (callback != null)
        {
          Log.d("DiscoveryUtil", "onStop method: " + type.discoveryType);
          callback.onStop();
        }
        return;
      }
      // Devices that support BLE get the long BLE scan; the others get classic inquiry.
      if (AppUtils.isSupportBLE(context)) {
        startStateMachine(realBleComm, bleLongStates, callback);
      } else {
        startStateMachine(realBleComm, btStates, callback);
      }
      break;
    case USB: 
      notifyUsbDevices();
      // No BleComm is passed, so no BLE callback is registered.
      startStateMachine(null, usbStates, callback);
      break;
    case WIFI: 
      startStateMachine(null, wifiStates, callback);
      break;
    // These types hand the whole search to AM5Manager or ConnectionManager. No state machine
    // starts, so scanning stays false and callback is called only on the Bluetooth-off path.
    case OTHER: 
      switch (type)
      {
      case AM5: 
        if (!btEnable)
        {
          if (callback != null)
          {
            Log.d("DiscoveryUtil", "onStop method: " + type.discoveryType);
            callback.onStop();
          }
          return;
        }
        AM5Manager.getInstance().startDiscovery();
        break;
      case AM6: 
      case BG5A: 
        if (!btEnable)
        {
          if (callback != null)
          {
            Log.d("DiscoveryUtil", "onStop method: " + type.discoveryType);
            callback.onStop();
          }
          return;
        }
        ConnectionManager.getInstance().startDiscovery(type.getType(type));
        break;
      default:
        break;
      }
      break;
    default:
      break;
    }
  }
  
  /**
   * Every USB device shares one fixed key, so a new one replaces the old entry. Unlike
   * discoveryDevice, it reports to the listener even when the entry already exists, with RSSI 0
   * and empty data.
   */
  void addUsbDevice(DeviceType deviceType, UsbDevice usbDevice)
  {
    DeviceHolder<UsbDevice> holder = new DeviceHolder(deviceType, usbDevice);
    devices.put("000000000000", holder);
    if (null != listener) {
      listener.onDeviceFound("000000000000", deviceType, 0, new HashMap());
    }
  }
  
  /**
   * Builds an Hs5Device with IDPS fields read from fixed offsets of a Wi-Fi reply, stores it under
   * the MAC that WifiUtil supplies and reports it once per discovery.
   */
  void handleHs5Broadcast(String mac, byte[] broadData)
  {
    // 122 is the minimum length because the last field read is the address at indices 118 to 121.
    if ((broadData == null) || (broadData.length < 122))
    {
      Log.e("DiscoveryUtil", "handleHs5Broadcast() broadcast payload is too short.");
      return;
    }
    if (!devices.containsKey(mac))
    {
      Hs5Device hs5Device = new Hs5Device();
      hs5Device.setMac(mac);
      // Parse the IDPS fields from fixed offsets of the UDP broadcast payload
      try
      {
        IDPS idps = new IDPS();
        hs5Device.setIdps(idps);
        idps.setProtoclString(new String(ByteBufferUtil.bufferCut(broadData, 0, 16), "UTF-8"));
        idps.setAccessoryName("HS5");
        // Version bytes are formatted as characters, so bytes holding '1', '0' and '2' give
        // "1.0.2".
        idps.setAccessoryFirmwareVersion(String.format("%c.%c.%c", new Object[] { Byte.valueOf(broadData[32]), Byte.valueOf(broadData[33]), Byte.valueOf(broadData[34]) }));
        idps.setAccessoryHardwareVersion(String.format("%c.%c.%c", new Object[] { Byte.valueOf(broadData[35]), Byte.valueOf(broadData[36]), Byte.valueOf(broadData[37]) }));
        idps.setAccessoryManufaturer(new String(ByteBufferUtil.bufferCut(broadData, 38, 7), "UTF-8"));
        idps.setAccessoryModelNumber(new String(ByteBufferUtil.bufferCut(broadData, 54, 9), "UTF-8"));
        idps.setAccessorySerialNumber(mac);
        idps.setDeviceName(new String(ByteBufferUtil.bufferCut(broadData, 86, 32), "UTF-8"));
        String deviceIP = String.format(Locale.US, "%d.%d.%d.%d", new Object[] { Integer.valueOf(broadData[118] & 0xFF), Integer.valueOf(broadData[119] & 0xFF), Integer.valueOf(broadData[120] & 0xFF), Integer.valueOf(broadData[121] & 0xFF) });
        idps.setDeviceIP(deviceIP);
        hs5Device.setName(deviceIP);
        idps.setDeviceType("HS5");
      }
      catch (UnsupportedEncodingException e)
      {
        e.printStackTrace();
      }
      DeviceHolder<Hs5Device> holder = new DeviceHolder(DeviceType.DHS5_WIFI, hs5Device);
      devices.put(mac, holder);
      if (null != listener) {
        listener.onDeviceFound(mac, DeviceType.DHS5_WIFI, 0, new HashMap());
      }
    }
  }
  
  boolean isDiscovering()
  {
    return scanning;
  }
  
  /**
   * Pairs a DeviceType with the object that reached it: a BluetoothDevice, UsbDevice or Hs5Device
   * in this class.
   */
  static class DeviceHolder<T>
  {
    private DeviceType type;
    private T device;
    
    DeviceHolder(DeviceType type, T device)
    {
      this.type = type;
      this.device = device;
    }
    
    DeviceType getType()
    {
      return type;
    }
    
    T getDevice()
    {
      return device;
    }
  }
  
  /**
   * The case labels of startDiscovery's outer switch use these constants.
   */
  static enum DiscoveryType
  {
    BT,  BLE,  MIX,  WIFI,  USB,  BLE_IF_SUPPORT,  OTHER;
    
    private DiscoveryType() {}
  }
  
  /**
   * Called when a discovery ends: from the scan thread when the state machine stops, or on the
   * caller's thread when Bluetooth is off.
   */
  static abstract interface StopCallback
  {
    public abstract void onStop();
  }
  
  /**
   * mac has no colons. USB devices all report the one fixed key, and USB and Wi-Fi devices report
   * RSSI 0.
   */
  static abstract interface DiscoveryListener
  {
    public abstract void onDeviceFound(String mac, DeviceType deviceType, int rssi, Map<String, Object> broadData);
  }
}
