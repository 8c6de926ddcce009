/*
 * Lets the user choose between GOD and GDH test strips, saves the choice to the cloud, then saves
 * it locally and leaves by a route set by the "login" extra. Tapping a row or a radio checks one
 * type and enables the save button. Saving runs uploadStripType, whose worker thread first
 * refreshes the region hosts and then posts the strip setting, reporting results as message codes
 * to UIHandler on the main thread. Code 100 leads to saveStripLocally, which writes preferences
 * and the TB_UserInfo row and then calls finishByLoginType; any other code shows a toast or dialog
 * and keeps the screen open.
 */
package com.ellelor.igluco.ui.afterRegister;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.net.newapi.BasicModel;
import com.ellelor.igluco.net.newapi.HostListModel;
import com.ellelor.igluco.net.newapi.NetManager;
import com.ellelor.igluco.net.newapi.RequestApi;
import com.ellelor.igluco.net.newapi.SpCloudUtil;
import com.ellelor.igluco.net.newapi.SpManager;
import com.ellelor.igluco.ui.BaseActivityCommon;
import com.ellelor.igluco.ui.MainActivity;
import com.ellelor.igluco.ui.signup.UserLoginActivity;
import com.ellelor.igluco.utils.DialogUtil;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.NetworkUtil;
import com.ellelor.igluco.utils.SharedPreferences.StripSPUtil;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brivaza.androidBg.start.R;

import retrofit2.Response;

public class NewSelectStripActivity extends BaseActivityCommon implements View.OnClickListener {

    private AppCompatRadioButton godRadio;
    private AppCompatRadioButton gdhRadio;
    private RelativeLayout godLayout;
    private RelativeLayout gdhLayout;
    private RelativeLayout saveBtn;
    private RelativeLayout backLayout;
    private TextView msgText;
    private TextView qrCodedText;
    private TextView qrModelText;
    private TextView whiteStripText;
    private TextView nonCodedText;
    private TextView blueStripText;
    private TextView nocodeModelText;
    private TextView gdhNotificationText;
    private ImageView bottleImage;

    private RelativeLayout nonUsTitle, usTitle;
    private ProgressDialog progressDialog;

    private RequestApi requestApi = null;
    /**
     * Routing code read from the "login" extra in onCreate. After a save, 0 and 3 open
     * MainActivity, 1 just finishes, 2 finishes with result 1, and -1 (no extra) leaves the screen
     * open. Only 0 gives the back button and the back key a route, to UserLoginActivity.
     */
    private int loginType = -1;
    /**
     * Filled from the checked radio just before upload and sent as UserStripType; it stays empty
     * if neither radio is checked.
     */
    private String stripType = "";
    /**
     * Static flag that is true from onCreate to onDestroy, so other classes can read it without an
     * instance.
     */
    public static boolean isRunning = false;

    /**
     * Receives result codes from the upload thread. It is built in onCreate without a Looper, so
     * handleMessage runs on the main thread, where the dialogs and the database writes in
     * saveStripLocally happen. The weak reference lets a finished activity be collected while a
     * message is still pending.
     */
    private static class UIHandler extends Handler {
        private final WeakReference<NewSelectStripActivity> activityRef;

        public UIHandler(NewSelectStripActivity activity) {
            this.activityRef = new WeakReference<NewSelectStripActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NewSelectStripActivity activity = activityRef.get();
            // If the activity is already collected, the message is dropped and nothing is shown.
            if (activity == null) return;

            // Every branch first dismisses the progress dialog opened by uploadStripType. 100
            // means success, 101 is sent when offline and 222 on an HTTP or I/O failure. Other
            // values are server result codes passed through, and unknown ones are shown as bare
            // numbers: a result of 305, for example, shows the dialog text "305".
            switch (msg.what) {
                case 100:
                    DialogUtil.dismissDialog(activity.progressDialog, activity);
                    activity.saveStripLocally();
                    break;
                case 101:
                    DialogUtil.dismissDialog(activity.progressDialog, activity);
                    Toast.makeText(activity, activity.getString(R.string.user_login_signin_toast_902), Toast.LENGTH_SHORT).show();
                    break;
                case 102:
                    DialogUtil.dismissDialog(activity.progressDialog, activity);
                    DialogUtil.showErrorDialog(activity.getResources().getString(R.string.user_login_signin_toast_901), 102, activity);
                    break;
                case 222:
                    DialogUtil.dismissDialog(activity.progressDialog, activity);
                    DialogUtil.showErrorDialog(activity.getString(R.string.strip_set_failed), 222, activity);
                    break;
                case 211:
                    DialogUtil.dismissDialog(activity.progressDialog, activity);
                    DialogUtil.showErrorDialog(activity.getString(R.string.strip_set_failed), 211, activity);
                    break;
                case 999:
                    DialogUtil.dismissDialog(activity.progressDialog, activity);
                    DialogUtil.showErrorDialog(activity.getResources().getString(R.string.user_login_signin_toast_999), 999, activity);
                    break;
                default:
                    DialogUtil.dismissDialog(activity.progressDialog, activity);
                    DialogUtil.showMessageDialog("" + msg.what, activity);
                    break;
            }
        }
    }

    private UIHandler handler;

    /**
     * Checks GDH and unchecks GOD so only one type is checked, then turns on the save button that
     * initViews left unclickable.
     */
    private void selectGdh() {
        gdhRadio.setChecked(true);
        godRadio.setChecked(false);
        saveBtn.setClickable(true);
        saveBtn.setBackgroundResource(R.drawable.shape_button_blue);
    }

    /**
     * Mirror of selectGdh, for GOD.
     */
    private void selectGod() {
        gdhRadio.setChecked(false);
        godRadio.setChecked(true);
        saveBtn.setClickable(true);
        saveBtn.setBackgroundResource(R.drawable.shape_button_blue);
    }

    @NonNull
    private static Intent createIntent(Context context, int login) {
        Intent i = new Intent(context, NewSelectStripActivity.class);
        i.putExtra("login", login);
        return i;
    }

    private void openMainActivity() {
        Intent mainIntent = new Intent();
        mainIntent.setClass(this, MainActivity.class);
        startActivity(mainIntent);
        // finish removes this screen, so pressing back from MainActivity does not return to the
        // strip choice.
        finish();
    }


    private void initViews() {
        setContentView(R.layout.activity_selectstriptype);
        nonUsTitle = (RelativeLayout) findViewById(R.id.title1);
        usTitle = (RelativeLayout) findViewById(R.id.title2);
        bottleImage = (ImageView) findViewById(R.id.gdh_bottle_img);
        godRadio = (AppCompatRadioButton) findViewById(R.id.god_radio);
        gdhRadio = (AppCompatRadioButton) findViewById(R.id.gdh_radio);
        godLayout = (RelativeLayout) findViewById(R.id.god);
        gdhLayout = (RelativeLayout) findViewById(R.id.gdh);
        saveBtn = (RelativeLayout) findViewById(R.id.save_btn);
        backLayout = (RelativeLayout) findViewById(R.id.back_rel);
        msgText = (TextView) findViewById(R.id.selectstrip_msg);
        qrCodedText = (TextView) findViewById(R.id.qr_coded);
        qrModelText = (TextView) findViewById(R.id.qr_modle);
        whiteStripText = (TextView) findViewById(R.id.whitestrip);
        nonCodedText = (TextView) findViewById(R.id.non_coded);
        blueStripText = (TextView) findViewById(R.id.bluestrip);
        nocodeModelText = (TextView) findViewById(R.id.nocode_model);
        gdhNotificationText = (TextView) findViewById(R.id.gdh_notification);
        msgText.setTypeface(MyApplication.regularTypeface);
        qrCodedText.setTypeface(MyApplication.regularTypeface);
        qrModelText.setTypeface(MyApplication.regularTypeface);
        whiteStripText.setTypeface(MyApplication.regularTypeface);
        nonCodedText.setTypeface(MyApplication.regularTypeface);
        blueStripText.setTypeface(MyApplication.regularTypeface);
        nocodeModelText.setTypeface(MyApplication.regularTypeface);
        gdhNotificationText.setTypeface(MyApplication.regularTypeface);
        // The back row is hidden but still gets a listener, which acts only when loginType is 0.
        backLayout.setVisibility(View.INVISIBLE);
        // A US country code shows the US bottle image and title and hides the GDH notice; any
        // other code shows the non-US title and the notice.
        if (Method.getCountryCode(this).equals("US")) {
            bottleImage.setImageDrawable(getResources().getDrawable(R.drawable.gdh_bottle_usa));
            gdhNotificationText.setVisibility(View.GONE);
            nonUsTitle.setVisibility(View.GONE);
            usTitle.setVisibility(View.VISIBLE);
        } else {
            nonUsTitle.setVisibility(View.VISIBLE);
            usTitle.setVisibility(View.GONE);
            gdhNotificationText.setVisibility(View.VISIBLE);
        }

        // setOnClickListener on the next lines makes a view clickable again, so taps on the radios
        // themselves still reach onClick, as taps on the rows do.
        godRadio.setClickable(false);
        gdhRadio.setClickable(false);
        godRadio.setOnClickListener(this);
        gdhRadio.setOnClickListener(this);
        godLayout.setOnClickListener(this);
        gdhLayout.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        // This must come after setOnClickListener, which would otherwise leave the button
        // clickable; the button stays disabled until selectGdh or selectGod runs.
        saveBtn.setClickable(false);
        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (loginType == 0) {
                    Intent intent = new Intent(NewSelectStripActivity.this, UserLoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }


    /**
     * Called only after a successful local save. A loginType outside 0 to 3, such as the default
     * -1, matches no case and the screen stays open.
     */
    private void finishByLoginType() {
        switch (loginType) {
            case 0:
            case 3:
                openMainActivity();
                break;
            case 1:
                finish();
                break;
            case 2:
                setResult(1);
                finish();
                break;
        }
    }

    //上传试条类型
    private void uploadStripType() {
        // UIHandler dismisses this dialog for every code, including 101, which this method sends
        // directly when offline.
        progressDialog = DialogUtil.showProgressDialog(this, getString(R.string.setting_user_proDia_message_upload));
        if (gdhRadio.isChecked()) {
            stripType = "GDH";
        } else if (godRadio.isChecked()) {
            stripType = "GOD";
        }
        if (!NetworkUtil.isNetworkAvailable(this)) {
            handler.sendEmptyMessage(101);
        } else {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // A blocking Retrofit call, which is fine here because it runs on the
                        // worker thread; it asks for the service host list for the app version.
                        Response<BasicModel<HostListModel>> listResponse1 = requestApi.getServicesList(MyApplication.abgVersion).execute();
                        if (listResponse1.code() == 200) {
                            // HTTP 200 with result "100" continues; a 200 with any other result
                            // forwards that result as a numeric message code.
                            if (listResponse1.body().getResultMessage().equals("100")){
                                List<HostListModel> hostListModels = listResponse1.body().getReturnValue();
                                // Exactly one host entry is required; zero entries or several
                                // entries are treated as failure 222.
                                if (hostListModels.size() ==1 ){
                                    // The entry's three regional hosts are stored under the user's
                                    // name as host0, host1 and host2. SpCloudUtil then picks one
                                    // for this user, and the API client is rebuilt so the next
                                    // call goes to that host.
                                    SpManager.getInstance().put(MyApplication.userName,"_user_strip_region_host0",hostListModels.get(0).getCn());
                                    SpManager.getInstance().put(MyApplication.userName,"_user_strip_region_host1",hostListModels.get(0).getUs());
                                    SpManager.getInstance().put(MyApplication.userName,"_user_strip_region_host2",hostListModels.get(0).getEu());
                                    NetManager.getInstance().setHost(SpCloudUtil.getStripRegionHost(MyApplication.userName));
                                    requestApi = NetManager.getInstance().getRequestApi();

                                    // 设置试条类型
                                    try {
                                        Map<String, String> params = new HashMap<>();

                                        params.put("UserStripType",stripType);
                                        // Client time in milliseconds since the epoch, sent as
                                        // text.
                                        params.put("UnixTS", System.currentTimeMillis() + "");

                                        Response<BasicModel<Object>> objectResponse = requestApi.setUserStripSettings(MyApplication.accessToken, MyApplication.userName, params).execute();
                                        if (objectResponse.code() == 200) {
                                            if (objectResponse.body().getResultMessage().equals("100")) {
                                                // The local save happens only after the cloud
                                                // accepts the type, through handler code 100.
                                                handler.sendEmptyMessage(100);
                                            } else {
                                                handler.sendEmptyMessage(Integer.parseInt(objectResponse.body().getResultMessage()));
                                            }
                                        } else {
                                            handler.sendEmptyMessage(222);
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        handler.sendEmptyMessage(222);
                                    }
                                } else {
                                    handler.sendEmptyMessage(222);
                                }
                            } else {
                                handler.sendEmptyMessage(Integer.parseInt(listResponse1.body().getResultMessage()));
                            }
                        } else {
                            handler.sendEmptyMessage(222);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(222);
                    }
                }
            }).start();
        }
    }

    /**
     * Opens the screen with any login code; in this package, unit selection passes 0 and the
     * no-device screen passes 3.
     */
    public static void start2(Context context, int login) {
        context.startActivity(createIntent(context, login));
    }

    public static void startForResult(Activity activity) {
        // Uses login code 2, so after a save the caller receives result code 1 for request code 0.
        activity.startActivityForResult(createIntent(activity, 2), 0);
    }

    /**
     * Runs on the main thread from UIHandler code 100. It reads the radios again rather than
     * stripType; both come from the same checked state.
     */
    private void saveStripLocally() {
        String bottleId = "";
        if (godRadio.isChecked()) {
            StripSPUtil.setStripType(this, "GOD");
            DataBaseTools dbTools = new DataBaseTools(this);
            // Reads the first row of the whole TB_UserInfo table, with no user filter, to get its
            // bottleID.
            Cursor cursor = dbTools.selectData("TB_UserInfo", null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int index = cursor.getColumnIndex("bottleID");
                bottleId = cursor.getString(index);
            }
            if (cursor != null) {
                cursor.close();
            }
            // With GOD and no stored bottle, the user's bottleID and StripCode are cleared. If a
            // bottle is stored, the row is left unchanged and the screen closes at once.
            if (TextUtils.isEmpty(bottleId)) {
                DataBaseTools dataBaseTools = new DataBaseTools(this);
                boolean result = dataBaseTools.updateData("TB_UserInfo", "UserName = '" + MyApplication.userName.replace("'", "''") + "'", "bottleID='',StripCode= ''");
                // If the write fails, only a log line is written. The progress dialog is already
                // gone, so the screen stays open and the save button can be pressed again.
                if (result) {
                    finishByLoginType();
                } else {
                    Logger.d("写 db 耗时操作 没权限");
                }
            } else {
                finishByLoginType();
            }

        } else {
            // Any state where the GOD radio is unchecked lands here, so GDH is stored.
            StripSPUtil.setStripType(this, "GDH");
            DataBaseTools dataBaseTools = new DataBaseTools(this);
            // Writes fixed bottleID and StripCode values into the user's row. Single quotes in the
            // name are doubled so the name stays inside the quoted SQL literal.
            boolean result = dataBaseTools.updateData("TB_UserInfo",
                    "UserName = '" + MyApplication.userName.replace("'", "''") + "'",
                    "bottleID='4294967295',StripCode= '123456e10adc3949ba59abbe56e057f20f883e'");
            if (result) {
                // Cleared only after a successful GDH write.
                MyApplication.isUpgradeRequired = false;
                finishByLoginType();
            } else {
                Logger.d("写 db 耗时操作 没权限");
            }
        }
    }

    @Override
    public void onClick(View view) {
        // A row and its radio share an action, so a tap on either selects the same type.
        switch (view.getId()) {
            case R.id.gdh:
            case R.id.gdh_radio:
                selectGdh();
                break;
            case R.id.god:
            case R.id.god_radio:
                selectGod();
                break;
            case R.id.save_btn:
                uploadStripType();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestApi = NetManager.getInstance().getRequestApi();
        // The handler is created before any click can start an upload, because uploadStripType
        // posts to it.
        handler = new UIHandler(this);
        initViews();
        loginType = getIntent().getIntExtra("login", -1);
        requestApi = NetManager.getInstance().getRequestApi();
        isRunning = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRunning = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only loginType 0 leaves by the back key, going to UserLoginActivity; the method returns
        // false in every case.
        if (keyCode == KeyEvent.KEYCODE_BACK && loginType == 0) {
            startActivity(new Intent(this, UserLoginActivity.class));
            finish();
        }
        return false;
    }

    @Override
    public void onBackPressed() {

    }

}
