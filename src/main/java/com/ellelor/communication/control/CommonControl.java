/*
 * Wraps one device's instruction set (AaInsSet) with profile-based calculations, date validation,
 * error reporting and a firmware-upgrade control. Errors go out through insCallback as JSON under
 * the "error_am" action. Upgrade commands are queued through a CommandCacheControl that the
 * constructor also registers in the device manager's map under the device MAC. Each queued command
 * is given the action names that complete it and a timeout. The constructor needs the device to
 * already be known to iHealthDevicesManager, since it reads the accessory firmware version from
 * it.
 */
package com.ellelor.communication.control;

import android.content.Context;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.commandcache.CommandCacheControl;
import com.ellelor.communication.commandcache.CommandCacheInterface;
import com.ellelor.communication.ins.AaInsSet;
import com.ellelor.communication.ins.DeviceInfoCallback;
import com.ellelor.communication.ins.InsCallback;
import com.ellelor.communication.manager.iHealthDevicesManager;
import com.ellelor.communication.utils.FirmWare;
import com.ellelor.communication.utils.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 控制层基类。
 */
class CommonControl implements DeviceControl {
    private final String deviceTag;
    protected Context context;
    private BaseComm comm;
    private String deviceMac;
    private String userId;
    private String deviceType = null;
    protected AaInsSet insSet;
    private InsCallback insCallback;
    private CommandCacheControl commandCache = null;
    private int retryCount = 1;
    /**
     * Profile inputs read by calculateScore; gender branches only on 0 and 1, and scaleLevel only
     * on 1, 2 and 3.
     */
    int age;
    int gender;
    float weight;
    float height;
    int scaleLevel;
    /**
     * Accessory firmware version with its dots removed, parsed as an integer, so "1.2.3" becomes
     * 123.
     */
    protected int firmwareVersion;
    int measureMode;
    int reserved;

    public CommonControl(
            String deviceTag,
            final BaseComm comm,
            Context context,
            String mac,
            String userId,
            String model,
            BaseCommCallback commCallback,
            InsCallback insCallback) {
        this.deviceTag = deviceTag;
        this.comm = comm;
        this.context = context;
        this.deviceMac = mac;
        // The instruction set gets the same comm, callbacks and MAC, so its replies reach the same
        // insCallback that reportError uses.
        this.insSet = new AaInsSet(comm, context, mac, userId, model, commCallback, insCallback);
        this.insCallback = insCallback;
        this.userId = userId;
        // The device must already be registered with the manager and have a firmware version
        // string, or this chain and the parse below throw during construction.
        String versionName = iHealthDevicesManager.getInstance().getDevice(deviceMac).getAccessoryFirmwareVersion();
        String version  = versionName.replace(".", "");
        firmwareVersion = Integer.parseInt(version);
        // The cache is tagged with the "error_am" action and published in the manager's map by
        // MAC, so other code can find this device's command queue.
        commandCache = new CommandCacheControl(deviceMac, userId, "error_am");
        iHealthDevicesManager.getInstance().commandCacheControlMap.put(deviceMac, commandCache);
    }

    /**
     * Computes a basal-metabolic estimate from weight, height and age, with one formula for gender
     * 0 and another for gender 1, then scales it by level. The absolute value is rounded half-up
     * and reduced by 2. Example: gender 0, weight 70, height 175, age 30 gives 1695.667; level 2
     * multiplies it to 1780.45; rounding gives 1780, and the result is 1778. Any other gender
     * leaves bmr at 0, so the result is -2.
     */
    final int calculateScore() {
        // 按性别估算基础代谢，再乘以等级系数
        double bmr = 0.0d;
        if (this.gender == 0) {
            bmr = (13.397d * this.weight) + (4.799d * this.height) - (5.677d * ((double) this.age)) + 88.362d;
        } else if (this.gender == 1) {
            bmr = (9.247d * this.weight) + (3.098d * this.height) - (4.33d * ((double) this.age)) + 447.593d;
        }
        if (this.scaleLevel == 1) {
            bmr = bmr * 1.0d;
        } else if (this.scaleLevel == 2) {
            bmr = bmr * 1.05d;
        } else if (this.scaleLevel == 3) {
            bmr = bmr * 1.1d;
        }
        // A negative estimate, such as one from a very high age, is flipped to its magnitude
        // rather than clamped.
        if (bmr < 0.0d) {
            bmr = bmr * -1.0d;
        }
        int score = new BigDecimal(bmr).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
        return score - 2;
    }

    protected void reportBadRequest(String reason) {
        reportError(400, reason);
    }

    /**
     * Checks calendar ranges only; the year itself is not checked and only feeds the leap-year
     * test.
     */
    final boolean isValidDateTime(int year, int month, int day, int hour, int minute, int second) {
        if (month < 1 || month > 12) {
            return false;
        }
        if (day < 1) {
            return false;
        }
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                if (day > 31) {
                    return false;
                }
                break;
            case 2:
                // Gregorian rule: a year is not a leap year when it is not divisible by 4, or is
                // divisible by 100, unless it is divisible by 400. So 2000 allows 29 February and
                // 1900 allows only 28.
                if ((year % 4 != 0 || year % 100 == 0) && year % 400 != 0) {
                    if (day > 28) {
                        return false;
                    }
                } else {
                    if (day > 29) {
                        return false;
                    }
                }
                break;
            // The months not listed above (April, June, September and November) allow 30 days.
            default:
                if (day > 30) {
                    return false;
                }
                break;
        }
        if (hour < 0 || hour > 23 || minute < 0 || minute > 59 || second < 0 || second > 59) {
            return false;
        }
        return true;
    }

    /**
     * Logs the message, then notifies listeners with {"error": code, "description": message} under
     * "error_am"; a JSON failure is only printed.
     */
    final void reportError(int code, String message) {
        Log.w(deviceTag, message);
        try {
            JSONObject json = new JSONObject();
            json.put("error", code);
            json.put("description", message);
            this.insCallback.onNotify(this.deviceMac, userId, "error_am", json.toString());
        } catch (JSONException jsone) {
            jsone.printStackTrace();
        }
    }

    /**
     * The completing actions are the finish action followed by any error actions; the cache treats
     * the command as done when any of them arrives, or after 4500 ms.
     */
    private void sendWithCache(CommandCacheInterface cmd, String finish, String... errors) {
        List<String> chList = new ArrayList<>(1);
        chList.add(finish);
        chList.addAll(Arrays.asList(errors));
        commandCache.commandExecuteInsSet(chList, 4500L, cmd);
    }

    /**
     * Same as sendWithCache, but passes -1L where sendWithCache passes its 4500 ms timeout.
     */
    private void sendWithCacheNoTimeout(CommandCacheInterface cmd, String finish, String... errors) {
        List<String> chList = new ArrayList<>(1);
        chList.add(finish);
        chList.addAll(Arrays.asList(errors));
        commandCache.commandExecuteInsSet(chList, -1L, cmd);
    }

    /**
     * Each guarded method reports 101 when insSet is null. isUpgrading returns false in that case.
     */
    private UpDeviceControl upDeviceControl = new UpDeviceControl() {
        @Override
        public void startUpgrade() {
            // Reports code 101 without queuing when there is no instruction set.
            if (insSet == null) {
                reportError(101, "Invalid state.");
                return;
            }

            // The start command is registered to complete on finish.up, stop.up or device.error.
            sendWithCacheNoTimeout(new CommandCacheInterface() {
                @Override
                public void onExecute() {
                    insSet.startUpgrade();
                }
            }, "action.up.device.finish.up", "action.up.device.stop.up", "action.device.error");

        }

        @Override
        public void getDeviceInfo(final DeviceInfoCallback callback) {
            if (insSet == null) {
                reportError(101, "Invalid state.");
                return;
            }
            // Device info completes on the up.info action or a device error, with the 4500 ms
            // timeout.
            sendWithCache(new CommandCacheInterface() {
                @Override
                public void onExecute() {
                    insSet.getUpDeviceInfo(callback);
                }
            }, "action.up.device.up.info", "action.device.error");
        }

        @Override
        public void setUpNotify(boolean isUp) {
            if (insSet == null) {
                reportError(101, "Invalid state.");
                return;
            }
            // Sent directly, not through the command cache, so it is not queued behind cached
            // commands.
            insSet.setUpNotify(deviceMac, isUp);
        }

        @Override
        public void sendFirmware(FirmWare firmware, List<byte[]> ackSegments) {
            if (insSet == null) {
                reportError(101, "Invalid state.");
                return;
            }
            insSet.sendFirmware(firmware, ackSegments);
        }

        @Override
        public void stopUpgrade() {
            if (insSet == null) {
                reportError(101, "Invalid state.");
                return;
            }
            insSet.stopUpgrade();
        }

        @Override
        public boolean isUpgrading() {
            return insSet != null && insSet.isUpgrading(deviceMac);
        }

        @Override
        public void sendUpData(List<Byte> data) {
            insSet.sendUpData(data);
        }
    };

    public UpDeviceControl getUpDeviceControl() {
        return this.upDeviceControl;
    }

    /**
     * Delegates startup to the instruction set built in the constructor.
     */
    @Override
    public void start() {
        insSet.start();
    }
}
