/*
 * Base for the fluent request builders. It gathers url, headers, params, tag, logging, cache,
 * retry and timeout settings, and build() pushes url, tag and headers onto one shared
 * Request.Builder whose method and body a subclass has already set. The self-type parameter T lets
 * every setter return the concrete subclass. build() may run several times, since the logging
 * callbacks call it again, and each run re-applies the same url, tag and headers.
 */
package com.ixtavex.kit.network.builder;

import com.alibaba.fastjson.JSONObject;
import com.ixtavex.kit.network.Center;

import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;

public abstract class RequestBuilder<T extends RequestBuilder> {
    protected Request.Builder requestBuilder = new Request.Builder();
    protected Map<String, String> headers;
    /**
     * Starts as an empty object, so subclasses can serialize it without a null check.
     */
    protected JSONObject params = new JSONObject();
    protected String url;
    protected boolean useCache;
    protected boolean logEnabled = true;
    protected String tag;
    protected String logTag;
    protected int retryCount;
    protected int id;
    public long readTimeout;
    public long writeTimeout;
    public long connectTimeout;

    public RequestBuilder() {

    }

    public RequestBuilder(String url) {
        this.url = url;
    }

    private void prepare() {
        requestBuilder.url(url).tag(tag);
        applyHeaders();
    }

    /**
     * Rebuilds the full header set on each call. The User-Agent from Center comes first, and a
     * custom User-Agent entry replaces it via set. Other entries are added, so repeated names
     * stack, and entries with a null key or value are dropped. headers() then replaces any headers
     * already on the request builder.
     */
    protected void applyHeaders() {
        Headers.Builder hb = new Headers.Builder();
        hb.add("User-Agent", Center.getUserAgent());
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry != null && entry.getKey() != null && entry.getValue() != null) {
                    if ("User-Agent".equals(entry.getKey())) {
                        hb.set(entry.getKey(), entry.getValue());
                    } else {
                        hb.add(entry.getKey(), entry.getValue());
                    }
                }
            }
        }
        requestBuilder.headers(hb.build());
    }

    public Request build() {
        prepare();
        return requestBuilder.build();
    }

    public T setWriteTimeout(long writeTimeout) {
        this.writeTimeout = writeTimeout;
        return (T) this;
    }

    /**
     * The request code handed back to the callback with the result.
     */
    public T id(int id) {
        this.id = id;
        return (T) this;
    }

    public int getId() {
        return id;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getLogTag() {
        return logTag;
    }

    public String getUrl() {
        return url;
    }

    public T setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return (T) this;
    }

    public T setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return (T) this;
    }

    public boolean isUseCache() {
        return useCache;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public T setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
        return (T) this;
    }

    public T setUseCache(boolean useCache) {
        this.useCache = useCache;
        return (T) this;
    }

    public T setLogTag(String logTag) {
        this.logTag = logTag;
        return (T) this;
    }

    public T setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
        return (T) this;
    }

    /**
     * A null tag leaves the previous tag in place; any other tag is stored as its toString().
     */
    public T setTag(Object tag) {
        if (tag != null) {
            this.tag = tag.toString();
        }
        return (T) this;
    }

    public T setReadTimeout(long readTimeout) {
        this.readTimeout = readTimeout;
        return (T) this;
    }
}
