/*
 * Drives one BG5S glucose meter through the device SDK's callbacks and reports each event to the
 * UI as a Message on the given Handler. A constructor starts discovery. Scan results either go to
 * the handler (add mode) or trigger a connection to a meter whose ID is in mDevices. Discovery
 * restarts after each scan round while Bluetooth is on, until a connect call clears
 * IS_NEED_DISCOVERY_BG5S. On connection the class downloads cloud history on a worker thread,
 * saves device records, asks the cloud for the latest firmware and requests status info from the
 * meter. After that, the notification handlers chain the commands: status info leads to offline
 * data, and the action_delete_offline_data, action_delete_used_strip, action_set_time and
 * action_set_unit replies issue deleteUsedStrip, setTime, setUnit and startMeasure in turn.
 */
package com.ellelor.igluco.utils.bgManager;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ellelor.communication.control.Bg5sControl;
import com.ellelor.communication.control.UpgradeControl;
import com.ellelor.communication.manager.DiscoveryTypeEnum;
import com.ellelor.communication.manager.iHealthDevicesCallback;
import com.ellelor.communication.manager.iHealthDevicesManager;
import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.BGNewData;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.db.Data_TB_DeviceBG5S;
import com.ellelor.igluco.net.CommCloudBGV5;
import com.ellelor.igluco.net.backgroundtimer.DownLoadBgHis;
import com.ellelor.igluco.net.backgroundtimer.LoopControl;
import com.ellelor.igluco.net.data.UserDeviceData;
import com.ellelor.igluco.ui.measure.dao.MeasureDelegate;
import com.ellelor.igluco.utils.BGBluetoothCommResponse;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.SharedPreferences.MeterSPUtil;
import com.ellelor.igluco.utils.SharedPreferences.StripSPUtil;
import com.ixtavex.kit.utils.AndonLogUtils;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances keep per-connection state: the control handle, version strings, code counters and
 * result flag. IS_NEED_DISCOVERY_BG5S and mAddDeviceMac are static and so are shared by every
 * instance. BG5SManager registers an instance with iHealthDevicesManager and filters its callbacks
 * to BG5S.
 */
public class BG5SCallback extends iHealthDevicesCallback {
    
    /**
     * Null until a BG5S connection succeeds; disconnect, destory, getOfflineData and several
     * notification handlers skip their work while it is null.
     */
    private Bg5sControl mBg5sControl = null;
    
    private Handler mHandler;
    
    private Context mContext;
    
    /**
     * Read from getDeviceInfo on connection. They start empty and keep their previous values if
     * parsing fails. The firmware notification compares firmwareVersion_device with
     * firmwareVersion_cloud and reuses these strings in its saves and in the mandatory-update
     * Bundle.
     */
    private String firmwareVersion_device = "";
    private String hardwareVersion = "";
    private String firmwareVersion_cloud = "";
    private String modelNumber = "";
    
    /**
     * Known meters for reconnect mode: onScanDevice connects to a scanned mac equal to one of
     * their device IDs. The list is empty unless the constructor that takes a devices list
     * supplies one.
     */
    private ArrayList<Data_TB_DeviceBG5S> mDevices = new ArrayList<>();
    
    private boolean isNeedOfflineData = true;// 是否需要取离线数据
    /**
     * Picks the startMeasure argument when action_set_unit arrives: 2 when true, 1 otherwise.
     */
    private boolean isCTL = false;
    /**
     * When true, scanned BG5S macs are posted to the handler as HANDLER_BG5S_DISCOVERIED and
     * nothing connects automatically.
     */
    private boolean isAddDevice = false;
    
    /********** 获取血糖结果 当有血糖产生时会收到两次血糖结果通知，要消除 **********/
    private boolean is_get_result_bg5 = false;
    
    /********* 强制更新状态 *********/
    private boolean isMandatoryUpdate = false;
    
    /********* 检测到send code的数 *********/
    private int sendCodeIndex = 0;
    /**
     * Number of code-version fields in status info whose value is not 3, so each status reply adds
     * 0 to 2. Offline-data retrieval waits until sendCodeIndex has counted this many
     * action_send_code notifications.
     */
    private int sendCodeNeed = 0;
    
    private int mSDKstep = 0;
    
    /********* 计算搜索到结束的次数 *********/
    private int mScanTimes = 0;
    
    /********* 扫描状态的标志 *********/
    public static boolean IS_NEED_DISCOVERY_BG5S = true;
    
    /******** 用于判断蓝牙是否开启 ********/
    private BluetoothAdapter mBtAdapter = null;
    
    /********** 获取设备返回的时间串 ***********/
    private String deviceTimeString = null;
    
    /********** 连接失败时重连使用的mac ***********/
    private static String mAddDeviceMac = "";
    
    /**
     * 血糖消息模块的常量
     */
    public static final int HANDLER_BG5S_DISCOVERIED = 0;
    /**
     * These codes go in Message.what of every message sent to mHandler, and the payload depends on
     * the code. For example, arg1 holds the battery level for BATTERY_SHOW and the error number
     * for ERROR, obj holds the mac for DISCOVERIED and START_MEASURE, and INFO and MANDATORYUPDATE
     * carry a Bundle.
     */
    public static final int HANDLER_BG5S_BATTERY_SHOW = 1;
    public static final int HANDLER_BG5S_DISCONNECT = 2;
    public static final int HANDLER_BG5S_START_MEASURE = 3;
    public static final int HANDLER_BG5S_STRIP_IN = 4;
    public static final int HANDLER_BG5S_STRIP_OUT = 5;
    public static final int HANDLER_BG5S_BLOODING = 6;
    public static final int HANDLER_BG5S_MEASURE_RESULT = 7;
    public static final int HANDLER_BG5S_ERROR = 8;
    public static final int HANDLER_BG5S_DOWNLOAD_BG_HISTORY = 9;
    public static final int HANDLER_BG5S_DIALOG_SHOW = 10;
    public static final int HANDLER_BG5S_CHARGING = 11;
    public static final int HANDLER_BG5S_LEAVE_CHARGED = 12;
    public static final int HANDLER_BG5S_OFFLINEDATA = 13;
    public static final int HANDLER_BG5S_INFO = 14;
    public static final int HANDLER_BG5S_MANDATORYUPDATE = 15;
    public static final int HANDLER_BG5S_ENTER_CHARGED = 16;
    public static final int HANDLER_BG5S_CONNECTIONFAIL = 17;
    public static final int HANDLER_BG5S_CONNECTED = 18;
    
    /**
     * Restarts come from onScanFinish and from the disconnect branch, so discovery loops while
     * IS_NEED_DISCOVERY_BG5S stays true.
     */
    public void startDiscoveryBG5S() {
        iHealthDevicesManager.getInstance().startDiscovery(DiscoveryTypeEnum.BG5S);
    }

    /**
     * Static, so it can be called without an instance. It does not change IS_NEED_DISCOVERY_BG5S,
     * so a later onScanFinish would start discovery again while that flag is true.
     */
    public static void stopDiscoveryBG5S() {
        iHealthDevicesManager.getInstance().stopDiscovery();
    }
    
    /**
     * Each constructor fetches the default Bluetooth adapter, which is null on hardware without
     * Bluetooth (the null checks in onScanFinish and status 3 cover that), and starts discovery at
     * once.
     */
    public BG5SCallback(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        startDiscoveryBG5S();
    }
    
    public BG5SCallback(Context context, Handler handler, boolean isAddDevice) {
        mContext = context;
        mHandler = handler;
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        this.isAddDevice = isAddDevice;
        startDiscoveryBG5S();
    }
    
    public BG5SCallback(Context context, Handler handler, boolean isAddDevice, boolean isNeedOfflineData) {
        mContext = context;
        mHandler = handler;
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        this.isAddDevice = isAddDevice;
        this.isNeedOfflineData = isNeedOfflineData;
        startDiscoveryBG5S();
    }
    
    /**
     * Reconnect mode: the devices list drives auto-connect in onScanDevice, and isAddDevice keeps
     * its default of false.
     */
    public BG5SCallback(Context context, Handler handler, boolean isNeedOfflineData, boolean isCTL, ArrayList<Data_TB_DeviceBG5S> devices) {
        mContext = context;
        mHandler = handler;
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        this.isNeedOfflineData = isNeedOfflineData;
        this.isCTL = isCTL;
        this.mDevices = devices;
        startDiscoveryBG5S();
    }
    
    /*********
     * 打开指定血糖仪的连接
     *
     * @param mac
     */
    public static void connectBTDevicesWithMac(String mac) {
        // Clearing the flag stops onScanFinish from restarting discovery. The mac is stored in the
        // static field so that a connection failure (status 3) retries this meter.
        IS_NEED_DISCOVERY_BG5S = false;
        mAddDeviceMac = mac;
        iHealthDevicesManager.getInstance().connectDevice("", mac, "BG5S");
    }

    /**
     * This overload also stores the mac, so a later failure retries the same meter.
     */
    public void connectBTDevicesWithMac(String mac, boolean isCTL) {
        // The isCTL value set here is read later, when action_set_unit arrives, to pick the
        // startMeasure argument.
        this.isCTL = isCTL;
        IS_NEED_DISCOVERY_BG5S = false;
        mAddDeviceMac = mac;
        iHealthDevicesManager.getInstance().connectDevice("", mac, "BG5S");
    }

    /**
     * Uses the SDK's legacy disconnect; does nothing before a connection has produced
     * mBg5sControl.
     */
    public void destory() {
        if (mBg5sControl != null)
            mBg5sControl.disconnectLegacy();
    }

    /**
     * Does nothing before connection. If the SDK then reports status 2, discovery restarts and
     * HANDLER_BG5S_DISCONNECT is sent.
     */
    public void disconnectBG5S() {
        if (mBg5sControl != null)
            mBg5sControl.disconnect();
    }

    /*********
     * 根据搜索到的设备来进行连接,设置标志控制是否可连接血糖仪
     *
     * @param mac
     */
    public void connectBTDevices(String mac) {
        // Same steps as connectBTDevicesWithMac; onScanDevice calls it for a known meter.
        IS_NEED_DISCOVERY_BG5S = false;
        mAddDeviceMac = mac;
        iHealthDevicesManager.getInstance().connectDevice("", mac, "BG5S");
    }
    
    @Override
    public void onScanDevice(String mac, String deviceType, int rssi) {
        super.onScanDevice(mac, deviceType, rssi);
        Logger.d("onScanDevice - mac:" + mac + " - deviceType:" + deviceType);

        // Results for other device types are only logged.
        if ("BG5S".equals(deviceType)) {
            // Add mode hands the mac to the handler in obj and does not connect here.
            if (isAddDevice) {
                Message msg = new Message();
                msg.what = HANDLER_BG5S_DISCOVERIED;
                msg.obj = mac;
                mHandler.sendMessage(msg);
            } else {
                /********** 若是非添加,与已知设备id一致时连接设备 **********/
                for (Data_TB_DeviceBG5S bg5S : mDevices) {
                    // isConnect allows at most one connectBTDevices call per scan round. For
                    // example, if the same known mac is seen three times before onScanFinish, only
                    // the first sighting connects.
                    if (mac.equals(bg5S.getDeviceID()) && !isConnect) {
                        isConnect = true;
                        connectBTDevices(mac);
                    }
                }
            }
        }
    }

    /**
     * Reset to false by onScanFinish, so a meter can be tried again in the next round.
     */
    private boolean isConnect = false;

    @Override
    public void onScanFinish() {
        super.onScanFinish();
        isConnect = false;
        mScanTimes++;
        // Discovery keeps looping until a connect call clears the flag; a null adapter or
        // Bluetooth switched off also ends the loop. mScanTimes counts rounds since the last
        // successful connection.
        if (IS_NEED_DISCOVERY_BG5S && mBtAdapter != null && mBtAdapter.isEnabled()) {
            startDiscoveryBG5S();
        }
    }
    
    /***
     * 获取离线数据，不需要离线数据时按当前单位直接调用j
     */
    private void getOfflineData() {
        // Reached from status-info handling when no code-version field needs a send-code reply, or
        // when the expected number of action_send_code notifications has arrived. Without offline
        // data the chain jumps straight to setUnit, skipping offline-data handling, strip deletion
        // and setTime.
        if (mBg5sControl != null) {
            if (isNeedOfflineData) {// 获取离线数据
                mBg5sControl.getOfflineData();
            } else {// 不需要离线数据时
                mBg5sControl.setUnit(getUnit());
            }
        }
    }

    /*********
     * 设备连接状态变化的回调
     *
     * @param mac
     * @param deviceType
     * @param status
     * @param errorID
     */
    @Override
    public void onDeviceConnectionStateChange(String mac, String deviceType, int status, int errorID) {
        super.onDeviceConnectionStateChange(mac, deviceType, status, errorID);
        // Status 3 is treated as a failed connection and retried; other status values are ignored.
        switch (status) {
            case 1:// 连接成功
                switch (deviceType) {
                    case "BG5S":
                        // A new connection resets the scan-round counter and stores meter type 2
                        // and strip type "GDH" in shared preferences.
                        mScanTimes = 0;
                        MeasureDelegate.getInstance(mContext).updateDeviceUsedTime("BG5S", Method.getCurrentTime());
                        MeterSPUtil.setMeterType(mContext, 2);
                        StripSPUtil.setStripType(mContext, "GDH");

                        // Stored globally before the worker thread starts, because the thread, the
                        // saves below and the later firmware notification read
                        // MyApplication.currentDeviceMac rather than mac.
                        MyApplication.currentDeviceMac = mac;
                        // 连接成功把血糖历史下载下来
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The background timer loop is paused while history downloads and
                                // restarted once downloadBgHistory returns, whatever its boolean
                                // result; isSyncPending is set before the download.
                                LoopControl.getInstance().cancelTimerLoop();
                                MyApplication.isSyncPending = true;

                                boolean flag = new DownLoadBgHis(new CommCloudBGV5(mContext), new DataBaseTools(
                                        mContext), MyApplication.userName, MyApplication.currentDeviceMac, mContext).downloadBgHistory();
                                LoopControl.getInstance().startTimerLoop();
                                // The handler hears about history only when the download returns
                                // true. The message is sent from the worker thread, and Handler
                                // delivers it on its own looper.
                                if (flag) mHandler.sendEmptyMessage(HANDLER_BG5S_DOWNLOAD_BG_HISTORY);
                            }
                        }).start();

                        iHealthDevicesManager.getInstance().getBg5sDevices();

                        // getDeviceInfo returns a JSON string. A missing key throws, which skips
                        // HANDLER_BG5S_INFO and leaves that version field and the later ones at
                        // their previous values.
                        String deviceInfo = iHealthDevicesManager.getInstance().getDeviceInfo(mac);

                        try {
                            JSONObject deviceInfoJSON = new JSONObject(deviceInfo);

                            hardwareVersion = deviceInfoJSON.getString("hardwareversion");
                            firmwareVersion_device = deviceInfoJSON.getString("firmwareversion");
                            modelNumber = deviceInfoJSON.getString("modenumber");

                            Message msgInfo = new Message();
                            msgInfo.what = HANDLER_BG5S_INFO;
                            Bundle b = new Bundle();
                            b.putString("deviceId", mac);
                            b.putString("firmwareVersion", firmwareVersion_device);
                            b.putString("hardwareVersion", hardwareVersion);
                            b.putString("modelNumber", modelNumber);
                            msgInfo.setData(b);
                            mHandler.sendMessage(msgInfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // getStatusInfo starts the command chain. Its action_get_status_info reply
                        // carries the device time, battery level and code versions that
                        // onDeviceNotify handles.
                        mBg5sControl = iHealthDevicesManager.getInstance().getBg5sControl(mac);
                        mBg5sControl.getStatusInfo();

                        Message msg = mHandler.obtainMessage();
                        msg.what = HANDLER_BG5S_CONNECTED;
                        mHandler.sendMessage(msg);
                        
                        // 保存数据。
                        MeasureDelegate.getInstance(mContext).saveBg5sDevice(MyApplication.currentDeviceMac, firmwareVersion_device, hardwareVersion, modelNumber,
                                Method.getCurrentTime());
                        // The last argument stays "0" until the cloud firmware notification, asked
                        // for below, saves the record again with 1 or 0.
                        UserDeviceData u = new UserDeviceData(1, "BG5S", MyApplication.currentDeviceMac, Method.getCurrentTime(), "BG5S",
                                firmwareVersion_device, hardwareVersion, "", modelNumber, "0");
                        Method.saveUserDevice(u, mContext);
                        UpgradeControl.getInstance().queryLatestVersionFromCloud("BG5S", hardwareVersion, modelNumber, hardwareVersion);
                        break;

                    default:
                        break;
                }
                break;
            case 2:
                // 断开
                IS_NEED_DISCOVERY_BG5S = true;
                // Disconnecting re-enables discovery, so onScanFinish keeps scanning and a known
                // meter can reconnect.
                startDiscoveryBG5S();
                Message msg = mHandler.obtainMessage();
                msg.what = HANDLER_BG5S_DISCONNECT;
                mHandler.sendMessage(msg);
                break;
            case 3: {
                if (mBtAdapter != null && mBtAdapter.isEnabled()) { // 连接失败且蓝牙开启时重新连接
                    IS_NEED_DISCOVERY_BG5S = true;
                    // The retry goes to mAddDeviceMac. Because the field is static, this is the
                    // mac of the last connect request from any instance.
                    connectBTDevicesWithMac(mAddDeviceMac);
                }
                break;
            }
        }
    }
    
    /**
     * 获取单位
     * @return 无记录时返回1，记录值为0时返回2
     */
    public int getUnit() {
        // Apostrophes in the user name are doubled so the name stays inside the quoted SQL
        // literal, e.g. a'b becomes a''b.
        Cursor cursor = new DataBaseTools(mContext)
                .selectData("TB_Unit", null,"UserName = '" + MyApplication.userName.replace("'", "''") + "' ");
        int bgUnit = 1;
        if(cursor.getCount()>0) {
            cursor.moveToFirst();
            bgUnit = cursor.getInt(cursor.getColumnIndex("BGUnit"));
        }

        // Values other than 0 pass through unchanged, so a stored 1 returns 1 and a stored 0
        // returns 2; the result is what setUnit receives.
        if (bgUnit == 0) bgUnit = 2;
        cursor.close();
        return bgUnit;
    }
    
    /******
     * 当有血糖仪返回的命令时触发
     *
     * @param mac
     * @param deviceType
     * @param action
     * @param message
     */
    @Override
    public void onDeviceNotify(String mac, String deviceType, String action, String message) {
        super.onDeviceNotify(mac, deviceType, action, message);
        AndonLogUtils.logInfo("yy", "action:" + action + ",   message = " + message);
        switch (action) {
            case "action_error":
                Logger.d("ACTION_ERROR");
                Logger.d("ACTION_ERROR  message = " + message);
                try {
                    JSONObject errorJSON = new JSONObject(message);
                    // error_num is read as a string and parsed into arg1 of HANDLER_BG5S_ERROR.
                    int errorNum = Integer.parseInt(errorJSON.getString("error_num"));
                    Message msg2 = new Message();
                    msg2.what = HANDLER_BG5S_ERROR;
                    msg2.arg1 = errorNum;
                    mHandler.sendMessage(msg2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "action_start_measure":
                Logger.d("ACTION_START_MEASURE");
                Logger.d("ACTION_START_MEASURE  message = " + message);
                // Start-measure, strip-out and blood messages are sent only once a connection has
                // set mBg5sControl; strip-in is sent regardless.
                if (mBg5sControl != null) {
                    Message msg3 = new Message();
                    msg3.what = HANDLER_BG5S_START_MEASURE;
                    msg3.obj = mac;
                    mHandler.sendMessage(msg3);
                }
                break;
            case "action_strip_in":
                Logger.d("ACTION_STRIP_IN");
                Logger.d("ACTION_STRIP_IN  message = " + message);
                Message msg4 = new Message();
                msg4.what = HANDLER_BG5S_STRIP_IN;
                mHandler.sendMessage(msg4);
                break;
            case "action_strip_out":
                if (mBg5sControl != null) {
                    Message msg5 = new Message();
                    msg5.what = HANDLER_BG5S_STRIP_OUT;
                    mHandler.sendMessage(msg5);
                }
                break;
            case "action_get_blood":
                Logger.d("ACTION_GET_BLOOD");
                Logger.d("ACTION_GET_BLOOD  message = " + message);
                if (mBg5sControl != null) {
                    Message msg6 = new Message();
                    msg6.what = HANDLER_BG5S_BLOODING;
                    mHandler.sendMessage(msg6);
                }
                break;
            case "action_result":
                try {
                    // The first result goes to the handler, and later ones are dropped until the
                    // delayed runnable clears the flag 4000 ms afterwards. For example, with
                    // results at 0 s and 1 s, only the first is sent; a result at 5 s is sent
                    // again.
                    if (!is_get_result_bg5) {
                        JSONObject result = new JSONObject(message);
                        final int resultValue = Integer.parseInt(result.getString("result_value"));
                        is_get_result_bg5 = true;
                        Message msg7 = mHandler.obtainMessage();
                        msg7.what = HANDLER_BG5S_MEASURE_RESULT;
                        msg7.obj = resultValue;
                        mHandler.sendMessage(msg7);
                        Runnable run = new Runnable() {
                            @Override
                            public void run() {
                                is_get_result_bg5 = false;
                            }
                        };
                        mHandler.postDelayed(run, 4000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "action_delete_offline_data":
                Logger.d("ACTION_DELETE_OFFLINE_DATA");
                Logger.d("ACTION_DELETE_OFFLINE_DATA  message = " + message);
                if (mBg5sControl != null) {
                    // Commands are chained through replies. This reply triggers deleteUsedStrip,
                    // whose action_delete_used_strip reply triggers setTime; then come setUnit and
                    // finally startMeasure.
                    mBg5sControl.deleteUsedStrip();
                }
                break;
            case "action_get_offline_data":
                Logger.d("ACTION_GET_OFFLINE_DATA");
                Logger.d("ACTION_GET_OFFLINE_DATA  message = " + message);
                try {
                    // The message is passed through JSONObject, so malformed input throws
                    // JSONException before parsing and skips both the save and the delete.
                    String s = "" + new JSONObject(message);
                    ArrayList<BGNewData.OfflineDataBean> list = new ArrayList<BGNewData.OfflineDataBean>();
                    list = BGBluetoothCommResponse.parseOfflineData(s);
                    boolean data_time_proof_flag = false;// 标记是否需要校准
                    if (list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            // One record with the time-proof flag is enough to send the whole
                            // batch through adjustOfflineData.
                            if (list.get(i).isData_time_proof()) {// 判断是否需要校准
                                data_time_proof_flag = true;
                                break;
                            }
                        }
                    }
                    if (data_time_proof_flag) {
                        // adjustOfflineData uses deviceTimeString, which status-info handling
                        // stores before it calls getOfflineData.
                        message = mBg5sControl.adjustOfflineData(deviceTimeString, message);
                        s = "" + new JSONObject(message);
                        ArrayList<BGNewData.OfflineDataBean> list2 = new ArrayList<BGNewData.OfflineDataBean>();
                        list2 = BGBluetoothCommResponse.parseOfflineData(s);
                        if (list2.size() > 0
                                && MeasureDelegate.getInstance(mContext).saveOfflineData(list2, mContext)) {
                            Message msgOfflineData = new Message();
                            msgOfflineData.what = HANDLER_BG5S_OFFLINEDATA;
                            // arg1 carries the record count. The message is skipped when the list
                            // is empty or when saveOfflineData returns false.
                            msgOfflineData.arg1 = list.size();
                            mHandler.sendMessage(msgOfflineData);
                        }
                        // Records are deleted on the meter whether or not saving returned true, in
                        // both branches.
                        mBg5sControl.deleteOfflineData();
                    } else {
                        if (list.size() > 0
                                && MeasureDelegate.getInstance(mContext).saveOfflineData(list, mContext)) {
                            Message msgOfflineData = new Message();
                            msgOfflineData.what = HANDLER_BG5S_OFFLINEDATA;
                            msgOfflineData.arg1 = list.size();
                            mHandler.sendMessage(msgOfflineData);
                        }
                        mBg5sControl.deleteOfflineData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "action_get_status_info":
                Logger.d("ACTION_GET_STATUS_INFO");
                Logger.d("ACTION_GET_STATUS_INFO  message = " + message);
                try {
                    JSONObject batteryJSON = new JSONObject(message);
                    // Kept for adjustOfflineData. It is read before the battery fields, so it is
                    // stored even if a later key is missing.
                    deviceTimeString = batteryJSON.getString("info_time");
                    String info_usb_level = batteryJSON.getString("info_battery_level");
                    int batteryLevel = Integer.parseInt(info_usb_level);
                    // A level of 255 is reported as charging, and 0 to 254 is sent as a level in
                    // arg1; negative values send nothing.
                    if (batteryLevel >= 0 && batteryLevel != 255) {
                        Message msg8 = new Message();
                        msg8.what = HANDLER_BG5S_BATTERY_SHOW;
                        msg8.arg1 = batteryLevel;
                        mHandler.sendMessage(msg8);
                    } else if (batteryLevel == 255) {
                        Message msg8 = new Message();
                        msg8.what = HANDLER_BG5S_CHARGING;
                        mHandler.sendMessage(msg8);
                    }
                    int info_code_version_blood = batteryJSON.getInt("info_code_version_blood");
                    int info_code_version_ctl = batteryJSON.getInt("info_code_version_ctl");
                    // Each code-version field other than 3 adds one expected action_send_code
                    // reply. For example, blood 2 and ctl 3 make sendCodeNeed 1. With none,
                    // offline-data retrieval starts at once.
                    if (info_code_version_blood != 3) {
                        sendCodeNeed++;
                    }
                    if (info_code_version_ctl != 3) {
                        sendCodeNeed++;
                    }
                    if (sendCodeNeed == 0) {
                        getOfflineData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "action_enter_charged_state":
                Message msgInfo = new Message();
                msgInfo.what = HANDLER_BG5S_ENTER_CHARGED;
                mHandler.sendMessage(msgInfo);
                break;
            case "action_leave_charged_state":
                Message msg8 = new Message();
                msg8.what = HANDLER_BG5S_LEAVE_CHARGED;
                mHandler.sendMessage(msg8);
                break;
            case "action_send_code":
                // When the count reaches sendCodeNeed, both counters reset and offline-data
                // retrieval proceeds; with sendCodeNeed 2, the second notification triggers it.
                sendCodeIndex++;
                if (sendCodeIndex == sendCodeNeed) {
                    sendCodeIndex = 0;
                    sendCodeNeed = 0;
                    getOfflineData();
                }
                break;
            case "action_set_unit":
                Logger.d("ACTION_SET_UNIT");
                Logger.d("ACTION_SET_UNIT  message = " + message);
                if (mBg5sControl != null) {
                    if (isCTL) {
                        mBg5sControl.startMeasure(2);
                    } else {
                        mBg5sControl.startMeasure(1);
                    }
                }
                break;
            case "action_set_time":
                Logger.d("ACTION_SET_TIME");
                Logger.d("ACTION_SET_TIME  message = " + message);
                if (mBg5sControl != null) {
                    // With the time set, the unit from getUnit goes next; its action_set_unit
                    // reply starts measuring.
                    mBg5sControl.setUnit(getUnit());
                }
                break;
            case "action_delete_used_strip":
                Logger.d("ACTION_DELETE_USED_STRIP");
                Logger.d("ACTION_DELETE_USED_STRIP  message = " + message);
                if (mBg5sControl != null) {
                    // Sends the phone's current time and time zone; the reply leads to setUnit.
                    mBg5sControl.setTime(new Date(), Method.getTimeZone());
                }
                break;
            case "action_communication_timeout":
                Logger.d("IHEALTH_COMM_TIMEOUT");
                Logger.d("IHEALTH_COMM_TIMEOUT  message = " + message);
                // A timeout re-requests status info. This reruns status handling, including code
                // counting and, when sendCodeNeed is 0, offline-data retrieval.
                mBg5sControl.getStatusInfo();
                break;
            case "action.device.cloud.firmware_version":
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    // Both keys are read as strings. A missing key leaves firmwareVersion_cloud at
                    // its previous value (initially empty), and the comparison below still runs.
                    firmwareVersion_cloud = jsonObject.getString("up.device.cloud.firmware.version");
                    int flag = Integer.parseInt(jsonObject.getString("up.device.mandatory.flag"));
                    // isMandatoryUpdate is only ever set to true here, so once set it stays true
                    // for later notifications on this instance.
                    if (flag == 1) {
                        isMandatoryUpdate = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The 1/0 result is saved to the BG5S device record, the device-used record and
                // the user device record, replacing the "0" saved at connection. The update
                // message is sent only when the version is newer and the update is mandatory.
                boolean newVersion = Method.isNewerVersion(firmwareVersion_device, firmwareVersion_cloud);
                if (newVersion) {
                    // 强制升级时通知显示升级框
                    if (isMandatoryUpdate) {
                        Message msg_bg5s = new Message();
                        msg_bg5s.what = HANDLER_BG5S_MANDATORYUPDATE;
                        Bundle b = new Bundle();
                        b.putString("firmwareVersion_cloud", firmwareVersion_cloud);
                        b.putString("firmwareVersion_device", firmwareVersion_device);
                        b.putString("hardwareVersion", hardwareVersion);
                        b.putString("modelNumber", modelNumber);
                        b.putString("deviceId", MyApplication.currentDeviceMac);
                        msg_bg5s.setData(b);
                        mHandler.sendMessage(msg_bg5s);
                    }
                }
                MeasureDelegate md = MeasureDelegate.getInstance(mContext);
                md.saveBg5sDeviceWithFlag(MyApplication.currentDeviceMac, firmwareVersion_device, hardwareVersion, modelNumber, newVersion ? 1 : 0,
                        Method.getCurrentTime());
                MeasureDelegate.getInstance(mContext).saveDeviceUsed("BG5S", Method.getCurrentTime(), MyApplication.currentDeviceMac, firmwareVersion_device,
                        hardwareVersion, modelNumber, "BG5S", "" + (newVersion ? 1 : 0), 1);
                Method.saveUserDevice(new UserDeviceData(1, "BG5S", MyApplication.currentDeviceMac, Method.getCurrentTime(), "BG5S",
                        firmwareVersion_device, hardwareVersion, "", modelNumber, "" + (newVersion ? 1 : 0)), mContext);
                break;
            case "action.device.error":// 仪器返回错误
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    jsonObject.getString("device.up.error");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
}
