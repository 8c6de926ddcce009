/*
 * Wraps one OkHttpClient and runs request calls asynchronously, turning OkHttp's success or
 * failure into calls on the kit's Callback. enqueue reads the request id and queues the call. On a
 * response it asks the callback whether the response succeeded, lets it parse the response, and
 * posts onResponse or onError, each followed by onAfter, through Platform.execute. An optional
 * analytics hook sees handled responses and any exceptions thrown while handling them. getInstance
 * creates the shared instance once, so the client given on the first call is the one used.
 */
package com.ixtavex.kit.network;

import androidx.annotation.NonNull;

import com.ixtavex.kit.network.builder.PostStringBuilder;
import com.ixtavex.kit.network.callback.Callback;
import com.ixtavex.kit.network.request.RequestCall;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpUtils {

    /**
     * Optional hook called after a response is handled: with a null error on normal handling, or
     * with the exception thrown while handling it.
     */
    public interface AndonAnalyticsCallback {
        void onRequestFinished(Exception error, Response response);
    }

    private OkHttpClient client;
    private Platform platform;
    /**
     * volatile lets getInstance's double-checked locking publish a fully built instance.
     */
    private volatile static OkHttpUtils instance;
    private AndonAnalyticsCallback analyticsCallback;

    /**
     * A null client falls back to a default OkHttpClient.
     */
    public OkHttpUtils(OkHttpClient client) {
        if (client == null) {
            this.client = new OkHttpClient();
        } else {
            this.client = client;
        }
        platform = Platform.get();
    }

    public static OkHttpUtils getDefault() {
        return getInstance(null);
    }

    public OkHttpClient getClient() {
        return client;
    }

    public Platform getPlatform() {
        return platform;
    }

    public void enqueue(final RequestCall requestCall, final Callback<?> callback) {
        if (requestCall == null) {
            return;
        }
        // Request id echoed to every callback; it is 0 when the call has no builder.
        final int id = requestCall.getRequestBuilder() == null ? 0 : requestCall.getRequestBuilder().getId();
        requestCall.getCall().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Transport failures report httpCode -1 and no error body.
                if (callback != null) {
                    notifyFailure(requestCall, e, callback, -1, null, id);
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                if (callback == null) {
                    return;
                }
                // try-with-resources closes the body after parsing, or after its text has been
                // read for an error.
                try (ResponseBody responseBody = response.body()) {
                    // A cancelled call returns without any callback, including onAfter.
                    if (call.isCanceled()) {
                        return;
                    }
                    if (analyticsCallback != null) {
                        analyticsCallback.onRequestFinished(null, response);
                    }
                    // The callback decides what counts as success and parses the response; a parse
                    // exception lands in the catch below along with the HTTP code.
                    if (callback.isSuccessful(response)) {
                        Object data = callback.parseResponse(response, requestCall.getRequestBuilder(), id);
                        notifySuccess(data, callback, id);
                    } else {
                        // A non-success response reports its HTTP code, with the body text as
                        // errMsg.
                        notifyFailure(requestCall, new IOException("request failed , reponse's code is : " + response.code()), callback, response.code(), responseBody != null
                                ? responseBody.string() : null, id);
                    }
                } catch (Exception e) {
                    if (analyticsCallback != null) {
                        analyticsCallback.onRequestFinished(e, response);
                    }
                    notifyFailure(requestCall, e, callback, response.code(), null, id);
                }
            }
        });
    }

    public void notifySuccess(final Object data, final Callback callback, int id) {
        if (callback != null) {
            // Delivery goes through Platform.execute, where callOnSuccess runs onResponse and then
            // onAfter.
            platform.execute(() -> callOnSuccess(callback, data, id));
        }
    }

    public void notifyFailure(final RequestCall requestCall, final Exception e, final Callback<?> callback, int httpCode, String errMsg, int id) {
        if (callback != null) {
            platform.execute(() -> callOnFailure(callback, requestCall, e, httpCode, errMsg, id));
        }
    }

    /**
     * Double-checked locking: only the first call builds the instance, so a client passed to a
     * later call is ignored.
     */
    public static OkHttpUtils getInstance(OkHttpClient client) {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils(client);
                }
            }
        }
        return instance;
    }

    /**
     * onAfter follows onResponse for every delivered success; callOnFailure does the same after
     * onError.
     */
    private static void callOnSuccess(Callback callback, Object data, int id) {
        callback.onResponse(data, id);
        callback.onAfter(id);
    }

    private static void callOnFailure(Callback callback, RequestCall requestCall, Exception e, int httpCode, String errMsg, int id) {
        callback.onError(requestCall, e, httpCode, errMsg, id);
        callback.onAfter(id);
    }

    public static PostStringBuilder newPostStringBuilder(String url) {
        return new PostStringBuilder(url);
    }
}
