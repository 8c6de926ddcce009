/*
 * Wraps one blood-pressure-monitor connection. The constructor builds an A1InsSet_ABPM instruction
 * set over the given comm link and registers a command cache for this mac in the manager's shared
 * map. start() begins by identifying the device. The ABPM command classes in this package read the
 * package-private insSet and lastMeasureTime directly when the cache runs them. Errors go to
 * insCallback as a JSON notification under the action "error_bp".
 */
package com.ellelor.communication.control;

import android.content.Context;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.commandcache.CommandCacheControl;
import com.ellelor.communication.ins.A1InsSet_ABPM;
import com.ellelor.communication.ins.IdentifyIns;
import com.ellelor.communication.ins.InsCallback;
import com.ellelor.communication.manager.iHealthDevicesManager;
import com.ellelor.communication.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ABPMControl implements DeviceControl {


    

    /**
     * Immutable value holder: every field is set once in the constructor and exposed only through
     * getters, with no range checks on any value.
     */
    public static class AutoMeasureTimeSetting {
        private int hour;
        private int minute;
        private int measureInterval;
        private boolean aheadFiveVibration;
        private boolean aheadFiveSound;
        private boolean aheadThirtyVibration;
        private boolean aheadThirtySound;
        private boolean ninetySecondRemeasure;
        private boolean tenMinuteRemeasure;

        public AutoMeasureTimeSetting(int hour, int minute, int measureInterval, boolean aheadFiveVibration, boolean aheadFiveSound, boolean aheadThirtyVibration, boolean aheadThirtySound, boolean ninetySecondRemeasure, boolean tenMinuteRemeasure) {
            this.hour = hour;
            this.minute = minute;
            this.measureInterval = measureInterval;
            this.aheadFiveVibration = aheadFiveVibration;
            this.aheadFiveSound = aheadFiveSound;
            this.aheadThirtyVibration = aheadThirtyVibration;
            this.aheadThirtySound = aheadThirtySound;
            this.ninetySecondRemeasure = ninetySecondRemeasure;
            this.tenMinuteRemeasure = tenMinuteRemeasure;
        }

        public int getHour() {
            return hour;
        }

        public int getMeasureInterval() {
            return measureInterval;
        }

        public int getMinute() {
            return minute;
        }

        public boolean isAheadFiveSound() {
            return aheadFiveSound;
        }

        public boolean isAheadFiveVibration() {
            return aheadFiveVibration;
        }

        public boolean isAheadThirtySound() {
            return aheadThirtySound;
        }

        public boolean isAheadThirtyVibration() {
            return aheadThirtyVibration;
        }

        public boolean isNinetySecondRemeasure() {
            return ninetySecondRemeasure;
        }

        public boolean isTenMinuteRemeasure() {
            return tenMinuteRemeasure;
        }

        @Override
        public String toString() {
            // Lists all nine fields as "name = value" pairs joined by commas, which makes it
            // suitable for log lines.
            return "hour = " + hour + ", minute = " + minute + ", measureInterval = " + measureInterval
                    + ", aheadFiveVibration = " + aheadFiveVibration + ", aheadFiveSound = "
                    + aheadFiveSound + ", aheadThirtyVibration = " + aheadThirtyVibration
                    + ", aheadThirtySound = " + aheadThirtySound + ", ninetySecondRemeasure = "
                    + ninetySecondRemeasure + ", tenMinuteRemeasure = " + tenMinuteRemeasure;
        }
    }


    /**
     * Receives every notification from reportError, together with the mac and deviceType held
     * below.
     */
    private InsCallback insCallback;
    private String mac;
    private String deviceType;
    private Context context;
    private BaseComm comm;

    private CommandCacheControl commandCache;

    /**
     * Package-private so that each ABPM command class can call the instruction set directly
     * through its control field.
     */
    A1InsSet_ABPM insSet;

    /**
     * Stays 0 until ABPMResetMeasureTimeCommand stamps it with the current time minus 290 ms.
     */
    long lastMeasureTime = 0;



    public ABPMControl(Context context, BaseComm comm, String sn, String mac, String deviceType, InsCallback insCallback, BaseCommCallback commCallback) {
        this.comm = comm;
        this.context = context;
        this.mac = mac;
        this.deviceType = deviceType;
        this.insCallback = insCallback;
        // A fresh IdentifyIns is handed to the instruction set, which start() later drives through
        // identify().
        IdentifyIns identifyIns = new IdentifyIns();
        insSet = new A1InsSet_ABPM(context, comm, sn, mac, deviceType, insCallback, commCallback, false, identifyIns);
        // Created with a null third argument, whereas the Am5 and Am6 controls pass "action_error"
        // there.
        commandCache = new CommandCacheControl(mac, deviceType, null);
        // put replaces any cache already stored under this mac, so the most recently built control
        // for a device owns the entry.
        iHealthDevicesManager.getInstance().commandCacheControlMap.put(mac, commandCache);
    }

    /**
     * Logs errorInfo as a warning, then sends {"error": code, "description": info} as "error_bp";
     * for example, ABPMSetUnitCommand with unit 2 sends error 400. If building the JSON throws,
     * the stack trace is printed and nothing is sent.
     */
    final void reportError(int errorCode, String errorInfo) {
        Log.w("ABPMControl", errorInfo);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("error", errorCode);
            jsonObject.put("description", errorInfo);
            insCallback.onNotify(mac, deviceType, "error_bp", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void start() {
        insSet.identify();
    }


}
