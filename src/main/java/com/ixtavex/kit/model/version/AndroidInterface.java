/*
 * Lets page script pass a JSON string to onEventMessage. Gson maps the string onto a
 * VersionDataBean and hands it to the single registered JSCallBack.
 */
package com.ixtavex.kit.model.version;

import android.webkit.JavascriptInterface;

import com.google.gson.Gson;

public class AndroidInterface {
    private JSCallBack callBack;

    /**
     * 接收网页通过JS发送的消息
     */
    public interface JSCallBack {
        void onDataReceived(VersionDataBean data);
    }

    public void setCallBack(JSCallBack callBack) {
        this.callBack = callBack;
    }

    @JavascriptInterface
    public void onEventMessage(String params) {
        Gson gson = new Gson();
        // JSON keys map onto fields by name, and Gson ignores keys with no matching field.
        VersionDataBean dataBean = gson.fromJson(params, VersionDataBean.class);
        callBack.onDataReceived(dataBean);
    }
}
