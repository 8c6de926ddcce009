/*
 * Bridges a BLE device library to an app-level listener. The public methods build the library's
 * model objects from plain arguments and send them through static BLEManager calls. The listener
 * fields, registered in the constructor, turn each library callback into a JSON string passed to
 * InsCallback.onNotify under an action name. A request and its outcome are decoupled: a caller
 * learns the result only when the matching listener fires later. Two flags tie TIME and ALARM
 * setting results to requests made through this object, and the listeners stay registered until
 * unregisterCallBacks removes them.
 */
package com.ellelor.communication.ins;

import android.content.Context;

import com.google.gson.Gson;
import com.vallelia.ble.BLEManager;
import com.vallelia.ble.LocalDataManager;
import com.vallelia.ble.callback.AppControlDeviceCallBack;
import com.vallelia.ble.callback.BindCallBack;
import com.vallelia.ble.callback.GetDeviceInfoCallBack;
import com.vallelia.ble.callback.PhoneMsgNoticeCallBack;
import com.vallelia.ble.callback.SettingCallBack;
import com.vallelia.ble.callback.SyncCallBack;
import com.vallelia.ble.callback.UnbindCallBack;
import com.vallelia.ble.data.manage.database.HealthActivity;
import com.vallelia.ble.data.manage.database.HealthBloodPressed;
import com.vallelia.ble.data.manage.database.HealthBloodPressedItem;
import com.vallelia.ble.data.manage.database.HealthHeartRate;
import com.vallelia.ble.data.manage.database.HealthHeartRateItem;
import com.vallelia.ble.data.manage.database.HealthSleep;
import com.vallelia.ble.data.manage.database.HealthSleepItem;
import com.vallelia.ble.data.manage.database.HealthSport;
import com.vallelia.ble.data.manage.database.HealthSportItem;
import com.vallelia.ble.protocol.model.ActivityDataCount;
import com.vallelia.ble.protocol.model.Alarm;
import com.vallelia.ble.protocol.model.BasicInfo;
import com.vallelia.ble.protocol.model.BatteryInfo;
import com.vallelia.ble.protocol.model.DeviceSummarySoftVersionInfo;
import com.vallelia.ble.protocol.model.Goal;
import com.vallelia.ble.protocol.model.HIDInfo;
import com.vallelia.ble.protocol.model.HandWearMode;
import com.vallelia.ble.protocol.model.HeartRateInterval;
import com.vallelia.ble.protocol.model.HeartRateMeasureMode;
import com.vallelia.ble.protocol.model.IncomingCallInfo;
import com.vallelia.ble.protocol.model.LiveData;
import com.vallelia.ble.protocol.model.LongSit;
import com.vallelia.ble.protocol.model.NewMessageInfo;
import com.vallelia.ble.protocol.model.NotDisturbPara;
import com.vallelia.ble.protocol.model.NoticeSwitchInfo;
import com.vallelia.ble.protocol.model.QuickSportMode;
import com.vallelia.ble.protocol.model.SNInfo;
import com.vallelia.ble.protocol.model.SupportFunctionInfo;
import com.vallelia.ble.protocol.model.SystemTime;
import com.vallelia.ble.protocol.model.Units;
import com.vallelia.ble.protocol.model.UserInfo;
import com.ellelor.communication.model.AM5Alarm;
import com.ellelor.communication.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapts BLEManager callbacks to JSON notifications on InsCallback, tagged with this instance's
 * deviceId and deviceType. Status codes are used consistently across bind, unbind and sync actions:
 * 0 start, 1 stop, 2 progress, 3 success, 4 failure, 5 bind cancelled.
 */
public class InsSet_AM5 {

    private Context context;
    /**
     * Receiver of every notification; each listener and sendResult call it without a null check,
     * so it must be set before any BLE event can reach this object.
     */
    private InsCallback callback;
    private String deviceId;
    private String deviceType;
    /**
     * Raised when this object requests a time change; onSettingResult reports a TIME result only
     * while it is true and clears it on the first TIME result, whether success or failure.
     */
    private boolean timePending = false;
    /**
     * Raised by setAlarms; onSettingResult reports an ALARM result only while it is true and
     * clears it after the first ALARM result of either outcome.
     */
    private boolean alarmPending = false;

    /**
     * 构造方法,注册相关回调
     *
     * @param context  上下文
     * @param id       DeviceId
     * @param deviceType DeviceType
     */
    public InsSet_AM5(Context context, String id, String deviceType, InsCallback callback) {
        this.context = context;
        this.callback = callback;
        this.deviceId = id;
        this.deviceType = deviceType;
        // Field initializers for the listener fields run before this constructor body, so every
        // reference handed to BLEManager here is already non-null; each new instance registers its
        // own set of listeners, which unregisterCallBacks removes.
        registerCallBacks();
    }

    /**
     * 注册回调
     */
    private void registerCallBacks() {
        // Nine listeners are registered here, and unregisterCallBacks removes the same nine, so a
        // listener added to this list needs a matching removal there.
        BLEManager.registerBindCallBack(bindCallBack);
        BLEManager.registerUnbindCallBack(unbindCallBack);
        BLEManager.registerGetDeviceInfoCallBack(deviceInfoCallBack);
        BLEManager.registerSettingCallBack(settingCallBack);
        BLEManager.registerPhoneMsgNoticeCallBack(phoneMsgNoticeCallBack);
        BLEManager.registerAppControlDeviceCallBack(appControlCallBack);
        BLEManager.registerSyncConfigCallBack(configSyncCallBack);
        BLEManager.registerSyncHealthCallBack(healthSyncCallBack);
        BLEManager.registerSyncActivityCallBack(activitySyncCallBack);
    }

    /**
     * Bind outcomes become action_user_bind events carrying status 3, 4 or 5; onReject and
     * onNeedAuth send nothing, so a caller waiting on bind gets no event for those two outcomes.
     */
    private BindCallBack.ICallBack bindCallBack = new BindCallBack.ICallBack() {

        @Override
        public void onSuccess() {
            // A JSONException from put is only printed, so the object built so far is still sent;
            // with constant keys and values it holds all three entries.
            JSONObject mJsonObject = new JSONObject();
            try {
                mJsonObject.put("status", 3);
                mJsonObject.put("action", "action_user_bind");
                mJsonObject.put("description", "no error");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Bind and unbind call onNotify directly instead of sendResult, but the arguments take
            // the same shape: deviceId, deviceType, action, JSON text.
            callback.onNotify(deviceId, deviceType, "action_user_bind", mJsonObject.toString());
        }

        @Override
        public void onReject() {

        }

        @Override
        public void onNeedAuth() {

        }

        @Override
        public void onFailed(BindCallBack.BindFailedError error) {
            JSONObject mJsonObject = new JSONObject();
            try {
                mJsonObject.put("status", 4);
                mJsonObject.put("action", "action_user_bind");
                // The description holds the BindFailedError value passed in, not a fixed string
                // like the other outcomes use.
                mJsonObject.put("description", error);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback.onNotify(deviceId, deviceType, "action_user_bind", mJsonObject.toString());
        }

        @Override
        public void onCancel() {
            JSONObject mJsonObject = new JSONObject();
            try {
                // Status 5 appears only in this bind-cancel event; no other listener uses it.
                mJsonObject.put("status", 5);
                mJsonObject.put("action", "action_user_bind");
                mJsonObject.put("description", "bind cancel");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback.onNotify(deviceId, deviceType, "action_user_bind", mJsonObject.toString());
        }
    };
    /**
     * Unbind outcomes become action_user_unbind events with status 3 or 4 and a fixed description
     * string.
     */
    private UnbindCallBack.ICallBack unbindCallBack = new UnbindCallBack.ICallBack() {
        @Override
        public void onSuccess() {
            JSONObject mJsonObject = new JSONObject();
            try {
                mJsonObject.put("status", 3);
                mJsonObject.put("action", "action_user_unbind");
                mJsonObject.put("description", "no error");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback.onNotify(deviceId, deviceType, "action_user_unbind", mJsonObject.toString());
        }

        @Override
        public void onFailed() {
            JSONObject mJsonObject = new JSONObject();
            try {
                mJsonObject.put("status", 4);
                mJsonObject.put("action", "action_user_unbind");
                mJsonObject.put("description", "unBind Fail");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback.onNotify(deviceId, deviceType, "action_user_unbind", mJsonObject.toString());

        }
    };
    /**
     * Forwards five answers: basic info, function table, MAC address, live data and activity
     * count. The remaining getters are accepted and produce no event.
     */
    private GetDeviceInfoCallBack.ICallBack deviceInfoCallBack = new GetDeviceInfoCallBack.ICallBack() {
        @Override
        public void onGetDeviceSummarySoftVersionInfo(DeviceSummarySoftVersionInfo deviceSummarySoftVersionInfo) {

        }

        @Override
        public void onGetBasicInfo(BasicInfo basicInfo) {
            // Gson serializes the library model by its fields, so the JSON keys follow that
            // class's field names; a fresh Gson is built for every event.
            Gson gson = new Gson();
            String json = gson.toJson(basicInfo);
            sendResult(json, "action_basic_info");
        }

        @Override
        public void onGetSNInfo(SNInfo snInfo) {
        }

        @Override
        public void onGetFunctionTable(SupportFunctionInfo supportFunctionInfo) {
            Log.i("Am5HealthDataParser", "onGetFunctionTable");
            Gson gson = new Gson();
            String json = gson.toJson(supportFunctionInfo);
            // The function table is sent under action_function_support, which is the reply to
            // getFunctionTable.
            sendResult(json, "action_function_support");
        }

        @Override
        public void onGetHIDInfo(HIDInfo hidInfo) {

        }

        @Override
        public void onGetBatteryInfo(BatteryInfo batteryInfo) {

        }

        @Override
        public void onGetNoticeCenterSwitchStatus(NoticeSwitchInfo noticeSwitchInfo) {

        }

        @Override
        public void onGetMacAddress(String macAddress) {
            JSONObject mJsonObject = new JSONObject();
            try {
                // Spaces are stripped and letters upper-cased, so "a1 b2 c3" becomes "A1B2C3". If
                // macAddress is null, replaceAll throws before any key is put; the exception is
                // caught and an empty object "{}" is still sent.
                mJsonObject.put("macAddress", macAddress.replaceAll(" ", "").toUpperCase());
                mJsonObject.put("action", "action_mac_address");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            sendResult(mJsonObject.toString(), "action_mac_address");
        }

        @Override
        public void onGetTime(SystemTime systemTime) {

        }

        @Override
        public void onGetLiveData(LiveData liveData) {
            Gson gson = new Gson();
            String json = gson.toJson(liveData);
            // Live data is forwarded as one snapshot per callback; repeated getLiveData calls give
            // repeated action_live_data events.
            sendResult(json, "action_live_data");
        }

        @Override
        public void onGetActivityCount(ActivityDataCount activityDataCount) {
            Gson gson = new Gson();
            String json = gson.toJson(activityDataCount);
            sendResult(json, "action_activity_count");
        }
    };

    /**
     * Both outcomes go through onSettingResult, which chooses the event name from the setting type
     * and carries success as the boolean result.
     */
    private SettingCallBack.ICallBack settingCallBack = new SettingCallBack.ICallBack() {
        @Override
        public void onSuccess(SettingCallBack.SettingType settingType) {
            onSettingResult(true, settingType);
        }

        @Override
        public void onFailed(SettingCallBack.SettingType settingType) {
            onSettingResult(false, settingType);
        }
    };
    /**
     * Each handled phone event sends result true under its own action name; onUnReadMessage sends
     * nothing.
     */
    private PhoneMsgNoticeCallBack.ICallBack phoneMsgNoticeCallBack = new PhoneMsgNoticeCallBack.ICallBack() {
        @Override
        public void onCalling() {

            JSONObject mJsonObject = new JSONObject();
            try {
                mJsonObject.put("result", true);
                mJsonObject.put("action", "action_notice_comming_call");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendResult(mJsonObject.toString(), "action_notice_comming_call");
        }

        @Override
        public void onStopCall() {
            JSONObject mJsonObject = new JSONObject();
            try {
                mJsonObject.put("result", true);
                mJsonObject.put("action", "action_notice_comming_call_stop");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendResult(mJsonObject.toString(), "action_notice_comming_call_stop");
        }

        @Override
        public void onNewMessage() {
            JSONObject mJsonObject = new JSONObject();
            try {
                mJsonObject.put("result", true);
                mJsonObject.put("action", "action_notice_new_message");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendResult(mJsonObject.toString(), "action_notice_new_message");

        }

        @Override
        public void onUnReadMessage() {

        }
    };

    /**
     * Control results are received here but no notification is sent for either outcome.
     */
    private AppControlDeviceCallBack.ICallBack appControlCallBack = new AppControlDeviceCallBack.ICallBack() {
        @Override
        public void onSuccess(AppControlDeviceCallBack.AppControlType appControlType) {
            AppControlDeviceCallBack.AppControlType playEnterType = AppControlDeviceCallBack.AppControlType.MUSIC_PLAY_ENTER;
        }


        @Override
        public void onFailed(AppControlDeviceCallBack.AppControlType appControlType) {

        }
    };

    /**
     * Config sync reports status changes only (start 0, stop 1, success 3, failure 4); unlike
     * health sync it has no progress or data events.
     */
    private SyncCallBack.IConfigCallBack configSyncCallBack = new SyncCallBack.IConfigCallBack() {
        @Override
        public void onStart() {
            JSONObject mJsonObject = new JSONObject();
            try {
                mJsonObject.put("status", 0);
                mJsonObject.put("action", "action_sync_config");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendResult(mJsonObject.toString(), "action_sync_config");
        }

        @Override
        public void onSuccess() {
            JSONObject mJsonObject = new JSONObject();
            try {
                mJsonObject.put("status", 3);
                mJsonObject.put("action", "action_sync_config");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendResult(mJsonObject.toString(), "action_sync_config");
        }


        @Override
        public void onStop() {
            JSONObject mJsonObject = new JSONObject();
            try {
                mJsonObject.put("status", 1);
                mJsonObject.put("action", "action_sync_config");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendResult(mJsonObject.toString(), "action_sync_config");

        }

        @Override
        public void onFailed() {
            JSONObject mJsonObject = new JSONObject();
            try {
                mJsonObject.put("status", 4);
                mJsonObject.put("action", "action_sync_config");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendResult(mJsonObject.toString(), "action_sync_config");

        }
    };

    /**
     * Each activity record arrives as its own action_sync_activity_data event, separate from the
     * action_sync_activity status events, so a consumer must route by action name.
     */
    private SyncCallBack.IActivityCallBack activitySyncCallBack = new SyncCallBack.IActivityCallBack() {
        @Override
        public void onGetActivityData(HealthActivity healthActivity) {
            // The whole HealthActivity object is serialized with Gson; keys follow that class's
            // field names.
            Gson gson = new Gson();
            String json = gson.toJson(healthActivity);
            sendResult(json, "action_sync_activity_data");

        }

        @Override
        public void onStart() {
            JSONObject mJsonObject = new JSONObject();
            try {
                mJsonObject.put("status", 0);
                mJsonObject.put("action", "action_sync_activity");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendResult(mJsonObject.toString(), "action_sync_activity");
        }

        @Override
        public void onSuccess() {
            JSONObject mJsonObject = new JSONObject();
            try {
                mJsonObject.put("status", 3);
                mJsonObject.put("action", "action_sync_activity");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendResult(mJsonObject.toString(), "action_sync_activity");
        }

        @Override
        public void onStop() {
            JSONObject mJsonObject = new JSONObject();
            try {
                mJsonObject.put("status", 1);
                mJsonObject.put("action", "action_sync_activity");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendResult(mJsonObject.toString(), "action_sync_activity");

        }

        @Override
        public void onFailed() {

            JSONObject mJsonObject = new JSONObject();
            try {
                mJsonObject.put("status", 4);
                mJsonObject.put("action", "action_sync_activity");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendResult(mJsonObject.toString(), "action_sync_activity");

        }
    };

    /**
     * Health sync sends status and progress under action_sync_health_data and each data kind under
     * its own action, so a consumer can route sport, sleep, heart rate and blood pressure without
     * inspecting the payload.
     */
    private SyncCallBack.IHealthCallBack healthSyncCallBack = new SyncCallBack.IHealthCallBack() {

        @Override
        public void onStart() {
            JSONObject mJsonObject = new JSONObject();
            try {
                mJsonObject.put("status", 0);
                mJsonObject.put("action", "action_sync_health_data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendResult(mJsonObject.toString(), "action_sync_health_data");
        }

        @Override
        public void onSuccess() {
            JSONObject mJsonObject = new JSONObject();
            try {
                mJsonObject.put("status", 3);
                // Success carries progress 100, so a progress display driven by onProgress values
                // ends at full without a separate case.
                mJsonObject.put("progress", 100);
                mJsonObject.put("action", "action_sync_health_data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendResult(mJsonObject.toString(), "action_sync_health_data");
        }

        @Override
        public void onStop() {
            JSONObject mJsonObject = new JSONObject();
            try {
                mJsonObject.put("status", 1);
                mJsonObject.put("action", "action_sync_health_data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendResult(mJsonObject.toString(), "action_sync_health_data");


        }

        @Override
        public void onFailed() {
            JSONObject mJsonObject = new JSONObject();
            try {
                mJsonObject.put("status", 4);
                // Only health sync failure carries a description; the other sync listeners send
                // status and action alone on failure.
                mJsonObject.put("description", "sync fail");
                mJsonObject.put("action", "action_sync_health_data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendResult(mJsonObject.toString(), "action_sync_health_data");
        }

        @Override
        public void onProgress(int progress) {
            JSONObject mJsonObject = new JSONObject();
            try {
                mJsonObject.put("status", 2);
                // The progress value is passed through exactly as the library reports it, with no
                // scaling or clamping.
                mJsonObject.put("progress", progress);
                mJsonObject.put("action", "action_sync_health_data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendResult(mJsonObject.toString(), "action_sync_health_data");
        }

        @Override
        public void onGetSportData(HealthSport healthSport, List<HealthSportItem> list) {
            Gson gson = new Gson();
            // Only the summary object is serialized; the item list passed alongside it is not part
            // of the payload. The same holds for sleep, heart rate and blood pressure below.
            String json = gson.toJson(healthSport);
            sendResult(json, "action_sync_health_data_sport");

        }

        @Override
        public void onGetSleepData(HealthSleep healthSleep, List<HealthSleepItem> list) {
            Gson gson = new Gson();
            String json = gson.toJson(healthSleep);
            sendResult(json, "action_sync_health_data_sleep");

        }

        @Override
        public void onGetHeartRateData(HealthHeartRate healthHeartRate, List<HealthHeartRateItem> list) {
            Gson gson = new Gson();
            String json = gson.toJson(healthHeartRate);
            sendResult(json, "action_sync_health_data_heart_rate");
        }

        @Override
        public void onGetBloodPressureData(HealthBloodPressed healthBloodPressed, List<HealthBloodPressedItem> list) {
            Gson gson = new Gson();
            String json = gson.toJson(healthBloodPressed);
            sendResult(json, "action_sync_health_data_blood_pressure");
        }

    };

    /**
     * All event payloads go out under this instance's deviceId and deviceType.
     */
    private void sendResult(String json, String action) {
        // Every listener except bind and unbind routes through here, so all these events share one
        // onNotify call shape.
        callback.onNotify(deviceId, deviceType, action, json);
    }

    /**
     * Builds one payload for both outcomes and then picks the event name by setting type. The
     * action key inside the JSON holds the SettingType value itself, while the name passed to
     * onNotify is the mapped string. A type with no case here, or that reaches default, sends
     * nothing.
     */
    private void onSettingResult(boolean result, SettingCallBack.SettingType settingType) {
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("result", result);
            mJsonObject.put("action", settingType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        switch (settingType) {
            case UP_HAND_GESTURE:
                callback.onNotify(deviceId, deviceType, "action_set_up_hand_gesture", mJsonObject.toString());
                break;
            case HAND_MODE: //右手或左手
                callback.onNotify(deviceId, deviceType, "action_set_hand_wear_mode", mJsonObject.toString());
                break;
            case USER_INFO:
                callback.onNotify(deviceId, deviceType, "action_set_user_info", mJsonObject.toString());
                break;
            case GOAL:
                callback.onNotify(deviceId, deviceType, "action_set_goal", mJsonObject.toString());
                break;
            case ALARM:
                // An ALARM result is reported only if setAlarms raised the flag, and the flag is
                // cleared after either outcome. Example: setAlarms then a success sends one
                // action_set_alarm; a later ALARM result with no new setAlarms sends nothing.
                if (alarmPending)
                    callback.onNotify(deviceId, deviceType, "action_set_alarm", mJsonObject.toString());
                alarmPending = false;
                break;
            case TIME:
                // Same gating as ALARM: a TIME result is reported only after syncTimeNow or
                // setSystemTime, and only the first TIME result after that request gets through.
                if (timePending)
                    callback.onNotify(deviceId, deviceType, "action_set_time", mJsonObject.toString());
                timePending = false;
                break;
            case UNIT: //单位
                callback.onNotify(deviceId, deviceType, "action_set_unit", mJsonObject.toString());
                break;
            case LONG_SIT: //久坐提醒
                callback.onNotify(deviceId, deviceType, "action_set_long_sit", mJsonObject.toString());
                break;
            case QUICK_SPORT_MODE:
                callback.onNotify(deviceId, deviceType, "action_set_sport_mode", mJsonObject.toString());
                break;
            case NOT_DISTURB: //勿扰模式
                callback.onNotify(deviceId, deviceType, "action_set_not_disturb", mJsonObject.toString());
                break;
            case HEART_RATE_MEASURE_MODE: //心率测量模式
                callback.onNotify(deviceId, deviceType, "action_set_heart_rate_measure_mode", mJsonObject.toString());
                break;
            case HEART_RATE_INTERVAL:
                callback.onNotify(deviceId, deviceType, "action_set_heart_rate_interval", mJsonObject.toString());
                break;
            case ONE_KEY_RESET:
                callback.onNotify(deviceId, deviceType, "action_set_one_key_reset", mJsonObject.toString());
            default:
                break;
        }
    }


    //  Setting Part
    public void syncTimeNow() {
        // The flag is raised before the request, so a TIME result is reported even if it arrives
        // while setTime is still running.
        timePending = true;
        BLEManager.setTime();
    }

    public void setSystemTime(int year, int month, int day, int hour, int minute, int second, int week) {
        SystemTime systemTime = new SystemTime();
        systemTime.year = year;
        systemTime.monuth = month;
        systemTime.day = day;
        systemTime.hour = hour;
        systemTime.minute = minute;
        systemTime.second = second;
        // Callers pass week as 1 to 7, and the field takes it one lower, so 1 becomes 0 and 7
        // becomes 6.
        systemTime.week = week - 1;//付值1-7
        BLEManager.setTime(systemTime);
        // Marks the TIME result of this request as one to report through onSettingResult.
        timePending = true;
    }

    public void setUnit(int type, int value) {
        // Starts from the stored units so that changing one unit keeps the rest. For example,
        // setUnit(1, 2) sends the stored values with only weight replaced by 2.
        Units units = LocalDataManager.getUnits();
        // With nothing stored, every field starts at 0 before the field chosen by type is
        // overwritten.
        if (units == null) {
            units = new Units();
            units.dist = 0;
            units.weight = 0;
            units.temp = 0;
            units.stride = 0;
            units.language = 0;
            units.timeMode = 0;
            units.strideRun = 0;
            units.strideGPSCal = 0;
        }
        // A type outside 0 to 7 changes no field, but the units object is still sent as it is.
        switch (type) {
            //距离单位
            case 0:
                units.dist = value;
                break;
            //体重单位
            case 1:
                units.weight = value;
                break;
            case 2:
                //温度单位
                units.temp = value;
                break;
            case 3:
                //步幅单位
                units.stride = value;
                break;
            case 4:
                //语言
                units.language = value;
                break;
            case 5:
                //时间模式
                units.timeMode = value;
                break;
            case 6:
                //跑步步幅
                units.strideRun = value;
                break;
            case 7:
                //GPS计算步幅
                units.strideGPSCal = value;
                break;
        }
        BLEManager.setUnit(units);
    }

    public void setUserInfo(int year, int month, int day, int weight, int height, int gender) {
        UserInfo userInfo = new UserInfo();
        userInfo.year = year;
        userInfo.month = month;
        userInfo.day = day;
        userInfo.weight = weight;
        userInfo.height = height;
        userInfo.gender = gender;
        // Only the six given fields are set; any other UserInfo fields keep their defaults, and
        // the outcome arrives as action_set_user_info.
        BLEManager.setUserInfo(userInfo);
    }

    public void stopSyncActivity() {
        BLEManager.stopSyncActivityData();
    }

    public void stopSyncConfig() {
        BLEManager.stopSyncConfigInfo();
    }

    public void stopSyncHealth() {
        BLEManager.stopSyncHealthData();
    }

    /**
     * The start and stop methods return nothing useful. Progress, data and results come later
     * through the sync listeners registered in the constructor.
     */
    public void startSyncActivity() {
        BLEManager.startSyncActivityData();
    }

    public void startSyncConfig() {
        BLEManager.startSyncConfigInfo();
    }

    public void startSyncHealth() {
        BLEManager.startSyncHealthData();
    }

    /**
     * The outcome arrives on unbindCallBack as an action_user_unbind event.
     */
    public void unbind() {
        BLEManager.unbind();
    }

    /**
     * The outcome arrives on bindCallBack as an action_user_bind event; a reject or auth request
     * produces no event.
     */
    public void bind() {
        BLEManager.bind();
    }

    public void getActivityCount() {
        BLEManager.getActivityCount();
    }

    /**
     * Each getter's answer arrives on deviceInfoCallBack under its own action name. For example,
     * getBasicInfo leads to action_basic_info and getMacAddress to action_mac_address.
     */
    public void getBasicInfo() {
        BLEManager.getBasicInfo();
    }

    public void getFunctionTable() {
        BLEManager.getFunctionTables();
    }

    public void getLiveData() {
        BLEManager.getLiveData();
    }

    public void getMacAddress() {
        BLEManager.getMacAddress();
    }

    /**
     * Removes the nine listeners registered in the constructor; the pending flags are not reset
     * here.
     */
    public void unregisterCallBacks() {
        // 取消注册回调
        BLEManager.unregisterBindCallBack(bindCallBack);
        BLEManager.unregisterUnbindCallBack(unbindCallBack);
        BLEManager.unregisterGetDeviceInfoCallBack(deviceInfoCallBack);
        BLEManager.unregisterSettingCallBack(settingCallBack);
        BLEManager.unregisterPhoneMsgNoticeCallBack(phoneMsgNoticeCallBack);
        BLEManager.unregisterAppControlDeviceCallBack(appControlCallBack);
        BLEManager.unregisterSyncConfigCallBack(configSyncCallBack);
        BLEManager.unregisterSyncHealthCallBack(healthSyncCallBack);
        BLEManager.unregisterSyncActivityCallBack(activitySyncCallBack);
    }

    public void setAlarms(List<AM5Alarm> alarms) {

        // Raised before the request so that the ALARM result is reported whenever it arrives.
        alarmPending = true;
        List<Alarm> alarms1 = new ArrayList<Alarm>();
        // Each AM5Alarm is copied field by field into a library Alarm, keeping list order. An
        // empty list sends an empty alarm list, and a null list throws NullPointerException at
        // size().
        for (int i = 0; i < alarms.size(); i++) {
            AM5Alarm alarm = alarms.get(i);
            Alarm alarm1 = new Alarm();
            alarm1.setAlarmId(alarm.getAlarmId());
            alarm1.setAlarmHour(alarm.getAlarmHour());
            alarm1.setAlarmMinute(alarm.getAlarmMinute());
            alarm1.setAlarmType(alarm.getAlarmType());
            alarm1.setOn_off(alarm.getOn_off());
            alarm1.setWeekRepeat(alarm.getWeekRepeat());
            alarms1.add(alarm1);
        }

        BLEManager.setAlarm(alarms1);

    }

    public void setStepGoal(String num) {
        Goal goal = new Goal();
        // A string that is null or not a decimal integer makes parseInt throw
        // NumberFormatException, and nothing is sent. Only sport_step is set on the Goal.
        goal.sport_step = Integer.parseInt(num);
        BLEManager.setGoal(goal);
    }

    public void setHandWearMode(int hand) {
        HandWearMode handWearMode = new HandWearMode();
        // 0 selects left and 1 selects right; any other value leaves hand at the HandWearMode
        // default, and that object is still sent.
        if (hand == 0) {
            handWearMode.hand = HandWearMode.HAND_MODE_LEFT;
        } else if (hand == 1) {
            handWearMode.hand = HandWearMode.HAND_MODE_RIGHT;
        }
        BLEManager.setHandWearMode(handWearMode);
    }

    /**
     * The four values are passed through without range or ordering checks, and the outcome arrives
     * as action_set_heart_rate_interval.
     */
    public void setHeartRateInterval(int burnFatThreshold, int aerobicThreshold, int limintThreshold, int userMaxHR) {
        HeartRateInterval heartRateInterval = new HeartRateInterval();
        heartRateInterval.burnFatThreshold = burnFatThreshold;
        heartRateInterval.aerobicThreshold = aerobicThreshold;
        heartRateInterval.limintThreshold = limintThreshold;
        heartRateInterval.userMaxHR = userMaxHR;
        BLEManager.setHeartRateInterval(heartRateInterval);
    }

    public void setHeartRateMeasureMode(int whichSetMode, int mode, int startHour, int startMinutes, int endHour, int endMinutes) {
        HeartRateMeasureMode heartRateMeasureMode = new HeartRateMeasureMode();
        // 模式对应的设备取值
        if (mode == 0) {
            heartRateMeasureMode.hasTimeRange = 0xaa;
        } else if (mode == 1) {
            heartRateMeasureMode.hasTimeRange = 0x55;
        } else if (mode == 2) {
            heartRateMeasureMode.hasTimeRange = 0x88;
        }
        // Start and end times are copied only when whichSetMode is 1; otherwise they keep the
        // HeartRateMeasureMode defaults. So whichSetMode 0 with 8:00 to 20:00 sends no range.
        if (whichSetMode == 1) {
            heartRateMeasureMode.startHour = startHour;
            heartRateMeasureMode.startMinute = startMinutes;

            heartRateMeasureMode.endHour = endHour;
            heartRateMeasureMode.endMinute = endMinutes;
        }
        heartRateMeasureMode.mode = mode;
        BLEManager.setHeartRateMeasureMode(heartRateMeasureMode);
    }

    public void setIncomingCallInfo(String name, String number) {
        IncomingCallInfo incomingCallInfo = new IncomingCallInfo();
        incomingCallInfo.name = name;
        incomingCallInfo.phoneNumber = number;
        BLEManager.setIncomingCallInfo(incomingCallInfo);
    }

    public void setLongSit(int startHour, int startMinute, int endHour, int endMinute, int interval, boolean on_off, boolean[] weeks) {
        LongSit longSit = new LongSit();
        longSit.setStartHour(startHour);
        longSit.setStartMinute(startMinute);
        longSit.setEndHour(endHour);
        longSit.setEndMinute(endMinute);
        longSit.setInterval(interval);
        longSit.setOnOff(on_off);
        // Interval, on/off and the weekday flags are passed through without checks; the outcome
        // arrives as action_set_long_sit.
        longSit.setWeeks(weeks);
        BLEManager.setLongSit(longSit);
    }

    public void setNewMessageInfo(int whichApp, String name, String number, String content) {
        NewMessageInfo newMessageInfo = new NewMessageInfo();
        // whichApp 0, 1 and 2 map to message types 1, 2 and 3; any other value leaves type at the
        // NewMessageInfo default while name, number and content are still sent.
        switch (whichApp) {
            case 0:
                newMessageInfo.type = 1;
                break;
            case 1:
                newMessageInfo.type = 2;
                break;
            case 2:
                newMessageInfo.type = 3;
                break;

        }
        newMessageInfo.name = name;
        newMessageInfo.number = number;
        newMessageInfo.content = content;
        BLEManager.setNewMessageDetailInfo(newMessageInfo);
    }


    public void setNotDisturb(boolean startOrEnd, int startHour, int startMinute, int endHour, int endMinute) {
        NotDisturbPara notDisturbPara = new NotDisturbPara();
        // true sends 0xaa and false sends 0x55 in onOFf; the start and end times are sent in both
        // cases.
        notDisturbPara.onOFf = startOrEnd ? 0xaa : 0x55;
        notDisturbPara.startHour = startHour;
        notDisturbPara.startMinute = startMinute;
        notDisturbPara.endHour = endHour;
        notDisturbPara.endMinute = endMinute;
        BLEManager.setNotDisturbPara(notDisturbPara);
    }

    /**
     * The caller builds the QuickSportMode itself; its result comes back as action_set_sport_mode.
     */
    public void setQuickSportMode(QuickSportMode quickSportMode) {
        BLEManager.setQuickSportMode(quickSportMode);
    }

    public void stopIncomingCall() {
        BLEManager.setStopInComingCall();
    }

}
