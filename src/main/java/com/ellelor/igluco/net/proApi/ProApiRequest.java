/*
 * Retrofit interface for the feature-flag endpoint. The call posts with no body and receives all
 * its headers at call time, as built by ProApiModel.getCommonHeader.
 */
package com.ellelor.igluco.net.proApi;

import com.ellelor.igluco.net.proApi.bean.FeatureFlagBean;
import com.ellelor.igluco.net.proApi.bean.Response;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface ProApiRequest {

    /**
     * 查询所有特性标志
     */
    @POST("api/config/featureflag/getlist")
    Observable<Response<List<FeatureFlagBean>>> getFeatureFlagList(@HeaderMap Map<String, String> headers);

}
