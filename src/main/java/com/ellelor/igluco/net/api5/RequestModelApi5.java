package com.ellelor.igluco.net.api5;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.net.CommCloudV5;
import com.ellelor.igluco.net.proApi.bean.Response;

import io.reactivex.Observable;

/**
 * Requests to the legacy cloud that callers take as an Observable of a Response, to go through
 * ResponseTransformer.handleResult.
 */
public class RequestModelApi5 {

    /**
     * Sends the user's rating of the app. Nothing is sent until the Observable is subscribed.
     */
    public static Observable<Response<Object>> feedback(int userId, int rating, String text, String deviceType) {
        return Observable.fromCallable(() -> new CommCloudV5(MyApplication.getAppContext()) {
            Response<Object> send() throws Exception {
                int code = post("/api5/feedback/reviewscore", params("UserName", MyApplication.userName,
                        "AccessToken", MyApplication.accessToken, "UserID", String.valueOf(userId),
                        "Rating", String.valueOf(rating), "DeviceType", deviceType, "UploadData", text));
                Response<Object> response = new Response<>();
                response.setResultMessage(String.valueOf(code)).setTS(ts);
                return response.setReturnValue(returnValue == null ? null : returnValue.toString());
            }
        }.send());
    }
}
