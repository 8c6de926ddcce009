/*
 * Declares the listener a caller implements to receive answers to device-information requests,
 * with one method per kind of answer. Each method hands over a parsed model object, except the MAC
 * address, which arrives as a plain String.
 */
package com.vallelia.ble.callback;

import com.vallelia.ble.protocol.model.ActivityDataCount;
import com.vallelia.ble.protocol.model.BasicInfo;
import com.vallelia.ble.protocol.model.BatteryInfo;
import com.vallelia.ble.protocol.model.DeviceSummarySoftVersionInfo;
import com.vallelia.ble.protocol.model.HIDInfo;
import com.vallelia.ble.protocol.model.LiveData;
import com.vallelia.ble.protocol.model.NoticeSwitchInfo;
import com.vallelia.ble.protocol.model.SNInfo;
import com.vallelia.ble.protocol.model.SupportFunctionInfo;
import com.vallelia.ble.protocol.model.SystemTime;

/**
 * Answers to the requests for the watch's information.
 */
public class GetDeviceInfoCallBack {
    /**
     * Implementations must supply all eleven methods, since none has a default body; a listener
     * that cares about one answer still needs empty bodies for the rest.
     */
    public interface ICallBack {
        void onGetDeviceSummarySoftVersionInfo(DeviceSummarySoftVersionInfo deviceSummarySoftVersionInfo);
        void onGetBasicInfo(BasicInfo basicInfo);
        void onGetSNInfo(SNInfo snInfo);
        void onGetFunctionTable(SupportFunctionInfo supportFunctionInfo);
        void onGetHIDInfo(HIDInfo hidInfo);
        void onGetBatteryInfo(BatteryInfo batteryInfo);
        void onGetNoticeCenterSwitchStatus(NoticeSwitchInfo noticeSwitchInfo);
        void onGetMacAddress(String macAddress);
        void onGetTime(SystemTime systemTime);
        void onGetLiveData(LiveData liveData);
        void onGetActivityCount(ActivityDataCount activityDataCount);
    }
}
