/*
 * Drives an AcInsSet for one device and exposes firmware upgrade operations through the single
 * UpDeviceControl held in a field. The constructor builds the instruction set and registers a
 * command cache for the mac with the device manager singleton; start then begins identification.
 * Upgrade start and device info queries are queued in that cache, together with the instruction
 * names that end their wait. Firmware, notify-state and data calls go straight to the instruction
 * set. An upgrade call made while insSet is null reports error 101 through the instruction
 * callback.
 */
package com.ellelor.communication.control;

import android.content.Context;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.commandcache.CommandCacheControl;
import com.ellelor.communication.commandcache.CommandCacheInterface;
import com.ellelor.communication.ins.AcInsSet;
import com.ellelor.communication.ins.DeviceInfoCallback;
import com.ellelor.communication.ins.InsCallback;
import com.ellelor.communication.manager.iHealthDevicesManager;
import com.ellelor.communication.utils.FirmWare;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Po3Control implements DeviceControl {

    private BaseComm comm;
    private String mac;
    private final String deviceType;
    private InsCallback insCallback;
    private AcInsSet insSet;
    private CommandCacheControl cacheControl;

    public Po3Control(String productType, Context context, String product, BaseComm comm,
            String mac, String deviceType, BaseCommCallback commCallback,
            InsCallback insCallback) {

        this.comm = comm;
        this.mac = mac;
        this.deviceType = deviceType;
        this.insCallback = insCallback;
        insSet = new AcInsSet(productType, context, this.comm, mac, product, deviceType,
                commCallback, insCallback);
        // The "error_po" name here matches the action that sendInvalidStateError notifies with.
        cacheControl = new CommandCacheControl(mac, deviceType,
                "error_po");
        iHealthDevicesManager.getInstance().commandCacheControlMap.put(mac,
                cacheControl);
    }

    @Override
    public void start() {
        insSet.startIdentify();
    }

    public UpDeviceControl getUpDeviceControl() {
        return upDeviceControl;
    }

    /**
     * Builds {"error_num":101,"description":"Invalid state."} and sends it as an "error_po"
     * notification for this mac and type. If building fails, the stack trace is printed and
     * whatever was added is still sent.
     */
    private void sendInvalidStateError() {
        JSONObject object = new JSONObject();
        try {
            object.put("error_num", 101);
            object.put("description", "Invalid state.");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        insCallback.onNotify(mac, deviceType, "error_po", object.toString());
    }

    /**
     * The expected instruction name comes first, then any names that also end the wait. For
     * example, getDeviceInfo gives ["action.up.device.up.info", "action.device.error"] with
     * 4500.
     */
    private void postWithTimeout(CommandCacheInterface cci, int time, String insName,
            String... errorInsNames) {
        List<String> insNames = new ArrayList<String>(1);
        insNames.add(insName);
        insNames.addAll(Arrays.asList(errorInsNames));
        // The cache receives insName first, then errorInsNames in their given order. With none
        // given, the list holds only insName.
        cacheControl.commandExecuteInsSet(insNames, time, cci);
    }

    private void postWithoutTimeout(CommandCacheInterface cci, String insName,
            String... errorInsNames) {
        List<String> insNames = new ArrayList<String>(1);
        insNames.add(insName);
        insNames.addAll(Arrays.asList(errorInsNames));
        // -1L is the value this class passes for a wait that startUpgrade describes as having no
        // timeout.
        cacheControl.commandExecuteInsSet(insNames, -1L, cci);
    }

    /**
     * Created during field initialization, before the constructor body assigns insSet. Its methods
     * read the outer field at call time, so they see the value the constructor assigned.
     */
    private UpDeviceControl upDeviceControl = new UpDeviceControl() {

        @Override
        public void stopUpgrade() {

            if (insSet != null) {
                // Calls the instruction set directly rather than queueing through the command
                // cache.
                insSet.stopUpdate();
            } else {
                sendInvalidStateError();
            }
        }

        private void sendStartUpgrade(){
            // Runs only when the cache executes the start queued by startUpgrade.
            insSet.startUpdate2();
        }

        @Override
        public void startUpgrade() {
            if (insSet != null) {
                // Starting goes through the cache rather than being called directly. It completes
                // on a finish or stop reply, or on a device error, and has no timeout.
                postWithoutTimeout(this::sendStartUpgrade, "action.up.device.finish.up",
                        "action.up.device.stop.up",
                        "action.device.error");
            } else {
                sendInvalidStateError();
            }
        }

        @Override
        public boolean isUpgrading() {
            // False when there is no instruction set. Otherwise it returns the per-mac state read
            // through getCurrentState, which setUpNotify writes through setCurrentState.
            return insSet != null && insSet.getCurrentState(mac);
        }

        @Override
        public void getDeviceInfo(DeviceInfoCallback callback) {
            if (insSet != null) {
                // The lambda captures callback, so queryDeviceInfo passes it to the instruction
                // set only when the cache executes this command.
                postWithTimeout(() -> queryDeviceInfo(callback),
                        4500, "action.up.device.up.info",
                        "action.device.error");
            } else {
                sendInvalidStateError();
            }
        }

        private void queryDeviceInfo(DeviceInfoCallback callback){
            insSet.queryInformation(callback);
        }

        @Override
        public void sendFirmware(FirmWare firmWare, List<byte[]> packages) {
            if (insSet != null) {
                // Firmware and its packages are handed over directly, without going through the
                // cache.
                insSet.setFirmWare(firmWare, packages);
            } else {
                sendInvalidStateError();
            }
        }

        @Override
        public void setUpNotify(boolean upgrading) {
            if (insSet != null) {
                insSet.setCurrentState(mac, upgrading);
            } else {
                sendInvalidStateError();
            }
        }

        @Override
        public void sendUpData(List<Byte> list) {
            if (insSet != null) {
                // Bytes go directly to setInfo, bypassing the command cache like sendFirmware and
                // setUpNotify.
                insSet.setInfo(list);
            } else {
                sendInvalidStateError();
            }
        }
    };
}
