/*
 * Narrows ModelCallBack failures to onCallFailure with the raw OkHttp Call, dropping the status
 * code and message, and leaves onSuccess as an empty hook.
 */
package com.ixtavex.kit.network.callback;

import com.ixtavex.kit.network.request.RequestCall;

import okhttp3.Call;

public abstract class ObjCallBack<T> extends ModelCallBack<T> {

    public abstract void onCallFailure(Call call, Exception e, int id);

    @Override
    public void onSuccess(T data, int id) {
    }

    @Override
    public void onFailure(RequestCall call, Exception e, int code, String msg, int id) {
        onCallFailure(call.getCall(), e, id);
    }
}
