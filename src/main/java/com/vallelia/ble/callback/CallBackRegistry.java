/*
 * Keeps one shared set of listener lists, one per kind of BLE event, and hands copies of them to
 * the notifier classes in this package. Callers register and unregister listeners through the
 * public add and remove methods. Notifiers such as UnbindCallBack and GattCharacteristicDispatcher
 * fetch a list through the matching getter and loop over it. runOnMainThread lets a notifier run
 * its loop on the Android main thread. All state lives in the single instance returned by
 * getInstance, so every registration made through it is seen by every notifier that reads it.
 */
package com.vallelia.ble.callback;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Central registry for BLE callbacks.
 */
public final class CallBackRegistry {

    /**
     * Created on the first getInstance call and never replaced or cleared afterwards, so the
     * registry holds on to every listener until that listener's remove method is called.
     */
    private static CallBackRegistry instance;

    /**
     * Each list keeps listeners in the order they were added, which is the order a notifier calls
     * them in when it loops over the getter's copy. The lists accept duplicates, so a listener
     * added twice is called twice by a notifier loop.
     */
    private List<ScanCallBack.ICallBack> scanCallBacks = new ArrayList<>();
    private List<ConnectCallBack.ICallBack> connectCallBacks = new ArrayList<>();
    private List<SettingCallBack.ICallBack> settingCallBacks = new ArrayList<>();
    private List<BindCallBack.ICallBack> bindCallBacks = new ArrayList<>();
    private List<UnbindCallBack.ICallBack> unbindCallBacks = new ArrayList<>();
    private List<AppExchangeDataCallBack.ICallBack> appExchangeDataCallBacks = new ArrayList<>();
    private List<DeviceExchangeDataCallBack.ICallBack> deviceExchangeDataCallBacks = new ArrayList<>();
    private List<AppSendDataCallBack.ICallBack> appSendDataCallBacks = new ArrayList<>();
    private List<BloodPressureMeasureCallBack.ICallBack> bloodPressureMeasureCallBacks = new ArrayList<>();
    private List<AppControlDeviceCallBack.ICallBack> appControlDeviceCallBacks = new ArrayList<>();
    private List<DeviceControlAppCallBack.ICallBack> deviceControlAppCallBacks = new ArrayList<>();
    private List<GetDeviceInfoCallBack.ICallBack> deviceInfoCallBacks = new ArrayList<>();
    private List<PhoneMsgNoticeCallBack.ICallBack> phoneMsgNoticeCallBacks = new ArrayList<>();
    /**
     * Sync listeners are kept in three separate lists, one per interface, and each list has its
     * own getter, adder and remover.
     */
    private List<SyncCallBack.IHealthCallBack> syncHealthCallBacks = new ArrayList<>();
    private List<SyncCallBack.IActivityCallBack> syncActivityCallBacks = new ArrayList<>();
    private List<SyncCallBack.IConfigCallBack> syncConfigCallBacks = new ArrayList<>();
    private List<RebootCallback.ICallBack> rebootCallBacks = new ArrayList<>();
    private List<EnterDfuModeCallback.ICallBack> enterDfuModeCallBacks = new ArrayList<>();
    private List<QueryStatusCallBack.ICallBack> queryStatusCallBacks = new ArrayList<>();
    /**
     * Read by GattCharacteristicDispatcher, whose dispatch methods call these listeners directly
     * on the caller's thread rather than through runOnMainThread.
     */
    private List<GattCharacteristicDispatcher.GattCharacteristicCallBack> gattCharacteristicCallBacks = new ArrayList<>();
    private List<OtherProtocolCallBack.ICallBack> otherProtocolCallBacks = new ArrayList<>();
    private List<SyncV3CallBack.ICallBack> syncV3CallBacks = new ArrayList<>();
    private List<GetDeviceParaCallBack.ICallBack> deviceParaCallBacks = new ArrayList<>();
    private List<DeviceParaChangedCallBack.ICallBack> deviceParaChangedCallBacks = new ArrayList<>();
    private List<DeviceResponseCommonCallBack.ICallBack> deviceResponseCommonCallBacks = new ArrayList<>();
    /**
     * Bound to the main looper when the registry is constructed, so Runnables posted through it
     * run on the main thread whichever thread created the registry.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Private, so getInstance is the only way to obtain a registry.
     */
    private CallBackRegistry() {}

    /**
     * Creates the instance on first use and returns that same object afterwards, so a listener
     * added through one caller's reference is seen by notifiers that fetch the registry
     * separately.
     */
    public static CallBackRegistry getInstance() {
        if (instance == null) {
            instance = new CallBackRegistry();
        }
        return instance;
    }

    // Runs immediately on the main thread, otherwise posts to it
    void runOnMainThread(Runnable runnable) {
        // Looper.myLooper() returns the current thread's looper, or null on a thread without one,
        // so this comparison is true only on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Runs synchronously, so on the main thread every listener has been called by the time
            // runOnMainThread returns.
            runnable.run();
        } else {
            // From any other thread the Runnable is queued and runs later on the main thread, and
            // the caller returns at once without knowing whether listeners have run.
            // UnbindCallBack fetches its listener list inside the Runnable, so the list it uses
            // reflects the registrations at run time, not at post time.
            mainHandler.post(runnable);
        }
    }

    // Getters
    List<ScanCallBack.ICallBack> getScanCallBacks() {
        // Returns a fresh copy rather than the live list. A listener that adds or removes
        // listeners while a notifier loops over the result therefore does not change that loop or
        // cause a ConcurrentModificationException, and such changes take effect from the next
        // event. Every getter below follows the same pattern.
        List<ScanCallBack.ICallBack> list = new ArrayList<>();
        // With no listeners registered the copy is empty, and a notifier's loop does nothing.
        list.addAll(scanCallBacks);
        return list;
    }

    List<ConnectCallBack.ICallBack> getConnectCallBacks() {
        List<ConnectCallBack.ICallBack> list = new ArrayList<>();
        list.addAll(connectCallBacks);
        return list;
    }

    List<SettingCallBack.ICallBack> getSettingCallBacks() {
        List<SettingCallBack.ICallBack> list = new ArrayList<>();
        list.addAll(settingCallBacks);
        return list;
    }

    List<BindCallBack.ICallBack> getBindCallBacks() {
        List<BindCallBack.ICallBack> list = new ArrayList<>();
        list.addAll(bindCallBacks);
        return list;
    }

    List<UnbindCallBack.ICallBack> getUnbindCallBacks() {
        List<UnbindCallBack.ICallBack> list = new ArrayList<>();
        list.addAll(unbindCallBacks);
        return list;
    }

    List<AppExchangeDataCallBack.ICallBack> getAppExchangeDataCallBacks() {
        List<AppExchangeDataCallBack.ICallBack> list = new ArrayList<>();
        list.addAll(appExchangeDataCallBacks);
        return list;
    }

    List<DeviceExchangeDataCallBack.ICallBack> getDeviceExchangeDataCallBacks() {
        List<DeviceExchangeDataCallBack.ICallBack> list = new ArrayList<>();
        list.addAll(deviceExchangeDataCallBacks);
        return list;
    }

    List<AppSendDataCallBack.ICallBack> getAppSendDataCallBacks() {
        List<AppSendDataCallBack.ICallBack> list = new ArrayList<>();
        list.addAll(appSendDataCallBacks);
        return list;
    }

    List<BloodPressureMeasureCallBack.ICallBack> getBloodPressureMeasureCallBacks() {
        List<BloodPressureMeasureCallBack.ICallBack> list = new ArrayList<>();
        list.addAll(bloodPressureMeasureCallBacks);
        return list;
    }

    List<AppControlDeviceCallBack.ICallBack> getAppControlDeviceCallBacks() {
        List<AppControlDeviceCallBack.ICallBack> list = new ArrayList<>();
        list.addAll(appControlDeviceCallBacks);
        return list;
    }

    List<DeviceControlAppCallBack.ICallBack> getDeviceControlAppCallBacks() {
        List<DeviceControlAppCallBack.ICallBack> list = new ArrayList<>();
        list.addAll(deviceControlAppCallBacks);
        return list;
    }

    List<GetDeviceInfoCallBack.ICallBack> getDeviceInfoCallBacks() {
        List<GetDeviceInfoCallBack.ICallBack> list = new ArrayList<>();
        list.addAll(deviceInfoCallBacks);
        return list;
    }

    List<PhoneMsgNoticeCallBack.ICallBack> getPhoneMsgNoticeCallBacks() {
        List<PhoneMsgNoticeCallBack.ICallBack> list = new ArrayList<>();
        list.addAll(phoneMsgNoticeCallBacks);
        return list;
    }

    List<SyncCallBack.IHealthCallBack> getSyncHealthCallBacks() {
        List<SyncCallBack.IHealthCallBack> list = new ArrayList<>();
        list.addAll(syncHealthCallBacks);
        return list;
    }

    List<SyncCallBack.IActivityCallBack> getSyncActivityCallBacks() {
        List<SyncCallBack.IActivityCallBack> list = new ArrayList<>();
        list.addAll(syncActivityCallBacks);
        return list;
    }

    List<SyncCallBack.IConfigCallBack> getSyncConfigCallBacks() {
        List<SyncCallBack.IConfigCallBack> list = new ArrayList<>();
        list.addAll(syncConfigCallBacks);
        return list;
    }

    List<RebootCallback.ICallBack> getRebootCallBacks() {
        List<RebootCallback.ICallBack> list = new ArrayList<>();
        list.addAll(rebootCallBacks);
        return list;
    }

    List<EnterDfuModeCallback.ICallBack> getEnterDfuModeCallBacks() {
        List<EnterDfuModeCallback.ICallBack> list = new ArrayList<>();
        list.addAll(enterDfuModeCallBacks);
        return list;
    }

    List<QueryStatusCallBack.ICallBack> getQueryStatusCallBacks() {
        List<QueryStatusCallBack.ICallBack> list = new ArrayList<>();
        list.addAll(queryStatusCallBacks);
        return list;
    }

    List<GattCharacteristicDispatcher.GattCharacteristicCallBack> getGattCharacteristicCallBacks() {
        List<GattCharacteristicDispatcher.GattCharacteristicCallBack> list = new ArrayList<>();
        list.addAll(gattCharacteristicCallBacks);
        return list;
    }

    List<OtherProtocolCallBack.ICallBack> getOtherProtocolCallBacks() {
        List<OtherProtocolCallBack.ICallBack> list = new ArrayList<>();
        list.addAll(otherProtocolCallBacks);
        return list;
    }

    List<SyncV3CallBack.ICallBack> getSyncV3CallBacks() {
        List<SyncV3CallBack.ICallBack> list = new ArrayList<>();
        list.addAll(syncV3CallBacks);
        return list;
    }

    List<GetDeviceParaCallBack.ICallBack> getDeviceParaCallBacks() {
        List<GetDeviceParaCallBack.ICallBack> list = new ArrayList<>();
        list.addAll(deviceParaCallBacks);
        return list;
    }

    List<DeviceParaChangedCallBack.ICallBack> getDeviceParaChangedCallBacks() {
        List<DeviceParaChangedCallBack.ICallBack> list = new ArrayList<>();
        list.addAll(deviceParaChangedCallBacks);
        return list;
    }

    /**
     * Unlike the other getters, this one is public, so code outside this package can read these
     * listeners. The result is still a copy, so changing it registers or unregisters nothing.
     */
    public List<DeviceResponseCommonCallBack.ICallBack> getDeviceResponseCommonCallBacks() {
        List<DeviceResponseCommonCallBack.ICallBack> list = new ArrayList<>();
        list.addAll(deviceResponseCommonCallBacks);
        return list;
    }

    // Public add methods
    public void addScanCallBack(ScanCallBack.ICallBack callBack) { scanCallBacks.add(callBack); }
    /**
     * Like the scan adder above it, each adder appends to the end of its list with no duplicate
     * check. The new listener is called after all earlier ones, and a listener added twice is
     * called twice per event until it is removed twice.
     */
    public void addConnectCallBack(ConnectCallBack.ICallBack callBack) { connectCallBacks.add(callBack); }
    public void addSettingCallBack(SettingCallBack.ICallBack callBack) { settingCallBacks.add(callBack); }
    public void addBindCallBack(BindCallBack.ICallBack callBack) { bindCallBacks.add(callBack); }
    public void addUnbindCallBack(UnbindCallBack.ICallBack callBack) { unbindCallBacks.add(callBack); }
    public void addAppExchangeDataCallBack(AppExchangeDataCallBack.ICallBack callBack) { appExchangeDataCallBacks.add(callBack); }
    public void addDeviceExchangeDataCallBack(DeviceExchangeDataCallBack.ICallBack callBack) { deviceExchangeDataCallBacks.add(callBack); }
    public void addAppSendDataCallBack(AppSendDataCallBack.ICallBack callBack) { appSendDataCallBacks.add(callBack); }
    public void addBloodPressureMeasureCallBack(BloodPressureMeasureCallBack.ICallBack callBack) { bloodPressureMeasureCallBacks.add(callBack); }
    public void addAppControlDeviceCallBack(AppControlDeviceCallBack.ICallBack callBack) { appControlDeviceCallBacks.add(callBack); }
    public void addDeviceControlAppCallBack(DeviceControlAppCallBack.ICallBack callBack) { deviceControlAppCallBacks.add(callBack); }
    public void addDeviceInfoCallBack(GetDeviceInfoCallBack.ICallBack callBack) { deviceInfoCallBacks.add(callBack); }
    public void addPhoneMsgNoticeCallBack(PhoneMsgNoticeCallBack.ICallBack callBack) { phoneMsgNoticeCallBacks.add(callBack); }
    public void addSyncHealthCallBack(SyncCallBack.IHealthCallBack callBack) { syncHealthCallBacks.add(callBack); }
    public void addSyncActivityCallBack(SyncCallBack.IActivityCallBack callBack) { syncActivityCallBacks.add(callBack); }
    public void addSyncConfigCallBack(SyncCallBack.IConfigCallBack callBack) { syncConfigCallBacks.add(callBack); }
    public void addRebootCallBack(RebootCallback.ICallBack callBack) { rebootCallBacks.add(callBack); }
    public void addEnterDfuModeCallBack(EnterDfuModeCallback.ICallBack callBack) { enterDfuModeCallBacks.add(callBack); }
    public void addQueryStatusCallBack(QueryStatusCallBack.ICallBack callBack) { queryStatusCallBacks.add(callBack); }
    public void addGattCharacteristicCallBack(GattCharacteristicDispatcher.GattCharacteristicCallBack callBack) { gattCharacteristicCallBacks.add(callBack); }
    public void addOtherProtocolCallBack(OtherProtocolCallBack.ICallBack callBack) { otherProtocolCallBacks.add(callBack); }
    public void addSyncV3CallBack(SyncV3CallBack.ICallBack callBack) { syncV3CallBacks.add(callBack); }
    public void addDeviceParaCallBack(GetDeviceParaCallBack.ICallBack callBack) { deviceParaCallBacks.add(callBack); }
    public void addDeviceParaChangedCallBack(DeviceParaChangedCallBack.ICallBack callBack) { deviceParaChangedCallBacks.add(callBack); }
    public void addDeviceResponseCommonCallBack(DeviceResponseCommonCallBack.ICallBack callBack) { deviceResponseCommonCallBacks.add(callBack); }

    // Remove methods
    public void removeScanCallBack(ScanCallBack.ICallBack callBack) { scanCallBacks.remove(callBack); }
    /**
     * Like the scan remover above it, each remover drops only the first entry equal to the
     * argument, so a listener added twice needs two removals. Removing a listener that is not in
     * the list leaves the list unchanged.
     */
    public void removeConnectCallBack(ConnectCallBack.ICallBack callBack) { connectCallBacks.remove(callBack); }
    public void removeSettingCallBack(SettingCallBack.ICallBack callBack) { settingCallBacks.remove(callBack); }
    public void removeBindCallBack(BindCallBack.ICallBack callBack) { bindCallBacks.remove(callBack); }
    public void removeUnbindCallBack(UnbindCallBack.ICallBack callBack) { unbindCallBacks.remove(callBack); }
    public void removeAppExchangeDataCallBack(AppExchangeDataCallBack.ICallBack callBack) { appExchangeDataCallBacks.remove(callBack); }
    public void removeDeviceExchangeDataCallBack(DeviceExchangeDataCallBack.ICallBack callBack) { deviceExchangeDataCallBacks.remove(callBack); }
    public void removeAppSendDataCallBack(AppSendDataCallBack.ICallBack callBack) { appSendDataCallBacks.remove(callBack); }
    public void removeBloodPressureMeasureCallBack(BloodPressureMeasureCallBack.ICallBack callBack) { bloodPressureMeasureCallBacks.remove(callBack); }
    public void removeAppControlDeviceCallBack(AppControlDeviceCallBack.ICallBack callBack) { appControlDeviceCallBacks.remove(callBack); }
    public void removeDeviceControlAppCallBack(DeviceControlAppCallBack.ICallBack callBack) { deviceControlAppCallBacks.remove(callBack); }
    public void removeDeviceInfoCallBack(GetDeviceInfoCallBack.ICallBack callBack) { deviceInfoCallBacks.remove(callBack); }
    public void removePhoneMsgNoticeCallBack(PhoneMsgNoticeCallBack.ICallBack callBack) { phoneMsgNoticeCallBacks.remove(callBack); }
    public void removeSyncHealthCallBack(SyncCallBack.IHealthCallBack callBack) { syncHealthCallBacks.remove(callBack); }
    public void removeSyncActivityCallBack(SyncCallBack.IActivityCallBack callBack) { syncActivityCallBacks.remove(callBack); }
    public void removeSyncConfigCallBack(SyncCallBack.IConfigCallBack callBack) { syncConfigCallBacks.remove(callBack); }
    public void removeRebootCallBack(RebootCallback.ICallBack callBack) { rebootCallBacks.remove(callBack); }
    public void removeEnterDfuModeCallBack(EnterDfuModeCallback.ICallBack callBack) { enterDfuModeCallBacks.remove(callBack); }
    public void removeQueryStatusCallBack(QueryStatusCallBack.ICallBack callBack) { queryStatusCallBacks.remove(callBack); }
    public void removeGattCharacteristicCallBack(GattCharacteristicDispatcher.GattCharacteristicCallBack callBack) { gattCharacteristicCallBacks.remove(callBack); }
    public void removeOtherProtocolCallBack(OtherProtocolCallBack.ICallBack callBack) { otherProtocolCallBacks.remove(callBack); }
    public void removeSyncV3CallBack(SyncV3CallBack.ICallBack callBack) { syncV3CallBacks.remove(callBack); }
    public void removeDeviceParaCallBack(GetDeviceParaCallBack.ICallBack callBack) { deviceParaCallBacks.remove(callBack); }
    public void removeDeviceParaChangedCallBack(DeviceParaChangedCallBack.ICallBack callBack) { deviceParaChangedCallBacks.remove(callBack); }
    /**
     * A removal made while a notifier is already looping does not stop that loop from calling the
     * listener, because the loop runs over a copy taken earlier.
     */
    public void removeDeviceResponseCommonCallBack(DeviceResponseCommonCallBack.ICallBack callBack) { deviceResponseCommonCallBacks.remove(callBack); }
}
