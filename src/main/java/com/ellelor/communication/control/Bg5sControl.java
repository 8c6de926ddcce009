/*
 * Drives one Bg5s meter connection. Each device command is wrapped in a CommandCacheInterface and
 * queued on a per-mac CommandCacheControl, together with the action names it is queued under and a
 * timeout. When run, it calls the Bg5sInsSet built in the constructor. Every queued body checks
 * insSet for null and reports error 101 instead of calling it. Bad arguments become action_error
 * notifications through insCallback: unit and measure type are rejected before queueing, and time
 * settings are checked when the command runs. Firmware upgrade is exposed separately as an
 * UpDeviceControl, and adjustOfflineData rewrites the times and IDs of stored readings held as
 * JSON.
 */
package com.ellelor.communication.control;

import android.content.Context;
import android.text.TextUtils;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.BaseCommCallback;
import com.ellelor.communication.commandcache.CommandCacheControl;
import com.ellelor.communication.commandcache.CommandCacheInterface;
import com.ellelor.communication.ins.Bg5sInsSet;
import com.ellelor.communication.ins.DeviceInfoCallback;
import com.ellelor.communication.ins.InsCallback;
import com.ellelor.communication.manager.iHealthDevicesManager;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.FirmWare;
import com.ellelor.communication.utils.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Bg5sControl implements DeviceControl {
    /**
     * Uses the default time zone. adjustOfflineData parses the reference time and each stored
     * measure time with it, and also re-parses the adjusted time with it to build the new ID.
     */
    private static final SimpleDateFormat localTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    /**
     * Formats the adjusted measure times in adjustOfflineData; the static block below fixes its
     * zone at GMT-0 before any use.
     */
    private static final SimpleDateFormat utcTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    static {
        utcTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT-0"));
    }

    private UpDeviceControl upDeviceControl;
    private BaseComm comm;
    private String mac = "";
    private String deviceType = "";
    /**
     * Package-private so the Bg5s task classes can call it. Those tasks and every queued body here
     * treat null as error 101.
     */
    Bg5sInsSet insSet;
    private InsCallback insCallback = null;
    private CommandCacheControl commandCache;
    /**
     * Read by Bg5sOfflineMeasureTask through checkHardwareVersion; a value below 3.0.0 makes that
     * task report error 101.
     */
    String hardwareVersion;

    public Bg5sControl(Context context, BaseComm comm, String userName, String mac, String deviceType,
            InsCallback insCallback, BaseCommCallback commCallback, boolean isReconnect) {
        // The anonymous methods read insSet and commandCache only when called, so they see the
        // values the constructor assigns after this object is built.
        this.upDeviceControl = new UpDeviceControl() {

            @Override
            public void sendUpData(final List<Byte> crcList) {
                // Sends the upgrade bytes straight to insSet, outside the command queue.
                insSet.sendBytes(crcList);
            }

            @Override
            public void setUpNotify(final boolean upgrading) {
                if (insSet != null) {
                    insSet.setUpNotify(mac, upgrading);
                } else {
                    notifyInvalidState();
                }
            }

            @Override
            public void stopUpgrade() {
                if (insSet != null) {
                    insSet.stopUpgrade();
                } else {
                    notifyInvalidState();
                }
            }

            @Override
            public void getDeviceInfo(final DeviceInfoCallback callback) {
                // Queued under both the info and error action names with the 4500 timeout. The
                // null check runs when the command executes, not when it is queued.
                commandCache.commandExecuteInsSet(Arrays.asList("action.up.device.up.info", "action.device.error"), 4500,
                        new CommandCacheInterface() {

                            @Override
                            public void onExecute() {
                                if (insSet != null) {
                                    insSet.getDeviceInfo(callback);
                                } else {
                                    notifyInvalidState();
                                }
                            }

                        });
            }

            @Override
            public boolean isUpgrading() {
                // Upgrading only when insSet exists and reports this mac as upgrading.
                return insSet != null && insSet.isUpgrading(mac);
            }

            @Override
            public void startUpgrade() {
                // Queued under the finish, stop and error actions. When run, it starts the
                // firmware transfer.
                commandCache.commandExecuteInsSet(Arrays.asList("action.up.device.finish.up",
                        "action.up.device.stop.up", "action.device.error"), 4500, new CommandCacheInterface() {

                    @Override
                    public void onExecute() {
                        if (insSet != null) {
                            insSet.startUpgrade();
                        } else {
                            notifyInvalidState();
                        }
                    }
                });
            }

            @Override
            public void sendFirmware(final FirmWare firmWare, final List<byte[]> sendBytes) {
                // Like sendUpData, this goes straight to insSet without queueing.
                insSet.upgradeFirmware(firmWare, sendBytes);
            }
        };
        Log.p("Bg5sControl", Log.Level.INFO, "Bg5sControl", userName, mac, deviceType);
        this.comm = comm;
        insSet = new Bg5sInsSet(userName, comm, context, mac, deviceType, commCallback, insCallback, isReconnect);
        this.insCallback = insCallback;
        this.mac = mac;
        this.deviceType = deviceType;
        // The queue is tied to this mac and deviceType, with action_error as its error action, and
        // is put in the manager's commandCacheControlMap keyed by mac.
        commandCache = new CommandCacheControl(mac, deviceType, "action_error");
        iHealthDevicesManager.getInstance().commandCacheControlMap.put(mac, commandCache);
    }

    public UpDeviceControl getUpDeviceControl() {
        return upDeviceControl;
    }

    public void setTime(final Date date, final float timeZone) {
        commandCache.commandExecuteInsSet(Arrays.asList("action_set_time"), 4500, new CommandCacheInterface() {

            @Override
            public void onExecute() {
                // Validation happens when the command runs, not when setTime is called. For
                // example, timeZone 5.75 gives 575 % 25 == 0 and passes, 5.6 leaves a remainder
                // near 10 and fails, and 15 is out of range. Any failure, or a null or
                // out-of-range date, sends the system time and ByteBufferUtil.getTimeZone()
                // instead of the caller's values.
                if (!isValidDate(date) || !isValidTimeZone(timeZone)) {
                    // The fallback is used only if the system clock itself reads a UTC year from
                    // 2000 to 2099. Otherwise error 502 is reported with the clock printed in UTC,
                    // and nothing is sent.
                    if (isValidDate(new Date())) {
                        if (insSet != null) {
                            insSet.setTime(new Date(), ByteBufferUtil.getTimeZone());
                        } else {
                            notifyInvalidState();
                        }
                    } else {
                        String message = String.format("The time got from system is wrong: %s",
                                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US) {{
                                    setTimeZone(TimeZone.getTimeZone("UTC"));
                                }}.format(new Date()));
                        sendError(502, message);
                    }
                } else {
                    if (insSet != null) {
                        insSet.setTime(date, timeZone);
                    } else {
                        notifyInvalidState();
                    }
                }
            }

        });
    }

    public void setUnit(final int unitType) {
        // Checked before queueing, so an invalid unit such as 0 or 3 never reaches the command
        // cache and only produces a 400 action_error notification.
        if (unitType == 2 || unitType == 1) {
            commandCache.commandExecuteInsSet(Arrays.asList("action_set_unit"), 4500, new CommandCacheInterface() {

                @Override
                public void onExecute() {
                    if (insSet != null) {
                        insSet.setUnit(unitType);
                    } else {
                        notifyInvalidState();
                    }
                }

            });
        } else {
            String message = "setUnit(int unitType) parameter unitType should be in the range [1, 2].";
            sendError(400, message);
        }
    }

    @Deprecated
    public void disconnectLegacy() {
        disconnect();
    }

    public void disconnect() {
        // Disconnects by mac directly, without going through the command queue.
        comm.disconnect(mac);
    }

    /**
     * Starts a blood glucose measurement.
     *
     * @param measureType the test mode, 1 or 2
     */
    public void startMeasure(final int measureType) {
        // Rejected before queueing, as in setUnit; the return keeps anything from being queued for
        // a bad mode.
        if (measureType != 1 && measureType != 2) {
            String message = "startMeasure(int measureType) " +
                    "parameter measureType should be in the range [1, 2].";
            sendError(400, message);
            return;
        }
        commandCache.commandExecuteInsSet(Arrays.asList("action_start_measure"), 4500, new CommandCacheInterface() {

            @Override
            public void onExecute() {
                if (insSet != null) {
                    insSet.startMeasure(measureType);
                } else {
                    notifyInvalidState();
                }
            }

        });
    }

    @Deprecated
    @Override
    public void start() {
        // Sends verification directly rather than through the command cache.
        insSet.sendVerification();
    }

    public void deleteUsedStrip() {
        commandCache.commandExecuteInsSet(Arrays.asList("action_delete_used_strip"), 4500, new CommandCacheInterface() {

            @Override
            public void onExecute() {
                if (insSet != null) {
                    insSet.deleteUsedStrip();
                } else {
                    notifyInvalidState();
                }
            }
        });
    }

    public void getStatusInfo() {
        commandCache.commandExecuteInsSet(Arrays.asList("action_get_status_info"), 4500, new CommandCacheInterface() {

            @Override
            public void onExecute() {
                if (insSet != null) {
                    // Passes false. getOfflineData reuses this same insSet call with true, so the
                    // flag alone separates the two requests.
                    insSet.getStatusInfo(false);
                } else {
                    notifyInvalidState();
                }
            }
        });
    }

    public void getOfflineData() {
        // Uses a 50000 timeout instead of the 4500 used elsewhere, and is queued under both the
        // offline-data and error action names.
        commandCache.commandExecuteInsSet(Arrays.asList("action_get_offline_data",
                "action_error"), 50000, new CommandCacheInterface() {

            @Override
            public void onExecute() {
                if (insSet != null) {
                    insSet.getStatusInfo(true);
                } else {
                    notifyInvalidState();
                }
            }
        });
    }

    public void deleteOfflineData() {
        commandCache.commandExecuteInsSet(Arrays.asList("action_delete_offline_data"), 4500, new CommandCacheInterface() {

            @Override
            public void onExecute() {
                if (insSet != null) {
                    insSet.deleteOfflineData();
                } else {
                    notifyInvalidState();
                }
            }
        });
    }

    /**
     * Re-bases the times of offline_data records whose data_time_proof is true onto the current
     * clock. If either argument is empty, "{}" is returned. "{}" is also returned on any JSON or
     * parse error, so one record missing data_time_proof, data_measure_time, data_value or dataID
     * discards the whole result.
     */
    public String adjustOfflineData(String utcTimeString, String offlineDataString) {
        if (TextUtils.isEmpty(utcTimeString) || TextUtils.isEmpty(offlineDataString))
            return new JSONObject().toString();
        try {
            JSONObject offlineDataObject = new JSONObject(offlineDataString);
            JSONArray dataArray = offlineDataObject.getJSONArray("offline_data");
            if (dataArray != null) {
                // The reference time is parsed with the same local format as each record. A
                // reading at or before it keeps its distance from it, but that distance is
                // measured back from now.
                long utcTime = localTimeFormat.parse(utcTimeString).getTime();
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject o = dataArray.getJSONObject(i);
                    if (o.getBoolean("data_time_proof")) {
                        String oldTime = o.getString("data_measure_time");
                        long timestamp = localTimeFormat.parse(oldTime).getTime();
                        // Example: a record 10 minutes before the reference time becomes now minus
                        // 10 minutes, written in UTC. A record after the reference time is left
                        // unchanged, as is one whose data_time_proof is false.
                        if (timestamp <= utcTime) {
                            long now = new Date().getTime();
                            String newTime = utcTimeFormat.format(new Date(now - (utcTime - timestamp)));
                            o.put("data_measure_time", newTime);
                            Log.d("Bg5sControl", String.format("adjustOfflineData() %s --> %s", oldTime, newTime));
                            int result = o.getInt("data_value");
                            String oldId = o.getString("dataID");
                            // The ID is rebuilt from the mac, the new time and data_value so it
                            // follows the shifted time. Records are edited in place, so the
                            // serialized offlineDataObject carries every change.
                            String newId = ByteBufferUtil.getBgDataId(mac, localTimeFormat.parse(newTime).getTime(), result);
                            o.put("dataID", newId);
                            Log.d("Bg5sControl", String.format("adjustOfflineData() %s --> %s", oldId, newId));
                        }
                    }
                }
                return offlineDataObject.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new JSONObject().toString();
    }

    /**
     * Reports an argument or clock error as an action_error notification with the given number and
     * text. If building the JSON throws, the notification is skipped and only the warning log
     * remains.
     */
    private void sendError(int errorNum, String errorDescription) {
        Log.w("Bg5sControl", errorDescription);
        try {
            JSONObject o = new JSONObject();
            o.put("error_num", errorNum);
            o.put("error_description", errorDescription);
            insCallback.onNotify(mac, deviceType, "action_error", o.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 1 for a version of 3.0.0 or higher, and -1 otherwise, including when no
     * digit.digit.digit run is found. The find only gates the check: the value comes from
     * splitting the whole string on dots and weighting the first three parts 100, 10 and 1. So
     * 3.0.1 gives 301 and returns 1, while 2.9.9 gives 299 and returns -1.
     */
    final int checkHardwareVersion(String hardwareVersion) {
        Pattern pattern = Pattern.compile("\\d\\.\\d\\.\\d");
        Matcher matchers = pattern.matcher(hardwareVersion);
        if (matchers.find()) {
            String[] version = hardwareVersion.split("\\.");
            Log.i("Bg5sControl", "checkHardware: " + hardwareVersion);
            return (Integer.parseInt(version[0]) * 100
                    + Integer.parseInt(version[1]) * 10
                    + Integer.parseInt(version[2]) >= 300) ? 1 : -1;
        }
        return -1;
    }

    /**
     * Sends error 101 as action_error. Unlike sendError, the notification goes out even if filling
     * the JSON fails, carrying whatever fields were set. It is package-private so the task classes
     * can use it.
     */
    final void notifyInvalidState() {
        JSONObject o = new JSONObject();
        try {
            o.put("error_num", 101);
            o.put("error_description", "Invalid state.");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        insCallback.onNotify(mac, deviceType, "action_error", o.toString());
    }

    private boolean isValidTimeZone(float timeZone) {
        // Accepts offsets from -12 to 14 hours in quarter-hour steps, since timeZone * 100 must be
        // a multiple of 25.
        return !(timeZone < -12 || timeZone > 14) && timeZone * 100 % 25 == 0;
    }

    /**
     * Formats the date in UTC and splits the text back into numbers, so the check rests on UTC
     * calendar fields. Null is invalid, and an instant in 1999 UTC fails on the year.
     */
    private boolean isValidDate(Date date) {
        if (date == null)
            return false;
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String s = sdf.format(date);
        int year = Integer.parseInt(s.split(" ")[0].split("-")[0]);
        int month = Integer.parseInt(s.split(" ")[0].split("-")[1]);
        int day = Integer.parseInt(s.split(" ")[0].split("-")[2]);
        int hour = Integer.parseInt(s.split(" ")[1].split(":")[0]);
        int minute = Integer.parseInt(s.split(" ")[1].split(":")[1]);
        int second = Integer.parseInt(s.split(" ")[1].split(":")[2]);
        return isValidDateTime(year, month, day, hour, minute, second);
    }

    /**
     * Checks that the year is 2000 to 2099, the month is 1 to 12, the day fits the month's length,
     * and the time is a valid 24-hour time. February allows 29 days in leap years: 2000 (divisible
     * by 400) and 2004 allow 29, while 2001 allows 28.
     */
    private boolean isValidDateTime(int year, int month, int day, int hour, int minute, int second) {
        if (year < 2000 || year > 2099 || month < 1 || month > 12)
            return false;
        if (day < 1)
            return false;
        // These are the months with 31 days. Month 2 is handled next, and every other month allows
        // 30.
        if (month == 1 || month == 3 || month == 5 || month == 10 || month == 12 || month == 7 || month == 8) {
            if (day > 31)
                return false;
        } else if (month == 2) {
            if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
                if (day > 29)
                    return false;
            } else {
                if (day > 28)
                    return false;
            }
        } else {
            if (day > 30)
                return false;
        }
        if (hour < 0 || hour > 23 || minute < 0 || minute > 59 || second < 0 || second > 59)
            return false;
        return true;
    }
}
