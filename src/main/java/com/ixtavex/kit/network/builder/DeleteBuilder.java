/*
 * Builds a DELETE request whose body is either a caller-supplied RequestBody or the params
 * serialized as UTF-8 JSON, then wraps the builder in a RequestCall.
 */
package com.ixtavex.kit.network.builder;

import com.ixtavex.kit.network.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class DeleteBuilder extends RequestBuilder<DeleteBuilder> {

    private RequestBody body;

    public RequestCall buildDeleteCall() {
        // Only the method and body are set here; url, tag and headers are applied to the same
        // Request.Builder when build() runs.
        requestBuilder.delete(buildRequestBody());
        return new RequestCall(this);
    }

    public RequestBody buildRequestBody() {
        if (body != null) {
            return body;
        }
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toJSONString());
    }

    public DeleteBuilder setBody(RequestBody body) {
        this.body = body;
        return this;
    }

}
