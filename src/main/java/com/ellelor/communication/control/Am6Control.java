/*
 * Links one device mac to the Am6Controller singleton. The constructor registers a callback that
 * relays each result to insCallback as a notification of type "AM6", keeping the deviceId and
 * action it was given. It also puts a command cache with error action "action_error" under the
 * mac, replacing any earlier entry. stop() asks the controller to stop that mac.
 */
package com.ellelor.communication.control;

import com.ellelor.communication.commandcache.CommandCacheControl;
import com.ellelor.communication.ins.InsCallback;
import com.ellelor.communication.manager.iHealthDevicesManager;
import com.ellelor.sdk.controller.DeviceCallback;
import com.ellelor.sdk.controller.am6.Am6Controller;

public class Am6Control {
    private String mac;
    private InsCallback insCallback;
    private CommandCacheControl commandCache;

    public Am6Control(String mac, InsCallback insCallback) {
        this.mac = mac;
        this.insCallback = insCallback;
        DeviceCallback deviceCallback = this::onResult;
        Am6Controller.getInstance().registerCallback(mac, deviceCallback);

        commandCache = new CommandCacheControl(mac, "AM6", "action_error");
        iHealthDevicesManager.getInstance().commandCacheControlMap.put(mac, commandCache);
    }

    private void onResult(String deviceId, String action, String data) {
        insCallback.onNotify(deviceId,"AM6", action, data);
    }

    public void stop(){
        Am6Controller.getInstance().stop(mac);
    }
}
