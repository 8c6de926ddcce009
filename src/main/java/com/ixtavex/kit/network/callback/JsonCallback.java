/*
 * Returns the response body as a string after handleResponse has logged it and possibly cached it.
 * Failures go through the shared failure log before the subclass's onFailure.
 */
package com.ixtavex.kit.network.callback;

import com.ixtavex.kit.network.builder.RequestBuilder;
import com.ixtavex.kit.network.request.RequestCall;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class JsonCallback extends Callback<String> {
    @Override
    public String parseResponse(Response response, RequestBuilder builder, int id) throws IOException {
        if (response != null) {
            ResponseBody body = response.body();
            // Must run before body.string(), because handleResponse only peeks at a buffered clone
            // while string() consumes and closes the body.
            handleResponse(response, builder);
            if (body != null) {
                return body.string();
            }
        }
        // A null response or a missing body yields an empty string, not null.
        return "";
    }

    public abstract void onFailure(RequestCall call, Exception e, int code, String msg, int id);

    public void onSuccess(String json, int id) {
    }

    @Override
    public void onError(RequestCall call, Exception e, int code, String msg, int id) {
        if (msg != null) {
            logFailure(code, msg, call.getRequestBuilder());
        } else {
            logFailure(code, "null", call.getRequestBuilder());
        }
        onFailure(call, e, code, msg, id);
    }
}
