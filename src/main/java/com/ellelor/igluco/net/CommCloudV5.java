package com.ellelor.igluco.net;

import android.content.Context;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.net.tools.NetTools;
import com.ellelor.igluco.net.tools.httpsPost;
import com.ixtavex.kit.utils.AndonLogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Shared request of the legacy cloud clients. Every call is a form POST through httpsPost to a
 * path under the cloud host, and every answer is JSON: ResultMessage carries the result code (100
 * is success), TS the cloud's change stamp and ReturnValue the data.
 */
public abstract class CommCloudV5 {

    private static final String TAG = "CommCloudV5";

    protected Context context;

    /**
     * The cloud's change stamp at the last answer; downloads ask for what changed after it.
     */
    protected long ts;

    /**
     * ReturnValue of the last answer: a JSONObject, a JSONArray or null.
     */
    protected Object returnValue;

    protected CommCloudV5(Context context) {
        this.context = context;
    }

    public long getTS() {
        return ts;
    }

    protected static Map<String, String> params(String... pairs) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
        }
        return params;
    }

    /**
     * Posts to the user's cloud host, MyApplication.apiHost.
     */
    protected int post(String path, Map<String, String> params) throws Exception {
        return post(MyApplication.apiHost, path, params);
    }

    /**
     * Returns the ResultMessage of the answer. When no JSON answer came, it returns httpsPost's
     * code instead: 101 unknown host, 102 timeout, 999 other failure, or the HTTP status.
     */
    protected int post(String host, String path, Map<String, String> params) throws Exception {
        params.put("AppId", context.getPackageName());
        params.put("AppVersion", MyApplication.abgVersion);
        params.put("DeviceId", NetTools.getDeviceId(context));
        returnValue = null;
        String answer = new httpsPost().doPost(host + path, params, "UTF-8");
        if (!answer.startsWith("{")) {
            AndonLogUtils.logError(TAG, path + " -> " + answer);
            return Integer.parseInt(answer);
        }
        JSONObject json = new JSONObject(answer);
        ts = json.optLong("TS");
        returnValue = json.opt("ReturnValue");
        if (returnValue == JSONObject.NULL) {
            returnValue = null;
        }
        return Integer.parseInt(json.getString("ResultMessage"));
    }
}
