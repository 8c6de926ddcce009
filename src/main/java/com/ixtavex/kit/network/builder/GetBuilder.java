/*
 * Builds a GET request by folding the params object into the URL's query string, then wraps the
 * builder in a RequestCall. setParams replaces the whole params object rather than merging into
 * it.
 */
package com.ixtavex.kit.network.builder;

import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.ixtavex.kit.network.request.RequestCall;

public class GetBuilder extends RequestBuilder<GetBuilder> {

    private String appendParams(String url, JSONObject params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }

        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (String key : params.keySet()) {
            Object value = params.get(key);
            if (value != null) {
                builder.appendQueryParameter(key, value.toString());
            }
        }
        return builder.build().toString();
    }

    public RequestCall buildGetCall() {
        // Overwrites the url field so that the later build() uses the URL that carries the query.
        url = appendParams(url, params);
        requestBuilder.get();
        return new RequestCall(this);
    }

    public GetBuilder setParams(JSONObject params) {
        this.params = params;
        return this;
    }

}
