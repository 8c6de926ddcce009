/*
 * Drives one device through an Hs2sInsSet. The constructor builds it and a CommandCacheControl
 * registered with the device manager under the MAC, and start begins certification when insSet
 * exists. Most upgrade calls on upDeviceControl go straight to insSet, while startUpgrade and
 * getDeviceInfo pass through the command cache with inline action lists. checkFirmware maps a
 * version string to 1 or -1 by its major number.
 */
package com.ellelor.communication.control;

import android.content.Context;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.commandcache.CommandCacheControl;
import com.ellelor.communication.commandcache.CommandCacheInterface;
import com.ellelor.communication.ins.DeviceInfoCallback;
import com.ellelor.communication.ins.Hs2sInsSet;
import com.ellelor.communication.ins.InsCallback;
import com.ellelor.communication.manager.iHealthDevicesManager;
import com.ellelor.communication.utils.FirmWare;
import com.ellelor.communication.utils.Log;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Hs2sControl implements DeviceControl {

    Hs2sInsSet insSet;

    String firmwareVersion;
    private BaseComm comm;
    private String deviceMac;
    /**
     * 接口回调
     */
    private InsCallback insCallback;

    /**
     * 设备所发命令缓存、过滤类
     */
    private CommandCacheControl commandCacheControl;
    private Context context;
    private final String deviceType;

    public Hs2sControl(Context context, BaseComm baseComm, String subtype, String mac, String deviceType, InsCallback insCallback, BaseCommCallback baseCommCallback) {
        this.deviceType = deviceType;
        this.context = context;
        this.deviceMac = mac;
        this.comm = baseComm;

        this.insCallback = insCallback;
        this.insSet = new Hs2sInsSet(subtype, baseComm, context, mac, deviceType, baseCommCallback, insCallback);

        // Passes null where the other controls pass the name of their error action.
        commandCacheControl = new CommandCacheControl(mac, deviceType, null);
        iHealthDevicesManager.getInstance().commandCacheControlMap.put(mac, commandCacheControl);
    }

    /**
     * Each method reads insSet at call time, so this initializer may run before the constructor
     * body assigns it.
     */
    private UpDeviceControl upDeviceControl = new UpDeviceControl() {
        @Override
        public void stopUpgrade() {
            insSet.stopUpdate();
        }

        @Override
        public boolean isUpgrading() {
            return insSet != null && insSet.getCurrentState(deviceMac);
        }

        @Override
        public void startUpgrade() {
            // Besides the finish, stop and device-error actions, this list also carries
            // "error_bp", and it uses -1L, where getDeviceInfo below uses 4500L.
            commandCacheControl.commandExecuteInsSet(Arrays.asList("action.up.device.finish.up", "action.up.device.stop.up", "action.device.error", "error_bp"), -1L, new CommandCacheInterface() {
                @Override
                public void onExecute() {
                    insSet.startUpdate2();
                }
            });
        }

        @Override
        public void setUpNotify(boolean upgrading) {
            insSet.setCurrentState(deviceMac, upgrading);
        }

        @Override
        public void getDeviceInfo(final DeviceInfoCallback deviceInfoCallback) {
            commandCacheControl.commandExecuteInsSet(Arrays.asList("action.up.device.up.info", "action.device.error"), 4500L, new CommandCacheInterface() {
                @Override
                public void onExecute() {
                    insSet.queryInformation(deviceInfoCallback);
                }
            });
        }

        @Override
        public void sendFirmware(FirmWare firmWare, List<byte[]> list) {
            insSet.setFirmWare(firmWare, list);
        }

        @Override
        public void sendUpData(List<Byte> list) {
            insSet.setInfo(list);
        }
    };

    /**
     * 版本比较
     * 返回 1 表示 >= 6.0.0，否则返回 -1
     */
    final int checkFirmware(String firmware) {

        // find looks for a digit-dot-digit-dot-digit run anywhere in the string, and the method
        // returns -1 when there is none. For "10.2.3" the run "0.2.3" matches, yet the split below
        // reads the full parts 10, 2 and 3, so the result is 1.
        String reg = "\\d\\.\\d\\.\\d";

        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(firmware);

        if (matcher.find()) {

            // Splits the whole string, not just the matched run, so each part is the text between
            // dots.
            String[] strs = firmware.split("\\.");
            Log.i("Bg1sControl", "checkFirmware: " + firmware);
            String s = strs[0];
            String t = strs[1];
            String f = strs[2];

            int a = Integer.parseInt(s);

            int b = Integer.parseInt(t) * 10;

            int c = Integer.parseInt(f);
            // The parts are weighted 100, 10 and 1, but only the major part decides. "6.0.0"
            // returns 1. "5.9.9" and "5.9.10" return -1.
            int sum = a * 100 + b + c;

            // Any major part of 6 or more returns 1 whatever the other parts are; for example,
            // "7.0.1" gives a = 7 and returns 1.
            if (a < 6) {
                return -1;
            } else {
                return 1;
            }
        } else {
            return -1;
        }

    }

    @Override
    public void start() {
        // start does nothing when insSet is null.
        if (insSet != null) {
            insSet.startCertification();
        }
    }

    public UpDeviceControl getUpDeviceControl() {
        return upDeviceControl;
    }
}
