package com.ellelor.communication.control;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.ellelor.communication.base.audio.AudioTrackManager;
import com.ellelor.communication.base.comm.NewDataCallback;
import com.ellelor.communication.base.protocol.BaseCommProtocol;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

/**
 * The BG1 meter on the audio jack; the app hears of it through broadcasts ("action_..._for_bg1").
 * How a BG1 talks over the jack is nowhere in this tree, so the link and its command codes are this
 * build's own, in their plainest form: each command goes out as a frame of the meters' protocol
 * (BaseCommProtocol: type byte 0xA2, command code, parameters) whose bytes are played as 16-bit PCM
 * samples, one byte a sample in its high byte, on the phone's audio output, and the meter's frames
 * are heard the same way on the audio input. The app asks for the meter's IDPS and sends the strip code; the meter answers those and
 * reports standby, strip in, blood, the result, an error and strip out. A meter that leaves the
 * IDPS request unanswered for CONNECT_TIMEOUT ends the attempt with result 32 (timeout).
 */
public class Bg1Control implements NewDataCallback {

    static final long CONNECT_TIMEOUT = 10000;
    static final int RESULT_TIMEOUT = 32;
    private static final byte TYPE = (byte) 0xA2;
    static final int IDPS = 0x21;
    static final int SEND_CODE = 0x25;
    static final int ERROR = 0x2C;
    static final int STANDBY = 0x30;
    static final int STRIP_IN = 0x33;
    static final int BLOOD_IN = 0x34;
    static final int STRIP_OUT = 0x35;
    static final int RESULT = 0x36;
    static final int SAMPLE_RATE = 44100;

    private static final Bg1Control INSTANCE = new Bg1Control();

    private Context context;
    private String userName = "";
    private int streamType;
    private boolean maxVolume;
    private AudioTrack output;
    private AudioRecord input;
    private BaseCommProtocol protocol;
    private boolean connected;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable connectTimeout = new Runnable() {
        @Override
        public void run() {
            stop();
            broadcast(new Intent("action_connect_result_for_bg1").putExtra("connect_result_for_bg1", RESULT_TIMEOUT));
        }
    };

    private Bg1Control() {
    }

    public static Bg1Control getInstance() {
        return INSTANCE;
    }

    /**
     * @param userName the user the readings are for
     * @param streamType the audio stream the commands are played on
     * @param maxVolume whether they are played at full volume
     */
    public void init(Context context, String userName, int streamType, boolean maxVolume) {
        this.context = context.getApplicationContext();
        this.userName = userName;
        this.streamType = streamType;
        this.maxVolume = maxVolume;
    }

    /**
     * Announces the meter on the plugged jack, opens the link and asks for the meter's IDPS.
     */
    public void connect() {
        if (context == null || !AudioTrackManager.headsetPlugged) {
            Log.w("Bg1Control", "connect(): no meter plugged in");
            return;
        }
        Log.p("Bg1Control", Log.Level.INFO, "connect", userName);
        broadcast(new Intent("action_device_ready_for_bg1"));
        open();
        handler.postDelayed(connectTimeout, CONNECT_TIMEOUT);
        send(IDPS);
    }

    /**
     * Ends any connection or attempt.
     */
    public synchronized void stop() {
        handler.removeCallbacks(connectTimeout);
        connected = false;
        if (output != null) {
            output.release();
            output = null;
        }
        if (input != null) {
            input.stop();
            input.release();
            input = null;
        }
    }

    /**
     * Sends the strip code to a connected meter: strip type, measure type, then the code's bytes.
     * The meter answers with the send-code result, 0 when it took the code.
     *
     * @param qrCode the bottle's QR code, "" for GDH strips
     * @param stripType 1 GOD, 2 GDH
     * @param measureType 1 blood, 2 control solution
     */
    public void sendCode(String qrCode, int stripType, int measureType) {
        Log.p("Bg1Control", Log.Level.INFO, "sendCode", qrCode, stripType, measureType);
        if (!connected) {
            Log.w("Bg1Control", "sendCode(): no meter connected");
            return;
        }
        byte[] code = ByteBufferUtil.hexStringToByte(qrCode);
        byte[] params = new byte[code.length + 2];
        params[0] = (byte) stripType;
        params[1] = (byte) measureType;
        System.arraycopy(code, 0, params, 2, code.length);
        send(SEND_CODE, params);
    }

    /**
     * The bottle data in a strip bottle's QR code (60 hex digits): its id, expiry date and strip
     * count, as {"bottleInfo":[{"bottleId":..,"overDate":"yyyy-MM-dd","stripNum":..}]}. Another
     * code gives "{}".
     */
    public static String getBottleInfoFromQR(String qrCode) {
        JSONObject result = new JSONObject();
        if (qrCode == null || !qrCode.matches("[0-9A-Fa-f]{60}")) {
            return result.toString();
        }
        byte[] code = ByteBufferUtil.hexStringToByte(qrCode);
        long bottleId = ((code[26] & 0xFFL) << 24) + ((code[27] & 0xFFL) << 16) + ((code[24] & 0xFFL) << 8) + (code[25] & 0xFFL);
        int year = (code[24] & 0xFE) / 2;
        int month = (code[24] & 0x01) * 8 + (code[25] & 0xE0) / 32;
        int day = code[25] & 0x1F;
        int stripNum = (year == 15 && month == 1 && day == 15) ? 10 : Math.min(code[22] & 0xFF, 25);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            String overDate = format.format(format.parse(String.format(Locale.US, "%04d-%02d-%02d", 2000 + year, month, day)));
            result.put("bottleInfo", new JSONArray().put(new JSONObject().put("bottleId", String.valueOf(bottleId))
                    .put("overDate", overDate).put("stripNum", String.valueOf(stripNum))));
        } catch (ParseException | JSONException e) {
            Log.w("Bg1Control", "getBottleInfoFromQR(): " + e);
        }
        return result.toString();
    }

    private synchronized void open() {
        stop();
        output = new AudioTrack(streamType, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT), AudioTrack.MODE_STREAM);
        if (maxVolume) {
            output.setVolume(AudioTrack.getMaxVolume());
        }
        output.play();
        input = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
        input.startRecording();
        final AudioRecord record = input;
        protocol = new BaseCommProtocol(null, "BG1", this) {
            @Override
            protected void write(byte[] data) {
                synchronized (Bg1Control.this) {
                    byte[] samples = new byte[data.length * 2];
                    for (int i = 0; i < data.length; i++) {
                        samples[i * 2 + 1] = data[i];
                    }
                    if (output != null) {
                        output.write(samples, 0, samples.length);
                    }
                }
            }
        };
        final BaseCommProtocol heard = protocol;
        new Thread("Bg1Control") {
            @Override
            public void run() {
                byte[] samples = new byte[512];
                int count;
                while ((count = record.read(samples, 0, samples.length)) >= 0 && record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    byte[] data = new byte[count / 2];
                    for (int i = 0; i < data.length; i++) {
                        data[i] = samples[i * 2 + 1];
                    }
                    heard.handleData(data);
                }
            }
        }.start();
    }

    private void send(int command, byte... params) {
        byte[] order = new byte[params.length + 2];
        order[0] = TYPE;
        order[1] = (byte) command;
        System.arraycopy(params, 0, order, 2, params.length);
        protocol.sendData(null, order);
    }

    /**
     * The meter's frames: its IDPS (device id, 6 bytes; firmware and hardware versions, 3 bytes
     * each), the send-code result, its events, a result (2 bytes) and an error number (2 bytes).
     */
    @Override
    public void haveNewData(int command, int length, byte[] data) {
        switch (command) {
            case IDPS:
                if (length < 12) {
                    return;
                }
                handler.removeCallbacks(connectTimeout);
                connected = true;
                try {
                    JSONObject idps = new JSONObject().put("DeviceId", ByteBufferUtil.Bytes2HexString(Arrays.copyOf(data, 6)))
                            .put("FirmWare", String.format(Locale.US, "%d.%d.%d", data[6] & 0xFF, data[7] & 0xFF, data[8] & 0xFF))
                            .put("HardWare", String.format(Locale.US, "%d.%d.%d", data[9] & 0xFF, data[10] & 0xFF, data[11] & 0xFF));
                    broadcast(new Intent("action_idps_for_bg1").putExtra("idps_for_bg1",
                            new JSONObject().put("IDPS", new JSONArray().put(idps)).toString()));
                } catch (JSONException e) {
                    Log.w("Bg1Control", e.toString());
                }
                broadcast(new Intent("action_connect_result_for_bg1").putExtra("connect_result_for_bg1", 0));
                break;
            case SEND_CODE:
                broadcast(new Intent("action_sendcode_result_for_bg1").putExtra("sendcode_result_for_bg1", length > 0 ? data[0] & 0xFF : -1));
                break;
            case STANDBY:
                broadcast(new Intent("action_measure_standby_for_bg1"));
                break;
            case STRIP_IN:
                broadcast(new Intent("action_measure_strip_in_for_bg1"));
                break;
            case BLOOD_IN:
                broadcast(new Intent("action_measure_get_blood_for_bg1"));
                break;
            case RESULT:
                if (length >= 2) {
                    broadcast(new Intent("action_measure_result_for_bg1").putExtra("measure_result_for_bg1", ((data[0] & 0xFF) << 8) | (data[1] & 0xFF)));
                }
                break;
            case ERROR:
                if (length >= 2) {
                    broadcast(new Intent("action_measure_error_for_bg1").putExtra("error_num_for_bg1", ((data[0] & 0xFF) << 8) | (data[1] & 0xFF)));
                }
                break;
            case STRIP_OUT:
                broadcast(new Intent("action_measure_strip_out_for_bg1"));
                break;
            default:
                Log.w("Bg1Control", String.format("unknown command 0x%02X", command));
                break;
        }
    }

    @Override
    public void haveNewDataUuid(String uuid, byte[] data) {
    }

    private void broadcast(Intent intent) {
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
