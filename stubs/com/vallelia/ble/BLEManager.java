/*
 * Stand-in for the watch SDK's BLE link to an AM5 tracker: its commands, their codes and the
 * watch's answers have no trace in the tree, and the watch is a device, so the link is not
 * rebuilt. Callback registration is real (it hands on to CallBackRegistry); no watch is ever
 * connected, so each request that has a failure path reports that failure, and the others
 * (reads, notices, stops, disconnect) report nothing.
 */
package com.vallelia.ble;

import com.vallelia.ble.callback.AppControlDeviceCallBack;
import com.vallelia.ble.callback.BindCallBack;
import com.vallelia.ble.callback.CallBackRegistry;
import com.vallelia.ble.callback.GetDeviceInfoCallBack;
import com.vallelia.ble.callback.PhoneMsgNoticeCallBack;
import com.vallelia.ble.callback.SettingCallBack;
import com.vallelia.ble.callback.SyncCallBack;
import com.vallelia.ble.callback.UnbindCallBack;
import com.vallelia.ble.protocol.model.Alarm;
import com.vallelia.ble.protocol.model.Goal;
import com.vallelia.ble.protocol.model.HandWearMode;
import com.vallelia.ble.protocol.model.HeartRateInterval;
import com.vallelia.ble.protocol.model.HeartRateMeasureMode;
import com.vallelia.ble.protocol.model.IncomingCallInfo;
import com.vallelia.ble.protocol.model.LongSit;
import com.vallelia.ble.protocol.model.NewMessageInfo;
import com.vallelia.ble.protocol.model.NotDisturbPara;
import com.vallelia.ble.protocol.model.QuickSportMode;
import com.vallelia.ble.protocol.model.SystemTime;
import com.vallelia.ble.protocol.model.Units;
import com.vallelia.ble.protocol.model.UserInfo;

import java.util.List;

public class BLEManager {

    // Callbacks

    public static void registerBindCallBack(BindCallBack.ICallBack callBack) {
        CallBackRegistry.getInstance().addBindCallBack(callBack);
    }

    public static void unregisterBindCallBack(BindCallBack.ICallBack callBack) {
        CallBackRegistry.getInstance().removeBindCallBack(callBack);
    }

    public static void registerUnbindCallBack(UnbindCallBack.ICallBack callBack) {
        CallBackRegistry.getInstance().addUnbindCallBack(callBack);
    }

    public static void unregisterUnbindCallBack(UnbindCallBack.ICallBack callBack) {
        CallBackRegistry.getInstance().removeUnbindCallBack(callBack);
    }

    public static void registerGetDeviceInfoCallBack(GetDeviceInfoCallBack.ICallBack callBack) {
        CallBackRegistry.getInstance().addDeviceInfoCallBack(callBack);
    }

    public static void unregisterGetDeviceInfoCallBack(GetDeviceInfoCallBack.ICallBack callBack) {
        CallBackRegistry.getInstance().removeDeviceInfoCallBack(callBack);
    }

    public static void registerSettingCallBack(SettingCallBack.ICallBack callBack) {
        CallBackRegistry.getInstance().addSettingCallBack(callBack);
    }

    public static void unregisterSettingCallBack(SettingCallBack.ICallBack callBack) {
        CallBackRegistry.getInstance().removeSettingCallBack(callBack);
    }

    public static void registerPhoneMsgNoticeCallBack(PhoneMsgNoticeCallBack.ICallBack callBack) {
        CallBackRegistry.getInstance().addPhoneMsgNoticeCallBack(callBack);
    }

    public static void unregisterPhoneMsgNoticeCallBack(PhoneMsgNoticeCallBack.ICallBack callBack) {
        CallBackRegistry.getInstance().removePhoneMsgNoticeCallBack(callBack);
    }

    public static void registerAppControlDeviceCallBack(AppControlDeviceCallBack.ICallBack callBack) {
        CallBackRegistry.getInstance().addAppControlDeviceCallBack(callBack);
    }

    public static void unregisterAppControlDeviceCallBack(AppControlDeviceCallBack.ICallBack callBack) {
        CallBackRegistry.getInstance().removeAppControlDeviceCallBack(callBack);
    }

    public static void registerSyncConfigCallBack(SyncCallBack.IConfigCallBack callBack) {
        CallBackRegistry.getInstance().addSyncConfigCallBack(callBack);
    }

    public static void unregisterSyncConfigCallBack(SyncCallBack.IConfigCallBack callBack) {
        CallBackRegistry.getInstance().removeSyncConfigCallBack(callBack);
    }

    public static void registerSyncHealthCallBack(SyncCallBack.IHealthCallBack callBack) {
        CallBackRegistry.getInstance().addSyncHealthCallBack(callBack);
    }

    public static void unregisterSyncHealthCallBack(SyncCallBack.IHealthCallBack callBack) {
        CallBackRegistry.getInstance().removeSyncHealthCallBack(callBack);
    }

    public static void registerSyncActivityCallBack(SyncCallBack.IActivityCallBack callBack) {
        CallBackRegistry.getInstance().addSyncActivityCallBack(callBack);
    }

    public static void unregisterSyncActivityCallBack(SyncCallBack.IActivityCallBack callBack) {
        CallBackRegistry.getInstance().removeSyncActivityCallBack(callBack);
    }

    // Link

    public static void bind() {
        BindCallBack.notifyFailed(BindCallBack.BindFailedError.DEVICE_NOT_CONNECTED);
    }

    public static void unbind() {
        UnbindCallBack.notifyFailed();
    }

    public static void disConnect() {
    }

    // Reads: answered only by a watch

    public static void getActivityCount() {
    }

    public static void getBasicInfo() {
    }

    public static void getFunctionTables() {
    }

    public static void getLiveData() {
    }

    public static void getMacAddress() {
    }

    // Settings

    public static void setTime() {
        SettingCallBack.notifyFailed(SettingCallBack.SettingType.TIME);
    }

    public static void setTime(SystemTime systemTime) {
        SettingCallBack.notifyFailed(SettingCallBack.SettingType.TIME);
    }

    public static void setUnit(Units units) {
        SettingCallBack.notifyFailed(SettingCallBack.SettingType.UNIT);
    }

    public static void setUserInfo(UserInfo userInfo) {
        SettingCallBack.notifyFailed(SettingCallBack.SettingType.USER_INFO);
    }

    public static void setAlarm(List<Alarm> alarms) {
        SettingCallBack.notifyFailed(SettingCallBack.SettingType.ALARM);
    }

    public static void setGoal(Goal goal) {
        SettingCallBack.notifyFailed(SettingCallBack.SettingType.GOAL);
    }

    public static void setHandWearMode(HandWearMode handWearMode) {
        SettingCallBack.notifyFailed(SettingCallBack.SettingType.HAND_MODE);
    }

    public static void setHeartRateInterval(HeartRateInterval heartRateInterval) {
        SettingCallBack.notifyFailed(SettingCallBack.SettingType.HEART_RATE_INTERVAL);
    }

    public static void setHeartRateMeasureMode(HeartRateMeasureMode heartRateMeasureMode) {
        SettingCallBack.notifyFailed(SettingCallBack.SettingType.HEART_RATE_MEASURE_MODE);
    }

    public static void setLongSit(LongSit longSit) {
        SettingCallBack.notifyFailed(SettingCallBack.SettingType.LONG_SIT);
    }

    public static void setNotDisturbPara(NotDisturbPara notDisturbPara) {
        SettingCallBack.notifyFailed(SettingCallBack.SettingType.NOT_DISTURB);
    }

    public static void setQuickSportMode(QuickSportMode quickSportMode) {
        SettingCallBack.notifyFailed(SettingCallBack.SettingType.QUICK_SPORT_MODE);
    }

    // Notices: the watch shows them; nothing comes back

    public static void setIncomingCallInfo(IncomingCallInfo incomingCallInfo) {
    }

    public static void setStopInComingCall() {
    }

    public static void setNewMessageDetailInfo(NewMessageInfo newMessageInfo) {
    }

    // Syncs

    public static void startSyncConfigInfo() {
        SyncCallBack.notifyConfigFailed();
    }

    public static void stopSyncConfigInfo() {
    }

    public static void startSyncHealthData() {
        SyncCallBack.notifyHealthFailed();
    }

    public static void stopSyncHealthData() {
    }

    public static void startSyncActivityData() {
        SyncCallBack.notifyActivityFailed();
    }

    public static void stopSyncActivityData() {
    }
}
