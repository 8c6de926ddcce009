/*
 * Parses the response body with fastjson into T. The target type comes either from modelClass or
 * from the type argument that a concrete subclass gives its superclass. Failures go through the
 * shared failure log before the subclass's onFailure. modelClass is only filled in by
 * getModelClass, so parseResponse uses it only after that method has been called.
 */
package com.ixtavex.kit.network.callback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.ixtavex.kit.network.builder.RequestBuilder;
import com.ixtavex.kit.network.request.RequestCall;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class ModelCallBack<T> extends Callback<T> {
    private Class<?> modelClass;

    public abstract void onFailure(RequestCall call, Exception e, int code, String msg, int id);

    public void onSuccess(T response, int id) {
    }

    @Override
    public void onError(RequestCall call, Exception e, int code, String msg, int id) {
        if (msg != null) {
            logFailure(code, msg, call.getRequestBuilder());
        } else {
            logFailure(code, "null", call.getRequestBuilder());
        }
        onFailure(call, e, code, msg, id);
    }

    @Override
    public T parseResponse(Response response, RequestBuilder builder, int id) throws Exception {
        if (response != null) {
            handleResponse(response, builder);
            ResponseBody body = response.body();
            if (body == null) {
                return null;
            }
            if (modelClass != null) {
                // An empty Feature array adds no parser features beyond fastjson's defaults.
                return (T) JSON.parseObject(body.string(), (Type) modelClass, new Feature[0]);
            }
            // Works when the direct superclass is declared with a type argument, as in an
            // anonymous subclass of ModelCallBack<User> or ObjCallBack<User>. This path also
            // accepts parameterized targets such as List<User>.
            ParameterizedType parameterizedType = (ParameterizedType) this.getClass().getGenericSuperclass();
            if (parameterizedType != null) {
                Type type = parameterizedType.getActualTypeArguments()[0];
                return (T) JSON.parseObject(body.string(), type);
            }
        }
        return null;
    }

    /**
     * Caches the resolved class. The cast to Class requires the type argument to be a plain class
     * rather than a parameterized type.
     */
    public Class<?> getModelClass() {
        if (modelClass == null) {
            ParameterizedType parameterizedType = (ParameterizedType) this.getClass().getGenericSuperclass();
            if (parameterizedType != null) {
                modelClass = (Class) parameterizedType.getActualTypeArguments()[0];
            }
        }
        return modelClass;
    }
}
