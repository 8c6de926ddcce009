/*
 * Unwraps Response envelopes inside an RxJava chain so subscribers get either the payload or an
 * ApiException. handleResult first converts any upstream failure through CustomException, then
 * checks each envelope's ResultMessage and emits ReturnValue only for "100".
 */
package com.ellelor.igluco.net.proApi;

import com.ellelor.igluco.net.proApi.bean.Response;
import com.ixtavex.kit.utils.AndonLogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

public class ResponseTransformer {
    private static final String TAG = "ResponseTransformer";

    public static <T> ObservableTransformer<Response<T>, T> handleResult() {   // compose判断结果
        // onErrorResumeNext comes before flatMap, so it only catches network and conversion
        // errors. ApiExceptions raised by ResponseFunction pass downstream as they are.
        return upstream -> upstream.onErrorResumeNext(new ErrorResumeFunction<T>())
                .flatMap(new ResponseFunction<T>());
    }

    /**
     * 非服务器产生的异常，比如本地无无网络请求，Json解析错误等等
     *
     * @param <T>
     */
    private static class ErrorResumeFunction<T> implements Function<Throwable, ObservableSource<? extends Response<T>>> {

        @Override
        public ObservableSource<? extends Response<T>> apply(Throwable throwable) {
            AndonLogUtils.logError(TAG, "****** ErrorResumeFunction " + throwable);
            // For example, a socket timeout leaves here as an ApiException with code 102.
            return Observable.error(CustomException.handleException(throwable));
        }
    }

    /**
     * 服务器返回的数据解析
     *
     * @param <T>
     */
    private static class ResponseFunction<T> implements Function<Response<T>, ObservableSource<T>> {
        @Override
        public ObservableSource<T> apply(Response<T> tResponse) throws Exception {
            String errorCode = tResponse.getResultMessage();
            // The literal comes first so a null ResultMessage compares false instead of throwing.
            // It then reaches handleException(String, String), which returns UNKNOWN for it.
            if ("100".equals(errorCode)) {
                if (tResponse.getReturnValue() == null) {
                    // A success with no payload is reported as UNKNOWN (1000), because
                    // NullPointerException matches none of the specific cases.
                    return Observable.error(CustomException.handleException(
                            new NullPointerException("ReturnValue is null")));
                }
                return Observable.just(tResponse.getReturnValue());
            } else {
                // The payload's text is passed along as the message, or "" when there is no
                // payload.
                String errMsg = tResponse.getReturnValue() != null ? tResponse.getReturnValue().toString() : "";
                return Observable.error(CustomException.handleException(errorCode, errMsg));
            }
        }
    }
}
