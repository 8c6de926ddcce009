/*
 * Builds a POST request whose text body comes from an explicit RequestBody or from merging the
 * params JSON with a raw content string. The media type defaults to UTF-8 JSON and can be
 * replaced.
 */
package com.ixtavex.kit.network.builder;

import android.text.TextUtils;

import com.ixtavex.kit.network.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PostStringBuilder extends RequestBuilder<PostStringBuilder> {

    protected MediaType mediaType;
    protected RequestBody body;
    protected String content;

    public PostStringBuilder(String url) {
        super(url);
        mediaType = MediaType.parse("application/json; charset=utf-8");
    }

    public RequestCall buildPostCall() {
        requestBuilder.post(buildRequestBody());
        return new RequestCall(this);
    }

    public RequestBody buildRequestBody() {
        if (body != null) {
            return body;
        }

        String paramJson = "";
        String params = this.params.toJSONString();
        // A serialized empty object "{}" is two characters, so this branch runs only when params
        // hold at least one entry.
        if (params.length() > 2) {
            if (TextUtils.isEmpty(content) || content.length() <= 2) {
                //返回params
                paramJson = params;
            } else {
                // Splices two JSON objects by dropping the closing brace of params and the opening
                // brace of content: {"a":1} and {"b":2} give {"a":1,"b":2}. Content that does not
                // start with "{" is left out.
                if ("{".equals("" + content.charAt(0))) {
                    paramJson = params.substring(0, params.length() - 1) + "," + content.substring(1);
                } else {
                    paramJson = params;
                }
            }
        } else {
            // With no params the raw content is sent as is, or an empty body is sent if content is
            // null.
            paramJson = content == null ? "" : content;
        }
        return RequestBody.create(mediaType, paramJson);

    }

    public PostStringBuilder setContent(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }
}
