/*
 * Holds an InsSet_AM5 for one device mac and registers a command cache whose error action is
 * "action_error" in the manager's map, replacing any earlier entry for that mac. The Am5 command
 * classes reach the package-private insSet directly. start() does nothing. release() unregisters
 * the instruction set's callbacks, and disconnect() calls the static BLEManager.disConnect(),
 * which takes no mac.
 */
package com.ellelor.communication.control;

import android.content.Context;

import com.vallelia.ble.BLEManager;
import com.ellelor.communication.commandcache.CommandCacheControl;
import com.ellelor.communication.ins.InsCallback;
import com.ellelor.communication.ins.InsSet_AM5;
import com.ellelor.communication.manager.iHealthDevicesManager;

public class Am5Control implements DeviceControl {
    private String mac, type;
    private InsCallback insCallback;
    private Context context;
    private CommandCacheControl commandCache;
    InsSet_AM5 insSet = null;

    public Am5Control(Context context, String mac, String type, InsCallback insCallback) {
        this.mac = mac;
        this.type = type;
        this.insCallback = insCallback;
        this.context = context;

        insSet = new InsSet_AM5(context, mac, type, insCallback);

        commandCache = new CommandCacheControl(mac, type, "action_error");
        iHealthDevicesManager.getInstance().commandCacheControlMap.put(mac, commandCache);
    }


    @Override
    public void start() {

    }

    public void release(){
        insSet.unregisterCallBacks();
    }

    public void disconnect(){
        BLEManager.disConnect();
    }

}
