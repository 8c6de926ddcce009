/*
 * Builds a PUT request body with the same precedence as the other body builders. An explicit
 * RequestBody comes first, then an attached file with a resolved content type, then the params as
 * UTF-8 JSON. The method is set on the shared Request.Builder before the builder is handed to
 * RequestCall.
 */
package com.ixtavex.kit.network.builder;

import android.text.TextUtils;

import com.ixtavex.kit.network.request.RequestCall;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.net.URLEncoder;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PutBuilder extends RequestBuilder<PutBuilder> {
    protected FileInput fileInput;
    protected RequestBody body;

    /**
     * Uses the explicit contentType when it is non-empty. Otherwise it looks up the URL-encoded
     * file name in the platform file name map, so "doc.pdf" typically resolves to application/pdf,
     * and uses application/octet-stream when no mapping exists.
     */
    private String getContentType(FileInput fileInput) {
        if (!TextUtils.isEmpty(fileInput.contentType)) {
            return fileInput.contentType;
        }
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentType = null;

        try {
            contentType = fileNameMap.getContentTypeFor(URLEncoder.encode(fileInput.fileName, "UTF-8"));
        } catch (UnsupportedEncodingException ignored) {
        }
        return contentType == null ? "application/octet-stream" : contentType;
    }

    public RequestCall buildPutCall() {
        requestBuilder.put(buildRequestBody());
        return new RequestCall(this);
    }

    public RequestBody buildRequestBody() {
        if (body != null) {
            return body;
        }
        if (fileInput != null) {
            return RequestBody.create(MediaType.parse(getContentType(fileInput)), fileInput.file);
        }
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toJSONString());
    }

    public PutBuilder setBody(RequestBody body) {
        this.body = body;
        return this;
    }

    public static class FileInput {
        public String fileName;
        public File file;
        public String contentType;
    }
}
