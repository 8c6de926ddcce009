package com.ellelor.communication.ins;

import android.content.Context;

import com.ellelor.communication.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Stand-in for the pulse oximeter's data decoding (SpO2, pulse rate and wave of live and stored
 * readings) and its log upload to the maker's cloud. The record layouts and the upload service
 * are nowhere in this tree and no served package has them, so they are not rebuilt: decoding
 * fails, which the instruction set logs without reporting a reading, and no log is uploaded.
 */
class POMethod {

    private static final String TAG = "POMethod";

    static void uploadLogs(Context context, String mac) {
        Log.w(TAG, "no log upload in this build");
    }

    static void uploadSetTimeLogs(Context context, String mac) {
        Log.w(TAG, "no log upload in this build");
    }

    static int[] parseData(byte[] data) {
        throw new UnsupportedOperationException("the PO3 reading layout is not part of this build");
    }

    static JSONObject toResultJson(int[] data) {
        throw new UnsupportedOperationException("the PO3 reading layout is not part of this build");
    }

    static String parseOfflineData(Context context, String deviceType, String mac, String productType,
            List<byte[]> frames, String hardwareVersion) throws JSONException {
        throw new JSONException("the PO3 record layout is not part of this build");
    }
}
