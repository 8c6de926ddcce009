/*
 * OkHttp interceptor that rebuilds form-encoded request bodies before they are sent. A FormBody is
 * copied field by field into a new FormBody, which is placed in a rebuilt request with the same
 * URL and method. Multipart bodies, other body types and requests without a body pass through
 * untouched.
 */
package com.ellelor.igluco.net.proApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ParamsInterceptorProApi implements Interceptor {

    /**
     * Copies the fields in body order and appends their decoded pairs to strBuilder; for example,
     * fields a=1 and b=2 append "&a=1&b=2".
     */
    private FormBody addParamsToFormBody(FormBody oldBody, StringBuilder strBuilder) {
        FormBody.Builder builder = new FormBody.Builder();
        List<String> enKeyList = new ArrayList<>();
        for (int i = 0; i < oldBody.size(); ++i) {
            enKeyList.add(oldBody.encodedName(i));

            // addEncoded is given names and values that are already encoded, so they are not
            // encoded a second time.
            builder.addEncoded(oldBody.encodedName(i), oldBody.encodedValue(i));
            strBuilder.append("&");
            strBuilder.append(oldBody.name(i));
            strBuilder.append("=");
            strBuilder.append(oldBody.value(i));
        }

        return builder.build();
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody requestBody = request.body();
        StringBuilder postBodyString = new StringBuilder();
        if (requestBody != null) {
            RequestBody rBodyNew = null;
            if (requestBody instanceof FormBody) {
                rBodyNew = addParamsToFormBody((FormBody) requestBody, postBodyString);
            } else if (requestBody instanceof MultipartBody) {
                // multipart bodies are passed through unchanged
            }

            // rBodyNew stays null unless the body was a FormBody, so only those requests are
            // rebuilt.
            if (rBodyNew != null) {
                request = request.newBuilder().url(request.url())
                        .method(request.method(), rBodyNew).build();
            }
        }

        // Sends the request, rebuilt or not, down the chain and returns its response.
        return chain.proceed(request);
    }
}
