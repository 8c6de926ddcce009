/*
 * Receives headset-jack and BG1 meter broadcasts through one shared receiver and turns most of
 * them into numbered messages on the caller's Handler, driving the meter through Bg1Control along
 * the way. A headset plug-in starts a connection. The IDPS broadcast records the meter's identity.
 * A successful connect result saves that identity and sends a strip code chosen from the stored
 * strip type and the StripManager's bottle state. Later broadcasts report strip in, blood applied,
 * result, error and strip out. On blood application, GOD strips update the bottle count, and other
 * strip types report usage to a region host fetched when needed. closeBG1 stops the meter and
 * clears the singleton, so the next getInstance call builds a fresh receiver.
 */
package com.ellelor.igluco.utils.bgManager;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ellelor.communication.base.audio.AudioTrackManager;
import com.ellelor.communication.control.Bg1Control;
import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.net.data.UserDeviceData;
import com.ellelor.igluco.net.newapi.BasicModel;
import com.ellelor.igluco.net.newapi.DeviceLogsModel;
import com.ellelor.igluco.net.newapi.DeviceLogsUpload;
import com.ellelor.igluco.net.newapi.HostListModel;
import com.ellelor.igluco.net.newapi.NetManager;
import com.ellelor.igluco.net.newapi.RequestApi;
import com.ellelor.igluco.net.newapi.SpCloudUtil;
import com.ellelor.igluco.net.newapi.SpManager;
import com.ellelor.igluco.net.tools.NetTools;
import com.ellelor.igluco.ui.measure.dao.MeasureDelegate;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.SharedPreferences.MeterSPUtil;
import com.ellelor.igluco.utils.SharedPreferences.StripSPUtil;
import com.ellelor.igluco.utils.bgManager.strip.StripManager;
import com.ixtavex.kit.utils.AndonLogUtils;
import com.orhanobut.logger.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brivaza.androidBg.start.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Only one instance exists at a time. Whichever getInstance overload runs first fixes the context,
 * handler and control mode, and later calls return that instance unchanged until closeBG1 clears
 * it.
 */
public class BG1BroadcastReceiver extends BroadcastReceiver {

    /**
     * Values for Message.what posted to mHandler. The handler reads arg1, obj or the data bundle
     * as noted where each message is built.
     */
    public static final int HANDLER_BG1_DEVICE_IN = 1;
    public static final int HANDLER_BG1_DEVICE_OUT = 2;
    public static final int HANDLER_BG1_CONNECTING = 3;
    public static final int HANDLER_BG1_GET_IDPS = 4;
    public static final int HANDLER_BG1_CONNECT_OK = 5;
    public static final int HANDLER_BG1_CONNECT_FAIL = 6;
    public static final int HANDLER_BG1_STRIP_IN = 7;
    public static final int HANDLER_BG1_BLOODING = 8;
    public static final int HANDLER_BG1_MEASURE_RESULT = 9;
    public static final int HANDLER_BG1_STRIP_OUT = 10;
    public static final int HANDLER_BG1_MEASURE_ERROR = 11;
    public static final int HANDLER_BG1_OTHER = 12;
    public static final int HANDLER_BG1_STANDBY = 13;
    public static final int HANDLER_BG1_SCAN_QRCODE = 14;
    public static final int HANDLER_BG1_DIALOG_SHOW = 15;
    public static final int HANDLER_BG1_MENU_SCAN = 16;
    public static final int HANDLER_BG1_REMOVE_DIALOG = 17;
    public static final int HANDLER_BG1_PROGRESS_SHOW = 18;
    public static final int HANDLER_BG1_SENDCODE_SUCCESS = 19;
    public static final int HANDLER_BG1_CLOSE_DIALOG_ALL = 20;
    public static final int HANDLER_BG1_USA_ZEROSTRIP = 21;
    public static final int HANDLER_BG1_USA_EXPIRED = 22;

    //GOD试条和GDH试条
    public static final int STRIP_TYPE_GOD = 1;
    /**
     * Strip type and measure mode are passed together to Bg1Control.sendCode. GDH is always sent
     * with an empty code string, while GOD is sent with the bottle code held by StripManager.
     */
    public static final int STRIP_TYPE_GDH = 2;
    //测量模式
    public static final int MEASURE_TYPE_BLOOD = 1;

    public static final int MEASURE_TYPE_CTL = 2;

    /**
     * Created in the constructor and handed to the strip manager, so strip events reach the same
     * Bg1Control and Handler this receiver uses.
     */
    public final BG1StripCallback mBg1StripCallback;
    /**
     * Window in milliseconds during which repeated result broadcasts are dropped; see the result
     * case in onReceive.
     */
    private final long DELAY_TIME = 3000;
    private static String TAG = BG1BroadcastReceiver.class.getSimpleName();
    private static volatile BG1BroadcastReceiver INSTANCE = null;
    private Context mContext;
    private Bg1Control bg1_control = null;
    private Handler mHandler = null;

    /**
     * Set when a result is forwarded and cleared DELAY_TIME later, so duplicate result broadcasts
     * from one measurement produce a single HANDLER_BG1_MEASURE_RESULT.
     */
    private boolean is_get_result_bg1 = false;

    public StripManager mStripManager = null;
    private AudioManager audio_manager = null;

    /**
     * Filled from the most recent IDPS broadcast and used when a connection succeeds and when
     * strip usage is uploaded. They stay null if no IDPS broadcast has arrived.
     */
    private String BG1_DeviceId = null;
    private String BG1_FirmWare = null;
    private String BG1_HardWare = null;

    /**
     * Chooses MEASURE_TYPE_CTL instead of MEASURE_TYPE_BLOOD in every sendCode call.
     */
    private boolean isCTL = false;
    private RequestApi stripApiService = null;
    /**
     * Tracks the last measurement phase seen (stripIn, blooding, measureResult) so an error log
     * records where it happened. It starts as "measurement" and is never reset back to that value.
     */
    private String measureStep = "measurement";

    /**
     * Wraps one failure into a single-entry list stamped with the app version, current time,
     * country code and OS release, then posts it with the logged-in user's token and name.
     */
    private void device_logs_upload(String error_code,String measureStep,String deviceType){
        ArrayList<DeviceLogsModel> errorList = new ArrayList<>();

        DeviceLogsModel deviceLogsModel = new DeviceLogsModel();
        deviceLogsModel.setAppVersion(MyApplication.abgVersion);
        deviceLogsModel.setCreateDateTime(Method.getCurrentDateTime());
        deviceLogsModel.setUserNation(Method.getCountryCode(MyApplication.getAppContext()));
        deviceLogsModel.setPlatform("Android "+ Build.VERSION.RELEASE);
        deviceLogsModel.setErrorCode(error_code);
        deviceLogsModel.setStep(measureStep);
        deviceLogsModel.setDeviceType(deviceType);
        errorList.add(deviceLogsModel);

        DeviceLogsUpload.getInstance().postDevicesLogs(MyApplication.accessToken,MyApplication.userName,errorList,true);
    }

    /**
     * Double-checked locking on the volatile INSTANCE: the unsynchronised check skips the lock
     * once the instance exists, and the second check stops two threads that both saw null from
     * each building one.
     */
    public static BG1BroadcastReceiver getInstance(Context context, Handler handler) {
        if (INSTANCE == null) {
            synchronized (BG1BroadcastReceiver.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BG1BroadcastReceiver(context, handler);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Same as the two-argument overload but fixes the control mode. If an instance already exists,
     * isCTL is ignored.
     */
    public static BG1BroadcastReceiver getInstance(Context context, Handler handler, boolean isCTL) {
        if (INSTANCE == null) {
            synchronized (BG1BroadcastReceiver.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BG1BroadcastReceiver(context, handler, isCTL);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Setup order matters: the strip manager needs its callback set before initStripManager runs,
     * and the callback needs bg1_control, which must exist first.
     */
    private BG1BroadcastReceiver(Context context, Handler handler) {
        mContext = context;
        bg1_control = Bg1Control.getInstance();
        // Bg1Control is itself a shared instance, so init runs on it again each time a receiver is
        // built.
        bg1_control.init(context, "", 0, true);
        //初始化retrofit
        stripApiService = NetManager.getInstance().getRequestApi();

        mHandler = handler;

        audio_manager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        // The strip manager and its callback post to the same Handler as this receiver, so the UI
        // gets both streams of messages in one place.
        mStripManager = new StripManager(context, mHandler);
        mBg1StripCallback = new BG1StripCallback(bg1_control, handler, mStripManager);
        mStripManager.setStripCallback(mBg1StripCallback);
        mStripManager.initStripManager();
    }

    /**
     * Differs from the other constructor in storing isCTL and passing it to StripManager.
     * stripApiService stays null here until an upload or host fetch assigns it.
     */
    private BG1BroadcastReceiver(Context context, Handler handler, boolean isCTL) {
        mContext = context;
        bg1_control = Bg1Control.getInstance();
        bg1_control.init(context, "", 0, true);
        mHandler = handler;
        this.isCTL = isCTL;

        audio_manager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        mStripManager = new StripManager(context, mHandler, isCTL);
        mBg1StripCallback = new BG1StripCallback(bg1_control, handler, mStripManager);
        mStripManager.setStripCallback(mBg1StripCallback);
        mStripManager.initStripManager();
    }

    /**
     * Dispatches on the broadcast action. Headset plug events start or stop the meter, and BG1
     * actions become Handler messages. Any action not listed falls through to HANDLER_BG1_OTHER.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case Intent.ACTION_HEADSET_PLUG:
                // Plug broadcasts without a state extra are ignored. States other than 0
                // (unplugged) and 1 (plugged) do nothing.
                if (!intent.hasExtra("state"))
                    return;
                int state = intent.getIntExtra("state", -1);
                switch (state) {
                    case 0:
                        //拔出
                        handlePlugOut();
                        break;
                    case 1:
                        //插入
                        handlePlugIn();
                        break;
                }
                break;
            case "action_device_ready_for_bg1":
                Logger.d("ACTION_BG1_DEVICE_READY");
                // Reports only that the meter is ready; the actual connect call was made in
                // handlePlugIn.
                mHandler.sendEmptyMessage(HANDLER_BG1_CONNECTING);
                break;
            case "action_connect_result_for_bg1":
                // A connect result of 0 means success. Any other value is an error code, and -1
                // means the extra was missing.
                int connectResult = intent.getIntExtra("connect_result_for_bg1", -1);
                if (connectResult == 0) {//连接成功

                    // Marks BG1 as the connected device and records its identity from the earlier
                    // IDPS broadcast in user devices, the meter-type preference and the
                    // device-used store before any strip code is sent.
                    Method.saveConnectedDeviceType("BG1", mContext);
                    UserDeviceData deviceData = new UserDeviceData(1, "BG1", BG1_DeviceId, System.currentTimeMillis() / 1000, "BG1",
                            BG1_FirmWare, BG1_HardWare, "", "", "");
                    Method.saveUserDevice(deviceData, context);
                    MeterSPUtil.setMeterType(mContext, 0);
                    MeasureDelegate.getInstance(mContext).saveDeviceUsed("BG1", Method.getCurrentDateTime(), BG1_DeviceId, BG1_FirmWare, BG1_HardWare, "", "BG1", "", 1);
                    // 向BG1发二维码
                    if ("GDH".equals(StripSPUtil.getStripType(mContext))) {//GDH
                        // GDH strips need no bottle code, so an empty code goes straight to the
                        // meter.
                        if (isCTL) {
                            bg1_control.sendCode("", STRIP_TYPE_GDH, MEASURE_TYPE_CTL);
                        } else {
                            bg1_control.sendCode("", STRIP_TYPE_GDH, MEASURE_TYPE_BLOOD);
                        }
                    } else if ("GOD".equals(StripSPUtil.getStripType(mContext))) {//GOD

                        // For GOD strips, the checks run in this order: no scanned bottle code,
                        // then expiry, then an empty bottle. The code is sent only when all three
                        // pass. For example, an expired bottle that still holds 10 strips shows
                        // the expiry dialog and sends no code.
                        String stripCode = mStripManager.getStripCode();
                        if (TextUtils.isEmpty(stripCode)) {//没有二维码
                            Logger.d("没有二维码，需要扫码");
                            handleDialogShow(R.string.no_bottleid);
                        } else {//有二维码
                            int stripNum = mStripManager.getStripNum();
                            Logger.d("试条数为：" + stripNum);
                            // isWithinExpiry() is false once the bottle has expired.
                            if (!mStripManager.isWithinExpiry()) {//判断是否过期
                                Logger.d("试条过期");
                                // The dedicated Handler messages are used only when the country
                                // code is US and the supported strip type is 2. All other cases
                                // fall back to the same dialog shown through handleDialogShow.
                                if (Method.getCountryCode(mContext).equals("US")) {
                                    if (StripSPUtil.getSupportStripType(mContext) == 2) {
                                        Message message = new Message();
                                        message.what = HANDLER_BG1_USA_EXPIRED;
                                        Bundle bundle = new Bundle();
                                        // The handler reads the expiry text from the "overtime"
                                        // key of the message data.
                                        bundle.putString("overtime", mStripManager.getOverTimeString());
                                        message.setData(bundle);
                                        mHandler.sendMessage(message);
                                    } else {
                                        handleDialogShow(R.string.strip_expired);
                                    }
                                } else {
                                    handleDialogShow(R.string.strip_expired);
                                }
                            } else {
                                if (stripNum == 0) {
                                    Logger.d("试条数为0");
                                    Logger.d("MENU_STRIP_0 --- 1");
                                    if (Method.getCountryCode(mContext).equals("US")) {
                                        if (StripSPUtil.getSupportStripType(mContext) == 2) {
                                            Message message = new Message();
                                            message.what = HANDLER_BG1_USA_ZEROSTRIP;
                                            mHandler.sendMessage(message);
                                        } else {
                                            handleDialogShow(R.string.strip_num_0);
                                        }
                                    } else {
                                        handleDialogShow(R.string.strip_num_0);
                                    }
                                } else {
                                    if (isCTL) {
                                        bg1_control.sendCode(stripCode, STRIP_TYPE_GOD, MEASURE_TYPE_CTL);
                                    } else {
                                        bg1_control.sendCode(stripCode, STRIP_TYPE_GOD, MEASURE_TYPE_BLOOD);
                                    }
                                }
                            }
                        }
                    } else {
                        // A strip type that is neither GDH nor GOD shows the select-type dialog
                        // only when it is empty. Any other value sends no code and shows no
                        // dialog.
                        if (TextUtils.isEmpty(StripSPUtil.getStripType(mContext))) {
                            handleDialogShow(R.string.select_strip_type);
                        }
                    }
                    // Sent after every successful connect, including when one of the dialogs above
                    // was posted instead of a code.
                    mHandler.sendEmptyMessage(HANDLER_BG1_CONNECT_OK);
                } else {
                    // On failure the meter is stopped first. The code is logged, passed to the UI
                    // in arg1 and uploaded under the step "connect".
                    bg1_control.stop();
                    handleConnectError(connectResult);
                    Message message = new Message();
                    message.what = HANDLER_BG1_CONNECT_FAIL;
                    message.arg1 = connectResult;
                    mHandler.sendMessage(message);

                    device_logs_upload(connectResult+"","connect","BG1");
                }
                break;
            case "action_sendcode_result_for_bg1":
                int code_result = intent.getIntExtra("sendcode_result_for_bg1", -1);
                // 0 means the code was accepted. A failure stops the meter and posts
                // HANDLER_BG1_CONNECT_FAIL as an empty message, so arg1 is 0, unlike the
                // connect-failure path.
                if (code_result == 0) {
                    mHandler.sendEmptyMessage(HANDLER_BG1_SENDCODE_SUCCESS);
                } else {
                    bg1_control.stop();
                    handleSendCodeError(code_result);
                    mHandler.sendEmptyMessage(HANDLER_BG1_CONNECT_FAIL);

                    device_logs_upload(code_result+"","sendCode","BG1");
                }
                break;
            // HANDLER_BG1_GET_IDPS is posted before parsing, so the UI is notified even when
            // parsing fails.
            case "action_idps_for_bg1"://idps
                mHandler.sendEmptyMessage(HANDLER_BG1_GET_IDPS);
                try {
                    Logger.d("idps:  " + intent.getStringExtra("idps_for_bg1"));
                    // Appending "" turns a missing extra into the text "null", which fails to
                    // parse and is caught and logged below.
                    String IDPS = intent.getStringExtra("idps_for_bg1") + "";
                    JSONObject idpsObject = new JSONObject(IDPS);
                    // Expects an "IDPS" key whose value, read as text, parses as an array of
                    // objects with DeviceId, FirmWare and HardWare. If the key is missing or null,
                    // the stored identity keeps its previous values.
                    if (!idpsObject.isNull("IDPS")) {
                        String IDPS_array = idpsObject.getString("IDPS");
                        JSONArray idps_array = new JSONArray(IDPS_array);
                        int idps_array_length = idps_array.length();
                        // Each element overwrites the three fields, so with several entries the
                        // last one wins. A failure partway through can leave DeviceId from one
                        // entry and the others from an earlier one.
                        for (int i = 0; i < idps_array_length; i++) {
                            JSONObject jo = idps_array.getJSONObject(i);
                            BG1_DeviceId = jo.getString("DeviceId");
                            BG1_FirmWare = jo.getString("FirmWare");
                            BG1_HardWare = jo.getString("HardWare");
                        }
                    }
                } catch (Exception e) {
                    Logger.d(e.toString());
                }

                break;
            case "action_measure_standby_for_bg1"://待机
                mHandler.sendEmptyMessage(HANDLER_BG1_STANDBY);
                break;
            case "action_measure_strip_in_for_bg1"://strip in
                measureStep = "stripIn";
                mHandler.sendEmptyMessage(HANDLER_BG1_STRIP_IN);
                break;
            case "action_measure_get_blood_for_bg1"://blooding
                measureStep = "blooding";
                // Only GOD bottles are counted locally through StripManager. Every other strip
                // type, including an unset one, is reported to the server. If no region host is
                // stored yet, the host list is fetched first, and that fetch uploads only when the
                // stored host changes.
                if("GOD".equals(StripSPUtil.getStripType(mContext))){//GOD
                    mStripManager.changeStripNum();
                }else{
                    if (TextUtils.isEmpty(SpCloudUtil.getStripRegionHost(MyApplication.userName))) {//没有上传地址
                        error404OrSPnull(context);
                    } else {
                        uploadStripUsage(context);
                    }
                }
                mHandler.sendEmptyMessage(HANDLER_BG1_BLOODING);
                break;
            case "action_measure_result_for_bg1"://result
                measureStep = "measureResult";
                Logger.d("ACTION_BG1_MEASURE_RESULT");
                // Debounce example: a result at 0 ms is forwarded and a reset is scheduled for
                // 3000 ms. A duplicate at 2000 ms is dropped and schedules another reset at 5000
                // ms. The reset at 3000 ms already clears the flag, so a result at 3500 ms is
                // forwarded.
                if (!is_get_result_bg1) {
                    is_get_result_bg1 = true;
                    int result = intent.getIntExtra("measure_result_for_bg1", -1);
                    Message msg = mHandler.obtainMessage();
                    msg.what = HANDLER_BG1_MEASURE_RESULT;
                    // The result is boxed into an Integer, and -1 arrives if the extra was
                    // missing.
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
                // Posted for every result broadcast, forwarded or not, so each one schedules its
                // own reset.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        is_get_result_bg1 = false;
                    }
                }, DELAY_TIME);

                break;
            case "action_measure_error_for_bg1"://error
                Logger.d("ACTION_BG1_MEASURE_ERROR");
                // msgError carries the error number in arg1, with -1 if the extra was missing.
                int error_num = intent.getIntExtra("error_num_for_bg1", -1);
                Message msgError = mHandler.obtainMessage();
                msgError.what = HANDLER_BG1_MEASURE_ERROR;
                msgError.arg1 = error_num;
                Logger.d("error_num = " + error_num);
                // Error 4 is handled by strip type. GDH resends the empty code in the current mode
                // and hides the error. GOD forwards the error. Any other strip type forwards
                // nothing.
                if (error_num == 4) {
                    if ("GDH".equals(StripSPUtil.getStripType(context))) {//GDH
                        if (isCTL) {
                            bg1_control.sendCode("", STRIP_TYPE_GDH, MEASURE_TYPE_CTL);
                        } else {
                            bg1_control.sendCode("", STRIP_TYPE_GDH, MEASURE_TYPE_BLOOD);
                        }
                    } else if ("GOD".equals(StripSPUtil.getStripType(context))) {//GOD
                        mHandler.sendMessage(msgError);
                    }
                } else {
                    mHandler.sendMessage(msgError);
                }

                // Every error is uploaded, including error 4 with GDH, tagged with the last phase
                // stored in measureStep.
                device_logs_upload(error_num+"",measureStep,"BG1");
                break;
            case "action_measure_strip_out_for_bg1"://strip out
                mHandler.sendEmptyMessage(HANDLER_BG1_STRIP_OUT);
                break;
            default:
                mHandler.sendEmptyMessage(HANDLER_BG1_OTHER);
                break;

        }
    }


    /**
     * Fetches the host list and stores the cn, us and eu hosts under suffixes 0, 1 and 2. The
     * upload is retried only when the result message is "100", exactly one entry comes back and
     * the stored region host changed; anything else is only logged.
     */
    private void error404OrSPnull(final Context context) {
        // Takes the API object fresh from NetManager instead of reusing the field, because
        // uploadStripUsage may have changed NetManager's host since it was last set.
        stripApiService = NetManager.getInstance().getRequestApi();
        Call<BasicModel<HostListModel>> call = stripApiService.getServicesList(MyApplication.abgVersion);
        call.enqueue(new Callback<BasicModel<HostListModel>>() {
            @Override
            public void onResponse(Call<BasicModel<HostListModel>> call, Response<BasicModel<HostListModel>> response) {
                AndonLogUtils.logError(TAG, "response code = " + response.code());
                if (response.code() == 200) {
                    if (response.body().getResultMessage().equals("100")) {
                        List<HostListModel> modelList = response.body().getReturnValue();
                        // The three region hosts are written only when the list holds exactly one
                        // entry. An empty or longer list leaves the stored hosts as they were and
                        // logs nothing.
                        if (modelList.size() == 1) {
                            // The region host is read before and after writing, so the upload is
                            // retried only when the new hosts change the one this user resolves
                            // to. This stops a 404, a refetch and an upload from repeating without
                            // end when the host stays the same.
                            String oldHost = SpCloudUtil.getStripRegionHost(MyApplication.userName);
                            SpManager.getInstance().put(MyApplication.userName, "_user_strip_region_host0", modelList.get(0).getCn());
                            SpManager.getInstance().put(MyApplication.userName, "_user_strip_region_host1", modelList.get(0).getUs());
                            SpManager.getInstance().put(MyApplication.userName, "_user_strip_region_host2", modelList.get(0).getEu());

                            if (!TextUtils.equals(oldHost, SpCloudUtil.getStripRegionHost(MyApplication.userName))) {
                                uploadStripUsage(context);
                            }
                        }
                    } else {
                        AndonLogUtils.logError(TAG, "上传试条数量统计接口失败");
                    }
                } else {
                    AndonLogUtils.logError(TAG, "上传试条数量统计接口失败");
                }
            }

            @Override
            public void onFailure(Call<BasicModel<HostListModel>> call, Throwable t) {
                AndonLogUtils.logError(TAG, "" + t);
            }
        });
    }

    private void uploadStripUsage(final Context context) {
        // Points NetManager at the stored strip region host before taking the API object, so the
        // usage call goes to that region.
        NetManager.getInstance().setHost(SpCloudUtil.getStripRegionHost(MyApplication.userName));
        stripApiService = NetManager.getInstance().getRequestApi();
        Map<String, String> params = new HashMap<>();
        params.put("AppID", NetTools.getAppId());
        params.put("UserName", MyApplication.userName);
        params.put("DeviceId", NetTools.getDeviceId(mContext));
        params.put("DeviceType", "android" + Build.VERSION.RELEASE);
        params.put("AppVersion", MyApplication.abgVersion);
        params.put("CountryCode", Method.getCountryCode(context));

        JSONArray jsonArray = new JSONArray();
        // MeasurementTime and PhoneCreateTime share this one timestamp, formatted in the device's
        // default time zone and sent with Method.getTimeZone.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("mDeviceId", BG1_DeviceId);
            object.put("mDeviceType", "BG1");
            object.put("MeasurementTime", now);
            object.put("TimeZone", Method.getTimeZone());
            // Each upload reports exactly one GDH strip used, with these fixed bottle and
            // remaining-count values, because only non-GOD strips reach this path.
            object.put("BottleId", 4294967295L);
            object.put("StripLeftNumber", -1);
            object.put("StripType", "GDH");
            object.put("StripNumber", 1);
            object.put("PhoneCreateTime", now);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        jsonArray.put(object);
        // The server takes the records as one JSON array string inside the form parameters, next
        // to the app and user fields.
        params.put("Datas", jsonArray.toString());
        AndonLogUtils.logError(TAG, "params.toString()==" + params.toString());

        Call<BasicModel<Object>> call = stripApiService.setStripsUsage(
                MyApplication.accessToken, MyApplication.userName, params);
        call.enqueue(new Callback<BasicModel<Object>>() {
            @Override
            public void onResponse(Call<BasicModel<Object>> call,
                                   Response<BasicModel<Object>> response) {
                if (response.code() == 200) {
                    if (response.body().getResultMessage().equals("100")) {
                        AndonLogUtils.logError(TAG, "上传试条数量统计接口成功");
                    }
                } else if (response.code() == 404) {
                    AndonLogUtils.logError(TAG, "上传试条数量统计接口报错404");
                    error404OrSPnull(context);
                }
            }

            @Override
            public void onFailure(Call<BasicModel<Object>> call, Throwable t) {
                AndonLogUtils.logError(TAG, "上传试条数量统计接口失败");
            }
        });
    }

    /**
     * Notifies the UI of the plug-in and sets the audio flag even when the app is in the
     * background. The meter connect is skipped when this app's process reports
     * IMPORTANCE_BACKGROUND.
     */
    private void handlePlugIn() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(HANDLER_BG1_DEVICE_IN);
            AudioTrackManager.headsetPlugged = true;

            // 应用在后台时不连接
            ActivityManager mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcessList = mActivityManager.getRunningAppProcesses();
            // Only this package's own process entry is checked. If it is missing from the list,
            // the connect goes ahead.
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
                if (appProcess.processName.equals(mContext.getPackageName()) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    return;
                }
            }
            Logger.d(Bg1Control.getBottleInfoFromQR(mStripManager.getStripCode()));
            // Stopping before connecting resets any session left from an earlier plug-in, so
            // connect always starts from a stopped meter.
            bg1_control.stop();
            bg1_control.connect();
        } else {
            Logger.d("mHandler==null");
        }
    }

    private void handlePlugOut() {

        // The meter is stopped before the UI hears of the unplug.
        bg1_control.stop();
        mHandler.sendEmptyMessage(HANDLER_BG1_DEVICE_OUT);
    }

    /**
     * Only logs the send-code failure. The UI message and device log are sent by the caller, and
     * codes without a case here fall into a generic line.
     */
    private void handleSendCodeError(int code_result) {
        switch (code_result) {
            case 17:
                Logger.d("认证失败且10次未认证");
                break;
            case 18:
                Logger.d("发bottleId失败");
                break;
            case 19:
                Logger.d("发简包第3-1包失败");
                break;
            case 20:
                Logger.d("发简包第3-2包失败");
                break;
            case 21:
                Logger.d("发简包第3-3包失败");
                break;
            case 22:
                Logger.d("发全包第7-1包失败");
                break;
            case 23:
                Logger.d("发全包第7-2包失败");
                break;
            case 24:
                Logger.d("发全包第7-3包失败");
                break;
            case 25:
                Logger.d("发全包第7-4包失败");
                break;
            case 26:
                Logger.d("发全包第7-5包失败");
                break;
            case 27:
                Logger.d("发全包第7-6包失败");
                break;
            case 28:
                Logger.d("发全包第7-7包失败");
                break;
            default:
                Logger.d("其他包失败");
                break;
        }
    }

    /**
     * Only logs the connect failure. Codes without a case are not logged here but still reach the
     * UI and device log through the caller.
     */
    private void handleConnectError(int errorCode) {
        switch (errorCode) {
            case 1://握手连接失败
                Logger.d("握手失败,请重新插拔");
                break;
            case 2://获取DeviceId失败
                Logger.d("获取DeviceId失败");
                break;
            case 3://appid下发失败
                Logger.d("下发APPID失败");
                break;
            case 4://获取idps失败
                Logger.d("获取Idps信息失败");
                break;
            case 5://认证失败
                Logger.d("认证失败");
                break;
            case 16://下发appid失败，即获取idps失败
                Logger.d("下发APPID失败，即获取idps失败");
                break;
            case 32:
                Logger.d("连接超时");
                break;
        }
    }

    /**
     * arg1 carries a string resource id, such as R.string.strip_expired, for the handler to
     * resolve and show.
     */
    private void handleDialogShow(int message) {
        Message msg2 = new Message();
        msg2.what = HANDLER_BG1_DIALOG_SHOW;
        msg2.arg1 = message;
        mHandler.sendMessage(msg2);
    }

    /**
     * Stops the meter first while bg1_control is still usable, ignoring any exception. It then
     * clears the singleton and this instance's context, handler and strip manager, so the next
     * getInstance call builds a new receiver with new arguments.
     */
    public void closeBG1() {
        try {
            bg1_control.stop();
        } catch (Exception e) {
            Logger.d("BG1停止异常");
        }
        INSTANCE = null;
        mContext = null;
        mHandler = null;
        // The strip manager is stopped before its reference is dropped, and the null check makes a
        // second closeBG1 call skip this step.
        if (mStripManager != null) {
            mStripManager.stopStripManager();
            mStripManager = null;
        }


    }

    public void destroy() {
    }
}
