package com.ellelor.igluco.net.newapi;

import com.google.gson.Gson;
import com.ixtavex.kit.utils.AndonLogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends meter error logs to the New API's device_logs.
 */
public class DeviceLogsUpload {

    private static final String TAG = "DeviceLogsUpload";

    private static DeviceLogsUpload instance;

    public static synchronized DeviceLogsUpload getInstance() {
        if (instance == null) {
            instance = new DeviceLogsUpload();
        }
        return instance;
    }

    /**
     * Sends the logs as the JSON array "Datas", in the background. withUser sends the user's token
     * and name with them; without it the logs go anonymously.
     */
    public void postDevicesLogs(String token, String userName, List<DeviceLogsModel> logs, boolean withUser) {
        Map<String, String> params = new HashMap<>();
        params.put("Datas", new Gson().toJson(logs));
        NetManager.getInstance().getRequestApi().upload_device_logs(withUser ? token : null, withUser ? userName : null, params)
                .enqueue(new Callback<BasicModel<Object>>() {
                    @Override
                    public void onResponse(Call<BasicModel<Object>> call, Response<BasicModel<Object>> response) {
                        AndonLogUtils.logDebug(TAG, "device_logs code = " + response.code());
                    }

                    @Override
                    public void onFailure(Call<BasicModel<Object>> call, Throwable t) {
                        AndonLogUtils.logError(TAG, "device_logs failed: " + t);
                    }
                });
    }
}
