/*
 * Presents the post-registration screen where the user picks a glucose meter model, says they have
 * no device, or skips setup. onCreate sets up the window and views, sets the overlay preference,
 * and starts a background feature-flag request. Any review-score entry from that request is cached
 * in preferences and on MyApplication. Each device row stores a meter type through MeterSPUtil,
 * logs an analytics event and replaces this screen with that model's setup flow. The BG5S row
 * instead shows a strip-change dialog when the stored strip type is "GOD". Skip works out a strip
 * type before opening the main screen, and the hardware back key is swallowed.
 */
package com.ellelor.igluco.ui.afterRegister;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.net.proApi.ProApiModel;
import com.ellelor.igluco.net.proApi.ResponseTransformer;
import com.ellelor.igluco.net.proApi.bean.FeatureFlagBean;
import com.ellelor.igluco.net.proApi.bean.ReviewScore;
import com.ellelor.igluco.ui.BaseActivityCommon;
import com.ellelor.igluco.ui.MainActivity;
import com.ellelor.igluco.ui.settings.general.strip.NewSelectStripTypeFragment;
import com.ellelor.igluco.utils.AnalysisUtils;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.SharedPreferences.MeterSPUtil;
import com.ellelor.igluco.utils.SharedPreferences.StripSPUtil;
import com.ellelor.igluco.utils.SharedPreferences.UserSPUtil;
import com.ellelor.igluco.utils.view.MaterialDialog;
import com.ellelor.igluco.utils.view.SystemBarTintManager;
import com.ixtavex.kit.utils.AndonFontsUtil;
import com.ixtavex.kit.utils.AndonListUtil;
import com.ixtavex.kit.utils.AndonLogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import brivaza.androidBg.start.R;

public class SetUpDeviceActivity extends BaseActivityCommon {

    private String logTag = "SetUpDeviceActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.top_bg_color);

        setContentView(R.layout.activity_setupdevice);

        // Sets isShowOverlay to 1 in the preferences file named by MyApplication.overlayVersion.
        // apply queues the write, and the commit that follows writes it synchronously on this
        // thread.
        SharedPreferences loginSharedPreferences = getSharedPreferences(MyApplication.overlayVersion, 0);
        SharedPreferences.Editor editor = loginSharedPreferences.edit();
        editor.putInt("isShowOverlay", 1);
        editor.apply();
        editor.commit();

        // Must follow setContentView, because every findViewById in initViews reads the layout set
        // above.
        initViews();

        Method.initActivity(this);

        //获取原生Feature Flag列表数据
        loadFeatureFlags();
    }

    private void loadFeatureFlags() {
        // Fetches the flag list on the io scheduler and delivers it on the main thread.
        // handleFeatureFlags runs inside doOnNext, so an exception it throws, such as a JSON parse
        // failure, becomes an error on this same stream. The empty error consumer in subscribe
        // absorbs every failure, so a network or parse error leaves the screen unchanged instead
        // of reaching RxJava's global error handler.
        ProApiModel
                .getFeatureFlagList(MyApplication.userName, MyApplication.accessToken)
                .compose(ResponseTransformer.handleResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(featureFlagList -> {
                    handleFeatureFlags(featureFlagList);
                })
                .doOnError(e -> {
                    onFeatureFlagError(e);
                })
                .subscribe(featureFlagList -> {
                }, e -> {
                });

    }

    /**
     * Receives errors from the chain in loadFeatureFlags and does nothing with them.
     */
    private static void onFeatureFlagError(Throwable e) throws Exception {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void onBg1Clicked(View v) {

        // The event is logged before the meter type is stored and before this screen is replaced.
        trackAddDeviceEvent("BG1");


        // Meter type codes used on this screen are 0 for BG1, 1 for BG5 and 2 for BG5S.
        MeterSPUtil.setMeterType(this, 0);

        Intent intent = new Intent(SetUpDeviceActivity.this, BG1SetUpFirstActivity.class);
        SetUpDeviceActivity.this.startActivity(intent);
        // Finishing removes this screen from the back stack, so backing out of the setup flow does
        // not return here.
        SetUpDeviceActivity.this.finish();

    }

    private void onBg5Clicked(View v) {

        trackAddDeviceEvent("BG5");

        MeterSPUtil.setMeterType(this, 1);


        Intent intent = new Intent(this, BG5SetupFirstActivity.class);
        startActivity(intent);
        finish();
    }

    private void onBg5sClicked(View v) {

        trackAddDeviceEvent("BG5S");


        String stripType = StripSPUtil.getStripType(this);

        // When "GOD" strips are stored, the meter type is left as it was and no navigation
        // happens. The dialog offers the strip selection screen instead.
        if (stripType.equals("GOD")) {

            showStripChangeDialog();

        } else {

            MeterSPUtil.setMeterType(this, 2);

            Intent intent = new Intent(this, BleSetupFirstActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void onNoDeviceClicked(View v) {

        Intent intent = new Intent();
        intent.setClass(SetUpDeviceActivity.this, NoDeviceActivity.class);
        SetUpDeviceActivity.this.startActivity(intent);
        SetUpDeviceActivity.this.finish();

    }

    private void onBackClicked(View v) {
        finish();
    }

    private void onSkipClicked(View v) {

        // This is set before the strip check, so it stays true even when an unlisted supported
        // strip type leaves the user on this screen.
        MyApplication.hasNoReadings = true;

        String subStripType = StripSPUtil.getStripType(SetUpDeviceActivity.this);

        if (TextUtils.isEmpty(subStripType)) {
            //未选择Strip，按支持的试纸类型处理，其他取值不做处理
            int supportStripType = StripSPUtil.getSupportStripType(SetUpDeviceActivity.this);
            // Support type 1 stores "GDH" and opens the main screen, and 0 stores "GOD" and does
            // the same. Type 2 stores nothing, opens NewSelectStripActivity with argument 3 and
            // finishes, so the strip is chosen there.
            switch (supportStripType) {
                case 1:
                    StripSPUtil.setStripType(SetUpDeviceActivity.this, "GDH");
                    goToMain();
                    break;
                case 2:
                    NewSelectStripActivity.start2(SetUpDeviceActivity.this, 3);
                    finish();
                    break;
                case 0:
                    StripSPUtil.setStripType(SetUpDeviceActivity.this, "GOD");
                    goToMain();
                    break;
            }
        } else {
            //已选择Strip
            goToMain();
        }
    }

    /**
     * Opens MainActivity and finishes this screen. Both skip branches that end with a strip type
     * set use it.
     */
    private void goToMain() {
        Intent intent = new Intent(SetUpDeviceActivity.this, MainActivity.class);
        SetUpDeviceActivity.this.startActivity(intent);
        SetUpDeviceActivity.this.finish();
    }

    private static void dismissDialog(MaterialDialog dialog, View v) {
        dialog.dismiss();
    }


    /**
     * This activity is not finished, so returning from strip selection lands back on the device
     * list.
     */
    private void onChangeStripClicked(MaterialDialog dialog, View v) {

        dialog.dismiss();

        Intent intent = new Intent();
        intent.setClass(SetUpDeviceActivity.this, NewSelectStripTypeFragment.class);
        SetUpDeviceActivity.this.startActivity(intent);
    }

    private void trackAddDeviceEvent(String deviceName) {

        String eventId = "event_add_device";
        // IdentityHashMap compares keys by reference. The five keys here are distinct literals, so
        // all five entries are kept. device_name and click_type carry the same value.
        Map<String, String> map = new IdentityHashMap<>();
        map.put("user_account", MyApplication.userName);
        map.put("device_name", deviceName);
        map.put("page_id", "register_add_device_list");
        map.put("click_type", deviceName);
        // Client wall-clock time in milliseconds, sent as a string.
        map.put("timestamp", String.valueOf(System.currentTimeMillis()));

        AnalysisUtils.getInstance().logEventWithParams(eventId, map);

    }

    /**
     * Sets or clears only the translucent-status bit and leaves the other window flags as they
     * were. The attributes must then be set again on the window for the change to apply.
     */
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * The first button dismisses the dialog and opens strip selection; the second only dismisses.
     * Both lambdas capture the final dialog so each one can close it.
     */
    private void showStripChangeDialog() {
        final MaterialDialog dialog = new MaterialDialog(this);
        dialog.setTitleText(getResources().getString(R.string.important_notice));
        dialog.setMessageText(getResources().getString(R.string.important_message));
        dialog.addFirstButtonText(getResources().getString(R.string.change_strip), (v) -> onChangeStripClicked(dialog, v));
        dialog.addSecondButton(getResources().getString(R.string.cancel), (v) -> dismissDialog(dialog, v));
        dialog.show();
    }


    private void initViews() {

        TextView letsetupTxt = (TextView) findViewById(R.id.letsetup_txt);
        TextView selectDeviceTxt = (TextView) findViewById(R.id.selectdevice_txt);
        TextView dontHaveTxt = (TextView) findViewById(R.id.donthave_txt);
        TextView alignTxt = (TextView) findViewById(R.id.align_txt);
        TextView wirelesssmartTxt = (TextView) findViewById(R.id.wirelesssmart_txt);
        TextView bg5sTxt = (TextView) findViewById(R.id.bg5s_txt);

        RelativeLayout bg1Rel = (RelativeLayout) findViewById(R.id.bg1_rel);
        RelativeLayout bg5Rel = (RelativeLayout) findViewById(R.id.bg5_rel);
        RelativeLayout bg5sRel = (RelativeLayout) findViewById(R.id.bg5s_rel);
        RelativeLayout noDeviceRel = (RelativeLayout) findViewById(R.id.i_dont_have_device_rel);
        RelativeLayout backRel = (RelativeLayout) findViewById(R.id.back_rel);
        RelativeLayout skipRel = (RelativeLayout) findViewById(R.id.skip_rel);

        TextView homeTitleTextView = (TextView) findViewById(R.id.title_txt);

        TextView bleNameTextView = (TextView) findViewById(R.id.ble_name_text);
        TextView wirelesssmartNameTextView = (TextView) findViewById(R.id.wirelesssmart_name_txt);

        AndonFontsUtil.applyMediumFont(homeTitleTextView);
        AndonFontsUtil.applyMediumFont(bg5sTxt);
        AndonFontsUtil.applyMediumFont(wirelesssmartTxt);
        AndonFontsUtil.applyMediumFont(alignTxt);

        AndonFontsUtil.applyRegularFont(letsetupTxt);
        AndonFontsUtil.applyRegularFont(selectDeviceTxt);
        AndonFontsUtil.applyRegularFont(bleNameTextView);
        AndonFontsUtil.applyRegularFont(wirelesssmartNameTextView);
        AndonFontsUtil.applyRegularFont(dontHaveTxt);

        Locale mLocale = Locale.getDefault();


        // Only Portuguese gets the title size of 15; other languages keep the size from the
        // layout.
        if (mLocale.getLanguage().equals("pt")) {
            homeTitleTextView.setTextSize(15);

        }

        //根据支持的试纸类型和BG5S支持状态决定是否显示BG5S入口
        int supportStripType = StripSPUtil.getSupportStripType(SetUpDeviceActivity.this);
        // Support type 0 hides the BG5S row whatever the BG5S status is. Any other type shows the
        // row only when getIsSupportBg5sStatus returns 1.
        if (supportStripType == 0) {
            bg5sRel.setVisibility(View.GONE);
        } else {
            if (UserSPUtil.getIsSupportBg5sStatus(SetUpDeviceActivity.this) == 1) {
                bg5sRel.setVisibility(View.VISIBLE);
            } else {
                bg5sRel.setVisibility(View.GONE);
            }
        }

        // Only the wireless row label depends on the country, US or CA versus the rest. The BG5S
        // label is set the same way in both branches.
        if (Locale.getDefault().getCountry().equals("US") || Locale.getDefault().getCountry().equals("CA")) {
            wirelesssmartTxt.setText(R.string.smart);
            bg5sTxt.setText(R.string.bg5s_device_name);
        } else {
            wirelesssmartTxt.setText(R.string.gluco);
            bg5sTxt.setText(R.string.bg5s_device_name);
        }

        // A row set to GONE above is not shown, so its listener cannot fire.
        bg1Rel.setOnClickListener(v -> {
            onBg1Clicked(v);
        });

        bg5Rel.setOnClickListener(v -> {
            onBg5Clicked(v);
        });

        bg5sRel.setOnClickListener(v -> {
            onBg5sClicked(v);
        });

        noDeviceRel.setOnClickListener(v -> {
            onNoDeviceClicked(v);
        });

        backRel.setOnClickListener(v -> {
            onBackClicked(v);
        });

        skipRel.setOnClickListener(v -> {
            onSkipClicked(v);
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and does nothing, so the user leaves through a row or the on-screen
        // back control. Every other key returns false without calling the base onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;//屏蔽返回键 不做任何操作
        }
        return false;

    }

    /**
     * Only entries named "ReviewScoreIG" are used, and their resource is a JSON array parsed into
     * ReviewScore objects. When that list is non-empty, the raw resource string is committed under
     * feature_review_core in the showRating preferences and the parsed list is passed to
     * MyApplication. If several entries match, each later non-empty one overwrites the earlier
     * ones. A malformed resource makes JSON.parseArray throw, which ends the loop and becomes a
     * stream error in loadFeatureFlags.
     */
    private void handleFeatureFlags(List<FeatureFlagBean> featureFlagList) throws Exception {

        for (FeatureFlagBean bean : featureFlagList) {
            String resource = bean.getResource();
            if ("ReviewScoreIG".equals(bean.getFeatureName())) {
                List<ReviewScore> reviewScoreList = JSON.parseArray(resource, ReviewScore.class);
                AndonLogUtils.logDebug(logTag, "--checkFeatureFlag--reviewScoreList:" + reviewScoreList);
                if (AndonListUtil.isNotEmpty(reviewScoreList)) {
                    SharedPreferences sharedPreferences = MyApplication.getAppContext().getSharedPreferences("showRating", Context.MODE_PRIVATE);
                    sharedPreferences.edit()
                            .putString("feature_review_core", resource)
                            .commit();
                    MyApplication.setReviewScores(reviewScoreList);
                }
            }
        }
        // Logs the whole list after processing, including entries that were not used.
        AndonLogUtils.logDebug(logTag, "--checkFeatureFlag--featureFlagList:" + featureFlagList);
    }
}
