/*
 * Wires up a Bp5s-type device: the constructor builds an A1InsSet_Bp5s instruction set and a
 * CommandCacheControl, and registers that cache under the device id in the iHealthDevicesManager
 * singleton's commandCacheControlMap. start() begins by asking the instruction set to identify.
 * One IdentifyIns instance is given to the instruction set and also kept in identify, so the
 * firmware-upgrade hooks returned by getUpDeviceControl act on the same state that identification
 * uses. Starting an upgrade and querying device info are sent through the command cache, not
 * called on identify directly.
 */
package com.ellelor.communication.control;

import android.content.Context;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.commandcache.CommandCacheControl;
import com.ellelor.communication.commandcache.CommandCacheInterface;
import com.ellelor.communication.ins.A1InsSet_Bp5s;
import com.ellelor.communication.ins.DeviceInfoCallback;
import com.ellelor.communication.ins.IdentifyIns;
import com.ellelor.communication.ins.IdentifyInterface;
import com.ellelor.communication.ins.InsCallback;
import com.ellelor.communication.manager.iHealthDevicesManager;
import com.ellelor.communication.utils.FirmWare;

import java.util.Arrays;
import java.util.List;

public class Bp5sControl implements DeviceControl {
    private String tag = null;

    private BaseComm comm;
    private Context context;
    private String deviceId;
    private final String deviceType;
    private InsCallback insCallback;
    A1InsSet_Bp5s insSet;

    private CommandCacheControl commandCache;
    private IdentifyInterface identify;

    /**
     * Upgrade hooks that all forward to the shared identify; the two device requests are wrapped
     * in a CommandCacheInterface whose onExecute performs the call.
     */
    private UpDeviceControl upDeviceControl = new UpDeviceControl() {

        @Override
        public boolean isUpgrading() {
            // Returns false while insSet is null; otherwise it returns the per-device flag that
            // setUpNotify stores through identify.
            return insSet != null && identify.getCurrentState(deviceId);
        }

        @Override
        public void setUpNotify(boolean isUpdating) {
            identify.setCurrentState(deviceId, isUpdating);
        }

        @Override
        public void startUpgrade() {
            // Submitted with -1L, unlike the 4500L used for the info query, and with the finish,
            // stop, error and error_bp action names; onExecute then calls startUpdate2 on the
            // shared identify.
            commandCache.commandExecuteInsSet(Arrays.asList("action.up.device.finish.up",
                    "action.up.device.stop.up", "action.device.error", "error_bp"), -1L,
                    new CommandCacheInterface() {
                        @Override
                        public void onExecute() {
                            identify.startUpdate2();
                        }
                    });
        }

        @Override
        public void getDeviceInfo(final DeviceInfoCallback callback) {
            // The caller's callback goes straight to queryInformation, so the results come back
            // through it and not as a return value.
            commandCache.commandExecuteInsSet(Arrays.asList("action.up.device.up.info",
                    "action.device.error"), 4500L, new CommandCacheInterface() {
                @Override
                public void onExecute() {
                    identify.queryInformation(callback);
                }
            });
        }

        @Override
        public void sendFirmware(FirmWare firmWare, List<byte[]> firmwareByte) {
            identify.setFirmWare(firmWare, firmwareByte);
        }

        @Override
        public void sendUpData(List<Byte> info) {
            identify.setInfo(info);
        }

        @Override
        public void stopUpgrade() {
            identify.stopUpdate();
        }
    };

    public Bp5sControl(Context context, BaseComm comm, String tag, String deviceId, String
            deviceType, BaseCommCallback commCallback, InsCallback insCallback) {
        this.comm = comm;
        this.context = context;
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.insCallback = insCallback;
        this.identify = new IdentifyIns();
        insSet = new A1InsSet_Bp5s(context, comm, tag, deviceId, deviceType, insCallback,
                commCallback, false, this.identify);
        commandCache = new CommandCacheControl(deviceId, deviceType, null);
        iHealthDevicesManager.getInstance().commandCacheControlMap.put(deviceId,
                commandCache);
    }

    @Override
    public void start() {
        insSet.identify();
    }

    public UpDeviceControl getUpDeviceControl() {
        return upDeviceControl;
    }

}
