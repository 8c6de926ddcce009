/*
 * Settings screen that rebuilds its rows on every resume, fills the profile header from the local
 * user table, and opens a screen or runs an action when a row is tapped. The manual sync row
 * pauses the LoopControl timer and runs upload then download on a worker thread. The worker posts
 * a result code to handler, which stops the spinner on both this fragment and MainActivity's
 * static views and stores the last-sync time in shared preferences. The health-data row connects a
 * HealthDataStore, asks for blood-glucose read and write permission, and records the outcome in
 * static MyApplication fields. The contact row fills FeedbackCenter, then fetches the bound
 * devices before opening the feedback module.
 */
package com.ellelor.igluco.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.net.CommCloudBGV5;
import com.ellelor.igluco.net.CommCloudUserV5;
import com.ellelor.igluco.net.backgroundtimer.DownLoadBg;
import com.ellelor.igluco.net.backgroundtimer.LoopControl;
import com.ellelor.igluco.net.backgroundtimer.UpLoadBg;
import com.ellelor.igluco.net.data.UserDeviceData;
import com.ellelor.igluco.net.data.UserNetData;
import com.ellelor.igluco.ui.MainActivity;
import com.ellelor.igluco.ui.measure.dao.MeasureDelegate;
import com.ellelor.igluco.ui.measure.manual.MealTimesNewActivity;
import com.ellelor.igluco.ui.settings.about.AboutUsActivity;
import com.ellelor.igluco.ui.settings.about.NewHealthDataNoticeActivity;
import com.ellelor.igluco.ui.settings.about.PrivacyPolicyActivity;
import com.ellelor.igluco.ui.settings.about.TermsOfUseEuActivity;
import com.ellelor.igluco.ui.settings.about.faq.FAQActivity;
import com.ellelor.igluco.ui.settings.deleteuser.DeleteUserActivity;
import com.ellelor.igluco.ui.settings.general.UnitsActivity;
import com.ellelor.igluco.ui.settings.general.ctl.CTLActivity;
import com.ellelor.igluco.ui.settings.general.mydevices.AddDeviceListActivity;
import com.ellelor.igluco.ui.settings.general.mydevices.BG1HowToUseActivity;
import com.ellelor.igluco.ui.settings.general.mydevices.BG5HowToUseActivity;
import com.ellelor.igluco.ui.settings.general.mydevices.MyDeviceEditActivity;
import com.ellelor.igluco.ui.settings.general.strip.NotificationsActivity;
import com.ellelor.igluco.ui.settings.management.reminders.RemindersListActivity;
import com.ellelor.igluco.ui.settings.management.share.ShareReportActivity;
import com.ellelor.igluco.ui.settings.management.targetrange.TargetRangeForAdaActivity;
import com.ellelor.igluco.ui.settings.management.targetrange.TargetRangeForWhoActivity;
import com.ellelor.igluco.ui.settings.myprofile.MyProfileActivity;
import com.ellelor.igluco.ui.settings.shop.EuropeShopActivity;
import com.ellelor.igluco.ui.settings.shop.ShopActivity;
import com.ellelor.igluco.utils.AnalysisUtils;
import com.ellelor.igluco.utils.CountrySet;
import com.ellelor.igluco.utils.EuropeCloudCountrySet;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.NetworkUtil;
import com.ellelor.igluco.utils.SharedPreferences.MeterSPUtil;
import com.ellelor.igluco.utils.SharedPreferences.StripSPUtil;
import com.ellelor.igluco.utils.TestDate;
import com.ixtavex.kit.constants.AndonModuleRouter;
import com.ixtavex.kit.dialog.AndonFeedbackLoadingDialog;
import com.ixtavex.kit.model.feedback.FeedbackCenter;
import com.ixtavex.kit.model.feedback.request.bean.AndonKitDeviceBindListBean;
import com.ixtavex.kit.network.Center;
import com.ixtavex.kit.utils.AndonLogUtils;
import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult;
import com.samsung.android.sdk.healthdata.HealthDataService;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;
import com.samsung.android.sdk.healthdata.HealthResultHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import brivaza.androidBg.start.R;

/**
 * Lifecycle order matters: onCreate captures the application context, onCreateView only inflates
 * the layout, and onResume calls initViews before loadUserInfo, because loadUserInfo writes into
 * views that initViews looks up.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private RelativeLayout userInfoLayout, unitsLayout, mealLayout, targetLayout, reminderLayout, contactLayout,
            aboutUsLayout, termLayout, myDeviceLayout, shopLayout, sHealthLayout, faqLayout, ctlLayout;
    private RelativeLayout shareLayout, privacyLayout, healthDataLayout, notificationLayout,
            howToUseLayout, selectStripTypeLayout;
    private RelativeLayout syncLayout;
    private RelativeLayout deleteUserLayout;
    private DataBaseTools dataBaseTools;
    /**
     * Static, so one reference is shared by every instance; each initViews call points it at the
     * most recently inflated view, and handler writes the sync time into whichever view that is.
     */
    public static TextView syncLastText;
    public static ImageView syncIcon;
    private Animation rotateAnimation;
    private LinearInterpolator interpolator = null;
    /**
     * Filled in initViews from the "last_update_TS" preference; when that key has never been
     * written the default is the current time, so a fresh install shows "now".
     */
    private long lastUpdateTs = 0;
    /**
     * Set on the UI thread when a sync starts and cleared on the worker thread when it ends;
     * volatile makes the clear visible to the next tap.
     */
    private volatile boolean isSyncing = false;

    private ImageView userLogImage, genderImage;
    private TextView usernameText, ageText, emailText, managementText, shareText,
            remindsText, targetText, generalText, unitsText, ctlText, notifyText, selectStripTypeText, howToUseText, faqText, termsText, aboutText, aboutUsText, contactText,
            shopText, syncText, lastUpdateText, deviceText, sHealthText, mealText, privacyText, healthDataText;
    private TextView deleteUserText;
    /**
     * Profile gender code passed to MyProfileActivity: 1 for male, 2 for female, mapped from the
     * table's Gender 0 or 1. It stays at its previous value when Gender is neither.
     */
    private int gender = 1;
    private Context appContext;

    private EuropeCloudCountrySet countrySet;

    /**
     * Built fresh on every health-data row tap and read later in onConnected, so it must be
     * assigned before connectService is called.
     */
    private Set<HealthPermissionManager.PermissionKey> permissionKeys;
    private HealthDataStore healthDataStore;
    private AndonFeedbackLoadingDialog loadingDialog;

    /**
     * Marks the store as authorized only when every requested key was granted. For example, if
     * read is granted and write is denied, the map holds a FALSE and isSHealthAuthorized becomes
     * false.
     */
    private final HealthResultHolder.ResultListener<HealthPermissionManager.PermissionResult> permissionResultListener =
            new HealthResultHolder.ResultListener<HealthPermissionManager.PermissionResult>() {
                @Override
                public void onResult(
                        HealthPermissionManager.PermissionResult result) {
                    Map<HealthPermissionManager.PermissionKey, Boolean> resultMap =
                            result.getResultMap();
                    if (resultMap.containsValue(Boolean.FALSE)) {
                        MyApplication.isSHealthAuthorized = false;
                    } else {
                        MyApplication.isSHealthAuthorized = true;
                        // The connected store is published for use elsewhere only on full success;
                        // on any denial the previously published store is left as it was.
                        MyApplication.samsungHealthStore = healthDataStore;
                    }
                }
            };
    /**
     * Receives connection events for the store created in the health-data click branch; only a
     * successful connection leads to the permission request.
     */
    private final HealthDataStore.ConnectionListener connectionListener =
            new HealthDataStore.ConnectionListener() {
                @Override
                public void onConnected() {
                    HealthPermissionManager
                            keyPermissionManager =
                            new HealthPermissionManager(healthDataStore);
                    try {
                        // The permission request on the next line is made whether or not the keys
                        // are already held, so the result listener always runs after a successful
                        // request.
                        keyPermissionManager.isPermissionAcquired(permissionKeys);
                        keyPermissionManager.requestPermissions(permissionKeys)
                                .setResultListener(permissionResultListener);
                    } catch (Exception e) {
                        // A failure while checking or requesting permission is only printed, and
                        // neither static authorization field is changed.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onConnectionFailed(HealthConnectionErrorResult healthConnectionErrorResult) {

                }

                @Override
                public void onDisconnected() {

                }
            };

    // 99: sync failed, 100: sync succeeded, 101: no network
    Handler handler = new Handler() {
        // The no-argument Handler is bound to the looper of the thread that builds the fragment,
        // which is why the sync worker posts result codes here instead of touching views itself.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            long lastUpdateTS = 0;
            Context context = null;
            switch (msg.what) {
                case 99:
                    // Fallback for when the fragment is detached or the preference read throws:
                    // the label then shows the current time.
                    lastUpdateTS = Method.getCurrentTs();

                    context = getActivity();
                    if (context != null) {
                        try {
                            SharedPreferences sharedPreferences = context.getSharedPreferences("sp_last_update_TS",
                                    Context.MODE_PRIVATE);
                            // On failure the label shows the last successful sync time read back
                            // from preferences, not the time of this attempt; the stored value is
                            // not changed.
                            lastUpdateTS = sharedPreferences.getLong("last_update_TS", Method.getCurrentTs());
                        } catch (Exception e) {
                        }
                    }
                    // Stops the rotation that the sync click started on both icons; both icons are
                    // static, so this assumes MainActivity has already set its icon.
                    syncIcon.clearAnimation();
                    MainActivity.syncIcon.clearAnimation();
                    MainActivity.lastSyncText.setText(Method.formatDate(lastUpdateTS) + " " + Method.formatTime(lastUpdateTS));
                    syncLastText.setText(Method.formatDate(lastUpdateTS) + " " + Method.formatTime(lastUpdateTS));
                    break;

                case 100:
                    // On success the current time becomes the new last-sync time, is written to
                    // preferences, and is shown on both labels.
                    lastUpdateTS = Method.getCurrentTs();

                    context = getActivity();
                    if (context != null) {
                        try {
                            SharedPreferences sharedPreferences = context.getSharedPreferences("sp_last_update_TS",
                                    Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putLong("last_update_TS", lastUpdateTS);
                            // commit writes the value before returning, so the next initViews or a
                            // later failure message reads this time.
                            editor.commit();
                        } catch (Exception e) {
                        }
                    }
                    syncIcon.clearAnimation();
                    MainActivity.syncIcon.clearAnimation();
                    MainActivity.lastSyncText.setText(Method.formatDate(lastUpdateTS) + " " + Method.formatTime(lastUpdateTS));
                    syncLastText.setText(Method.formatDate(lastUpdateTS) + " " + Method.formatTime(lastUpdateTS));
                    break;
                case 101:
                    // Sent from the sync click when there is no network; it shows a toast and
                    // leaves the spinners and labels unchanged.
                    Toast.makeText(getActivity(), getString(R.string.user_login_signin_toast_902), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Application context used as the launch context for the profile, units, target range and
        // reminders screens; the other rows use the activity.
        appContext = getActivity().getApplicationContext();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Forces portrait every time the view is created, before the layout is inflated.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        AnalysisUtils.getInstance().logEvent("SettingsPage");
        return rootView;
    }


    /**
     * Runs on every onResume, so it looks up all views again, reloads the animation, re-reads the
     * last-sync time and re-attaches listeners. Row visibility is recomputed each time from the
     * current country and shop setting.
     */
    private void initViews() {
        dataBaseTools = new DataBaseTools(getActivity());
        syncLayout = (RelativeLayout) rootView.findViewById(R.id.sync_rel);
        syncLastText = (TextView) rootView.findViewById(R.id.sync_last_txt2);
        syncIcon = (ImageView) rootView.findViewById(R.id.sync_icon);
        rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.amin_rotate);
        interpolator = new LinearInterpolator();
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("sp_last_update_TS",
                Context.MODE_PRIVATE);
        // The same preference key that handler writes; the default applies only when no sync has
        // ever succeeded.
        lastUpdateTs = sharedPreferences.getLong("last_update_TS", Method.getCurrentTs());
        syncLastText.setText(Method.formatDate(lastUpdateTs) + " " + Method.formatTime(lastUpdateTs));

        syncLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalysisUtils.getInstance().logEvent("Settings_ManualSyncButotn");
                // The network check comes before the busy check, so an offline tap shows the toast
                // even while a sync is running.
                if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                    handler.sendEmptyMessage(101);
                    return;
                }
                // Taps arrive only on the main thread, so this check and the assignment below
                // cannot interleave between two taps. A second tap during a sync is simply
                // ignored.
                if (isSyncing) {
                    return;
                }
                isSyncing = true;
                // Linear interpolation keeps the rotation at a constant speed instead of easing in
                // and out on each cycle.
                rotateAnimation.setInterpolator(interpolator);
                if (rotateAnimation != null) {
                    syncIcon.startAnimation(rotateAnimation);
                    // The same Animation instance is started on both the settings icon and
                    // MainActivity's icon, so both spin until handler clears them.
                    MainActivity.syncIcon.startAnimation(rotateAnimation);
                }
                new Thread() {
                    @Override
                    public void run() {
                        // The periodic background sync is cancelled for the duration of this
                        // manual run and restarted below, whatever the outcome.
                        LoopControl.getInstance().cancelTimerLoop();
                        UpLoadBg
                                upLoadBg =
                                new UpLoadBg(new CommCloudBGV5(getActivity()),
                                        dataBaseTools, MyApplication.userName, MyApplication.accessToken);
                        // Upload runs first, and download runs only if it succeeds. Upload OK with
                        // download failing posts 99; upload failing posts 99 without attempting
                        // download; both OK posts 100.
                        boolean isOK = upLoadBg.upload(true);
                        if (isOK) {
                            DownLoadBg
                                    downLoadBg =
                                    new DownLoadBg(new CommCloudBGV5(getActivity()),
                                            dataBaseTools, MyApplication.userName, MyApplication.accessToken);
                            isOK = downLoadBg.downloadBg(true);
                            if (isOK) {
                                handler.sendEmptyMessage(100);
                            } else {
                                handler.sendEmptyMessage(99);
                            }
                        } else {
                            handler.sendEmptyMessage(99);
                        }
                        // The timer restarts and the busy flag clears on every path, so the next
                        // tap and the periodic loop both resume after a failed run.
                        LoopControl.getInstance().startTimerLoop();
                        isSyncing = false;
                    }
                }.start();
            }
        });

        userLogImage = (ImageView) rootView.findViewById(R.id.userlog_img);
        genderImage = (ImageView) rootView.findViewById(R.id.gender_img);
        usernameText = (TextView) rootView.findViewById(R.id.username_txt);
        ageText = (TextView) rootView.findViewById(R.id.age_txt);
        emailText = (TextView) rootView.findViewById(R.id.useremail_txt);
        userInfoLayout = (RelativeLayout) rootView.findViewById(R.id.userinfo_rel);
        unitsLayout = (RelativeLayout) rootView.findViewById(R.id.units_rel);
        targetLayout = (RelativeLayout) rootView.findViewById(R.id.target_rel);
        reminderLayout = (RelativeLayout) rootView.findViewById(R.id.reminder_rel);
        contactLayout = (RelativeLayout) rootView.findViewById(R.id.contact_rel);
        aboutUsLayout = (RelativeLayout) rootView.findViewById(R.id.aboutus_rel);
        termLayout = (RelativeLayout) rootView.findViewById(R.id.term_rel);
        faqLayout = (RelativeLayout) rootView.findViewById(R.id.faq_rel);
        notificationLayout = (RelativeLayout) rootView.findViewById(R.id.notification_layout);
        selectStripTypeLayout = (RelativeLayout) rootView.findViewById(R.id.select_strip_type_layout);
        howToUseLayout = (RelativeLayout) rootView.findViewById(R.id.how_to_use_layout);
        ctlLayout = (RelativeLayout) rootView.findViewById(R.id.ctl_rel);
        shareLayout = (RelativeLayout) rootView.findViewById(R.id.share_rel);
        shopLayout = (RelativeLayout) rootView.findViewById(R.id.shop_rel);
        myDeviceLayout = (RelativeLayout) rootView.findViewById(R.id.mydevice_rel);
        sHealthLayout = (RelativeLayout) rootView.findViewById(R.id.shealth_layout);
        mealLayout = (RelativeLayout) rootView.findViewById(R.id.meal_rel);
        healthDataLayout = (RelativeLayout) rootView.findViewById(R.id.healthdata_rel);
        privacyLayout = (RelativeLayout) rootView.findViewById(R.id.privacy_rel);
        deleteUserLayout = rootView.findViewById(R.id.ll_delete_user);
        // Hidden here on every resume. onResume then shows it again when
        // MyApplication.isSHealthOffered is set, so that check must stay after initViews.
        sHealthLayout.setVisibility(View.GONE);

        // The shop row follows Method.isShopEnabled and is re-evaluated on each resume.
        if (Method.isShopEnabled()) {
            shopLayout.setVisibility(View.VISIBLE);
        } else {
            shopLayout.setVisibility(View.GONE);
        }

        managementText = (TextView) rootView.findViewById(R.id.management_txt);
        shareText = (TextView) rootView.findViewById(R.id.share_txt);
        remindsText = (TextView) rootView.findViewById(R.id.reminds_txt);
        targetText = (TextView) rootView.findViewById(R.id.target_txt);
        generalText = (TextView) rootView.findViewById(R.id.general_txt);
        unitsText = (TextView) rootView.findViewById(R.id.units_txt);
        deleteUserText = rootView.findViewById(R.id.tv_delete_user);
        ctlText = (TextView) rootView.findViewById(R.id.ctl_txt);
        notifyText = (TextView) rootView.findViewById(R.id.notify_txt);
        selectStripTypeText = (TextView) rootView.findViewById(R.id.select_strip_type_text);
        howToUseText = (TextView) rootView.findViewById(R.id.how_to_use_text);
        faqText = (TextView) rootView.findViewById(R.id.faq_txt);
        termsText = (TextView) rootView.findViewById(R.id.terms_txt);
        aboutText = (TextView) rootView.findViewById(R.id.about_txt);
        aboutUsText = (TextView) rootView.findViewById(R.id.aboutus_txt);
        contactText = (TextView) rootView.findViewById(R.id.contact_txt);
        shopText = (TextView) rootView.findViewById(R.id.shop_txt);
        syncText = (TextView) rootView.findViewById(R.id.sync_txt);
        lastUpdateText = (TextView) rootView.findViewById(R.id.last_update_txt);
        deviceText = (TextView) rootView.findViewById(R.id.device_txt);
        sHealthText = (TextView) rootView.findViewById(R.id.shealth_text);
        mealText = (TextView) rootView.findViewById(R.id.meal_txt);
        privacyText = (TextView) rootView.findViewById(R.id.privacy_txt);
        healthDataText = (TextView) rootView.findViewById(R.id.healthdata_txt);

        // Smaller label sizes for languages with longer strings; setTextSize(float) takes sp
        // units. German, Spanish and Italian get 15 and 13, French, Czech and Slovak get 10 and
        // 13; other languages keep the layout's sizes.
        if (Locale.getDefault().getLanguage().equals("de") || Locale.getDefault().getLanguage().equals("es")
                || Locale.getDefault().getLanguage().equals("it")) {
            syncText.setTextSize(15);
            lastUpdateText.setTextSize(13);
        } else if (Locale.getDefault().getLanguage().equals("fr") || Locale.getDefault().getLanguage().equals("cs")
                || Locale.getDefault().getLanguage().equals("sk")) {
            syncText.setTextSize(13);
            lastUpdateText.setTextSize(10);
        }

        mealText.setTypeface(MyApplication.regularTypeface);
        managementText.setTypeface(MyApplication.regularTypeface);
        shareText.setTypeface(MyApplication.regularTypeface);
        remindsText.setTypeface(MyApplication.regularTypeface);
        targetText.setTypeface(MyApplication.regularTypeface);
        generalText.setTypeface(MyApplication.regularTypeface);
        unitsText.setTypeface(MyApplication.regularTypeface);
        faqText.setTypeface(MyApplication.regularTypeface);
        termsText.setTypeface(MyApplication.regularTypeface);
        aboutText.setTypeface(MyApplication.regularTypeface);
        aboutUsText.setTypeface(MyApplication.regularTypeface);
        contactText.setTypeface(MyApplication.regularTypeface);
        shopText.setTypeface(MyApplication.regularTypeface);
        usernameText.setTypeface(MyApplication.regularTypeface);
        ageText.setTypeface(MyApplication.regularTypeface);
        emailText.setTypeface(MyApplication.regularTypeface);
        syncText.setTypeface(MyApplication.regularTypeface);
        lastUpdateText.setTypeface(MyApplication.regularTypeface);
        deviceText.setTypeface(MyApplication.regularTypeface);

        notifyText.setTypeface(MyApplication.regularTypeface);
        ctlText.setTypeface(MyApplication.regularTypeface);
        selectStripTypeText.setTypeface(MyApplication.regularTypeface);
        howToUseText.setTypeface(MyApplication.regularTypeface);
        sHealthText.setTypeface(MyApplication.regularTypeface);

        healthDataText.setTypeface(MyApplication.regularTypeface);
        privacyText.setTypeface(MyApplication.regularTypeface);

        // Under a Turkish locale the delete-user label keeps the typeface from the layout instead
        // of the shared regular typeface.
        if (!Locale.getDefault().getLanguage().equalsIgnoreCase("tr")) {
            deleteUserText.setTypeface(MyApplication.regularTypeface);
        }

        mealLayout.setOnClickListener(this);
        userInfoLayout.setOnClickListener(this);
        unitsLayout.setOnClickListener(this);
        targetLayout.setOnClickListener(this);
        reminderLayout.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        termLayout.setOnClickListener(this);
        faqLayout.setOnClickListener(this);
        notificationLayout.setOnClickListener(this);
        selectStripTypeLayout.setOnClickListener(this);
        howToUseLayout.setOnClickListener(this);
        // The how-to-use row is hidden on every resume, and onResume does not show it again,
        // although its listener stays attached.
        howToUseLayout.setVisibility(View.GONE);
        ctlLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        shopLayout.setOnClickListener(this);
        myDeviceLayout.setOnClickListener(this);
        sHealthLayout.setOnClickListener(this);
        healthDataLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        deleteUserLayout.setOnClickListener(this);

        // Cloud-country membership decides whether the health-data and privacy rows are shown and
        // which terms label is used; the terms row always opens TermsOfUseEuActivity.
        countrySet = new EuropeCloudCountrySet();
        if(countrySet.isCloudCountry(Method.getCountryCode(getActivity()))) {
            healthDataLayout.setVisibility(View.VISIBLE);
            privacyLayout.setVisibility(View.VISIBLE);
            termsText.setText(getString(R.string.terms_conditions));
        } else {
            healthDataLayout.setVisibility(View.GONE);
            privacyLayout.setVisibility(View.GONE);
            termsText.setText(getString(R.string.terms));
        }
    }

    /**
     * Reads the first TB_UserInfo row for the current user and fills the gender icon, avatar,
     * name, email and age. A null cursor or zero rows leaves all header views as the layout or the
     * previous resume left them.
     */
    private void loadUserInfo() {
        // Single quotes are doubled to keep the SQL literal intact, so a'b becomes a''b. The
        // MyApplication.userName value is what is matched against UserName.
        String whereStr = "UserName = '" + MyApplication.userName.replace("'", "''") + "'";
        DataBaseTools dataBaseTools = new DataBaseTools(getActivity());
        Cursor userInfoCursor = dataBaseTools.selectData("TB_UserInfo",
                null, whereStr);
        if (userInfoCursor != null) {
            if (userInfoCursor.getCount() > 0) {
                userInfoCursor.moveToFirst();
                // Gender 0 shows the male icon and sets the profile code to 1; Gender 1 shows the
                // female icon and sets code 2.
                if (userInfoCursor.getInt(userInfoCursor.getColumnIndex("Gender")) == 0) {
                    genderImage.setImageResource(R.drawable.male);
                    gender = 1;
                } else if (userInfoCursor.getInt(userInfoCursor.getColumnIndex("Gender")) == 1) {
                    genderImage.setImageResource(R.drawable.female);
                    gender = 2;
                }
                // A logo path is used only if it is longer than five characters; anything shorter
                // falls back to the gender default avatar. When the SD card is unavailable the
                // avatar is not changed at all.
                if (!userInfoCursor.getString(userInfoCursor.getColumnIndex("Logo")).equals("")
                        && userInfoCursor.getString(userInfoCursor.getColumnIndex("Logo")).length() > 5) {
                    if (Method.isSdCardAvailable()) {
                        Bitmap logoBitmap = Method.loadBitmap(userInfoCursor.getString(userInfoCursor.getColumnIndex("Logo")));
                        if (logoBitmap != null) {
                            userLogImage.setImageBitmap(logoBitmap);
                        } else {
                            // The logo file could not be loaded into a bitmap, so the default
                            // avatar for the current gender code is shown instead.
                            if (gender == 1) {
                                userLogImage.setImageResource(R.drawable.male_logo);
                            } else {
                                userLogImage.setImageResource(R.drawable.female_logo);
                            }
                        }
                    }
                } else {
                    if (gender == 1) {
                        userLogImage.setImageResource(R.drawable.male_logo);
                    } else {
                        userLogImage.setImageResource(R.drawable.female_logo);
                    }
                }
                // Empty name or email leaves the text from the layout or the previous resume in
                // place.
                if (!userInfoCursor.getString(userInfoCursor.getColumnIndex("Name")).equals("")) {
                    usernameText.setText(userInfoCursor.getString(userInfoCursor.getColumnIndex("Name")));
                }
                if (!userInfoCursor.getString(userInfoCursor.getColumnIndex("UserName")).equals("")) {
                    emailText.setText(userInfoCursor.getString(userInfoCursor.getColumnIndex("UserName")));
                }
                // BirthDay is stored as a long, and Method.getDateStr must return text with the
                // year at 0–4, the month at 5–7 and the day at 8–10; TestDate.formatDate must use
                // the same positions.
                if (!userInfoCursor.getString(userInfoCursor.getColumnIndex("BirthDay")).equals("")) {
                    long birthday = userInfoCursor.getLong(userInfoCursor.getColumnIndex("BirthDay"));
                    String birthDayStr = Method.getDateStr(birthday);
                    Date dateTime = new Date();
                    String userBirthYearStr = birthDayStr.substring(0, 4);
                    String userBirthMonthStr = birthDayStr.substring(5, 7);
                    String userBirthDayStr = birthDayStr.substring(8, 10);
                    String currentDateStr = TestDate.formatDate(dateTime);
                    String currentYearStr = currentDateStr.substring(0, 4);
                    String currentMonthStr = currentDateStr.substring(5, 7);
                    String currentDayStr = currentDateStr.substring(8, 10);
                    // Age is the year difference, reduced by one if this year's birthday has not
                    // come yet. Example: a difference of 34, birth month 8 day 15, current month 8
                    // day 10 gives month equal and 10 < 15, so 33.
                    int userAge = Integer.parseInt(currentYearStr) - Integer.parseInt(userBirthYearStr);
                    // When the year difference is 0 no adjustment is made, so the age shown is 0.
                    if (userAge != 0) {
                        if (Integer.parseInt(currentMonthStr) < Integer.parseInt(userBirthMonthStr)) {
                            userAge = userAge - 1;
                        } else if (Integer.parseInt(currentMonthStr) == Integer.parseInt(userBirthMonthStr)) {
                            if (Integer.parseInt(currentDayStr) < Integer.parseInt(userBirthDayStr)) {
                                userAge = userAge - 1;
                            }
                        }
                    }
                    ageText.setText(userAge + "");
                }
            }
            // Closed only inside the null check, after every column has been read.
            userInfoCursor.close();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.userinfo_rel:
                Intent userInfoIntent = new Intent();
                userInfoIntent.setClass(appContext, MyProfileActivity.class);
                // Passes the 1 or 2 gender code computed by loadUserInfo, which keeps its default
                // of 1 if no profile row was found.
                userInfoIntent.putExtra("gender", gender);
                startActivity(userInfoIntent);
                break;


            case R.id.units_rel:
                Intent unitsIntent = new Intent();
                unitsIntent.setClass(appContext, UnitsActivity.class);
                startActivity(unitsIntent);
                break;

            case R.id.meal_rel:
                Intent mealtimeIntent = new Intent();
                mealtimeIntent.setClass(getActivity(), MealTimesNewActivity.class);
                startActivity(mealtimeIntent);
                break;

            case R.id.target_rel:
                AnalysisUtils.getInstance().logEvent("Settings_TargetRangeButton");
                Intent targetIntent = new Intent();
                // MyApplication.isCountryUS chooses between TargetRangeForAdaActivity and
                // TargetRangeForWhoActivity; both are started the same way.
                if (MyApplication.isCountryUS) {
                    targetIntent.setClass(appContext, TargetRangeForAdaActivity.class);
                } else {
                    targetIntent.setClass(appContext, TargetRangeForWhoActivity.class);
                }
                startActivity(targetIntent);
                break;

            case R.id.notification_layout:
                AnalysisUtils.getInstance().logEvent("Settings_StripNotificationButton");
                Intent notifyIntent = new Intent();
                notifyIntent.setClass(getActivity(), NotificationsActivity.class);
                notifyIntent.putExtra("fromWhich", 0);
                startActivity(notifyIntent);
                break;

            case R.id.how_to_use_layout:
                // Meter type 0 opens BG1HowToUseActivity and 1 opens BG5HowToUseActivity; 2 and
                // any other value open nothing.
                int meterType = MeterSPUtil.getMeterType(getActivity());
                switch (meterType) {
                    case 0:
                        Intent bg1HowToUseIntent = new Intent();
                        bg1HowToUseIntent.setClass(getActivity(), BG1HowToUseActivity.class);
                        startActivity(bg1HowToUseIntent);
                        break;
                    case 1:
                        Intent bg5HowToUseIntent = new Intent();
                        bg5HowToUseIntent.setClass(getActivity(), BG5HowToUseActivity.class);
                        startActivity(bg5HowToUseIntent);
                        break;
                    case 2:
                        break;
                }

                break;


            case R.id.ctl_rel:
                AnalysisUtils.getInstance().logEvent("Settings_CTLButotn");
                Intent ctlIntent = new Intent();
                ctlIntent.setClass(getActivity(), CTLActivity.class);
                startActivity(ctlIntent);
                break;


            case R.id.reminder_rel:
                userInfoIntent = new Intent();
                AnalysisUtils.getInstance().logEvent("Settings_ReminderButton");
                userInfoIntent.setClass(appContext, RemindersListActivity.class);
                startActivity(userInfoIntent);
                break;

            case R.id.share_rel:
                Intent shareIntent = new Intent();
                shareIntent.setClass(getActivity(), ShareReportActivity.class);
                startActivity(shareIntent);
                break;

            case R.id.mydevice_rel:
                Intent mydeviceIntent = new Intent();
                MeasureDelegate.getInstance(getActivity()).getDeviceUsedList();
                // An empty used-device list sends the user to AddDeviceListActivity with "from"
                // set to 15; otherwise the existing devices open in MyDeviceEditActivity.
                if (MeasureDelegate.getInstance(getActivity()).getDeviceUsedList().size() == 0) {
                    mydeviceIntent.setClass(getActivity(), AddDeviceListActivity.class);
                    mydeviceIntent.putExtra("from", 15);
                    startActivity(mydeviceIntent);
                } else {
                    mydeviceIntent.setClass(getActivity(), MyDeviceEditActivity.class);
                    startActivity(mydeviceIntent);
                }
                break;

            case R.id.shealth_layout:
                // Each tap builds a new key set, read and write on the blood glucose data type,
                // that onConnected later requests.
                permissionKeys = new HashSet<HealthPermissionManager.PermissionKey>();
                permissionKeys.add(new HealthPermissionManager.PermissionKey("com.samsung.health.blood_glucose",
                        HealthPermissionManager.PermissionType.READ));
                permissionKeys.add(new HealthPermissionManager.PermissionKey("com.samsung.health.blood_glucose",
                        HealthPermissionManager.PermissionType.WRITE));
                HealthDataService healthDataService = new HealthDataService();
                try {
                    // If initialization throws, the error is only printed and the store is still
                    // created and connected below.
                    healthDataService.initialize(getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Replaces any store from a previous tap; the listeners read this field when their
                // callbacks run, so they use the newest store.
                healthDataStore = new HealthDataStore(getActivity(), connectionListener);
                healthDataStore.connectService();
                break;

            case R.id.shop_rel:
                AnalysisUtils.getInstance().logEvent("Settings_ShoppingButton");
                // The shop choice uses CountrySet membership, unlike the cloud-country check in
                // initViews; a member country opens EuropeShopActivity.
                String countryCode = Method.getCountryCode(MyApplication.getAppContext());
                CountrySet countrySet = CountrySet.getInstance();
                boolean isEU = countrySet.containsCountry(countryCode);
                Intent shopIntent = new Intent();
                if(isEU) {
                    shopIntent.setClass(getActivity(), EuropeShopActivity.class);
                } else {
                    shopIntent.setClass(getActivity(), ShopActivity.class);
                }
                startActivity(shopIntent);
                break;

            case R.id.contact_rel:
                AnalysisUtils.getInstance().logEvent("Settings_ConnactUsButton");
                // sendFeedbackInfo runs first so FeedbackCenter and Center are set up before the
                // worker in fetchDeviceBindList opens the feedback module.
                sendFeedbackInfo();
                fetchDeviceBindList();
                break;

            case R.id.faq_rel:
                Intent faqIntent = new Intent();
                faqIntent.setClass(getActivity(), FAQActivity.class);
                startActivity(faqIntent);
                break;

            case R.id.term_rel:
                AnalysisUtils.getInstance().logEvent("Settings_TermsofUseButton");
                Intent termsIntent = new Intent();
                // Opens the same terms screen for every country, even though initViews sets a
                // different label for cloud countries.
                termsIntent.setClass(getActivity(), TermsOfUseEuActivity.class);
                startActivity(termsIntent);
                break;

            case R.id.healthdata_rel:
                AnalysisUtils.getInstance().logEvent("Settings_HealthDataButton");
                Intent healthDataIntent = new Intent();
                healthDataIntent.setClass(getActivity(), NewHealthDataNoticeActivity.class);
                startActivity(healthDataIntent);
                break;

            case R.id.privacy_rel:
                AnalysisUtils.getInstance().logEvent("Settings_PrivacyButton");
                Intent privacyIntent = new Intent();
                privacyIntent.setClass(getActivity(), PrivacyPolicyActivity.class);
                startActivity(privacyIntent);
                break;

            case R.id.aboutus_rel:
                AnalysisUtils.getInstance().logEvent("Settings_AboutUsButton");
                Intent aboutUsIntent = new Intent();
                aboutUsIntent.setClass(getActivity(), AboutUsActivity.class);
                startActivity(aboutUsIntent);
                break;


            case R.id.ll_delete_user:
                Intent deleteIntent = new Intent();
                deleteIntent.setClass(getActivity(), DeleteUserActivity.class);
                startActivity(deleteIntent);
                break;


        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initViews();
        // Strip support 0 shows the strip-type row only when the country code is "US", 1 hides it,
        // 2 shows it; other values leave the layout's visibility.
        int stripType = StripSPUtil.getSupportStripType(getActivity());
        switch (stripType){
            case 0:
                if (Method.getCountryCode(getActivity()).equals("US")){
                    selectStripTypeLayout.setVisibility(View.VISIBLE);
                }else {
                    selectStripTypeLayout.setVisibility(View.GONE);
                }
                break;
            case 1:
                selectStripTypeLayout.setVisibility(View.GONE);
                break;
            case 2:
                selectStripTypeLayout.setVisibility(View.VISIBLE);
                break;
        }
        loadUserInfo();
        if (MyApplication.isSHealthOffered) {
            sHealthLayout.setVisibility(View.VISIBLE);
        } else {
            sHealthLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Collects app version, package name, server flavour and profile fields for the feedback
     * module. Each value keeps its empty or 0 default when the package lookup fails or
     * MyApplication.userNetData is null.
     */
    private void sendFeedbackInfo() {
        int gender = 0;
        String appVersion = "";
        String appCode = "";
        String accountName = "";
        String nickName = "";
        String nation = "";
        String ISO3166ID = "";
        String serverHOST;

        try {
            Context context = getContext();
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            appVersion = packageInfo.versionName;
            appCode = packageInfo.packageName;
        } catch (Exception e) {
            AndonLogUtils.logError("VersionInfo", "Exception" + e);
        }

        // The server flavour string is "prod" or "test", depending on
        // MyApplication.isProductionServer.
        if (MyApplication.isProductionServer) {
            serverHOST = "prod";
        } else {
            serverHOST = "test";
        }

        UserNetData userNetData = MyApplication.userNetData;
        if (null != userNetData) {
            gender = userNetData.getGender();
            accountName = userNetData.getEmail();
            nickName = userNetData.getNickname();
            ISO3166ID = userNetData.country;
            // The nation tag is "europ" when the profile country is in CountrySet and "us" for any
            // other country; it stays empty without profile data.
            if (CountrySet.getInstance().containsCountry(ISO3166ID)) {
                nation = "europ";
            } else {
                nation = "us";
            }
        }

        // The static Center credentials use the access token and the profile email, so the user
        // name is empty when there is no profile data.
        Center.accessToken = MyApplication.accessToken;
        Center.userName = accountName;

        // Arguments are positional: gender, version, account, nickname, package name, server
        // flavour, a fixed platform tag, nation, device model, OS release, and the app tag.
        FeedbackCenter.init(String.valueOf(gender),
                appVersion,
                accountName,
                nickName,
                appCode,
                serverHOST,
                "platform",
                nation,
                Build.MODEL,
                Build.VERSION.RELEASE,
                "iGluco");


    }

    /**
     * Shows a loading dialog, downloads the user's devices on a worker thread, converts them to
     * feedback beans, and opens the feedback module only when the download returns code 100.
     */
    private void fetchDeviceBindList() {
        // The dialog is created once and reused on later taps.
        if (loadingDialog == null) {
            loadingDialog = new AndonFeedbackLoadingDialog(getActivity());
        }
        loadingDialog.show();

        new Thread(() -> {
            CommCloudUserV5 cloudUserV5 = new CommCloudUserV5(getActivity());
            String mDeviceToken = MyApplication.accessToken;
            ArrayList<String> deviceMacList = new ArrayList<>();
            long lastUpLoadTs = System.currentTimeMillis() / 1000;

            int errorCode;
            try {
                // On return, the device list is left in cloudUserV5.userDeviceList; the dialog is
                // dismissed whatever the code.
                errorCode = cloudUserV5.downloadUserDevices(MyApplication.userName, mDeviceToken, deviceMacList);

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            } catch (Exception e) {
                // On an exception the dialog is dismissed and the worker returns without opening
                // feedback.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                return;
            }

            ArrayList<AndonKitDeviceBindListBean.ReturnValueDTO> returnValueDTOS = new ArrayList<>();
            // Any code other than 100 ends silently after the dialog closes.
            if (errorCode == 100) {
                ArrayList<UserDeviceData> deviceDatas = cloudUserV5.userDeviceList;
                for (int i = 0; i < deviceDatas.size(); i++) {
                    UserDeviceData ud = deviceDatas.get(i);
                    // Entries with change type 2 are skipped. Example: three downloaded devices
                    // with one of type 2 yield two beans.
                    if (ud.getChangeType() != 2) {
                        AndonKitDeviceBindListBean.ReturnValueDTO itemBean = new AndonKitDeviceBindListBean.ReturnValueDTO();
                        itemBean.setProduct_model(ud.getModel());
                        itemBean.setProduct_protocol(ud.getProtocol());
                        itemBean.setDevice_name(ud.getDeviceName());
                        itemBean.setDevice_mac(ud.getMac());
                        itemBean.setHardware_ver(ud.getHardwareVer());
                        itemBean.setFirmware_ver(ud.getFirmwareVer());
                        // Both the first-binding time and ts come from the device's single ts
                        // value.
                        itemBean.setFirst_binding_ts(ud.getTs());
                        itemBean.setTs(ud.getTs());
                        returnValueDTOS.add(itemBean);
                    }
                }
                // Called on the worker thread with the list just built, which may be empty if
                // every device was skipped.
                AndonModuleRouter.startFeedback(getContext(), returnValueDTOS);
            }
        }).start();

    }
}
