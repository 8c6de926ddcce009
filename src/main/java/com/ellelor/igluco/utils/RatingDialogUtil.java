/*
 * Decides whether to ask the user for an app rating and which prompt to use, then sends an in-app
 * score to the server and follows up on high scores. showFeedback reads a one-time flag from the
 * "showRating" preferences, the country code, and a per-device switch from getReviewRate. Only for
 * "US" with a nonzero switch does it either start the Google Play review flow (switch 1) or show
 * the app's own RatingDialog (switch 2). Submitting that dialog calls submitFeedback, whose RxJava
 * chain hands the response to handleFeedbackResult or onFeedbackError on the main thread.
 * Analytics events are logged each time a dialog is shown and each time a button is clicked.
 */
package com.ellelor.igluco.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.net.api5.RequestModelApi5;
import com.ellelor.igluco.net.proApi.ApiException;
import com.ellelor.igluco.net.proApi.ResponseTransformer;
import com.ellelor.igluco.net.proApi.bean.ReviewScore;
import com.ellelor.igluco.utils.view.RatingDialog;
import com.ellelor.igluco.utils.view.ShareRatingDialog;
import com.ixtavex.kit.utils.AndonListUtil;
import com.ixtavex.kit.utils.AndonLogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.IdentityHashMap;
import java.util.Map;

public class RatingDialogUtil {

    /**
     * Tag shared by every log call in this class.
     */
    static String logTag = "RatingDialogUtil";

    /**
     * 获取当前开关状态 0代表不弹出弹窗，1代表弹出谷歌的评分弹窗，2代表弹出自己的评分弹窗
     *
     * @param device 设备类型
     * @param type   0取online，1取manual，2取anonymous
     * @return 开关状态，列表为空时返回2
     */
    private static int getReviewRate(String device, int type) {
        // When the score list fails AndonListUtil.isNotEmpty, 2 is returned, so the app's own
        // dialog is chosen even without any server configuration.
        if (!AndonListUtil.isNotEmpty(MyApplication.getReviewScores())) return 2;
        for (ReviewScore reviewScore : MyApplication.getReviewScores()) {
            // The first entry whose device matches decides the result; a type other than 0, 1 or 2
            // returns nothing for that entry and the loop moves on.
            if (reviewScore.getDevice().equals(device)) {
                if (type == 0)
                    return reviewScore.getOnline();
                else if (type == 1)
                    return reviewScore.getManual();
                else if (type == 2)
                    return reviewScore.getAnonymous();
            }
        }
        // No matching device gives 0, which makes showFeedback skip every prompt.
        return 0;
    }

    /**
     * Only logs, and it does so whatever the outcome of the flow task.
     */
    private static void onReviewFlowComplete(Task<Void> flowTask) {
        AndonLogUtils.logDebug(logTag, "showFeedback google play success!!!!!!!!!!!!");
    }

    /**
     * Runs once requestReviewFlow completes; on success the ReviewInfo is passed to
     * launchReviewFlow on the same manager and activity.
     */
    private static void onReviewRequestComplete(ReviewManager manager, Activity activity, Task<ReviewInfo> request) {
        if (request.isSuccessful()) {
            // We can get the ReviewInfo object
            ReviewInfo reviewInfo = request.getResult();
            Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
            flow.addOnCompleteListener(task -> onReviewFlowComplete(task));
        } else {
            // There was some problem, log the error code.
            int reviewErrorCode = ((ReviewException) request.getException()).getErrorCode();
            AndonLogUtils.logError(logTag, "showFeedback google play error reviewErrorCode:" + reviewErrorCode);
        }
    }

    /**
     * inputType is passed to getReviewRate as its type, reported as specific_conditions in
     * analytics, and carried through to submitFeedback.
     */
    public static void showFeedback(Activity activity, int inputType) {
        AndonLogUtils.logDebug(logTag, "showFeedback  inputType:" + inputType);

        Context context = MyApplication.getAppContext();
        SharedPreferences showRatingPre = context.getSharedPreferences("showRating", Context.MODE_PRIVATE);
        // Stays false until the first prompt has been requested; after that, later calls show
        // nothing.
        boolean hasShowFeedback = showRatingPre.getBoolean("HAS_SHOW_FEEDBACK", false);

        String countryStatus = Method.getCountryCode(MyApplication.getAppContext());
        // The device key is fixed to "BG5S", so only that entry of the score list is consulted.
        int rateType = getReviewRate("BG5S", inputType);
        // All three checks must pass; for example, a non-US country code or a switch of 0 leaves
        // the flag unset and shows nothing.
        if (!hasShowFeedback && "US".equalsIgnoreCase(countryStatus) && rateType != 0) {

            AndonLogUtils.logDebug(logTag, "showFeedback rateType:" + rateType);

            if (rateType == 1) {
                ReviewManager manager = ReviewManagerFactory.create(activity);
                Task<ReviewInfo> request = manager.requestReviewFlow();
                request.addOnCompleteListener(task -> onReviewRequestComplete(manager, activity, task));
            } else if (rateType == 2) {

                // IdentityHashMap compares keys by reference; every key here is a different
                // literal, so each put adds its own entry.
                Map<String, String> params = new IdentityHashMap<>();
                params.put("dialog_name", "review_score_dialog_1");
                params.put("specific_conditions", String.valueOf(inputType));
                params.put("timestamp", String.valueOf(System.currentTimeMillis()));
                params.put("phone_os_type", "Android");
                params.put("device_type", "BG5S");
                AnalysisUtils.getInstance().logEventWithParams("event_review_score_dialog_show", params);

                // The callbacks log the click and, on submit, hand the score to submitFeedback.
                showRatingDialog(activity, new RatingDialog.DialogCallback() {
                    @Override
                    protected void onLaterClick() {
                        super.onLaterClick();
                        Map<String, String> params = new IdentityHashMap<>();
                        params.put("dialog_name", "review_score_dialog_1");
                        params.put("dialog_click_pos", "review_score_dialog_1_btn_later");
                        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
                        params.put("dialog_type", "review_score");
                        params.put("dialog_version", "1.0");
                        AnalysisUtils.getInstance().logEventWithParams("event_review_score_click", params);
                    }

                    @Override
                    protected void onSubmitClick(RatingDialog dialog, float rating, String ratingTxt) {
                        AndonLogUtils.logDebug(logTag, "get Rating info rating:" + rating + ", ratingTxt:" + ratingTxt);

                        Map<String, String> params = new IdentityHashMap<>();
                        params.put("dialog_name", "review_score_dialog_1");
                        params.put("dialog_click_pos", "review_score_dialog_1_btn_submit");
                        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
                        params.put("dialog_type", "review_score");
                        params.put("dialog_version", "1.0");
                        AnalysisUtils.getInstance().logEventWithParams("event_review_score_click", params);

                        // The float rating is truncated to an int, so 4.5 becomes 4 and then does
                        // not pass the rating > 4 check in handleFeedbackResult.
                        submitFeedback(activity, dialog, (int) rating, ratingTxt, "BG5S", inputType);
                    }
                });
            }

            // The flag is stored as soon as a prompt is requested, before the user responds or the
            // Play flow reports back, so a failed Play request also counts as shown; commit writes
            // it synchronously.
            SharedPreferences.Editor feedbackProPre = MyApplication.getAppContext().getSharedPreferences("showRating", Context.MODE_PRIVATE).edit();
            feedbackProPre.putBoolean("HAS_SHOW_FEEDBACK", true).commit();
        }
    }

    /**
     * With cancel and outside touch disabled, the user can leave the dialog only through one of
     * its buttons.
     */
    public static void showRatingDialog(Activity activity, RatingDialog.DialogCallback callback) {
        RatingDialog dialog = new RatingDialog();
        dialog.setCallback(callback);
        dialog.setCancelable(false);
        dialog.setTouchOutsideEnabled(false);
        dialog.showIfSafe(activity);
    }

    public static void showShareRatingDialog(Activity activity, ShareRatingDialog.DialogCallback callback) {
        ShareRatingDialog shareRatingDialog = new ShareRatingDialog();
        shareRatingDialog.setCallback(callback);
        shareRatingDialog.setCancelable(false);
        shareRatingDialog.setTouchOutsideEnabled(false);
        shareRatingDialog.showIfSafe(activity);
    }

    /**
     * 提交feedback.
     *
     * @param activity     Activity.
     * @param dialog       RatingDialog.
     * @param rating       评分.
     * @param ratingTxt    评价.
     * @param deviceType   设备类型.
     * @param inputType    inputType.
     */
    protected static void submitFeedback(Activity activity, RatingDialog dialog, int rating, String ratingTxt, String deviceType, int inputType) {
        // The request runs on the io scheduler and its results are observed on the main thread,
        // because both handlers touch dialogs. The empty consumers passed to subscribe end the
        // chain, and the error consumer keeps a failure from being raised again after doOnError
        // has handled it.
        RequestModelApi5.feedback(MyApplication.currentUserId, rating, ratingTxt, deviceType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ResponseTransformer.handleResult())
                .doOnNext(o -> handleFeedbackResult(dialog, rating, inputType, deviceType, activity, o))
                .doOnError(throwable -> onFeedbackError(activity, throwable))
                .subscribe(o -> { }, throwable -> { });
    }

    /**
     * The rating dialog is dismissed for every successful response. Only an integer rating of 5
     * passes rating > 4 and opens the share dialog.
     */
    private static void handleFeedbackResult(RatingDialog dialog, int rating, int inputType, String deviceType, Activity activity, Object o) throws Exception {
        dialog.dismiss();
        if (rating > 4) {
            Map<String, String> params = new IdentityHashMap<>();
            params.put("dialog_name", "review_score_dialog_2");
            params.put("specific_conditions", String.valueOf(inputType));
            params.put("timestamp", String.valueOf(System.currentTimeMillis()));
            params.put("phone_os_type", "Android");
            params.put("device_type", deviceType);
            AnalysisUtils.getInstance().logEventWithParams("event_review_score_dialog_show", params);
            showShareRatingDialog(activity, new ShareRatingDialog.DialogCallback() {
                @Override
                protected void onLaterClick() {
                    super.onLaterClick();
                    Map<String, String> params = new IdentityHashMap<>();
                    params.put("dialog_name", "review_score_dialog_2");
                    params.put("dialog_click_pos", "review_score_dialog_2_btn_later");
                    params.put("timestamp", String.valueOf(System.currentTimeMillis()));
                    params.put("dialog_type", "review_score");
                    params.put("dialog_version", "1.0");
                    AnalysisUtils.getInstance().logEventWithParams("event_review_score_click", params);
                }

                @Override
                protected void onShareRateClick() {
                    super.onShareRateClick();
                    Map<String, String> params = new IdentityHashMap<>();
                    params.put("dialog_name", "review_score_dialog_2");
                    params.put("dialog_click_pos", "review_score_dialog_2_btn_share_rate");
                    params.put("timestamp", String.valueOf(System.currentTimeMillis()));
                    params.put("dialog_type", "review_score");
                    params.put("dialog_version", "1.0");
                    AnalysisUtils.getInstance().logEventWithParams("event_review_score_click", params);
                    // After logging the click, opens the app store entry for the given identifier.
                    AppUpgrade.openAppStore(activity, "brivaza.androidBg.start");
                }
            });
        }
    }

    private static void onFeedbackError(Activity activity, Throwable throwable) throws Exception {
        // The throwable is cast to ApiException, and its display message is shown to the user in a
        // message dialog.
        ApiException e = (ApiException) throwable;
        AndonLogUtils.logError(logTag, "submitFeedback throwable:" + e.toString());
        DialogUtil.showMessageDialog(e.getDisplayMessage(), activity);
    }

}
