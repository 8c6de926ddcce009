/*
 * Adapts JsonCallback failures to onCallFailure, passing the underlying OkHttp Call and dropping
 * the status code and message.
 */
package com.ixtavex.kit.network.callback;

import com.ixtavex.kit.network.request.RequestCall;

import okhttp3.Call;

public abstract class StringCallback extends JsonCallback {
    public abstract void onCallFailure(Call call, Exception e, int id);

    @Override
    public void onFailure(RequestCall call, Exception e, int code, String msg, int id) {
        onCallFailure(call.getCall(), e, id);
    }
}
