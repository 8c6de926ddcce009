/*
 * Base class for Retrofit calls: a subclass builds a Call from the shared RequestApi and hands it
 * to requestNetwork with a request code. The outcome comes back through networkResult or
 * networkError, tagged with that same code. Error code 101 means no network, and 500 means a
 * server or transport error.
 */
package com.ellelor.igluco.net.newapi;

import com.ellelor.igluco.application.MyApplication;
import com.ixtavex.kit.utils.AndonLogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 基础网络请求类
 */
public abstract class BasicCloud {

    private static final String TAG = BasicCloud.class.getSimpleName();

    protected RequestApi request = null;

    public BasicCloud() {
        // BasicCloud's own private init runs here, before any subclass field initializers, so
        // request is already set when subclass code first runs.
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        AndonLogUtils.logVerbose(this.TAG, "init -- BasicCloud");
        request = NetManager.getInstance().getRequestApi();
    }

    /**
     * 检查操作
     */
    private boolean doPostOperate(int what, Call call) {
        // Reports 101 at once and cancels the call without sending it; returning true tells
        // requestNetwork to stop.
        if (!haveNetwork()) {
            networkError(what, 101, "No network available!");
            call.cancel();
            return true;
        }
        return false;
    }

    /**
     * 检查是否有网络
     *
     * @return 是:true; 否:false;
     */
    protected boolean haveNetwork() {
        return NetManager.haveNetwork(MyApplication.getAppContext());
    }

    /**
     * 请求网络
     */
    public <T> void requestNetwork(final int what, Call<T> call) {
        if (doPostOperate(what, call)) {
            return;
        }
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                final int code = response.code();
                final T message = response.body();
                // Any code other than 200, or a 200 with a null body, is reported as error 500
                // with a fixed message.
                if (code == 200 && message != null) {
                    AndonLogUtils.logVerbose(TAG, "NET: what = " + what + " state = success code = " + code + "\nResultMessage = {" + message + "}");
                    networkResult(what, message);
                } else {
                    AndonLogUtils.logError(TAG, "NET: what = " + what + " error = " + "server error code = " + code);
                    networkError(what, 500, "Server error!");
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                AndonLogUtils.logError(TAG, "NET: what = " + what + " error = " + " onFailure " + t.toString());
                // Connectivity is checked again after the failure, so a connection that dropped is
                // reported as 101 rather than 500.
                if (haveNetwork()) {
                    networkError(what, 500, t.toString());
                } else {
                    networkError(what, 101, t.toString());
                }
            }
        });
    }

    /**
     * 网络请求结果反馈
     */
    protected abstract void networkResult(int what, Object result);

    /**
     * 网络请求错误反馈
     */
    protected abstract void networkError(int what, int error, String msg);

}
