/*
 * Logs the outcome of a Retrofit call whose body is a BasicModel<Object>. A 200 reply is treated
 * as success only when its result message is "100"; a 404 reply and transport failures are logged
 * as errors.
 */
package com.ellelor.igluco.ui.signup;

import com.ellelor.communication.utils.Log;
import com.ellelor.igluco.net.newapi.BasicModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class OfflineStatsCallback implements Callback<BasicModel<Object>> {


    @Override
    public void onResponse(Call<BasicModel<Object>> call, Response<BasicModel<Object>> response) {
        // Only 200 and 404 are checked; any other HTTP status returns without writing a log line.
        if (response.code() == 200) {
            if (response.body().getResultMessage().equals("100")) {
                Log.e("UserRegisterActivity", "离线推送统计上传成功");
            } else {
                Log.e("UserRegisterActivity", "离线推送统计接口报错非100");
            }
        } else if (response.code() == 404) {
            Log.e("UserRegisterActivity", "离线推送统计接口报错404");
        }
    }

    @Override
    public void onFailure(Call<BasicModel<Object>> call, Throwable t) {
        Log.e("UserRegisterActivity", "离线推送统计失败");
    }
}
