/*
 * Base for response handlers. parseResponse turns an OkHttp Response into T, while onResponse,
 * onError and onAfter deliver outcomes keyed by the builder's id. handleResponse and logFailure
 * log the request and reply through AndonLogUtils when the builder allows it. handleResponse peeks
 * the response body into a buffer without consuming it, so a subclass can call it first and still
 * read the body afterwards, and it hands successful replies to the cache helper when caching is
 * on. Both logging paths rebuild the request from the builder to recover its method, headers and
 * body.
 */
package com.ixtavex.kit.network.callback;

import android.text.TextUtils;

import com.ixtavex.kit.network.AndonCacheDataHelper;
import com.ixtavex.kit.network.builder.RequestBuilder;
import com.ixtavex.kit.network.request.RequestCall;
import com.ixtavex.kit.utils.AndonLogUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.charset.UnsupportedCharsetException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public abstract class Callback<T> {

    /**
     * The summary line repeats method, url, headers and body, and logLongMessage also logs the
     * body and the reply in full. The default tag is used when no log tag is set.
     */
    private void logRequestAndResponse(Response response, RequestBuilder<?> builder, StringBuilder requestBodyBuilder, String json) {
        if (builder.isLogEnabled()) {
            final String tag;
            if (!TextUtils.isEmpty(builder.getLogTag())) {
                tag = builder.getLogTag();
            } else {
                tag = "AndonNetwork:";
            }
            AndonLogUtils.logInfo(tag, "收到响应: code:" + response.code()
                    + "\n" + "发送请求: method:" + builder.build().method()
                    + "\n" + "发送请求: url:" + builder.getUrl()
                    + "\n" + "发送请求: 请求头:" + builder.build().headers()
                    + "\n" + "发送请求: 请求body:" + requestBodyBuilder.toString());
            AndonLogUtils.logLongMessage(tag + ":请求body", requestBodyBuilder.toString());
            AndonLogUtils.logLongMessage(tag + ":Response", json);
        }
    }

    public void handleResponse(Response response, RequestBuilder<?> builder) throws IOException {
        StringBuilder requestBodyBuilder = new StringBuilder();
        RequestBody requestBody = builder.build().body();
        // Only bodies reported under 10 MiB are copied for logging; an unknown length of -1 also
        // passes this check.
        if (requestBody != null && requestBody.contentLength() < 10 * 1024 * 1024) {
            Buffer requestBuffer = new Buffer();
            requestBody.writeTo(requestBuffer);
            Charset charset = StandardCharsets.UTF_8;
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                // charset() returns the UTF-8 fallback when the content type names no charset.
                charset = contentType.charset(StandardCharsets.UTF_8);
            }
            if (charset != null) {
                requestBodyBuilder.append(requestBuffer.readString(charset));
            }
        }

        ResponseBody responseBody = response.body();
        if (responseBody != null) {
            BufferedSource source = responseBody.source();
            // request() buffers up to 80 MiB ahead, or the whole body if it is shorter, without
            // consuming it. Reading a clone of the buffer leaves the original bytes in place for a
            // later body.string().
            long maxSize = 80 * 1024 * 1024;
            source.request(maxSize);
            Buffer buffer = source.buffer();
            Charset charset = StandardCharsets.UTF_8;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                try {
                    charset = contentType.charset(StandardCharsets.UTF_8);
                } catch (UnsupportedCharsetException e) {
                    charset = StandardCharsets.UTF_8;
                }
            }
            String replyStr = "";
            if (charset != null) {
                replyStr = buffer.clone().readString(charset);
            }
            //缓存响应内容
            if (response.isSuccessful() && builder.isUseCache()) {
                // The reply text is passed on, keyed by URL, only for successful responses and
                // only when the builder enabled caching.
                AndonCacheDataHelper.getInstance().getCacheTime(builder.getUrl(), replyStr);
            }
            logRequestAndResponse(response, builder, requestBodyBuilder, replyStr);
        }
    }

    /**
     * Called from the onError overrides. An IOException while copying the request body is
     * swallowed, so the failure is still logged, just without the body.
     */
    public void logFailure(int code, String msg, RequestBuilder<?> builder) {
        if (builder.isLogEnabled()) {
            final String tag;
            if (!TextUtils.isEmpty(builder.getLogTag())) {
                tag = builder.getLogTag();
            } else {
                tag = "AndonNetwork:";
            }
            StringBuilder requestBodyBuilder = new StringBuilder();
            RequestBody requestBody = builder.build().body();
            try {
                if (requestBody != null && requestBody.contentLength() < 10 * 1024 * 1024) {
                    Buffer requestBuffer = new Buffer();
                    requestBody.writeTo(requestBuffer);
                    Charset charset = StandardCharsets.UTF_8;
                    MediaType contentType = requestBody.contentType();
                    if (contentType != null) {
                        charset = contentType.charset(StandardCharsets.UTF_8);
                    }
                    if (charset != null) {
                        requestBodyBuilder.append(requestBuffer.readString(charset));
                    }
                }
            } catch (IOException e) {
            }
            AndonLogUtils.logInfo(tag, "收到响应: code:" + code
                    + "\n" + "发送请求: method:" + builder.build().method()
                    + "\n" + "发送请求: url:" + builder.getUrl()
                    + "\n" + "发送请求: 请求头:" + builder.build().headers()
                    + "\n" + "发送请求: 请求body:" + requestBodyBuilder.toString()
                    + "\n" + "response:" + msg);
            AndonLogUtils.logLongMessage(tag + ":请求body", requestBodyBuilder.toString());
            AndonLogUtils.logLongMessage(tag + ":Response", msg);
        }
    }

    /**
     * Hook for subclasses to redefine success; by default OkHttp's 2xx check decides.
     */
    public boolean isSuccessful(Response response) {
        return response.isSuccessful();
    }

    public abstract void onResponse(T response, int id);

    public abstract void onError(RequestCall call, Exception e, int code, String msg, int id);

    public void onAfter(int id) {

    }

    public abstract T parseResponse(Response response, RequestBuilder<?> builder, int id) throws Exception;
}
