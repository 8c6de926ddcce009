package com.ellelor.igluco.net.newapi;

import android.content.Context;
import android.text.TextUtils;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.net.proApi.CustomConverterFactory;
import com.ellelor.igluco.net.proApi.ParamsInterceptorProApi;
import com.ellelor.igluco.net.proApi.ProApiRequest;
import com.ellelor.igluco.utils.HttpLogger;
import com.ellelor.igluco.utils.NetworkUtil;
import com.ixtavex.kit.model.feedback.request.AndonKitFeedbackAddress;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit clients. RequestApi goes to the host set last with setHost (the user's
 * region host; MyApplication.backupApiHost before any), ProApiRequest to
 * AndonKitFeedbackAddress.baseUrl.
 */
public class NetManager {

    /**
     * Hosts that RequestApi names in full URLs, each mapped to the host its requests go to
     * instead, e.g. "api.example" to "https://127.0.0.1:8443". Empty by default, so those requests
     * go where RequestApi says.
     */
    public static final Map<String, String> hostSettings = new ConcurrentHashMap<>();

    private static NetManager instance;

    private final OkHttpClient client;
    private String host;
    private RequestApi requestApi;
    private String proApiHost;
    private ProApiRequest proApiRequest;

    private NetManager() {
        client = new OkHttpClient.Builder()
                .addInterceptor(NetManager::toHostSetting)
                .addInterceptor(new HttpLoggingInterceptor(new HttpLogger()).setLevel(MyApplication.isDebug
                        ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE))
                .build();
        setHost(MyApplication.backupApiHost);
    }

    public static synchronized NetManager getInstance() {
        if (instance == null) {
            instance = new NetManager();
        }
        return instance;
    }

    public static boolean haveNetwork(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }

    private static okhttp3.Response toHostSetting(Interceptor.Chain chain) throws java.io.IOException {
        Request request = chain.request();
        String setting = hostSettings.get(request.url().host());
        if (setting != null) {
            HttpUrl target = HttpUrl.get(setting);
            request = request.newBuilder().url(request.url().newBuilder().scheme(target.scheme())
                    .host(target.host()).port(target.port()).build()).build();
        }
        return chain.proceed(request);
    }

    /**
     * Points RequestApi at the host; an empty host (no region host stored yet) leaves the current
     * one. getRequestApi must be called again afterwards.
     */
    public synchronized void setHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return;
        }
        this.host = host.endsWith("/") ? host : host + "/";
        requestApi = new Retrofit.Builder()
                .baseUrl(this.host)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RequestApi.class);
    }

    public synchronized RequestApi getRequestApi() {
        return requestApi;
    }

    public synchronized ProApiRequest getProApiRequest() {
        String base = AndonKitFeedbackAddress.baseUrl + "/";
        if (proApiRequest == null || !base.equals(proApiHost)) {
            proApiHost = base;
            proApiRequest = new Retrofit.Builder()
                    .baseUrl(base)
                    .client(client.newBuilder().addInterceptor(new ParamsInterceptorProApi()).build())
                    .addConverterFactory(new CustomConverterFactory())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ProApiRequest.class);
        }
        return proApiRequest;
    }
}
