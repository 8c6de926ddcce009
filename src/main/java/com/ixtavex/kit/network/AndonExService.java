/*
 * Builds and sends HTTP requests, adds auth headers, and can answer from a local cache either
 * before the network or instead of it. getInstance hands out an instance and replaces the static
 * header map. postString then resets per-request state, stores the url as the cache key, switches
 * method to POSTSTRING and creates the builder. setBody, setRequestCode and setExtraTag adjust
 * that request. execute dispatches on method to executeGet, executePost or an inline PUT, DELETE
 * or PATCH chain, each ending in enqueue(callback). Because headers is static, every instance
 * sends the map created by the latest getInstance call.
 */
package com.ixtavex.kit.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixtavex.kit.network.builder.DeleteBuilder;
import com.ixtavex.kit.network.builder.GetBuilder;
import com.ixtavex.kit.network.builder.PatchBuilder;
import com.ixtavex.kit.network.builder.PostStringBuilder;
import com.ixtavex.kit.network.builder.PutBuilder;
import com.ixtavex.kit.network.callback.Callback;
import com.ixtavex.kit.network.callback.JsonCallback;
import com.ixtavex.kit.network.callback.ModelCallBack;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

/**
 * 控制类,内涵缓存获取
 */
public class AndonExService {

    /**
     * Instances shared per non-empty tag; the map is created lazily by the first getInstance call.
     */
    private static HashMap<String, AndonExService> instances;
    /**
     * The instance most recently returned by getInstance, whether it was shared or newly created.
     */
    private static AndonExService instance;
    private static String tag = "";
    /**
     * One header map shared by all instances. getInstance replaces it with an empty map, so
     * buildHeaders refills Authorization and Un on the next request.
     */
    private static Map<String, String> headers;

    /**
     * Request parameters. They are sent as GET params, used as the POST body unless postBody
     * overrides them, and merged into the PUT, DELETE or PATCH body by buildRequestBody.
     */
    private JSONObject params;
    /**
     * Raw POST body; it replaces params only when it is longer than two characters.
     */
    private String postBody = "";
    /**
     * Body for PUT, DELETE and PATCH; buildRequestBody overwrites it with the merged result.
     */
    private String putBody = "";
    private boolean logEnabled = true;
    /**
     * Passed to the builder as its id and echoed to callbacks, including on cache hits.
     */
    private int requestCode;
    private String extraTag, logTag;
    private AndonNetUtil.Method method = AndonNetUtil.Method.GET;
    private boolean cacheEnabled;
    /**
     * Chooses the cache branch in executeGet and executePost. reset sets NoCache, and a null value
     * before any reset also takes the no-cache branch.
     */
    private CacheType cacheType;
    /**
     * The same value is used for the connect, read and write timeouts, and reset leaves it
     * unchanged.
     */
    private long timeout = 30000L;
    /**
     * reset sets this to JSON UTF-8; it is given to the POST builder and used as the PUT, DELETE
     * and PATCH body type.
     */
    private MediaType mediaType;
    /**
     * Key for AndonCacheDataHelper lookups; postString sets it to the request url.
     */
    private String cacheKey;

    /**
     * One builder per method; execute uses the one that matches method.
     */
    private PostStringBuilder postStringBuilder;
    private GetBuilder getBuilder;
    private PutBuilder putBuilder;
    private DeleteBuilder deleteBuilder;
    private PatchBuilder patchBuilder;

    /**
     * Instances are created only through getInstance.
     */
    private AndonExService() {
    }

    /**
     * Returns the shared instance for a non-empty tag, and a fresh one otherwise. For example,
     * getInstance("a") twice yields the same object, while getInstance("") or getInstance(null)
     * yields a new one each time, since TextUtils.isEmpty is true for both.
     */
    public static AndonExService getInstance(String tag) {
        if (instances == null) {
            instances = new HashMap<>();
        }
        if (!TextUtils.isEmpty(tag)) {
            //若标签值非空，为多实例业务请求一般场景
            instance = instances.get(tag);
            if (instance == null) {
                instance = new AndonExService();
                instances.put(tag, instance);
            }
        } else {
            //反之为单实例业务请求，每次新建实例
            instance = new AndonExService();
        }
        //记录tag
        AndonExService.tag = tag;
        // Replacing the map drops any earlier Authorization header, so the next buildHeaders reads
        // the current token from Center.
        headers = new ConcurrentHashMap<>();
        return instance;
    }

    /**
     * Clears per-request fields before a new request is set up. method, cacheKey, timeout and the
     * builders are left as they are, so callers set method afterwards, as postString does.
     */
    private void reset() {
        params = new JSONObject();
        postBody = "";
        putBody = "";
        requestCode = 0;
        extraTag = null;
        logTag = "";
        logEnabled = true;
        cacheType = CacheType.NoCache;
        mediaType = MediaType.parse("application/json; charset=utf-8");
    }

    /**
     * The body argument isn't read. Headers are filled only while Authorization is empty: an
     * access token abc gives Authorization "northwindapi abc", and a non-empty user name adds Un.
     * Once Authorization is present, the map is returned unchanged until getInstance replaces it.
     */
    private Map<String, String> buildHeaders(String body) {
        if (TextUtils.isEmpty(headers.get("Authorization"))) {
            if (!TextUtils.isEmpty(Center.accessToken)) {
                headers.put("Authorization", "northwindapi " + Center.accessToken);
            }
            if (!TextUtils.isEmpty(Center.userName)) {
                headers.put("Un", Center.userName);
            }
        }
        return headers;
    }

    /**
     * Routes the body by the current method, so it must be called after postString or any other
     * call that sets method. A null body or a GET method leaves both bodies unchanged.
     */
    public AndonExService setBody(String body) {
        if (null == body) {
            return this;
        }
        if (method == AndonNetUtil.Method.POSTSTRING) {
            postBody = body;
        } else if (method == AndonNetUtil.Method.PUT || method == AndonNetUtil.Method.DELETE || method == AndonNetUtil.Method.PATCH) {
            putBody = body;
        }
        return this;
    }

    /**
     * Returns this same instance so a call chain can continue.
     */
    public AndonExService self() {
        return this;
    }

    /**
     * Dispatches on method. POST has no case here and falls to the default branch, which throws
     * IllegalStateException.
     */
    public void execute(Callback<?> callback) {
        switch (method) {
            case GET:
                executeGet(callback);
                break;
            case POSTSTRING:
                executePost(callback);
                break;
            case PUT:
                // buildRequestBody merges params into putBody before the builder chain runs; the
                // DELETE and PATCH cases follow the same steps with their own builders.
                RequestBody putRequestBody = buildRequestBody();
                putBuilder.setHeaders(buildHeaders(putBody))
                        .id(requestCode)
                        .setTag(extraTag)
                        .setLogTag(logTag)
                        .setLogEnabled(logEnabled)
                        .setConnectTimeout(timeout)
                        .setReadTimeout(timeout)
                        .setWriteTimeout(timeout)
                        .setBody(putRequestBody)
                        .buildPutCall()
                        .enqueue(callback);
                break;
            case DELETE:
                RequestBody deleteRequestBody = buildRequestBody();
                deleteBuilder.setHeaders(buildHeaders(putBody))
                        .id(requestCode)
                        .setTag(extraTag)
                        .setLogTag(logTag)
                        .setLogEnabled(logEnabled)
                        .setConnectTimeout(timeout)
                        .setReadTimeout(timeout)
                        .setWriteTimeout(timeout)
                        .setBody(deleteRequestBody)
                        .buildDeleteCall()
                        .enqueue(callback);
                break;
            case PATCH:
                RequestBody patchRequestBody = buildRequestBody();
                patchBuilder.setHeaders(buildHeaders(putBody))
                        .id(requestCode)
                        .setTag(extraTag)
                        .setLogTag(logTag)
                        .setLogEnabled(logEnabled)
                        .setConnectTimeout(timeout)
                        .setReadTimeout(timeout)
                        .setWriteTimeout(timeout)
                        .setBody(patchRequestBody)
                        .buildPatchCall()
                        .enqueue(callback);
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + method);
        }
    }

    public AndonExService setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /**
     * Picks the cache strategy from cacheType. LocalFirst answers from the cache and skips the
     * network on a hit. NetworkFirst delivers the cached value through onSuccess and then also
     * sends the request. Any other value sends the request with setUseCache(false).
     */
    private void executeGet(final Callback<?> callback) {
        if (cacheType == CacheType.LocalFirst) {//本地优先
            final String cacheJson = AndonCacheDataHelper.getInstance().getCache(cacheKey);
            // On a hit the callback runs on the calling thread and onAfter is not called; a
            // callback that is neither a JsonCallback nor a ModelCallBack gets nothing.
            if (!TextUtils.isEmpty(cacheJson)) {//缓存命中
                if (callback instanceof JsonCallback) {
                    //Json方式
                    ((JsonCallback) callback).onResponse(cacheJson, requestCode);
                } else if (callback instanceof ModelCallBack) {
                    //JavaBean方式
                    Object responseData = JSON.parseObject(cacheJson, ((ModelCallBack) callback).getModelClass());
                    ((ModelCallBack) callback).onResponse(responseData, requestCode);
                }
            } else {//未命中缓存
                getBuilder.setHeaders(buildHeaders(""))
                        .id(requestCode)
                        .setTag(extraTag)
                        .setLogTag(logTag)
                        .setLogEnabled(logEnabled)
                        .setConnectTimeout(timeout)
                        .setReadTimeout(timeout)
                        .setWriteTimeout(timeout)
                        .setUseCache(true)
                        .setParams(params)
                        .buildGetCall()
                        .enqueue(callback);
            }
        } else if (cacheType == CacheType.NetworkFirst) {//网络优先，需要保存缓存
            // The cached value is delivered without an emptiness check, before the network call is
            // queued.
            final String cacheJson = AndonCacheDataHelper.getInstance().getCache(cacheKey);
            if (callback instanceof JsonCallback) {
                ((JsonCallback) callback).onSuccess(cacheJson, requestCode);
            } else if (callback instanceof ModelCallBack) {
                Object responseData = JSON.parseObject(cacheJson, ((ModelCallBack) callback).getModelClass());
                ((ModelCallBack) callback).onSuccess(responseData, requestCode);
            }
            getBuilder.setHeaders(buildHeaders(""))
                    .id(requestCode)
                    .setTag(extraTag)
                    .setLogTag(logTag)
                    .setLogEnabled(logEnabled)
                    .setConnectTimeout(timeout)
                    .setReadTimeout(timeout)
                    .setWriteTimeout(timeout)
                    .setUseCache(true)
                    .setParams(params)
                    .buildGetCall()
                    .enqueue(callback);
        } else {//不需要缓存
            getBuilder.setHeaders(buildHeaders(""))
                    .id(requestCode)
                    .setTag(extraTag)
                    .setLogTag(logTag)
                    .setLogEnabled(logEnabled)
                    .setConnectTimeout(timeout)
                    .setReadTimeout(timeout)
                    .setWriteTimeout(timeout)
                    .setUseCache(false)
                    .setParams(params)
                    .buildGetCall()
                    .enqueue(callback);
        }
    }

    /**
     * Uses the same cache strategy as executeGet, but sends content as the request body.
     */
    private void executePost(final Callback<?> callback) {
        String content = params.toJSONString();
        // postBody wins only when it is longer than two characters, so "{}" or "[]" falls back to
        // params; a postBody of {"a":1} replaces the params JSON.
        if (!TextUtils.isEmpty(postBody) && postBody.length() > 2) {
            content = postBody;
        }
        if (cacheType == CacheType.LocalFirst) {//本地优先
            final String cacheJson = AndonCacheDataHelper.getInstance().getCache(cacheKey);
            if (!TextUtils.isEmpty(cacheJson)) {//缓存命中
                if (callback instanceof ModelCallBack) {
                    Object responseData = JSON.parseObject(cacheJson, ((ModelCallBack) callback).getModelClass());
                    ((ModelCallBack) callback).onResponse(responseData, requestCode);
                } else if (callback instanceof JsonCallback) {
                    ((JsonCallback) callback).onResponse(cacheJson, requestCode);
                }
            } else {//未命中缓存
                postStringBuilder.setHeaders(buildHeaders(content))
                        .id(requestCode)
                        .setTag(extraTag)
                        .setLogTag(logTag)
                        .setLogEnabled(logEnabled)
                        .setConnectTimeout(timeout)
                        .setReadTimeout(timeout)
                        .setWriteTimeout(timeout)
                        .setUseCache(true)
                        .setContent(content)
                        .buildPostCall()
                        .enqueue(callback);

            }
        } else if (cacheType == CacheType.NetworkFirst) {//网络优先，需要保存缓存
            final String cacheJson = AndonCacheDataHelper.getInstance().getCache(cacheKey);
            if (callback instanceof ModelCallBack) {
                Object responseData = JSON.parseObject(cacheJson, ((ModelCallBack) callback).getModelClass());
                ((ModelCallBack) callback).onSuccess(responseData, requestCode);//app模型类返回
            } else if (callback instanceof JsonCallback) {
                ((JsonCallback) callback).onSuccess(cacheJson, requestCode);//仅json返回
            }
            postStringBuilder.setHeaders(buildHeaders(content))
                    .id(requestCode)
                    .setTag(extraTag)
                    .setLogTag(logTag)
                    .setLogEnabled(logEnabled)
                    .setConnectTimeout(timeout)
                    .setReadTimeout(timeout)
                    .setWriteTimeout(timeout)
                    .setUseCache(true)
                    .setContent(content)
                    .buildPostCall()
                    .enqueue(callback);
        } else {//不需要缓存
            postStringBuilder.setHeaders(buildHeaders(content))
                    .id(requestCode)
                    .setTag(extraTag)
                    .setLogTag(logTag)
                    .setLogEnabled(logEnabled)
                    .setConnectTimeout(timeout)
                    .setReadTimeout(timeout)
                    .setWriteTimeout(timeout)
                    .setUseCache(false)
                    .setContent(content)
                    .buildPostCall()
                    .enqueue(callback);
        }
    }

    /**
     * A null argument keeps the previous tag; otherwise its toString is stored, and reset clears
     * it to null.
     */
    public AndonExService setExtraTag(Object extraTag) {
        if (null != extraTag) {
            this.extraTag = extraTag.toString();
        }
        return this;
    }

    public AndonExService setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
        return this;
    }

    @NotNull
    private RequestBody buildRequestBody() {
        String paramsData = params.toJSONString();
        if (paramsData.length() > 2) {
            if (!TextUtils.isEmpty(putBody) && (putBody.length() > 2) && ("" + putBody.charAt(0)).equals("{")) {
                putBody = paramsData.substring(0, paramsData.length() - 1) + "," + putBody.substring(1);
            } else {
                putBody = paramsData;
            }
        }
        //构建正文
        return RequestBody.create(mediaType, putBody);
    }

    /**
     * Starts a POST request. reset runs first because it sets mediaType, which the new builder
     * receives.
     */
    public AndonExService postString(String url) {
        //请求的key
        reset();
        this.cacheKey = url;
        this.method = AndonNetUtil.Method.POSTSTRING;
        postStringBuilder = AndonNetUtil.getInstance().newPostStringBuilder(url)
                .setMediaType(mediaType);
        return this;
    }
}
