package com.ixtavex.kit.network.request;

import com.ixtavex.kit.network.OkHttpUtils;
import com.ixtavex.kit.network.builder.RequestBuilder;
import com.ixtavex.kit.network.callback.Callback;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * OkHttp请求调用类
 * 主要用于管理RequestBuilder和OkHttp的Call对象，提供请求的创建和执行
 */
public class RequestCall {
    /** 请求构建器 */
    private RequestBuilder<?> requestBuilder;
    /** OkHttp请求对象 */
    private Request request;
    /** OkHttp调用对象 */
    private Call call;

    /**
     * 构造函数
     * @param builder 请求构建器
     */
    public RequestCall(RequestBuilder<?> builder) {
        // The Request is built once here. Every later createCall reuses it, so builder changes
        // made after construction are not seen.
        this.requestBuilder = builder;
        this.request = builder.build();
    }

    /**
     * 创建OkHttp的Call对象
     * 根据请求构建器的超时设置，决定是否需要自定义OkHttpClient
     * @return OkHttp的Call对象
     */
    public Call createCall() {
        // Any one timeout above zero makes a new client, which takes only the timeouts above
        // zero. OkHttp reads a 0 as no timeout.
        if (requestBuilder.connectTimeout > 0 || requestBuilder.readTimeout > 0 || requestBuilder.writeTimeout > 0) {
            // 如果设置了超时时间，创建自定义的OkHttpClient
            OkHttpClient.Builder clientBuilder = OkHttpUtils.getDefault().getClient().newBuilder();
            if (requestBuilder.readTimeout > 0) clientBuilder.readTimeout(requestBuilder.readTimeout, TimeUnit.MILLISECONDS);
            if (requestBuilder.writeTimeout > 0) clientBuilder.writeTimeout(requestBuilder.writeTimeout, TimeUnit.MILLISECONDS);
            if (requestBuilder.connectTimeout > 0) clientBuilder.connectTimeout(requestBuilder.connectTimeout, TimeUnit.MILLISECONDS);
            // newBuilder shares the default client's connection pool and dispatcher, so this
            // client is cheap to build.
            OkHttpClient client = clientBuilder.build();
            call = client.newCall(request);
            return call;
        } else {
            // 使用默认的OkHttpClient
            call = OkHttpUtils.getDefault().getClient().newCall(request);
            return call;
        }
    }

    /**
     * 创建Call并交给OkHttpUtils执行请求
     * @param callback 回调接口，用于处理请求结果
     */
    public void enqueue(Callback<?> callback) {
        // A Call can run only once, so each enqueue makes a fresh one and replaces the stored call
        // before this object is handed on.
        createCall();
        OkHttpUtils.getDefault().enqueue(this, callback);
    }

    /**
     * 获取OkHttp的Call对象
     * @return Call对象
     */
    public Call getCall() { return call; }

    /**
     * 获取请求构建器
     * @return RequestBuilder对象
     */
    public RequestBuilder getRequestBuilder() { return requestBuilder; }
}
