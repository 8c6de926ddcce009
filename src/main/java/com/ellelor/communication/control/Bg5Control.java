package com.ellelor.communication.control;

import com.ellelor.communication.base.comm.BaseComm;
import com.ellelor.communication.base.comm.NewDataCallback;
import com.ellelor.communication.base.protocol.BaseCommProtocol;
import com.ellelor.communication.ins.InsCallback;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Drives a BG5 meter over classic Bluetooth. Commands go out as frames of the BG meters' protocol
 * (type byte 0xA2, with the command codes the BG5S uses where the two share a command), and each
 * reply or event of the meter is reported through the InsCallback under its action name. A
 * command the meter leaves unanswered for 4 s is reported as action_communication_timeout. The
 * strip bottle's data goes out with the BG meters' send-code command; the bottle-id and code-info
 * commands have no code in this tree, so BOTTLE_ID, CODE_INFO and the layout of these commands'
 * data are this build's own.
 */
public class Bg5Control implements IBGDelegate, NewDataCallback {

    private static final byte TYPE = (byte) 0xA2;
    static final int SET_UNIT = 0x23;
    static final int SEND_CODE = 0x25;
    static final int BATTERY = 0x26;
    static final int BOTTLE_ID = 0x27;
    static final int CODE_INFO = 0x28;
    static final int ERROR = 0x2C;
    static final int START_MEASURE = 0x31;
    static final int STRIP_IN = 0x33;
    static final int BLOOD_IN = 0x34;
    static final int STRIP_OUT = 0x35;
    static final int RESULT = 0x36;
    static final int DELETE_HISTORY = 0x43;
    static final int KEEP_LINK = 0x45;
    static final int SET_TIME = 0x49;
    static final int HISTORY = 0x4B;
    private static final long TIMEOUT = 4000;

    private final BaseComm comm;
    private final String mac;
    private final String deviceType;
    private final InsCallback insCallback;
    private final BaseCommProtocol protocol;
    private final Timer timer = new Timer("Bg5Control", true);
    private TimerTask timeoutTask;
    private boolean bottleIdRead;
    private boolean historyRead;

    public Bg5Control(BaseComm comm, String mac, String deviceType, InsCallback insCallback) {
        this.comm = comm;
        this.mac = mac;
        this.deviceType = deviceType;
        this.insCallback = insCallback;
        protocol = new BaseCommProtocol(comm, mac, this);
        comm.setProtocol(mac, protocol);
    }

    private synchronized void send(int command, byte... params) {
        byte[] order = new byte[params.length + 2];
        order[0] = TYPE;
        order[1] = (byte) command;
        System.arraycopy(params, 0, order, 2, params.length);
        if (timeoutTask != null) {
            timeoutTask.cancel();
        }
        timeoutTask = new TimerTask() {
            @Override
            public void run() {
                onTimeout();
            }
        };
        timer.schedule(timeoutTask, TIMEOUT);
        protocol.sendData(mac, order);
    }

    /**
     * Begins the session by setting the meter's clock to now.
     */
    @Override
    public void start() {
        Calendar now = Calendar.getInstance();
        send(SET_TIME, (byte) (now.get(Calendar.YEAR) - 2000), (byte) (now.get(Calendar.MONTH) + 1),
                (byte) now.get(Calendar.DAY_OF_MONTH), (byte) now.get(Calendar.HOUR_OF_DAY), (byte) now.get(Calendar.MINUTE),
                (byte) now.get(Calendar.SECOND));
    }

    @Override
    public void setUnit(int unit) {
        send(SET_UNIT, (byte) unit);
    }

    @Override
    public void getBattery() {
        send(BATTERY);
    }

    /**
     * Asks for the id of the strip bottle the meter holds; the reply is 4 bytes, big-endian.
     */
    @Override
    public void getBottleId() {
        send(BOTTLE_ID);
    }

    /**
     * Sends the strip bottle's data the measurement needs: measure type (1 blood, 2 control
     * solution), strip type, strips left, expiry (year - 2000, month, day from "yyyy-MM-dd"), then
     * the bottle's code (hex, none for strips without a code). The meter answers with its start
     * mode: 1 when it starts on a strip by itself, 2 when it waits for startMeasure.
     */
    @Override
    public void sendCode(int stripType, int measureType, String code, int stripNum, String expireDate) {
        String[] expiry = expireDate.split("-");
        byte[] codeBytes = ByteBufferUtil.hexStringToByte(code == null ? "" : code);
        byte[] params = new byte[6 + codeBytes.length];
        params[0] = (byte) measureType;
        params[1] = (byte) stripType;
        params[2] = (byte) stripNum;
        params[3] = (byte) (Integer.parseInt(expiry[0]) - 2000);
        params[4] = (byte) Integer.parseInt(expiry[1]);
        params[5] = (byte) Integer.parseInt(expiry[2]);
        System.arraycopy(codeBytes, 0, params, 6, codeBytes.length);
        send(SEND_CODE, params);
    }

    @Override
    public void startMeasure() {
        startMeasure(1);
    }

    @Override
    public void startMeasure(int measureType) {
        send(START_MEASURE, (byte) measureType);
    }

    /**
     * Keeps the link while no measurement runs, e.g. while the user answers a dialog.
     */
    @Override
    public void stopMeasure() {
        send(KEEP_LINK);
    }

    /**
     * Asks for the meter's memory. Once this connection has read the meter's bottle id and its
     * memory, and the meter has taken no reading since, asks for the code info instead: the expiry
     * of the bottle data the meter was last sent (year - 2000, month, day) and the strips it used
     * since then that the app has not counted (1 byte), i.e. readings taken away from the phone.
     */
    @Override
    public void readHistory() {
        send(bottleIdRead && historyRead ? CODE_INFO : HISTORY);
    }

    /**
     * The history is saved: the meter may delete it.
     */
    @Override
    public void onConnected() {
        send(DELETE_HISTORY);
    }

    /**
     * Acknowledges the result, so the meter stops repeating it.
     */
    @Override
    public void finishMeasure() {
        protocol.sendData(mac, new byte[] {TYPE, (byte) RESULT});
    }

    @Override
    public void onDisconnected() {
        synchronized (this) {
            if (timeoutTask != null) {
                timeoutTask.cancel();
                timeoutTask = null;
            }
        }
        comm.disconnect(mac);
    }

    @Override
    public void onError(int errorNum) {
        report("action_measure_error", "error_num", errorNum);
    }

    @Override
    public void onTimeout() {
        report("action_communication_timeout", "communication_timeout_description", deviceType + " command timeout");
    }

    private void report(String action, Object... keyValues) {
        JSONObject message = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                message.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            Log.w("Bg5Control", e.toString());
        }
        insCallback.onNotify(mac, deviceType, action, message.toString());
    }

    @Override
    public void haveNewData(int command, int length, byte[] data) {
        Log.p("Bg5Control", Log.Level.DEBUG, "haveNewData", String.format("0x%02X", command), ByteBufferUtil.Bytes2HexString(data));
        synchronized (this) {
            if (timeoutTask != null) {
                timeoutTask.cancel();
                timeoutTask = null;
            }
        }
        switch (command) {
            case SET_TIME:
                report("action_set_time");
                break;
            case SET_UNIT:
                report("action_set_unit");
                break;
            case BATTERY:
                report("action_battery_bg", "battery", length > 0 ? data[0] & 0xFF : -1);
                break;
            case BOTTLE_ID:
                bottleIdRead = true;
                if (length >= 4) {
                    report("action_get_bottleid", "bottleid", String.valueOf(((data[0] & 0xFFL) << 24)
                            | ((data[1] & 0xFF) << 16) | ((data[2] & 0xFF) << 8) | (data[3] & 0xFF)));
                }
                break;
            case SEND_CODE:
                report("action_set_bottle_message_success", "start_mode", length > 0 ? data[0] & 0xFF : -1);
                break;
            case START_MEASURE:
                report("action_start_measure");
                break;
            case STRIP_IN:
                report("action_measure_strip_in");
                break;
            case BLOOD_IN:
                report("action_measure_get_blood");
                break;
            case STRIP_OUT:
                report("action_measure_strip_out");
                break;
            case RESULT:
                historyRead = false;
                if (length >= 2) {
                    report("action_value_bg", "result", ((data[0] & 0xFF) << 8) | (data[1] & 0xFF));
                    finishMeasure();
                }
                break;
            case ERROR:
                onError(length > 0 ? data[0] & 0xFF : -1);
                break;
            case KEEP_LINK:
                report("action_keep_link");
                break;
            case DELETE_HISTORY:
                report("action_delete_historical_data");
                break;
            case CODE_INFO:
                if (length >= 4) {
                    report("action_get_codeinfo", "expiretime", String.format(Locale.US, "%04d-%02d-%02d", 2000 + data[0],
                            data[1], data[2]), "usenum", data[3] & 0xFF);
                }
                break;
            case HISTORY:
                historyRead = true;
                reportHistory(data);
                break;
            default:
                Log.w("Bg5Control", String.format("unknown command 0x%02X", command));
                break;
        }
    }

    /**
     * Records of 7 bytes: year - 2000, month, day, hour, minute, value (2 bytes, big-endian).
     */
    private void reportHistory(byte[] data) {
        JSONArray history = new JSONArray();
        try {
            for (int i = 0; i + 7 <= data.length; i += 7) {
                JSONObject record = new JSONObject();
                record.put("date", String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:00", 2000 + data[i], data[i + 1],
                        data[i + 2], data[i + 3], data[i + 4]));
                record.put("value", String.valueOf(((data[i + 5] & 0xFF) << 8) | (data[i + 6] & 0xFF)));
                history.put(record);
            }
            report("action_historicalnum_bg", "num", history.length());
            report("action_historicaldata_bg", "his_data_bg", new JSONObject().put("history", history));
        } catch (JSONException e) {
            Log.w("Bg5Control", e.toString());
        }
    }

    @Override
    public void haveNewDataUuid(String uuid, byte[] data) {
    }
}
