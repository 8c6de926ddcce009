/*
 * Controls one device address through an A6InsSet. The constructor registers this control's
 * CommandCacheControl with the devices manager under the mac. start begins verification, and
 * upgradeOrDisconnect lets the upgrade manager stop a running upgrade before it falls back to a
 * plain disconnect. The hooks returned by getUpDeviceControl forward to insSet and put
 * startUpgrade and getDeviceInfo through the cache. When insSet is null, they report error 101 on
 * "error_hs".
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
import com.ellelor.communication.manager.iHealthDevicesUpgradeManager;
import com.ellelor.communication.utils.FirmWare;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Hs4sControl implements DeviceControl {
    private String deviceMac;
    private final String deviceType;
    private BaseComm comm;
    A6InsSet insSet;
    private InsCallback insCallback;
    private CommandCacheControl cacheControl;

    /**
     * Apart from isUpgrading, which returns false, each hook calls sendInvalidStateError when
     * insSet is null instead of letting a NullPointerException escape.
     */
    private UpDeviceControl upControl = new UpDeviceControl() {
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
            return insSet != null && insSet.getCurrentState(deviceMac);
        }

        @Override
        public void startUpgrade() {
            if (insSet != null) {
                // The three codes finish, stop and error travel with this entry, and -1 marks it
                // as having no 4500 timeout value.
                queueCommandNoTimeout(new CommandCacheInterface() {
                    @Override
                    public void onExecute() {
                        insSet.startUpdate2();
                    }
                }, "action.up.device.finish.up",
                        "action.up.device.stop.up",
                        "action.device.error");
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
        public void getDeviceInfo(final DeviceInfoCallback callback) {
            if (insSet != null) {
                // Here the cache receives [action.up.device.up.info, action.device.error] with
                // 4500L, and queryInformation gets the caller's callback once onExecute runs.
                queueCommandWithTimeout(new CommandCacheInterface() {
                    @Override
                    public void onExecute() {
                        insSet.queryInformation(callback);
                    }
                }, "action.up.device.up.info",
                        "action.device.error");
            } else {
                sendInvalidStateError();
            }
        }

        @Override
        public void sendFirmware(FirmWare file, List<byte[]> upFile) {
            if (insSet != null) {
                insSet.setFirmWare(file, upFile);
            } else {
                sendInvalidStateError();
            }

        }

        @Override
        public void sendUpData(List<Byte> sendData) {
            if (insSet != null) {
                insSet.setInfo(sendData);
            } else {
                sendInvalidStateError();
            }

        }
    };

    public Hs4sControl(String apiKey, Context context, BaseComm comm, String mac, String deviceType,
                       BaseCommCallback baseCommCallback, InsCallback insCallback) {
        this.comm = comm;
        this.deviceMac = mac;
        this.deviceType = deviceType;
        this.insCallback = insCallback;
        this.insSet = new A6InsSet(apiKey, context, this.comm, mac, deviceType, baseCommCallback, insCallback);
        // The cache is tagged "error_hs" and built with deviceType, then stored in the manager map
        // keyed by mac.
        cacheControl = new CommandCacheControl(mac, deviceType, "error_hs");
        iHealthDevicesManager.getInstance().commandCacheControlMap.put(mac, cacheControl);
    }

    /**
     * Sends {"error_num":101,"error_description":"Invalid state."} through insCallback.onNotify
     * under "error_hs" for this mac and deviceType. If put throws, the trace is printed and the
     * partly filled object is still sent.
     */
    private void sendInvalidStateError(){
        JSONObject info = new JSONObject();
        try {
            info.put("error_num", 101);
            info.put("error_description", "Invalid state.");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        insCallback.onNotify(deviceMac, deviceType,
                "error_hs", info.toString());
    }

    /**
     * Combines the mandatory code and any extra codes into one list, first code first, then passes
     * it with 4500L.
     */
    private void queueCommandWithTimeout(CommandCacheInterface cci, String code,
                                           String... otherCodes) {
        List<String> removeCommands = new ArrayList<>(1);
        removeCommands.add(code);
        removeCommands.addAll(Arrays.asList(otherCodes));
        cacheControl.commandExecuteInsSet(removeCommands, 4500L, cci);
    }

    /**
     * Identical list building with -1 as the value, which startUpgrade uses.
     */
    private void queueCommandNoTimeout(CommandCacheInterface cci, String code,
                                         String... otherCodes){
        List<String> removeCommands = new ArrayList<>(1);
        removeCommands.add(code);
        removeCommands.addAll(Arrays.asList(otherCodes));
        cacheControl.commandExecuteInsSet(removeCommands, -1, cci);
    }

    @Override
    public void start() {
        // Verification is the first step on start.
        insSet.startVerification();
    }

    // While an upgrade is running the upgrade manager handles the device instead of a plain disconnect.
    public void upgradeOrDisconnect() {
        if (iHealthDevicesUpgradeManager.getInstance().isUpgrading(deviceMac, deviceType)) {
            iHealthDevicesUpgradeManager.getInstance().stopUpgrade(deviceMac, deviceType);
        } else {
            comm.disconnect(deviceMac);
        }
    }

    /**
     * Exposes the upgrade hooks bound to this control's insSet and mac.
     */
    public UpDeviceControl getUpDeviceControl() {
        return upControl;
    }
}
