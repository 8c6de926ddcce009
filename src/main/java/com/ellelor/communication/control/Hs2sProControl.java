/*
 * Builds the per-device control for one mac. The constructor creates an Hs2sProInsSet from the
 * caller's comm and callbacks, plus a CommandCacheControl that it registers with the devices
 * manager. start hands control to that instruction set. The upControl hooks send upgrade work to
 * the same insSet, and the two request-style calls are wrapped in cache entries together with the
 * action codes listed beside them.
 */
package com.ellelor.communication.control;

import android.content.Context;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.commandcache.CommandCacheControl;
import com.ellelor.communication.commandcache.CommandCacheInterface;
import com.ellelor.communication.ins.DeviceInfoCallback;
import com.ellelor.communication.ins.Hs2sProInsSet;
import com.ellelor.communication.ins.InsCallback;
import com.ellelor.communication.manager.iHealthDevicesManager;
import com.ellelor.communication.utils.FirmWare;

import java.util.Arrays;
import java.util.List;

public class Hs2sProControl implements DeviceControl {
    static final String TAG = "Hs2sProControl";
    private final String clientId;
    private BaseComm comm;
    Hs2sProInsSet insSet;
    private Context context;
    private String mac;
    private InsCallback insCallback;
    private CommandCacheControl cacheControl;

    /**
     * Upgrade hooks. getDeviceInfo and startUpgrade are queued through cacheControl; the rest call
     * insSet directly.
     */
    private UpDeviceControl upControl = new UpDeviceControl() {
        @Override
        public void stopUpgrade() {
            Hs2sProControl.this.insSet.disconnect();
        }

        @Override
        public boolean isUpgrading() {
            // Answers false instead of failing when insSet is null; otherwise it asks the
            // instruction set about this control's own mac.
            return Hs2sProControl.this.insSet != null && Hs2sProControl.this.insSet.isUpgrading(Hs2sProControl.this.mac);
        }

        @Override
        public void startUpgrade() {
            // These action codes go to the cache with the command. Start passes -1 here, where
            // getDeviceInfo passes 4500.
            final List<String> removeCommands = Arrays.asList(
                    "action.up.device.finish.up",
                    "action.up.device.stop.up",
                    "action.device.error",
                    "error_bp");
            // insSet.startUpgrade is wrapped in onExecute, so the cache decides when it runs
            // instead of this method calling it directly.
            cacheControl.commandExecuteInsSet(removeCommands, -1, new CommandCacheInterface() {
                @Override
                public void onExecute() {
                    insSet.startUpgrade();
                }
            });
        }

        @Override
        public void setUpNotify(boolean upgrading) {
            Hs2sProControl.this.insSet.setUpNotify(Hs2sProControl.this.mac, upgrading);
        }

        @Override
        public void getDeviceInfo(final DeviceInfoCallback callback) {
            // Only two codes go with this request, the info reply and the general device error,
            // and they are paired with 4500 instead of -1.
            final List<String> removeCommands = Arrays.asList(
                    "action.up.device.up.info",
                    "action.device.error");
            // The caller's callback is captured and handed to insSet.getDeviceInfo when the cache
            // runs onExecute.
            cacheControl.commandExecuteInsSet(removeCommands, 4500, new CommandCacheInterface() {
                @Override
                public void onExecute() {
                    insSet.getDeviceInfo(callback);
                }
            });
        }

        @Override
        public void sendFirmware(FirmWare file, List<byte[]> targetFiles) {
            Hs2sProControl.this.insSet.sendFirmware(file, targetFiles);
        }

        @Override
        public void sendUpData(List<Byte> sendData) {
            Hs2sProControl.this.insSet.sendUpData(sendData);
        }
    };

    public Hs2sProControl(Context context, BaseComm comm, String apiKey, String mac, String clientId,
                          InsCallback insCallback, BaseCommCallback baseCommCallback) {
        this.clientId = clientId;
        this.context = context;
        this.mac = mac;
        this.comm = comm;
        this.insCallback = insCallback;
        // The instruction set gets the same comm, mac, clientId and both callbacks as this
        // control, so start and every upgrade hook act through this one instance.
        insSet = new Hs2sProInsSet(apiKey, comm, context, mac, clientId, baseCommCallback, insCallback);
        // The third argument is null here, where the Hs3 and Hs4 controls pass "error_hs".
        cacheControl = new CommandCacheControl(mac, clientId, null);
        // Storing the cache under mac lets manager code that holds only the address look it up
        // through the singleton.
        iHealthDevicesManager.getInstance().commandCacheControlMap.put(mac, cacheControl);
    }

    @Override
    public void start() {
        // The null check makes start do nothing if insSet has been cleared.
        if (this.insSet != null) {
            this.insSet.start();
        }
    }
}
