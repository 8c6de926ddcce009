/*
 * Declares the app's cloud endpoints as a Retrofit service interface. A Retrofit instance turns
 * each method into an HTTP request, and the returned Call sends nothing until execute or enqueue
 * runs it. Most methods pass an access token and a user name as the AccessToken and UserName
 * headers; SpCloudUtil in this package keeps an access token per user name. Form posts and the PUT
 * are marked FormUrlEncoded, so their Field and FieldMap arguments become the request body. Each
 * response decodes into a model class of this package, several of which wrap a payload as
 * ReturnValue.
 */
package com.ellelor.igluco.net.newapi;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Paths without a scheme resolve against the base URL of the Retrofit instance.
 * getUpgradeReminderStatus starts with a slash, so it resolves from the host root and drops any
 * path in that base URL. getServicesList, setPushinfo_collection_anonymous and upload_device_logs
 * carry absolute URLs that replace the base URL entirely. getServicesList,
 * getCountryStripTypeRelations and setPushinfo_collection_anonymous send no AccessToken or
 * UserName header. getUserStripSettings takes the user name twice, once as a header and once as a
 * path segment. setPhoneinfo_collection and uploadPhoneInfo post to the same phoneinfo path but
 * decode into different model types.
 */
public interface RequestApi {
    /**
     * Posts the map entries as a form body to emailconfirm, and the map keys become the form field
     * names, so callers choose them. getEmailStatus reads the same path with GET and decodes into
     * the same EmailStatusModel. Retrofit refuses a FormUrlEncoded method with no Field or
     * FieldMap parameter, so the map parameter has to stay if the signature changes. Retrofit also
     * rejects a null map when the call is built.
     */
    @FormUrlEncoded
    @POST("emailconfirm")
    Call<EmailStatusModel> setEmailStatus(@Header("AccessToken") String access_token
            , @Header("UserName") String username
            , @FieldMap Map<String, String> params);

    /**
     *  获取邮箱激活状态接口
     */
    @GET("emailconfirm")
    Call<EmailStatusModel> getEmailStatus(@Header("AccessToken") String access_token
            , @Header("UserName") String access_user
    );

    /**
     *  获取广告
     */
    @GET("banner/usernation/{usernation}")
    Call<Advertisement> getBanner(@Header("AccessToken") String access_token
            , @Header("UserName") String access_user
            , @Path("usernation") String usernation
    );

    /******************************************* 获取第二次验证状态 ***********************************************/

    /**
     * 上传第二次验证结果
     */
    @FormUrlEncoded
    @POST("secondverify")
    Call<SecendVerifyBackModel> uploadSecondVerifyResult(@Header("AccessToken") String token,
                                                         @Header("UserName") String userName,
                                                         @FieldMap Map<String, String> params);

    /**
     * Substitutes the phonedevice argument into the path and decodes into SecondVerifyBasicModel,
     * whose ReturnValue is a SecondVerifyStatusModel. uploadSecondVerifyResult above posts to
     * secondverify instead and gets SecendVerifyBackModel, where ReturnValue is a plain int, so
     * the two calls cannot share one response type. Retrofit throws when a Path argument is null,
     * which here means a null phonedevice. getUpgradeReminderStatus below fills its three path
     * segments the same way from usernation, appversion and applanguage.
     */
    @GET("secondverify/phonedevice/{phonedevice}")
    Call<SecondVerifyBasicModel> getSecondVerifyStatus(@Header("AccessToken") String token,
                                                       @Header("UserName") String userName,
                                                       @Path("phonedevice") String phonedevice);
    /******************************************* 获取第二次验证状态 ***********************************************/


    /******************************************* 获取升级提示状态 ***********************************************/

    @GET("/appversion/usernation/{usernation}/appversion/{appversion}/applanguage/{applanguage}")
    Call<UpgradeReminderBasicModel> getUpgradeReminderStatus(@Header("AccessToken") String token,
                                                             @Header("UserName") String userName,
                                                             @Path("usernation") String usernation,
                                                             @Path("appversion") String appversion,
                                                             @Path("applanguage") String applanguage);
    /******************************************* 获取升级提示状态 ***********************************************/

    /******************************************* 更改用户strip状态 ***********************************************/
    @GET("user_statuses")
    Call<StripChangeBasicModel<UserStatus>> getUserStripStatus(@Header("AccessToken") String token,
                                                               @Header("UserName") String userName,
                                                               @Query("strips_selected_status") int strips_selected_status);

    /**
     * Sends a form-encoded PUT to user_statuses with the selected item as field Item and the
     * status as field Status. These are the same two names that UserStatus carries, and the reply
     * decodes into a StripChangeBasicModel whose ReturnValue is a list of UserStatus.
     * getUserStripStatus above reads the same resource with GET and passes its int as a query
     * parameter, so a value of 1 appends strips_selected_status=1 to the URL. A null
     * selectedStatus is left out of the body, because Retrofit skips null Field values.
     */
    @FormUrlEncoded
    @PUT("user_statuses")
    Call<StripChangeBasicModel<UserStatus>> uploadUserStripStatus(@Header("AccessToken") String token,
                                                                  @Header("UserName") String userName,
                                                                  @Field("Item") String selectedStatus,
                                                                  @Field("Status") int status);
    /******************************************* 更改用户 Strip 状态 ***********************************************/


    /******************************************* 获取支持的版本信息 ***********************************************/
    @GET("https://api.example/services/appversions/{appversion}")
    Call<BasicModel<HostListModel>> getServicesList(@Path("appversion") String appversion);
    /******************************************* 获取支持的版本信息 ***********************************************/

    /******************************************* 获取国家对应的strip类型信息 ***********************************************/
    @GET("country_striptype_relations/countrys/{countrycode}")
    Call<BasicModel<StripTypeRelationModel>> getCountryStripTypeRelations(@Path("countrycode") String countrycode);
    /******************************************* 获取国家对应的strip类型信息 ***********************************************/


    /******************************************* 获取用户的strip设置 ***********************************************/
    @GET("user_strip_settings/users/{UserName}/countrys/{CountryCode}")
    Call<BasicModel<StripSettingsModel>> getUserStripSettings(@Header("AccessToken") String access_token,
                                                     @Header("UserName") String username,
                                                     @Path("UserName") String path_username,
                                                     @Path("CountryCode") String CountryCode);
    /******************************************* 获取用户的strip设置 ***********************************************/

    /******************************************* 设置国家对应的strip类型 ***********************************************/
    @FormUrlEncoded
    @POST("user_strip_settings")
    Call<BasicModel<Object>> setUserStripSettings(@Header("AccessToken") String access_token,
                                                  @Header("UserName") String username,
                                                  @FieldMap Map<String, String> request);
    /******************************************* 设置国家对应的strip类型 ***********************************************/



    /******************************************* 上传手机信息 ***********************************************/
    @FormUrlEncoded
    @POST("phoneinfo")
    Call<BasicModel<Object>> setPhoneinfo_collection(@Header("AccessToken") String access_token,
                                                     @Header("UserName") String username,
                                                     @FieldMap Map<String, String> request);
    /******************************************* 上传手机信息 ***********************************************/


    /******************************************* 上传推送信息 ***********************************************/
    @FormUrlEncoded
    @POST("pushinfo_collection")
    Call<BasicModel<Object>> setpushinfo_collection(@Header("AccessToken") String access_token,
                                                    @Header("UserName") String username,
                                                    @FieldMap Map<String, String> request);
    /******************************************* 上传推送信息 ***********************************************/


    /******************************************* 上传匿名用户推送信息 ***********************************************/
    @FormUrlEncoded
    @POST("https://region-api.example/pushinfo_collection_anonymous")
    Call<BasicModel<Object>> setPushinfo_collection_anonymous(@FieldMap Map<String, String> request);
    /******************************************* 上传匿名用户推送信息 ***********************************************/



    /******************************************* 上传Strip使用数据 ***********************************************/
    @FormUrlEncoded
    @POST("strips_usage")
    Call<BasicModel<Object>> setStripsUsage(@Header("AccessToken") String access_token,
                                            @Header("UserName") String username,
                                            @FieldMap Map<String, String> params);
    /******************************************* 上传Strip使用数据 ***********************************************/


    /******************************************* 上传设备日志 ***********************************************/
    @FormUrlEncoded
    @POST("https://region-api.example/device_logs")
    Call<BasicModel<Object>> upload_device_logs(@Header("AccessToken") String access_token,
                                                @Header("UserName") String username,
                                                @FieldMap Map<String, String> params);
    /******************************************* 上传设备日志 ***********************************************/


    /**
     * 上传手机信息
     */
    @FormUrlEncoded
    @POST("phoneinfo")
    Call<PhoneInfoModle> uploadPhoneInfo(@Header("AccessToken") String access_token
            , @Header("UserName") String access_user, @FieldMap Map<String, String> params);
}
