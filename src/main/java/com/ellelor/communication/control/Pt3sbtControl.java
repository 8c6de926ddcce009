/*
 * Drives one device over a given connection by building a Pt3sbtInsSet for its mac and registering
 * a CommandCacheControl for that mac in the manager's shared map. start sends the identify command
 * and disconnect closes the link. upDeviceControl carries the firmware-upgrade operations, and
 * each of them calls the same insSet. Starting an upgrade and reading device information are
 * queued through the command cache, and its onExecute callback is what finally calls insSet.
 */
package com.ellelor.communication.control;

import android.content.Context;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.commandcache.CommandCacheControl;
import com.ellelor.communication.commandcache.CommandCacheInterface;
import com.ellelor.communication.ins.DeviceInfoCallback;
import com.ellelor.communication.ins.InsCallback;
import com.ellelor.communication.ins.Pt3sbtInsSet;
import com.ellelor.communication.manager.iHealthDevicesManager;
import com.ellelor.communication.utils.FirmWare;

import java.util.Arrays;
import java.util.List;

public class Pt3sbtControl implements DeviceControl {

    private String mac;
    private final String deviceType;
    private BaseComm comm;
    private InsCallback insCallback;
    Pt3sbtInsSet insSet;
    private CommandCacheControl commandCache;
    /**
     * Each operation here reaches the device only through insSet, so they all act on the
     * instruction set the constructor builds for this mac.
     */
    public UpDeviceControl upDeviceControl = new UpDeviceControl() {
        @Override
        public void stopUpgrade() {
            insSet.stopUpdate();
        }

        @Override
        public boolean isUpgrading() {
            // Guards the window before the constructor assigns insSet; reports not upgrading until
            // then.
            if(insSet!=null) {
                return insSet.getCurrentState(mac);
            }else{
                return false;
            }
        }

        @Override
        public void startUpgrade() {
            String[] action = new String[]{"action.up.device.finish.up", "action.up.device.stop.up", "action.device.error", "error_number"};
            // startUpdate2 is not called directly here; it runs only when the command cache calls
            // onExecute, with the action names above passed along with the command.
            commandCache.commandExecuteInsSet(Arrays.asList(action), -1, new CommandCacheInterface() {
                @Override
                public void onExecute() {
                    insSet.startUpdate2();
                }
            });
        }


        @Override
        public void setUpNotify(boolean upgrading) {
            // The flag stored here per mac is what isUpgrading reads back.
            insSet.setCurrentState(mac,upgrading);
        }

        @Override
        public void getDeviceInfo(final DeviceInfoCallback callback) {
            String[] action = new String[]{"action.up.device.up.info", "action.device.error", "error_number"};
            // Queued like startUpgrade, but with 4500 instead of -1 as the second argument and a
            // shorter action list; the information comes back through the given callback, not as a
            // return value.
            commandCache.commandExecuteInsSet(Arrays.asList(action), 4500, new CommandCacheInterface() {
                @Override
                public void onExecute() {
                    insSet.queryInformation(callback);
                }
            });
        }

        @Override
        public void sendFirmware(FirmWare firmWare, List<byte[]> byteData) {
            insSet.setFirmWare(firmWare,byteData);
        }

        @Override
        public void sendUpData(List<Byte> byteData) {
            insSet.setInfo(byteData);
        }
    };

    public Pt3sbtControl(String userName, Context context, String clientId, BaseComm comm,
                         String mac, String type, BaseCommCallback commCallback, InsCallback insCallback) {

        this.comm = comm;
        this.mac = mac;
        deviceType = type;
        this.insCallback = insCallback;
        // insSet is created before the cache is registered, so the upgrade operations find it once
        // construction ends.
        insSet = new Pt3sbtInsSet(userName, context, this.comm, mac, clientId, type,
                commCallback, insCallback);
        commandCache = new CommandCacheControl(mac, type, "action_error_pt3sbt");
        iHealthDevicesManager.getInstance().commandCacheControlMap.put(mac, commandCache);
    }

    @Override
    public void start() {
        // Only sends the identify command; upgrade work goes through upDeviceControl instead.
        insSet.identify();
    }

    /**
     * Closes the whole link, unlike upDeviceControl.stopUpgrade, which only stops the update.
     */
    public void disconnect() {
        comm.disconnect(mac);
    }

    public UpDeviceControl getUpDeviceControl(){
        return upDeviceControl;
    }

}
