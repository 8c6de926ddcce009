/*
 * Drives one device through an A6InsSet. The constructor builds it together with a
 * CommandCacheControl registered with the device manager under the MAC, and start begins with
 * startVerification. Upgrade requests come through upDeviceControl, which forwards to insSet.
 * Calls that wait on the device are queued through the command cache: startUpgrade with -1L via
 * sendCommandNoTimeout, and getDeviceInfo with 4500L via sendCachedCommand. Any upgrade method
 * that finds insSet null reports code 101 on the "error_hs" action instead.
 */
package com.ellelor.communication.control;

import android.content.Context;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.commandcache.CommandCacheControl;
import com.ellelor.communication.commandcache.CommandCacheInterface;
import com.ellelor.communication.ins.A6InsSet;
import com.ellelor.communication.ins.DeviceInfoCallback;
import com.ellelor.communication.ins.InsCallback;
import com.ellelor.communication.manager.iHealthDevicesManager;
import com.ellelor.communication.utils.FirmWare;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Hs2Control implements DeviceControl {

    A6InsSet insSet;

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
    private final String deviceType;

    /**
     * deviceType fills A6InsSet's deviceType slot and labels the cache and every error notify.
     */
    public Hs2Control(String subtype, Context context, BaseComm baseComm, String mac, String deviceType, BaseCommCallback baseCommCallback, InsCallback insCallback) {
        this.comm = baseComm;
        this.deviceMac = mac;
        this.deviceType = deviceType;

        this.insCallback = insCallback;
        this.insSet = new A6InsSet(subtype, context, baseComm, mac, deviceType, baseCommCallback, insCallback);

        // "error_hs" here matches the action that sendInvalidStateError notifies on.
        commandCacheControl = new CommandCacheControl(mac, deviceType, "error_hs");
        iHealthDevicesManager.getInstance().commandCacheControlMap.put(mac, commandCacheControl);
    }

    /**
     * Declared after the constructor but, as a field initializer, still assigned before the
     * constructor body runs; insSet is read only when a method is called.
     */
    private UpDeviceControl upDeviceControl = new UpDeviceControl() {
        @Override
        public void stopUpgrade() {
            if (insSet != null) {
                insSet.stopUpdate();
            } else {
                sendInvalidStateError();
            }
        }

        @Override
        public boolean isUpgrading() {
            // False with no insSet; otherwise the per-MAC upgrading flag that setUpNotify sets.
            return insSet != null && insSet.getCurrentState(deviceMac);
        }

        @Override
        public void startUpgrade() {
            if (insSet != null) {
                // Uses -1L rather than the 4500L that getDeviceInfo uses; the run is paired with
                // the finish, stop and device-error actions.
                sendCommandNoTimeout(new CommandCacheInterface() {
                    @Override
                    public void onExecute() {
                        insSet.startUpdate2();
                    }
                }, "action.up.device.finish.up", "action.up.device.stop.up", "action.device.error");
            } else {
                sendInvalidStateError();
            }
        }

        @Override
        public void setUpNotify(boolean upgrading) {
            if (insSet != null) {
                insSet.setCurrentState(deviceMac, upgrading);
            } else {
                sendInvalidStateError();
            }
        }

        @Override
        public void getDeviceInfo(final DeviceInfoCallback deviceInfoCallback) {
            if (insSet != null) {
                sendCachedCommand(new CommandCacheInterface() {
                    @Override
                    public void onExecute() {
                        insSet.queryInformation(deviceInfoCallback);
                    }
                }, "action.up.device.up.info", "action.device.error");
            } else {
                sendInvalidStateError();
            }
        }

        @Override
        public void sendFirmware(FirmWare firmWare, List<byte[]> list) {
            if (insSet != null) {
                insSet.setFirmWare(firmWare, list);
            } else {
                sendInvalidStateError();
            }
        }

        @Override
        public void sendUpData(List<Byte> list) {
            if (insSet != null) {
                insSet.setInfo(list);
            } else {
                sendInvalidStateError();
            }
        }
    };

    /**
     * Sends {"error_num": 101, "error_description": "Invalid state."} on "error_hs" for this MAC
     * and type. Unlike ECG3USBControl, the notify goes out even if a put throws, carrying whatever
     * fields were added, and nothing is logged.
     */
    private void sendInvalidStateError() {
        JSONObject errorJson = new JSONObject();
        try {
            errorJson.put("error_num", 101);
            errorJson.put("error_description", "Invalid state.");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        insCallback.onNotify(deviceMac, deviceType, "error_hs", errorJson.toString());
    }

    /**
     * Joins action and more into one list, so ("action.up.device.up.info", "action.device.error")
     * gives two entries, and hands it to the cache with 4500L.
     */
    private void sendCachedCommand(CommandCacheInterface commandCacheInterface, String action, String... more) {
        List<String> list = new ArrayList<>(1);
        list.add(action);
        list.addAll(Arrays.asList(more));
        commandCacheControl.commandExecuteInsSet(list, 4500L, commandCacheInterface);
    }

    /**
     * Builds the list the same way as sendCachedCommand; only the -1L value differs.
     */
    private void sendCommandNoTimeout(CommandCacheInterface commandCacheInterface, String action, String... more) {
        List<String> list = new ArrayList<>(1);
        list.add(action);
        list.addAll(Arrays.asList(more));
        commandCacheControl.commandExecuteInsSet(list, -1L, commandCacheInterface);
    }

    @Override
    public void start() {
        insSet.startVerification();
    }

    public UpDeviceControl getUpDeviceControl() {
        return upDeviceControl;
    }
}
