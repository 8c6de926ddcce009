/*
 * Answers device-state questions on demand by querying Android system services at call time:
 * whether Bluetooth is on, whether a location provider is on, whether a network is available, and
 * whether Wi-Fi is on. No answer is cached. A lazily created singleton holds the application
 * context taken from AndonKitBaseApplication. Apart from the Bluetooth check, the query methods
 * use the Context passed in by the caller rather than that field.
 */
package com.ixtavex.kit.manager;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.ixtavex.kit.base.AndonKitBaseApplication;
import com.ixtavex.kit.utils.AndonLogUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 获取对应设备信息类
 */
public class AndonKitListenerManager  {

    private static final String TAG = "AndonKitListenerManager";
    private static AndonKitListenerManager instance;
    private Context context;
    public AndonKitListenerManager() {
        context = AndonKitBaseApplication.getAppContext();
        EventBus.getDefault().isRegistered(this);
        AndonLogUtils.info(TAG,"SmartKitListenerManager  初始化完成");
    }

    /**
     * 单一实例
     */
    public static AndonKitListenerManager getInstance() {
        if (instance == null) {
            synchronized (AndonKitListenerManager.class) {
                if (instance == null) {
                    instance = new AndonKitListenerManager();
                }
            }
        }
        return instance;
    }
    /**
     * 获取蓝牙状态
     */
    public boolean isBluetoothEnabled(){
        // getDefaultAdapter returns null on a device without Bluetooth, and that case is reported
        // as disabled.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            return true;
        }
        return false;
    }
    /**
     * 获取位置信息状态
     */
    public boolean isLocationEnabled(Context mContext) {
        // Going through the application context means the service lookup does not depend on the
        // caller's activity.
        LocationManager locationManager = (LocationManager) mContext.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        boolean gpsStatus = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // Both providers are read before deciding, so GPS off with network location on still gives
        // true.
        boolean networkStatus = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // GPS 或网络定位任一开启即视为定位已开启
        if (gpsStatus || networkStatus) {
            return true;
        }
        return false;
    }
    /**
     * 获取网络状态
     */
    public boolean isNetworkAvailable(Context mContext) {
        ConnectivityManager cm = null;
        try {
            cm = (ConnectivityManager) mContext.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception e) {
            AndonLogUtils.error(TAG,"isNetworkAvailable  error"+e.getMessage());
        }

        // When there is no active network the info is null, and the method reports false.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            return true;
        }
        return false;
    }
    /**
     * 获取wifi开关状态
     */
    public boolean isWifiEnabled(Context mContext) {
        // Unlike the other checks, this uses the passed context directly, not its application
        // context.
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

}
