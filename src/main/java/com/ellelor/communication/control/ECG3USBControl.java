/*
 * Drives one ECG3 USB device. The constructor builds an ECG3USBInsSet for the instruction traffic
 * and a CommandCacheControl, and registers the cache with the device manager under the device MAC;
 * start then begins with the verification step. Upgrade work goes through the UpDeviceControl held
 * in upDeviceControl, whose methods forward to insSet. The two methods that wait on a reply,
 * startUpgrade and getDeviceInfo, are queued through sendCachedCommand together with the actions
 * that end them. When insSet is null, each upgrade method instead reports code 500 through
 * sendErrorCallback on the "action_error" action.
 */
package com.ellelor.communication.control;

import android.content.Context;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.commandcache.CommandCacheControl;
import com.ellelor.communication.commandcache.CommandCacheInterface;
import com.ellelor.communication.ins.DeviceInfoCallback;
import com.ellelor.communication.ins.ECG3USBInsSet;
import com.ellelor.communication.ins.InsCallback;
import com.ellelor.communication.manager.iHealthDevicesManager;
import com.ellelor.communication.utils.FirmWare;
import com.ellelor.communication.utils.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ECG3USBControl implements DeviceControl {


    private final String tag = "ECG3USBControl";

    /**
     * Each method reads insSet when it is called, not when this object is built, so it does not
     * matter that this initializer runs before the constructor body assigns insSet.
     */
    private UpDeviceControl upDeviceControl = new UpDeviceControl() {
        @Override
        public void stopUpgrade() {
            if (insSet != null) {
                insSet.stopUpdate();
            } else {
                sendErrorCallback(500,"Invalid state.");
            }
        }

        @Override
        public boolean isUpgrading() {
            // False when there is no insSet; otherwise the per-MAC flag that setUpNotify writes.
            return insSet != null && insSet.getCurrentState(deviceMac);
        }

        @Override
        public void startUpgrade() {
            if (insSet != null) {
                // The command is paired with the finish, stop and device-error actions, the
                // outcomes that close an upgrade run.
                sendCachedCommand(new CommandCacheInterface() {
                    @Override
                    public void onExecute() {
                        insSet.startUpdate2();
                    }
                },"action.up.device.finish.up","action.up.device.stop.up","action.device.error");
            } else {
                sendErrorCallback(500,"Invalid state.");
            }
        }

        @Override
        public void setUpNotify(boolean upgrading) {
            if (insSet != null) {
                insSet.setCurrentState(deviceMac,upgrading);
            } else {
                sendErrorCallback(500,"Invalid state.");
            }
        }

        @Override
        public void getDeviceInfo(final DeviceInfoCallback deviceInfoCallback) {
            if (insSet != null) {
                // Paired only with the info action and the device-error action.
                sendCachedCommand(new CommandCacheInterface() {
                    @Override
                    public void onExecute() {
                        insSet.queryInformation(deviceInfoCallback);
                    }
                },"action.up.device.up.info","action.device.error");
            } else {
                sendErrorCallback(500,"Invalid state.");
            }
        }

        @Override
        public void sendFirmware(FirmWare firmWare, List<byte[]> list) {
            if (insSet != null) {
                insSet.setFirmWare(firmWare,list);
            } else {
                sendErrorCallback(500,"Invalid state.");
            }
        }

        @Override
        public void sendUpData(List<Byte> list) {
           if (insSet != null) {
               insSet.setInfo(list);
           } else {
               sendErrorCallback(500,"Invalid state.");
           }
        }
    };

    private Context context;
    /**
     * Package-private and not final, so the upgrade methods check it for null on every call.
     */
    ECG3USBInsSet insSet;
    private CommandCacheControl commandCacheControl;
    private String deviceMac,deviceType;
    private InsCallback insCallback;

    public ECG3USBControl(String deviceId, BaseComm baseComm, Context context, String mac, String deviceType, BaseCommCallback baseCommCallback, InsCallback insCallback) {
        this.context = context;
        this.deviceMac = mac;
        this.deviceType = deviceType;

        insSet = new ECG3USBInsSet(deviceId,baseComm,context,mac,deviceType,baseCommCallback,insCallback);
        this.insCallback = insCallback;

        // "action_error" given here is the same action that sendErrorCallback notifies on.
        commandCacheControl = new CommandCacheControl(mac,deviceType,"action_error");
        // Shares this cache with the manager singleton, keyed by the device MAC.
        iHealthDevicesManager.getInstance().commandCacheControlMap.put(mac,commandCacheControl);
    }

    @Override
    public void start() {
        insSet.sendVerification();
    }

    @Deprecated
    public UpDeviceControl getUpDeviceControl() {
        return upDeviceControl;
    }

    /**
     * Logs the description as a warning, then sends {"error_number": errorNum, "description":
     * errorDescription} as the "action_error" notify for this MAC and type. If building the JSON
     * throws, the stack trace is printed and no notify is sent, because the onNotify call sits
     * inside the try.
     */
    private void sendErrorCallback(int errorNum,String errorDescription) {
        Log.w(tag,errorDescription);

        try {
            JSONObject error = new JSONObject();
            error.put("error_number",errorNum);
            error.put("description",errorDescription);
            insCallback.onNotify(deviceMac,deviceType,"action_error",error.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The action list is the first action followed by any in more, so it always holds at least one
     * entry; for example ("action.up.device.up.info", "action.device.error") becomes a two-element
     * list. Every call here uses the same 4500L value.
     */
    private void sendCachedCommand(CommandCacheInterface commandCacheInterface, String action, String... more) {
        List<String> list = new ArrayList<>(1);
        list.add(action);
        list.addAll(Arrays.asList(more));
        commandCacheControl.commandExecuteInsSet(list,4500L,commandCacheInterface);
    }
}
