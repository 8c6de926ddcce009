/*
 * Moves glucose readings, insulin doses, media files and meter-history readings between the app
 * and the cloud. Each upload wraps its rows with record and posts them as one JSON array. Each
 * download posts a Since time, and when the code is 100 it turns the returned array back into rows
 * with records, replacing the matching public list. On any other code the list keeps its previous
 * contents, so callers must check the code before reading it.
 */
package com.ellelor.igluco.net;

import android.content.Context;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.Data_TB_BGResult;
import com.ellelor.igluco.db.Data_TB_BGResult_history;
import com.ellelor.igluco.db.Data_TB_InsulinResult;
import com.ellelor.igluco.db.Data_TB_Media;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Readings, insulin, media and meter history of the legacy cloud. Uploads send UploadData, a JSON
 * array of records {Id, ChangeType, Device, Data}; downloads ask for the records the cloud
 * received after Since and keep the cloud's TS for the next download.
 */
public class CommCloudBGV5 extends CommCloudV5 {

    /**
     * One Gson instance serves both directions. record turns a row into Data with it and records
     * turns Data back, so both sides use the same field-name mapping.
     */
    private final Gson gson = new Gson();

    public ArrayList<Data_TB_BGResult> bgResults = new ArrayList<>();
    public ArrayList<Data_TB_InsulinResult> insulinResults = new ArrayList<>();
    public ArrayList<Data_TB_Media> mediaList = new ArrayList<>();
    public ArrayList<Data_TB_BGResult_history> bgHistory = new ArrayList<>();

    public CommCloudBGV5(Context context) {
        super(context);
    }

    /**
     * Data is built by serializing the row to a JSON string and parsing that back. This nests it
     * as an object rather than as a quoted string. Every field Gson writes, including File on a
     * media row, ends up in Data.
     */
    private JSONObject record(String id, int changeType, String device, Object data) throws Exception {
        return new JSONObject().put("Id", id).put("ChangeType", changeType).put("Device", device)
                .put("Data", new JSONObject(gson.toJson(data)));
    }

    /**
     * Casts returnValue to a JSONArray, so it must run right after a post that returned 100. Only
     * each element's Data object is deserialized; the element's other keys are ignored here.
     */
    private <T> ArrayList<T> records(Class<T> type) throws Exception {
        ArrayList<T> list = new ArrayList<>();
        JSONArray array = (JSONArray) returnValue;
        for (int i = 0; i < array.length(); i++) {
            list.add(gson.fromJson(array.getJSONObject(i).getJSONObject("Data").toString(), type));
        }
        return list;
    }

    public int uploadBgResults(String account, String token, List<Data_TB_BGResult> results) throws Exception {
        JSONArray upload = new JSONArray();
        for (Data_TB_BGResult result : results) {
            upload.put(record(result.getPhoneDataID(), result.getChangeType(), result.getMechineDeviceID(), result));
        }
        return post("/api5/bg/upload", params("UserName", account, "AccessToken", token, "UploadData", upload.toString()));
    }

    public int downloadBgResults(String account, String token, long since) throws Exception {
        int code = post("/api5/bg/download", params("UserName", account, "AccessToken", token, "Since", String.valueOf(since)));
        if (code == 100) {
            bgResults = records(Data_TB_BGResult.class);
        }
        return code;
    }

    public int downloadInsulinResults(String account, String token, long since) throws Exception {
        int code = post("/api5/insulin/download", params("UserName", account, "AccessToken", token, "Since", String.valueOf(since)));
        if (code == 100) {
            insulinResults = records(Data_TB_InsulinResult.class);
        }
        return code;
    }

    /**
     * Sends one photo or recording; its File field holds the file as Base64 and goes as Content.
     */
    public int uploadMedia(String account, String token, Data_TB_Media media) throws Exception {
        JSONObject upload = record(media.getFileID(), media.getChangeType(), media.getPhoneDataID(), media)
                .put("Content", media.getFile());
        // The record is first built from the whole row, so File is removed here. Without this, the
        // Base64 file would travel twice, once in Data and once under Content.
        upload.getJSONObject("Data").remove("File");
        return post("/api5/media/upload", params("UserName", account, "AccessToken", token,
                "UploadData", new JSONArray().put(upload).toString()));
    }

    /**
     * Brings the media rows into mediaList; the File of each row is the address to fetch the file
     * from.
     */
    public int downloadMedia(String account, String token, long since) throws Exception {
        int code = post("/api5/media/download", params("UserName", account, "AccessToken", token, "Since", String.valueOf(since)));
        if (code == 100) {
            mediaList = records(Data_TB_Media.class);
            JSONArray array = (JSONArray) returnValue;
            // records keeps the array's order, so index i of mediaList matches element i of
            // returnValue. An element with no Url gets the four-letter text "null", not a null
            // reference.
            for (int i = 0; i < mediaList.size(); i++) {
                mediaList.get(i).setFile(array.getJSONObject(i).optString("Url", "null"));
            }
        }
        return code;
    }

    /**
     * Sends meter-memory readings of the current user, each with the meter it came from.
     */
    public int uploadAnonymousBgHistory(List<Data_TB_BGResult_history> results) throws Exception {
        JSONArray upload = new JSONArray();
        for (Data_TB_BGResult_history result : results) {
            upload.put(record(result.getPhoneDataID_history(), result.getChangeType_history(),
                    result.getMechineDeviceID_history(), result));
        }
        // Unlike the other uploads, the account and token come from MyApplication rather than from
        // arguments, so a login must have set them first.
        return post("/api5/bghistory/upload", params("UserName", MyApplication.userName,
                "AccessToken", MyApplication.accessToken, "UploadData", upload.toString()));
    }

    public int downloadBgHistory(String account, String deviceId, long since) throws Exception {
        // The token comes from MyApplication while the account is an argument. Device limits the
        // download to the history of one meter.
        int code = post("/api5/bghistory/download", params("UserName", account, "AccessToken", MyApplication.accessToken,
                "Device", deviceId, "Since", String.valueOf(since)));
        if (code == 100) {
            bgHistory = records(Data_TB_BGResult_history.class);
        }
        return code;
    }
}
