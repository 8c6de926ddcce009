package com.ellelor.communication.control;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ellelor.communication.base.audio.AudioTrackManager;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The BG1 meter on the audio jack; the app hears of it through broadcasts ("action_..._for_bg1").
 * How the meter is powered and how it talks over the jack are nowhere in this tree, so no tone is
 * played and a connection attempt ends, after CONNECT_TIMEOUT, with result 32 (timeout); codes are
 * only sent to a connected meter.
 */
public class Bg1Control {

    static final long CONNECT_TIMEOUT = 10000;
    static final int RESULT_TIMEOUT = 32;

    private static final Bg1Control INSTANCE = new Bg1Control();

    private Context context;
    private String userName = "";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable connectTimeout = new Runnable() {
        @Override
        public void run() {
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
     */
    public void init(Context context, String userName, int streamType, boolean maxVolume) {
        this.context = context.getApplicationContext();
        this.userName = userName;
    }

    /**
     * Announces the meter on the plugged jack and waits for its handshake.
     */
    public void connect() {
        if (context == null || !AudioTrackManager.headsetPlugged) {
            Log.w("Bg1Control", "connect(): no meter plugged in");
            return;
        }
        Log.p("Bg1Control", Log.Level.INFO, "connect", userName);
        broadcast(new Intent("action_device_ready_for_bg1"));
        handler.postDelayed(connectTimeout, CONNECT_TIMEOUT);
    }

    /**
     * Ends any connection or attempt.
     */
    public void stop() {
        handler.removeCallbacks(connectTimeout);
    }

    /**
     * Sends the strip code to a connected meter; as no handshake is decoded, there is none.
     *
     * @param qrCode the bottle's QR code, "" for GDH strips
     * @param stripType 1 GOD, 2 GDH
     * @param measureType 1 blood, 2 control solution
     */
    public void sendCode(String qrCode, int stripType, int measureType) {
        Log.p("Bg1Control", Log.Level.INFO, "sendCode", qrCode, stripType, measureType);
        Log.w("Bg1Control", "sendCode(): no meter connected");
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

    private void broadcast(Intent intent) {
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
