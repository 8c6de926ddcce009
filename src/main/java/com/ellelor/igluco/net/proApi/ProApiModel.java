/*
 * Entry point for the feature-flag call: builds the common header map and sends it through the
 * ProApiRequest supplied by NetManager. The headers carry app and device details from
 * AppInfoUtils, plus the user and token when they are given.
 */
package com.ellelor.igluco.net.proApi;

import android.text.TextUtils;

import com.ellelor.igluco.net.newapi.NetManager;
import com.ellelor.igluco.net.proApi.bean.FeatureFlagBean;
import com.ellelor.igluco.net.proApi.bean.Response;
import com.ellelor.igluco.utils.AppInfoUtils;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProApiModel {
    private static final String TAG = "ProApiModel";
    /**
     * Scheme prefix placed in front of the token; its trailing space separates it from the token.
     */
    public static final String HEADER_AUTHORIZATION = "ihealthapi ";

    /**
     * 获取公共的Header
     */
    public static Map<String, String> getCommonHeader(String un, String authorization) {
        Map<String, String> map = new HashMap<>();
        map.put("AppVersion", "4.10.1");
        map.put("AppId", "brivaza.androidBg.start");
        map.put("PhoneOS", "Android " + AppInfoUtils.osVersion);
        map.put("PhoneModel", AppInfoUtils.deviceModel);
        map.put("PhoneRegion", AppInfoUtils.getCountry());
        // TextUtils.isEmpty treats null and "" alike, so either value leaves the header out
        // instead of sending it empty.
        if (!TextUtils.isEmpty(un)) {
            map.put("Un", un);
        }
        if (!TextUtils.isEmpty(authorization)) {
            // For example, a token "abc" is sent as the prefix followed by abc.
            map.put("Authorization", HEADER_AUTHORIZATION + authorization);
        }

        return map;
    }

    public static Observable<Response<List<FeatureFlagBean>>> getFeatureFlagList(
            String un, String authorization) {
        // The returned Observable is cold, so no request is made until it is subscribed.
        return NetManager.getInstance().getProApiRequest()
                .getFeatureFlagList(ProApiModel.getCommonHeader(un, authorization));
    }
}
