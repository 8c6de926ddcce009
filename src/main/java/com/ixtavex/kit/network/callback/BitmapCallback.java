/*
 * Decodes the response stream straight into a Bitmap, and sends failures through the shared
 * failure log before the subclass's onFailure. It does not call handleResponse, so successful
 * responses are neither logged nor cached here.
 */
package com.ixtavex.kit.network.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixtavex.kit.network.builder.RequestBuilder;
import com.ixtavex.kit.network.request.RequestCall;

import java.io.InputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class BitmapCallback extends Callback<Bitmap> {
    @Override
    public Bitmap parseResponse(Response response, RequestBuilder<?> builder, int id) {
        if (response != null) {
            ResponseBody body = response.body();
            if (body != null) {
                InputStream is = body.byteStream();
                // Returns whatever BitmapFactory decodes, which is null when the bytes are not a
                // decodable image.
                return BitmapFactory.decodeStream(is);
            }
        }
        return null;
    }

    public abstract void onFailure(RequestCall call, Exception e, int code, String msg, int id);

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
