/*
 * Maps failures from the request pipeline onto an ApiException that has a code and a localized
 * message subscribers can show. The Throwable overload sorts transport, HTTP and parsing errors by
 * type. The String overload turns a server result code from a response body into an exception.
 * ResponseTransformer calls the first for stream errors and the second when ResultMessage is not
 * "100".
 */
package com.ellelor.igluco.net.proApi;

import android.net.ParseException;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;

import io.reactivex.exceptions.OnErrorNotImplementedException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import brivaza.androidBg.start.R;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

import retrofit2.HttpException;

public class CustomException {

    public static final int UNKNOWN = 1000;
    public static final int PARSE_ERROR = 1001;

    public static final int NETWORK_ERROR = 12;

    public static final int HTTP_ERROR = 1003;

    public static ApiException handleException(Throwable e) {
        ApiException ex = null;
        // Each call prints the stack trace before it classifies the error.
        e.printStackTrace();
        // Checked first so that an existing ApiException keeps its code and text instead of being
        // reclassified as unknown.
        if (e instanceof ApiException) {
            ex = (ApiException) e;
            return ex;
        } else if (e instanceof HttpException) {
            HttpException httpException = ((HttpException) e);
            int httpExceptionCode = httpException.code();
            // 404, 500 and 503 keep the HTTP status as the code and get the server-error text. Any
            // other status, such as 401, becomes UNKNOWN (1000) with the network-error text, and
            // its status is not kept.
            if (httpExceptionCode == 404) {
                ex = new ApiException(httpExceptionCode, R.string.cloudError_server_error);
            } else if (httpExceptionCode == 500) {
                ex = new ApiException(httpExceptionCode, R.string.cloudError_server_error);
            } else if (httpExceptionCode == 503) {
                ex = new ApiException(httpExceptionCode, R.string.cloudError_server_error);
            } else {
                ex = new ApiException(UNKNOWN, R.string.cloudError_network_error);
            }
            return ex;
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException
                || e instanceof MalformedJsonException) {
            // CustomResponseConverter wraps its own failures in JsonParseException, including a
            // body with no ResultMessage, so those end up here as PARSE_ERROR.
            ex = new ApiException(PARSE_ERROR, R.string.cloudError_signIn_1001);
            return ex;
        } else if (e instanceof UnknownHostException || e instanceof OnErrorNotImplementedException||e instanceof ConnectException) {
            // Host lookup and connection failures share code 101, and an unhandled RxJava onError
            // is grouped with them.
            ex = new ApiException(101, R.string.cloudError_signIn_902);
            return ex;
        } else if(e instanceof SocketTimeoutException||e instanceof ConnectTimeoutException){
            // Timeouts from both the java.net and the Apache HTTP stacks share code 102.
            ex = new ApiException(102, R.string.cloudError_signIn_901);
            return ex;
        } else if(e instanceof IllegalStateException){
            ex = new ApiException(PARSE_ERROR, R.string.cloudError_signIn_1001);
            return ex;
        }
        else {
            // Anything else becomes UNKNOWN (1000), including the NullPointerException that
            // ResponseTransformer raises for a missing ReturnValue.
            ex = new ApiException(UNKNOWN, R.string.cloudError_network_error);
            return ex;
        }
    }

    public static ApiException handleException(String errorCode, String errorMsg) {
        int errCode = 0;
        // Non-numeric or null codes fail here. For example, "abc" yields UNKNOWN with the text
        // NumberFormatException(abc), because Integer.parseInt also throws NumberFormatException
        // for null.
        try {
            errCode = Integer.parseInt(errorCode);
        } catch (NumberFormatException e) {
            return new ApiException(UNKNOWN, "NumberFormatException(" + errorCode + ")");
        }
        ApiException ex;
        // The parsed code is kept as the exception's code in every branch, and only the text
        // differs. "211" gets its own text, "500" gets the server-error text, and "208" falls to
        // default with the network-error text.
        switch (errCode) {
            case 211:
                ex = new ApiException(errCode, R.string.cloudError_signIn_211);
                break;
            case 400:
            case 500:
            case 503:
                ex = new ApiException(errCode, R.string.cloudError_server_error);
                break;
            case 999:
                ex = new ApiException(errCode, R.string.cloudError_network_error);
                break;
            default:
                ex = new ApiException(errCode, R.string.cloudError_network_error);
        }
        return ex;
    }
}
