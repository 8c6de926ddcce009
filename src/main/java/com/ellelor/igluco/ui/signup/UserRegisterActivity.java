/*
 * Registration screen that collects a name, email, password and country, checks them on the main
 * thread, then runs two background stages before handing off to SignUpActivity. The sign-up tap
 * starts a worker thread that fetches the service host list and the chosen country's strip-type
 * relations through Retrofit, then posts 1794 or 1793 to MyHandler. Handling 1794 stores the strip
 * settings and starts registerRunnable, which resolves the region host, registers the user and
 * posts the server's result code. MyHandler handles every posted code on the main thread, so
 * dialogs and navigation for background results change there. The chosen country also decides,
 * through updateEuropeVisibility, whether two consent boxes must be ticked. onCreate separately
 * connects to Samsung Health and asks for blood glucose read and write permission.
 */
package com.ellelor.igluco.ui.signup;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ellelor.communication.utils.Log;
import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseOpenHelper;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.db.Data_TB_UserToken;
import com.ellelor.igluco.net.CommCloudCenter;
import com.ellelor.igluco.net.CommCloudUserV5;
import com.ellelor.igluco.net.data.UserNetData;
import com.ellelor.igluco.net.newapi.BasicModel;
import com.ellelor.igluco.net.newapi.HostListModel;
import com.ellelor.igluco.net.newapi.NetManager;
import com.ellelor.igluco.net.newapi.RequestApi;
import com.ellelor.igluco.net.newapi.SpCloudUtil;
import com.ellelor.igluco.net.newapi.SpManager;
import com.ellelor.igluco.net.newapi.StripTypeRelationModel;
import com.ellelor.igluco.ui.BaseActivityCommon;
import com.ellelor.igluco.ui.UserWelcomeActivity;
import com.ellelor.igluco.ui.afterRegister.SignUpActivity;
import com.ellelor.igluco.ui.settings.about.NewHealthDataNoticeActivity;
import com.ellelor.igluco.ui.settings.about.TermsOfUseActivity;
import com.ellelor.igluco.utils.DialogUtil;
import com.ellelor.igluco.utils.EuropeCloudCountrySet;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.NetworkUtil;
import com.ellelor.igluco.utils.SharedPreferences.StripSPUtil;
import com.ellelor.igluco.utils.SharedPreferences.UserSPUtil;
import com.ellelor.igluco.utils.view.ChangeNationDialog;
import com.ellelor.igluco.utils.view.ScrollForeverTextView;
import com.ellelor.igluco.utils.view.SystemBarTintManager;
import com.orhanobut.logger.Logger;
import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult;
import com.samsung.android.sdk.healthdata.HealthDataService;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;
import com.samsung.android.sdk.healthdata.HealthResultHolder;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import brivaza.androidBg.start.R;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

import retrofit2.Response;

/**
 * Serves as the click listener for the back row, the sign-up row and both consent images; the text
 * fields get their own anonymous listeners in initViews.
 */
public class UserRegisterActivity extends BaseActivityCommon implements View.OnClickListener {

    private RelativeLayout mBackLayout, mSignupLayout;
    private EditText mUserName_edit, mUserEmail_edit, mUserPassword_edit;
    private ScrollForeverTextView mUserNation_edit;
    private TextView mGetStart_txt, mSignup_txt;
    private ScrollView scrollView;

    /**
     * Underline views under each input; opaque white (#ffffffff) marks the active field and
     * semi-transparent white (#80ffffff) marks the inactive ones.
     */
    private View mUserName_line, mUserEmail_line, mUserPassword_line,
            mUserNation_line;

    /**
     * Shown while a sign-up attempt runs. Every MyHandler case except 1794 dismisses it, including
     * the focus case 123.
     */
    private ProgressDialog progressDialog;


    /**
     * Country wheel picker whose countryCodes and countryLabels arrays are read with the same row
     * index, so a code and its label always come from the same row.
     */
    private ChangeNationDialog nationDialog;

    /**
     * 欧盟相关
     */
    private ImageView choiceImage1, choiceImage2;
    private TextView userRegisterText1;
    private TextView userRegisterText2;
    private TextView userRegisterText3;
    private RelativeLayout euAddLayout;
    /**
     * Rebuilt on each updateEuropeVisibility call and used only to test whether a country code
     * belongs to the set that needs the consent layout.
     */
    private EuropeCloudCountrySet europeCountrySet;

    /**
     * 第一个条款选项是否被勾选（1为勾选）
     */
    private int checkState1 = 0;
    /**
     * 第二个条款选项是否被勾选（1为勾选）
     */
    private int checkState2 = 0;


    /**
     * Created inside registerRunnable on the registration thread; only registerUser is called on
     * it.
     */
    private CommCloudUserV5 mCommCloudUserV5;
    /**
     * Holds the most recent registration thread started by startRegisterThread.
     */
    private Thread thread;


    /**
     * Profile sent with registerUser, filled in registerRunnable with fixed defaults plus the
     * entered nickname and the chosen country code.
     */
    private UserNetData userNetData;
    /**
     * Created in onCreate on the main thread, so every code posted from the worker threads is
     * handled on the main thread.
     */
    private MyHandler handler;

    /**
     * Samsung Health store connected in onCreate; published to MyApplication.samsungHealthStore
     * once both requested permissions are held.
     */
    private HealthDataStore mStore;

    private HealthConnectionErrorResult mConnError;

    /**
     * Written by the strip-relation request on the worker thread and read by MyHandler case 100 to
     * store the BG5S support flag; it stays false unless the country's device list contains BG5S.
     */
    private boolean bg5sSupported = false;
    /**
     * Receives the outcome of the permission request. A single FALSE in the result map marks the
     * app as unauthorized, so read and write must both be granted before the store is shared.
     */
    private final HealthResultHolder.ResultListener<HealthPermissionManager.PermissionResult> mPermissionListener =
            new HealthResultHolder.ResultListener<HealthPermissionManager.PermissionResult>() {

                @Override
                public void onResult(HealthPermissionManager.PermissionResult result) {
                    Map<HealthPermissionManager.PermissionKey, Boolean> resultMap = result.getResultMap();
                    if (resultMap.containsValue(Boolean.FALSE)) {
                        MyApplication.isSHealthAuthorized = false;
                    } else {
                        MyApplication.isSHealthAuthorized = true;
                        MyApplication.samsungHealthStore = mStore;
                    }
                }
            };
    /**
     * Read and write keys for the Samsung Health blood glucose type, filled in onCreate before
     * connectService so that onConnected can check them.
     */
    private Set<HealthPermissionManager.PermissionKey> mKeySet;
    /**
     * Callbacks for mStore. A failed connection goes to handleConnectionError, and a disconnect is
     * ignored.
     */
    private final HealthDataStore.ConnectionListener mConnectionListener = new HealthDataStore.ConnectionListener() {

        @Override
        public void onConnected() {
            // Runs once the Samsung Health store connects. Permissions are requested only when at
            // least one key in mKeySet is missing. If all keys are held, the store is published on
            // MyApplication. An exception from the check is logged and marks the app unauthenticated.
            HealthPermissionManager pmsManager = new HealthPermissionManager(mStore);
            try {
                Map<HealthPermissionManager.PermissionKey, Boolean> resultMap = pmsManager.isPermissionAcquired(mKeySet);
                // Request the permissions that are not acquired yet
                if (resultMap.containsValue(Boolean.FALSE)) {
                    pmsManager.requestPermissions(mKeySet).setResultListener(mPermissionListener);
                } else {
                    MyApplication.isSHealthAuthorized = true;
                    MyApplication.samsungHealthStore = mStore;
                }
            } catch (Exception e) {
                MyApplication.isSHealthAuthorized = false;
                Log.e("UserRegisterActivity", "health permission check failed: " + e);
            }
        }

        @Override
        public void onConnectionFailed(HealthConnectionErrorResult error) {
            handleConnectionError(error);
        }

        @Override
        public void onDisconnected() {
        }
    };
    /**
     * Code of the country confirmed in the picker, empty until then. It is sent to the
     * strip-relation request and to fetchServiceHosts, stored as the profile remark, forwarded to
     * SignUpActivity and passed to the terms screens.
     */
    private String nationCode = "";
    private String nationName = "";
    /**
     * True only after the country field is tapped; tells MyHandler case 123 to highlight the
     * country underline instead of dimming it.
     */
    private boolean isfromFocusOff = false;
    /**
     * Retrofit API, replaced after the host list is fetched so that later calls go to the stored
     * region host.
     */
    private RequestApi requestApi = null;
    /**
     * Strip type names of the first strip setting for the chosen country, written by the worker
     * thread before it posts 1794.
     */
    private List<String> stripTypeNames;
    private boolean isToNext = false;

    /**
     * Empties TB_Unit in one transaction before each registration attempt. If an SQLException is
     * thrown, it is printed and the transaction ends without being marked successful, so the
     * delete is rolled back.
     */
    private void clearUnitTable() {
        SQLiteDatabase sqdb = DataBaseOpenHelper.getInstance(this);
        try {
            sqdb.beginTransaction();
            sqdb.execSQL("DELETE FROM  TB_Unit");
            sqdb.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            sqdb.endTransaction();
        }
    }


    /**
     * Clears InputMethodManager's private view fields that still point at views of destContext, so
     * those fields no longer hold this activity. Each field is read by reflection; a missing or
     * inaccessible field throws, is printed and skipped. Null or non-View values move on to the
     * next name. The loop stops at the first view that belongs to another context, leaving that
     * field and any later ones untouched.
     */
    public static void clearInputMethodLeak(Context destContext) {
        if (destContext == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(inputMethodManager == null){
            return ;
        }
        String[] viewNames = {"mCurRootView", "mServedView", "mNextServedView"};
        Field field = null;
        Object fieldObj = null;
        for (String view : viewNames) {
            try {
                field = inputMethodManager.getClass().getDeclaredField(view);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }

                fieldObj = field.get(inputMethodManager);
                if (fieldObj != null && fieldObj instanceof View) {
                    View fieldView = (View) fieldObj;
                    // Identity comparison: only views whose context is exactly destContext are
                    // cleared.
                    if (fieldView.getContext() == destContext) {
                        field.set(inputMethodManager, null);
                    } else {
                        break;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    // 分辨所选国家
    private int tempInt = -1;
    /**
     * Opens the country picker only if it is not already showing. On an untouched wheel, the row
     * whose code equals the device country is preselected; with duplicate codes the last match
     * wins. A new confirm listener is set each time the picker opens. It copies the chosen code
     * and label, fills the country field and re-evaluates the consent layout.
     */
    private void showNationPicker() {
        if (!nationDialog.isShowing()) {
            nationDialog.show();
            if (nationDialog.selectedIndex == -1) {
                // Example: if getCountryCode returns "DE" and countryCodes holds it at row 12, the
                // wheel moves to row 12 and tempInt becomes 12. If nothing matches, tempInt keeps
                // its previous value, which starts at -1.
                for (int i = 0; i < nationDialog.countryCodes.length; i++) {
                    if (getCountryCode(this).equals(nationDialog.countryCodes[i])) {
                        nationDialog.getWheelView().setSeletion(i);
                        tempInt = i;
                    }
                }
            }

            nationDialog.getSettingLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // selectedIndex -1 means the user confirmed without moving the picker, so the
                    // preselected row in tempInt is used, or the first row when none was preselected.
                    if (nationDialog.selectedIndex == -1) {
                        int row = tempInt < 0 ? 0 : tempInt;
                        nationCode = nationDialog.countryCodes[row];
                        nationName = nationDialog.countryLabels[row];
                    } else {
                        nationCode = nationDialog.countryCodes[nationDialog.selectedIndex];
                        nationName = nationDialog.countryLabels[nationDialog.selectedIndex];
                    }
                    mUserNation_edit.setText(nationName);
                    nationDialog.dismiss();
                    // Must run after nationCode is set, because the consent decision reads it.
                    updateEuropeVisibility();
                }
            });
        }
    }

    /**
     * Looks up the views and attaches focus and click listeners that mark the touched field. It
     * also builds the terms link shown to users outside the consent set. Each text field's
     * listener brightens its own underline and posts 123, so MyHandler dims the country underline.
     */
    private void initViews() {
        mBackLayout = (RelativeLayout) findViewById(R.id.back_rel);
        mSignupLayout = (RelativeLayout) findViewById(R.id.signup_rel);

        //欧盟
        euAddLayout = findViewById(R.id.eu_add_rel);
        choiceImage1 = findViewById(R.id.image_ischoice_1);
        choiceImage2 = findViewById(R.id.image_ischoice_2);

        choiceImage1.setOnClickListener(this);
        choiceImage2.setOnClickListener(this);

        mUserName_line = findViewById(R.id.username_img);
        mUserEmail_line = findViewById(R.id.useruseremail_img);
        mUserPassword_line = findViewById(R.id.userpassword_img);
        mUserNation_line = findViewById(R.id.userusernation_img);

        mUserName_edit = (EditText) findViewById(R.id.username_txt);
        mUserEmail_edit = (EditText) findViewById(R.id.useremail_txt);
        mUserPassword_edit = (EditText) findViewById(R.id.userpassword_txt);

        mGetStart_txt = (TextView) findViewById(R.id.getstart_txt);
        mSignup_txt = (TextView) findViewById(R.id.signup_txt);
        scrollView = (ScrollView) findViewById(com.king.zxing.R.id.scrollView);

        mUserNation_edit = (ScrollForeverTextView) findViewById(R.id.usernation_txt);

        // An unlimited marquee (-1 repeats) scrolls a long country label. The marquee runs while
        // the view has focus, which is why the view is made focusable and asks for focus at once.
        mUserNation_edit.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mUserNation_edit.setSingleLine(true);
        mUserNation_edit.setMarqueeRepeatLimit(-1);
        mUserNation_edit.setFocusable(true);
        mUserNation_edit.setFocusableInTouchMode(true);
        mUserNation_edit.requestFocus();
        mUserNation_edit.setHorizontallyScrolling(true);

        mGetStart_txt.setTypeface(MyApplication.regularTypeface);
        mSignup_txt.setTypeface(MyApplication.regularTypeface);
        mUserName_edit.setTypeface(MyApplication.regularTypeface);
        mUserEmail_edit.setTypeface(MyApplication.regularTypeface);
        mUserPassword_edit.setTypeface(MyApplication.regularTypeface);
        mUserNation_edit.setTypeface(MyApplication.regularTypeface);

        // name edittext 有鼠标焦点事件
        mUserName_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mUserName_line.setBackgroundColor(Color
                            .parseColor("#ffffffff"));
                    mUserName_edit.setCursorVisible(true);
                    isfromFocusOff = false;
                    // Posting 123 with isfromFocusOff false makes MyHandler dim the country
                    // underline while this field's line stays bright.
                    handler.sendEmptyMessage(123);
                } else {
                    mUserName_line.setBackgroundColor(Color
                            .parseColor("#80ffffff"));
                }
            }
        });

        mUserName_edit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                mUserName_line.setBackgroundColor(Color.parseColor("#ffffffff"));
                isfromFocusOff = false;
                mUserName_edit.setCursorVisible(true);
                handler.sendEmptyMessage(123);
            }
        });

        // email edittext 有鼠标焦点事件
        mUserEmail_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mUserEmail_line.setBackgroundColor(Color
                            .parseColor("#ffffffff"));
                    isfromFocusOff = false;
                    mUserEmail_edit.setCursorVisible(true);
                    handler.sendEmptyMessage(123);
                } else {
                    mUserEmail_line.setBackgroundColor(Color
                            .parseColor("#80ffffff"));
                }
            }
        });

        mUserEmail_edit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                mUserEmail_line.setBackgroundColor(Color.parseColor("#ffffffff"));
                mUserEmail_edit.setCursorVisible(true);
                isfromFocusOff = false;
                handler.sendEmptyMessage(123);
            }
        });

        // password edittext 有鼠标焦点事件
        mUserPassword_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Log.e("devtrace", "mUserPassword_edit hasFocus");
                    isfromFocusOff = false;
                    handler.sendEmptyMessage(123);
                    mUserPassword_edit.setCursorVisible(true);
                    mUserPassword_line.setBackgroundColor(Color
                            .parseColor("#ffffffff"));
                } else {
                    mUserPassword_line.setBackgroundColor(Color
                            .parseColor("#80ffffff"));
                }
            }
        });
        mUserPassword_edit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Log.e("devtrace", "mUserPassword_edit  click");
                isfromFocusOff = false;
                handler.sendEmptyMessage(123);
                mUserPassword_edit.setCursorVisible(true);
                mUserPassword_line.setBackgroundColor(Color
                        .parseColor("#ffffffff"));
            }
        });

        mUserNation_edit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Log.e("devtrace", "mUserNation_edit  click");
                // Set before posting 123, so the handler highlights the country line and hides the
                // cursors of the three text fields.
                isfromFocusOff = true;
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(mUserNation_edit.getWindowToken(), 0);
                handler.sendEmptyMessage(123);
                // The picker opens 300 ms after the request to hide the keyboard, not at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showNationPicker();
                    }
                }, 300);
            }
        });
        mSignupLayout.setOnClickListener(this);
        mBackLayout.setOnClickListener(this);

        /**
         * 欧盟以外用户服务条款字体色改变超链接
         */
        userRegisterText1 = (TextView) findViewById(R.id.user_register1_txt);
        String text = getString(R.string.user_register_txt);
        final String mPlainText = getString(R.string.policy_and_terms);
        SpannableStringBuilder sb = new SpannableStringBuilder(mPlainText);
        // The whole policy text is one clickable span. Tapping it opens TermsOfUseActivity with
        // nationCode as it is at tap time, which is empty if no country has been chosen yet.
        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(UserRegisterActivity.this, TermsOfUseActivity.class);
                intent.putExtra("mNationCode", nationCode);
                startActivity(intent);
            }
        }, 0, mPlainText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置字体颜色
        sb.setSpan(new ForegroundColorSpan(Color.WHITE), 0, mPlainText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //判断当前系统语言
        String language = Locale.getDefault().getLanguage();
        // Non-Chinese languages get a space between the lead-in text and the link, while Chinese
        // is joined directly. Inserting at 0 leaves the spans on the link part only, because
        // SPAN_EXCLUSIVE_EXCLUSIVE spans do not grow at their start.
        if (!language.equals(Locale.CHINESE.getLanguage())) {  //本地语言不是中文
            sb.insert(0, text + " ");
        } else {
            sb.insert(0, text);
        }
        userRegisterText1.setText(sb);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps.
        userRegisterText1.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 更新欧盟文案显示隐藏
     */
    private void updateEuropeVisibility() {
        // Chooses between the single terms line and the consent layout with two checkboxes. When
        // the consent layout is chosen for a picked country, both check states are cleared, so
        // both boxes must be ticked before sign-up. When the single line is chosen, both states
        // become 1 and no ticking is needed. The device locale decides only when nationCode is
        // empty.
        europeCountrySet = new EuropeCloudCountrySet();
        String  locale = Locale.getDefault().getCountry();
        // nationCode starts as an empty string and, in this class, is assigned only from
        // countryCodes entries, so the inner test decides whether the chosen country is used.
        if (nationCode != null || !Method.getUserCountry(this).equals("")) {
            if (nationCode == null || !nationCode.equals("")) {
                //根据所选国家或已保存的国家判断是否需要显示欧盟条款
                if (nationCode != null && europeCountrySet.isCloudCountry(nationCode)
                        || europeCountrySet.isCloudCountry(Method.getUserCountry(this))) {
                    Log.e("UserRegisterActivity", "选的是欧洲国家");
                    checkState1 = 0;
                    checkState2 = 0;
                    userRegisterText1.setVisibility(View.GONE);
                    euAddLayout.setVisibility(View.VISIBLE);
                    initEuropePolicyTexts();
                    return;
                }
                checkState1 = 1;
                checkState2 = 1;
                userRegisterText1.setVisibility(View.VISIBLE);
                euAddLayout.setVisibility(View.GONE);
                return;
            }
        }

        //其他情况——本地默认国家用户地区选择
        if (europeCountrySet.isCloudCountry(locale)) {
            Log.e("UserRegisterActivity", "手机系统是欧洲国家");
            userRegisterText1.setVisibility(View.GONE);
            euAddLayout.setVisibility(View.VISIBLE);
            initEuropePolicyTexts();
        } else {
            checkState1 = 1;
            checkState2 = 1;
            userRegisterText1.setVisibility(View.VISIBLE);
            euAddLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the two consent texts. One links to TermsOfUseActivity and the other to
     * NewHealthDataNoticeActivity; each passes the current nationCode and uses the same
     * language-dependent spacing as the terms line. Called each time the consent layout is shown,
     * so both views are looked up and their text is rebuilt every time.
     */
    private void initEuropePolicyTexts() {
        userRegisterText2 = (TextView) findViewById(R.id.user_register2_txt);
        userRegisterText3 = (TextView) findViewById(R.id.user_register3_txt);
        String text2 = getString(R.string.user_register_txt);
        final String mPlainText2 = getString(R.string.policy_and_terms);
        SpannableStringBuilder sb2 = new SpannableStringBuilder(mPlainText2);
        sb2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(UserRegisterActivity.this, TermsOfUseActivity.class);
                intent.putExtra("mNationCode", nationCode);
                startActivity(intent);

            }
        }, 0, mPlainText2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置字体颜色
        sb2.setSpan(new ForegroundColorSpan(Color.WHITE), 0, mPlainText2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //判断当前系统语言
        String language = Locale.getDefault().getLanguage();
        if (!language.equals(Locale.CHINESE.getLanguage())) {  //本地语言不是中文
            sb2.insert(0, text2 + " ");
        } else {
            sb2.insert(0, text2);
        }
        userRegisterText2.setText(sb2);

        userRegisterText2.setMovementMethod(LinkMovementMethod.getInstance());

        String text3 = getString(R.string.eu_choose_2);
        final String mPlainText3 = getString(R.string.health_data_notice);
        SpannableStringBuilder sb3 = new SpannableStringBuilder(mPlainText3);
        sb3.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(UserRegisterActivity.this, NewHealthDataNoticeActivity.class);
               intent.putExtra("mNationCode", nationCode);
                startActivity(intent);
            }
        }, 0, mPlainText3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置字体颜色
        sb3.setSpan(new ForegroundColorSpan(Color.WHITE), 0, mPlainText3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //判断当前系统语言
        String language2 = Locale.getDefault().getLanguage();
        if (!language2.equals(Locale.CHINESE.getLanguage())) {  //本地语言不是中文
            sb3.insert(0, text3 + " ");
        } else {
            sb3.insert(0, text3);
        }
        userRegisterText3.setText(sb3);

        userRegisterText3.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Dispatches by view id. Back returns to the welcome screen, and the sign-up row validates the
     * input and starts the host lookup. Each consent image toggles its check state between 0 and 1
     * and swaps its drawable to match.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.back_rel:
                Intent intentTology = new Intent();
                intentTology.setClass(UserRegisterActivity.this, UserWelcomeActivity.class);
                isToNext = true;
                Bundle bundle = new Bundle();
                // fromWhichActivity 2 is the same extra this screen sets on the back key and when
                // it moves on to SignUpActivity.
                bundle.putInt("fromWhichActivity", 2);
                intentTology.putExtras(bundle);
                startActivity(intentTology);
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_right_out);
                UserRegisterActivity.this.finish();
                break;
            case R.id.signup_rel:
                // The keyboard is hidden before any check runs; peekDecorView returns null when
                // the window has no decor yet, and then this step is skipped.
                View localView = getWindow().peekDecorView();
                if (null != localView) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(localView.getWindowToken(), 0);
                }
                // Checks run in a fixed order and stop at the first failure, each with its own
                // message: network, name, email, country, password, consent. A missing network
                // posts 101 so the handler shows the error.
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    UserRegisterActivity.this.handler.sendEmptyMessage(101);
                    return;
                }
                // The name must be 1 to 32 characters. A name of 33 or more characters falls to
                // the last else and gets the same message as an empty name.
                if ((mUserName_edit.getText().toString().equals(""))) {
                    String mSignin = getResources().getString(R.string.user_register1_warning_name);
                    DialogUtil.showMessageDialog(mSignin, this);
                } else if (mUserName_edit.getText().toString().length() >= 0
                        && mUserName_edit.getText().toString().length() < 33) {
                    // The email must be non-empty, pass Method.isEmail and be at most 128
                    // characters; failing either of the last two tests shows the invalid-email
                    // message.
                    if ((mUserEmail_edit.getText().toString().equals(""))) {
                        String mSignin = getResources().getString(R.string.user_register1_warning_email_null);
                        DialogUtil.showMessageDialog(mSignin, this);
                    } else if (Method.isEmail(mUserEmail_edit.getText().toString()) && mUserEmail_edit.getText().toString().length() < 129) {

                        // The country field is filled only by the picker's confirm handler, which
                        // also runs updateEuropeVisibility. By the consent check, the check states
                        // therefore reflect the chosen country.
                        if (mUserNation_edit.getText().toString().equals("")) {
                            String mSignin = getResources().getString(R.string.choose_region);
                            DialogUtil.showMessageDialog(mSignin, this);
                        } else if ((mUserPassword_edit.getText().toString().equals(""))) {
                            String mSignin = getResources().getString(R.string.user_register1_warning_pwd_null);
                            DialogUtil.showMessageDialog(mSignin, this);

                        } else if ((mUserPassword_edit.getText().toString().length() > 128)
                                || (mUserPassword_edit.getText().toString()
                                .length() < 6)) {
                            // Passwords of 6 to 128 characters pass. For example, a 5-character
                            // password is rejected and a 6-character one is accepted.
                            String mSignin = getResources().getString(R.string.user_register1_warning_pwd);
                            DialogUtil.showMessageDialog(mSignin, this);
                        } else {
                            // Both states are 1 either because the country is outside the consent
                            // set or because both boxes were ticked.
                            if (checkState2 == 1 && checkState1 == 1) {
                                progressDialog = DialogUtil.showProgressDialog(UserRegisterActivity.this, getResources().getString(R.string.user_register1_proDia_message));
                                // Both requests use Retrofit's blocking execute, so they run on
                                // this worker thread. Every outcome is reported by posting 1794 or
                                // 1793 to the handler.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Uses the current requestApi, which after an earlier
                                            // attempt already points at the stored region host.
                                            Response<BasicModel<HostListModel>> response = requestApi.getServicesList(MyApplication.abgVersion).execute();
                                            Log.e("UserRegisterActivity", "response.code()==" + response.code());
                                            if (response.code() == 200) {
                                                // Success needs HTTP 200 and the result message
                                                // "100". Anything else, including an IOException,
                                                // posts 1793, so the handler closes the progress
                                                // dialog and shows an error.
                                                if (response.body().getResultMessage().equals("100")) {
                                                    List<HostListModel> hostListModel = response.body().getReturnValue();
                                                    // Only a list with exactly one entry continues. Any
                                                    // other size posts 1793.
                                                    if (hostListModel.size() == 1) {
                                                        Log.e("devtrace","mUserName_edit.getText().toString()="+ mUserName_edit.getText().toString());
                                                        // The three hosts of the single entry are saved
                                                        // under the typed email as host0, host1 and host2,
                                                        // from getCn, getUs and getEu.
                                                        // SpCloudUtil.getStripRegionHost then picks one of
                                                        // them for that email, and NetManager switches to
                                                        // it.
                                                        SpManager.getInstance().put(mUserEmail_edit.getText()
                                                                .toString(), "_user_strip_region_host0", hostListModel.get(0).getCn());
                                                        SpManager.getInstance().put(mUserEmail_edit.getText()
                                                                .toString(), "_user_strip_region_host1", hostListModel.get(0).getUs());
                                                        SpManager.getInstance().put(mUserEmail_edit.getText()
                                                                .toString(), "_user_strip_region_host2", hostListModel.get(0).getEu());
                                                        NetManager.getInstance().setHost(SpCloudUtil.getStripRegionHost(mUserEmail_edit.getText()
                                                                .toString()));
                                                        // A fresh RequestApi is taken after setHost so the
                                                        // strip-relation request goes to the chosen host.
                                                        // Because the field is replaced, a later sign-up tap
                                                        // also fetches its host list from there.
                                                        requestApi = NetManager.getInstance().getRequestApi();
                                                        //验证国家条码
                                                        try {
                                                            Response<BasicModel<StripTypeRelationModel>> response2 =
                                                                    requestApi.getCountryStripTypeRelations(nationCode).execute();
                                                            Log.e("UserRegisterActivity", "getStripRegionHost结果：" + SpCloudUtil.getStripRegionHost(mUserEmail_edit.getText()
                                                                    .toString()));
                                                            if (response2.code() == 200) {
                                                                if (response2.body().getResultMessage().equals("100")) {
                                                                    List<StripTypeRelationModel> stripRegionHost = response2.body().getReturnValue();
                                                                    // As with the host list, only one entry continues. A
                                                                    // "100" reply of any other size posts 1793.
                                                                    if (stripRegionHost.size() == 1) {
                                                                        List<String> countryCodeSupportDevices = stripRegionHost.get(0).getCountryCodeSupportDevices();
                                                                        // bg5sSupported ends true if any entry equals
                                                                        // "BG5S", since the loop stops there, and an empty
                                                                        // list leaves the earlier value. Example: ["A",
                                                                        // "BG5S"] sets false, then true, and stops.
                                                                        for (int i = 0; i < countryCodeSupportDevices.size(); i++) {
                                                                            if (countryCodeSupportDevices.get(i).equals("BG5S")) {
                                                                                bg5sSupported = true;
                                                                                break;
                                                                            } else {
                                                                                bg5sSupported = false;
                                                                            }
                                                                        }
                                                                        // Only the first strip setting's names are kept;
                                                                        // MyHandler reads them when it handles 1794.
                                                                        stripTypeNames = stripRegionHost.get(0).getCountryStripTypeSettings().get(0).getStripTypeNames();
                                                                        handler.sendEmptyMessage(1794);
                                                                        return;
                                                                    } else {
                                                                        handler.sendEmptyMessage(1793);
                                                                    }
                                                                } else {
                                                                    handler.sendEmptyMessage(1793);
                                                                }
                                                            } else {
                                                                handler.sendEmptyMessage(1793);
                                                            }
                                                        } catch (IOException e) {
                                                            handler.sendEmptyMessage(1793);
                                                            e.printStackTrace();
                                                        }
                                                    } else {
                                                        handler.sendEmptyMessage(1793);
                                                    }
                                                } else {
                                                    handler.sendEmptyMessage(1793);
                                                }
                                            } else {
                                                handler.sendEmptyMessage(1793);
                                            }
                                        } catch (IOException e) {
                                            handler.sendEmptyMessage(1793);
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();

                            }else{
                                DialogUtil.showMessageDialog(getString(R.string.warn_policy_terms),this);
                            }
                        }

                    } else {
                        String mSignin = getResources().getString(R.string.user_register1_warning_email);
                        DialogUtil.showMessageDialog(mSignin, this);
                    }
                } else {
                    String mSignin = getResources().getString(R.string.user_register1_warning_name);
                    DialogUtil.showMessageDialog(mSignin, this);
                }
                break;

            case R.id.image_ischoice_1:
                if (checkState1 == 0) {
                    checkState1 = 1;
                    choiceImage1.setImageResource(R.drawable.choiced);
                } else {
                    checkState1 = 0;
                    choiceImage1.setImageResource(R.drawable.no_choice);
                }
                break;

            case R.id.image_ischoice_2:
                if (checkState2 == 0) {
                    checkState2 = 1;
                    choiceImage2.setImageResource(R.drawable.choiced);
                } else {
                    checkState2 = 0;
                    choiceImage2.setImageResource(R.drawable.no_choice);
                }
                break;
        }

    }


    /**
     * Runs the UI work for codes posted by the worker threads and the focus listeners. It holds
     * the activity through a WeakReference and drops messages once the activity has been
     * collected. msg.what is either a local code (101, 123, 1793, 1794) or the code returned by
     * registerUser, where 100 means success. Any code without its own case dismisses the dialog
     * and shows the number itself.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<UserRegisterActivity> activityRef;

        public MyHandler(UserRegisterActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            UserRegisterActivity activity = activityRef.get();

            if(activity == null){
                return;
            }



            switch (msg.what) {
                case 0x000: {
                    // end thread progress dialog and show a error toast
                    DialogUtil.dismissDialog(activity.progressDialog,activity);
                    DialogUtil.showMessageDialog(activity.getResources()
                            .getString(R.string.user_register1_signin_toast_000),activity);
                    break;
                }

                case 123://更新国家输入框的焦点显示
                    DialogUtil.dismissDialog(activity.progressDialog,activity);
                    if(activity.isfromFocusOff){
                        Logger.d("mUserNation_edit  has focus");

                        // Moving focus to the country field takes it from the text fields, and the
                        // marquee of a long label keeps running.
                        activity.mUserNation_edit.requestFocus();

                        activity.mUserNation_line.setBackgroundColor(Color.parseColor("#ffffffff"));
                        activity.mUserPassword_line.setBackgroundColor(Color.parseColor("#80ffffff"));
                        activity.mUserEmail_line.setBackgroundColor(Color.parseColor("#80ffffff"));
                        activity.mUserName_line.setBackgroundColor(Color.parseColor("#80ffffff"));
                        activity.mUserEmail_edit.setCursorVisible(false);
                        activity.mUserPassword_edit.setCursorVisible(false);
                        activity.mUserName_edit.setCursorVisible(false);
                    } else {
                        activity.mUserNation_line.setBackgroundColor(Color.parseColor("#80ffffff"));
                    }
                    break;

                // 0x0d8 is 216 in decimal, matching the string resource name. Like the other hex
                // cases (0, 500 and 299), it closes the dialog and shows its message with the
                // code.
                case 0x0d8:
                    DialogUtil.dismissDialog(activity.progressDialog,activity);
                    DialogUtil.showErrorDialog(activity.getResources()
                                    .getString(R.string.user_register1_signin_toast_216),
                            msg.what,activity);
                    break;

                case 0x1f4:
                    // end thread progress dialog and show a error toast
                    DialogUtil.dismissDialog(activity.progressDialog,activity);
                    DialogUtil.showErrorDialog(activity.getResources()
                                    .getString(R.string.user_register1_signin_toast_000),
                            msg.what,activity);
                    break;
                case 0x12b:
                    // end thread progress dialog and show a error toast
                    DialogUtil.dismissDialog(activity.progressDialog,activity);
                    DialogUtil.showErrorDialog(activity.getResources()
                                    .getString(R.string.user_login_signin_toast_000),
                            msg.what,activity);
                    break;

                case 999:
                    // end thread progress dialog and show a error toast
                    DialogUtil.dismissDialog(activity.progressDialog,activity);
                    DialogUtil.showErrorDialog(activity.getResources()
                                    .getString(R.string.user_login_signin_toast_999), msg.what,
                            activity);
                    break;

                case 203:
                    // end thread progress dialog and show a error toast
                    DialogUtil.dismissDialog(activity.progressDialog,activity);
                    DialogUtil.showErrorDialog(activity.getResources()
                                    .getString(R.string.user_register1_signin_toast_203), msg.what,
                            activity);
                    break;
                case 201:
                    // end thread progress dialog and show a error toast
                    DialogUtil.dismissDialog(activity.progressDialog,activity);
                    DialogUtil.showErrorDialog(activity.getResources()
                                    .getString(R.string.user_register1_signin_toast_201), msg.what,
                            activity);
                    break;
                case 202:
                    // end thread progress dialog and show a error toast

                    DialogUtil.dismissDialog(activity.progressDialog,activity);
                    DialogUtil.showErrorDialog(activity.getResources()
                                    .getString(R.string.user_login_checkuser), msg.what,
                            activity);
                    break;

                // Reached when registerUser returns 100. The BG5S flag is stored as 1 or 0 before
                // the entered credentials, name and country are passed on to SignUpActivity.
                case 100:
                    // 将bg5s的支持标识保存到sp中
                    if(activity.bg5sSupported){
                        UserSPUtil.setIsSupportBg5sStatus(activity, 1);
                    } else {
                        UserSPUtil.setIsSupportBg5sStatus(activity, 0);
                    }
                    DialogUtil.dismissDialog(activity.progressDialog,activity);
                    Intent intent = new Intent();
                    intent.setClass(activity, SignUpActivity.class);
                    activity.isToNext = true;
                    Bundle bundle = new Bundle();
                    bundle.putInt("fromWhichActivity", 2);
                    bundle.putString("iHealthID", activity.mUserEmail_edit.getText().toString());
                    bundle.putString("Password", activity.mUserPassword_edit.getText().toString());
                    bundle.putString("Name", activity.mUserName_edit.getText().toString());
                    bundle.putString("userNation",activity.nationCode);
                    bundle.putInt("ID", activity.userId);
                    intent.putExtras(bundle);
                    // The country code is passed twice: inside the bundle as userNation and as the
                    // separate extra nation.
                    intent.putExtra("nation", activity.nationCode);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                    activity.finish();
                    break;
                case 101://no network
                    DialogUtil.dismissDialog(activity.progressDialog,activity);
                    DialogUtil.showErrorDialog(activity.getResources().getString(R.string.user_login_signin_toast_902), 101,
                            activity);
                    break;
                case 102://warning
                    DialogUtil.dismissDialog(activity.progressDialog,activity);
                    DialogUtil.showErrorDialog(activity.getResources().getString(R.string.user_login_signin_toast_901), 102,
                            activity);
                    break;
                // Every failed host or strip-relation step ends here; the error dialog shows the
                // code 533, not 1793.
                case 1793://服务器验证注册信息失败
                    DialogUtil.dismissDialog(activity.progressDialog,activity);
                    DialogUtil.showErrorDialog(activity.getResources()
                                    .getString(R.string.user_register1_signin_toast_000), 533,
                            activity);
                    break;
                case 1794://保存条码类型后开始注册
                    // The strip tag decides which strip settings are stored. 0 stores GOD. 1
                    // stores GDH and writes the default bottle and strip codes to the user's
                    // TB_UserInfo row. 2 stores only the support type, and any other tag stores
                    // nothing. Registration starts in every case.
                    int StripTypeTag = Method.getStripTypeTag(activity.stripTypeNames);
                    switch (StripTypeTag) {
                        case 0:
                            StripSPUtil.setSupportStripType(activity, 0);
                            StripSPUtil.setStripType(activity, "GOD");
                            break;
                        case 1:
                            StripSPUtil.setSupportStripType(activity, 1);
                            StripSPUtil.setStripType(activity, "GDH");
                            //为当前用户写入默认瓶码和条码
                            DataBaseTools dbTools = new DataBaseTools(activity);
                            dbTools.updateData("TB_UserInfo",
                                    "UserName = '" + activity.mUserEmail_edit.getText().toString().replace("'", "''") + "'",
                                    "bottleID='4294967295',StripCode= '123456e10adc3949ba59abbe56e057f20f883e'");
                            break;
                        case 2:
                            StripSPUtil.setSupportStripType(activity, 2);
                            break;
                    }
                    // The progress dialog is not dismissed here; it stays up until the
                    // registration code arrives.
                    activity.startRegisterThread();
                    break;
                default:
                    DialogUtil.dismissDialog(activity.progressDialog,activity);
                    DialogUtil.showMessageDialog("" + msg.what, activity);
                    break;
            }
            super.handleMessage(msg);
        }
    }


    private int userId = 0;

    /**
     * 注册页面初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set up the status bar, the handler, the picker and the API first. setContentView must
        // run before initViews, whose findViewById calls need the inflated layout.
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.top_bg_color);// 设置状态栏颜色资源

        handler = new MyHandler(UserRegisterActivity.this);
        nationDialog = new ChangeNationDialog(this);
        requestApi = NetManager.getInstance().getRequestApi();
        setContentView(R.layout.activity_userregister);
        initViews();
        // Read and write keys for the same glucose type; onConnected and mPermissionListener both
        // need every key granted.
        mKeySet = new HashSet<>();
        mKeySet.add(new HealthPermissionManager.PermissionKey("com.samsung.health.blood_glucose", HealthPermissionManager.PermissionType.READ));
        mKeySet.add(new HealthPermissionManager.PermissionKey("com.samsung.health.blood_glucose", HealthPermissionManager.PermissionType.WRITE));
        // An initialization failure is only printed. The store is still created and connected, and
        // a failed connection goes to handleConnectionError.
        HealthDataService healthDataService = new HealthDataService();
        try {
            healthDataService.initialize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mStore = new HealthDataStore(this, mConnectionListener);
        mStore.connectService();
    }

    /**
     * Registration stage run by startRegisterThread. It looks up the region host for nationCode,
     * records it for the email in TB_USERTOKEN and MyApplication.apiHost, builds a default profile
     * and calls registerUser. The server's code is posted to the handler, or 101 when the network
     * is gone, or 999 on any exception.
     */
    Runnable registerRunnable = new Runnable() {
        public void run() {
            CommCloudCenter commCloudCenter = new CommCloudCenter(
                    UserRegisterActivity.this);
            mCommCloudUserV5 = new CommCloudUserV5(UserRegisterActivity.this);
            try {
                String region_host = "";

                DataBaseTools dbTools = new DataBaseTools(UserRegisterActivity.this);

                int code = commCloudCenter
                        .fetchServiceHosts(nationCode);
                // 通过服务器拿到该用户的地区
                if (code == 100) {
                    // A code other than 100 leaves region_host empty. Then no token row is written
                    // and MyApplication.apiHost keeps its previous value, but registration still
                    // goes on.
                    region_host = commCloudCenter.hostUrl;
                }
                if (MyApplication.isDebug) {
                    com.ellelor.communication.utils.Log.i("UserRegisterActivity",
                            "hostRegion = " + region_host);
                }

                if (!region_host.equals("")) {
                    Data_TB_UserToken userAPIHost = new Data_TB_UserToken();
                    userAPIHost.setiHealthID(mUserEmail_edit.getText()
                            .toString());
                    userAPIHost.setRegionHost(region_host);
                    dbTools.addData("TB_USERTOKEN", userAPIHost);
                    MyApplication.apiHost = region_host;
                }

                userNetData = new UserNetData();

                userNetData.setGender(0);

                userNetData.setBirthday(Method.parseDate("1987-1-1"));

                // Ten empty strings are sent as the record slots.
                String[] userRecords = new String[10];
                for (int i = 0; i < userRecords.length; ++i)
                    userRecords[i] = "";
                userNetData.setRecords(userRecords);

                userNetData.setDiabetesType(0);

                userNetData.setHeightCm(2);

                userNetData.setNickname(mUserName_edit.getText().toString());

                userNetData.setAge(170);

                userNetData.setWeightKg(65.0f);

                Locale aLocale = Locale.getDefault();
                userNetData.setEmail(aLocale.getCountry());
                userNetData.setPhone(aLocale.getLanguage());

                userNetData.setUnitType(1);

                userNetData.setLastSyncTime(Method.currentTime());

                userNetData.logo.logoUrl = "";

                userNetData.logo.logoVersion = 0L;

                userNetData.setStatus(1);

                // The chosen country code is sent in the remark field.
                userNetData.setRemark(nationCode);

                // The network is checked again on this thread just before registering. When it is
                // gone, 101 is posted and no registration request is sent.
                if (!NetworkUtil.isNetworkAvailable(UserRegisterActivity.this)) {
                    handler.sendEmptyMessage(101);
                } else {
                    int resultCode = mCommCloudUserV5.registerUser(
                            mUserEmail_edit.getText().toString(),
                            mUserPassword_edit.getText().toString(),
                            userNetData);
                    // The result code becomes msg.what directly: 100 leads to SignUpActivity, and
                    // other codes pick an error case in MyHandler.
                    handler.sendEmptyMessage(resultCode);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any exception from the host lookup, the database or the request reports 999.
                handler.sendEmptyMessage(999);
            }

        }
    };

    /**
     * Android 4.4 translucent status bar
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setStatusBarTranslucent(boolean on) {
        // Sets or clears only the FLAG_TRANSLUCENT_STATUS bit and leaves the other window flags as
        // they were.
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
     * Keeps the Samsung Health connection error in mConnError; when the error has a resolution,
     * its code is logged in debug builds.
     */
    private void handleConnectionError(HealthConnectionErrorResult error) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        mConnError = error;

        if (error.hasResolution()) {
            if (MyApplication.isDebug) {
                Log.e("aa", "error.getErrorCode() = " + error.getErrorCode());
            }

            error.getErrorCode();
        }

    }

    /**
     * TB_Unit is cleared on the calling thread before the registration thread starts, so the
     * delete finishes first.
     */
    private void startRegisterThread() {
        clearUnitTable();
        thread = new Thread(registerRunnable);
        thread.start();
    }

    /**
     * 获取默认国家(ISO3166)
     */
    public String getCountryCode(Context context) {
        // Country from the resource configuration's locale; a locale without a country gives an
        // empty string.
        return context.getResources().getConfiguration().locale.getCountry();
    }

    @Override
    protected void onDestroy() {
        // Closes the progress dialog, clears input method references to this activity and removes
        // all pending handler messages, so queued codes are not handled after destroy.
        super.onDestroy();
        DialogUtil.dismissDialog(progressDialog,this);
        clearInputMethodLeak(this);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key does the same as the back row: it opens UserWelcomeActivity with
        // fromWhichActivity 2 and finishes. For back and every other key, the event is still
        // passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intentTology = new Intent();
            intentTology.setClass(UserRegisterActivity.this, UserWelcomeActivity.class);
            isToNext = true;
            Bundle bundle = new Bundle();
            bundle.putInt("fromWhichActivity", 2);
            intentTology.putExtras(bundle);
            startActivity(intentTology);
            overridePendingTransition(R.anim.push_left_in,
                    R.anim.push_right_out);
            UserRegisterActivity.this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
