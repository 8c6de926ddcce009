package com.ellelor.communication.cloud.report;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Builds a report of a device event (errors, timeouts, failed certification) with the app, phone
 * and SDK around it, and writes it to the SDK log.
 */
public class Report {

    static final String SDK_VERSION = "2.11.0";
    private static final Report INSTANCE = new Report();
    private CloudInfo.AppInfo appInfo = new CloudInfo.AppInfo.AppInfoBuilder().build();

    private Report() {
    }

    public static Report getInstance() {
        return INSTANCE;
    }

    /**
     * Takes the app's id and version for the reports that follow.
     */
    public void init(Context context) {
        String versionName = "";
        String versionCode = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
            versionCode = String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("Report", "no package info: " + e);
        }
        appInfo = new CloudInfo.AppInfo.AppInfoBuilder().setAppId(context.getPackageName()).setVName(versionName)
                .setVCode(versionCode).build();
    }

    /**
     * @param code the event number, e.g. "1011" failed certification, "1012" timeout
     * @param message what happened
     * @param keyPath where it happened, e.g. "certification", "upgrade", "product"
     */
    public void addReport(String mac, String deviceType, String code, String message, String keyPath) {
        String now = ByteBufferUtil.TS2String(ByteBufferUtil.getTs());
        CloudInfo.DeviceInfo device = new CloudInfo.DeviceInfo.DeviceInfoBuilder().setMac(mac).setType(deviceType)
                .setStartTime(now).setFinishTime(now).setRunTime("0").build();
        List<CloudInfo.DeviceInfo> devices = new ArrayList<>(Collections.singletonList(device));
        CloudInfo info = new CloudInfo.CloudInfoBuilder()
                .setAppInfo(appInfo)
                .setDeviceInfo(device)
                .setErrorInfo(new CloudInfo.ErrorInfo.ErrorInfoBuilder().setErrorId(code).setErrorMsg(message)
                        .setKeyPath(keyPath).build())
                .setPhoneInfo(new CloudInfo.PhoneInfo.PhoneInfoBuilder().setOsVer(Build.VERSION.RELEASE)
                        .setModel(Build.MODEL).setNation(Locale.getDefault().getCountry())
                        .setLanguage(Locale.getDefault().getLanguage()).build())
                .setSdkInfo(new CloudInfo.SdkInfo.SdkInfoBuilder().setSdkVer(SDK_VERSION).setDevices(devices).build())
                .build();
        Log.w("Report", info.toJson().toString());
    }
}
