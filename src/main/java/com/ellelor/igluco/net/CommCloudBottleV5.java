package com.ellelor.igluco.net;

import android.content.Context;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.Data_TB_BottleInfo;
import com.ellelor.igluco.net.data.BottleInfo;
import com.ellelor.igluco.net.data.BottleInfo4StripSet;
import com.ellelor.igluco.net.data.BottleInfo4StripSync;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Strip bottles in the legacy cloud. A bottle is known by its id (from the bottle's code) to every
 * user, with its strip code, open date and strips left.
 */
public class CommCloudBottleV5 extends CommCloudV5 {

    /**
     * The bottle found by queryBottle(bottleId, stripCode); bottleData is the same bottle.
     */
    public Data_TB_BottleInfo bottleResult = new Data_TB_BottleInfo();
    public Data_TB_BottleInfo bottleData = bottleResult;
    /**
     * The bottle from downloadBottleInfo; bottleInfo is the same bottle.
     */
    public Data_TB_BottleInfo cloudBottleInfo = new Data_TB_BottleInfo();
    public Data_TB_BottleInfo bottleInfo = cloudBottleInfo;

    public CommCloudBottleV5(Context context) {
        super(context);
    }

    private static Data_TB_BottleInfo bottle(JSONObject value) throws Exception {
        Data_TB_BottleInfo bottle = new Data_TB_BottleInfo();
        bottle.setBottledId(value.getString("BottleId"));
        bottle.setStripCode(value.getString("StripCode"));
        bottle.setOpenDate(value.getLong("OpenDate"));
        bottle.setStripLeft(value.getInt("StripLeft"));
        bottle.setTimeZone((float) value.getDouble("TimeZone"));
        bottle.setTS(value.getLong("TS"));
        return bottle;
    }

    public int queryBottle(String bottleId, String stripCode) throws Exception {
        int code = post("/api5/bottle/query", params("UserName", MyApplication.userName,
                "AccessToken", MyApplication.accessToken, "BottleId", bottleId, "StripCode", stripCode));
        if (code == 100) {
            bottleResult = bottleData = bottle((JSONObject) returnValue);
        }
        return code;
    }

    public int queryBottle(String account, String token, BottleInfo query) throws Exception {
        int code = downloadBottleInfo(account, token, query);
        bottleResult = bottleData = cloudBottleInfo;
        return code;
    }

    /**
     * Fetches the bottle of the given id, or with id "0" the bottle the user used last.
     */
    public int downloadBottleInfo(String account, String token, BottleInfo query) throws Exception {
        int code = post("/api5/bottle/download", params("UserName", account, "AccessToken", token,
                "BottleId", query.getBottleId()));
        if (code == 100) {
            cloudBottleInfo = bottleInfo = bottle((JSONObject) returnValue);
        }
        return code;
    }

    /**
     * Records that the user opened the bottle: its model is the strip code, its volume the time
     * zone and its last use time the time stamp.
     */
    public int uploadBottle(String account, String token, BottleInfo bottle) throws Exception {
        return post("/api5/bottle/upload", params("UserName", account, "AccessToken", token,
                "BottleId", bottle.getBottleId(), "OpenDate", String.valueOf(bottle.getCreateTime()),
                "StripCode", bottle.getBottleModel(), "TimeZone", String.valueOf(bottle.getVolume()),
                "TS", String.valueOf(bottle.getLastUseTime())));
    }

    /**
     * Sets the strips left of the bottles.
     */
    public int setBottleStrips(ArrayList<BottleInfo4StripSet> bottles) throws Exception {
        JSONArray upload = new JSONArray();
        for (BottleInfo4StripSet bottle : bottles) {
            upload.put(new JSONObject().put("BottleId", bottle.getBottleId()).put("OpenDate", bottle.getOpenDate())
                    .put("StripCode", bottle.getStripCode()).put("StripLeft", bottle.getStripLeft())
                    .put("TimeZone", bottle.getTimeZone()).put("TS", bottle.getTS()));
        }
        return post("/api5/bottle/strips", params("UserName", MyApplication.userName,
                "AccessToken", MyApplication.accessToken, "UploadData", upload.toString()));
    }

    /**
     * Takes used strips off the bottles. Each usage carries its own id, so a usage sent twice
     * counts once.
     */
    public int syncStripUsage(ArrayList<BottleInfo4StripSync> bottles) throws Exception {
        JSONArray upload = new JSONArray();
        for (BottleInfo4StripSync bottle : bottles) {
            upload.put(new JSONObject().put("BottleId", bottle.getBottleId()).put("SyncId", bottle.getSyncId())
                    .put("OpenDate", bottle.getOpenDate()).put("StripCode", bottle.getStripCode())
                    .put("UsedNum", bottle.getUsedNum()).put("TimeZone", bottle.getTimeZone())
                    .put("TS", bottle.getTS()));
        }
        return post("/api5/bottle/usage", params("UserName", MyApplication.userName,
                "AccessToken", MyApplication.accessToken, "UploadData", upload.toString()));
    }
}
