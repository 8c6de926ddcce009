/*
 * Lets the user choose GOD or GDH test strips and syncs the choice with the server before storing
 * it locally. initViews builds the UI and checks the radio that matches the stored type. Row and
 * radio taps set needsUpload when the choice differs from the stored type. Save either just
 * finishes, or starts a worker thread that fetches the host list, switches NetManager to the
 * strip-region host and posts the new type, reporting each outcome as a code to UIHandler. On code
 * 100 the handler stores the type, rewrites the user's TB_UserInfo row, sets the application-wide
 * change flags and, for a BG5 meter, opens ChangeStripTypeRiskActivity before finishing.
 */
package com.ellelor.igluco.ui.settings.general.strip;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.ellelor.igluco.ui.measure.dao.MeasureDelegate;
import com.ellelor.igluco.utils.DialogUtil;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.NetworkUtil;
import com.ellelor.igluco.utils.SharedPreferences.StripSPUtil;
import com.ixtavex.kit.utils.AndonLogUtils;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brivaza.androidBg.start.R;

import retrofit2.Response;

public class NewSelectStripTypeFragment extends BaseActivityCommon implements View.OnClickListener {

    private ProgressDialog progressDialog;
    /**
     * needsUpload is true only when the checked type differs from the stored one. dbUpdated holds
     * the TB_UserInfo update result written by UIHandler and gates the success navigation.
     */
    private boolean dbUpdated, needsUpload = false;
    /**
     * Set on save from the checked radio and sent to the server as UserStripType.
     */
    private String selectedStripType = "";

    private UIHandler uiHandler;
    private AppCompatRadioButton godRadio, gdhRadio;
    private RelativeLayout godLayout, gdhLayout, saveButton, backLayout;

    private TextView selectStripMsgText, qrCodedText, qrModelText,
            whiteStripText, nonCodedText, blueStripText,
            noCodeModelText, gdhNotificationText;

    /**
     * Replaced on the worker thread after the host switch, so later calls use the new host's API
     * instance.
     */
    private RequestApi requestApi = null;
    private ImageView gdhBottleImage = null;

    /**
     * Calls setContentView itself, so onCreate only needs to call this method.
     */
    private void initViews(){
        setContentView(R.layout.activity_selectstriptype);

        gdhBottleImage = findViewById(R.id.gdh_bottle_img);
        godRadio = findViewById(R.id.god_radio);
        gdhRadio = findViewById(R.id.gdh_radio);

        godLayout = findViewById(R.id.god);
        gdhLayout = findViewById(R.id.gdh);
        saveButton = findViewById(R.id.save_btn);
        backLayout = findViewById(R.id.back_rel);

        selectStripMsgText = findViewById(R.id.selectstrip_msg);
        qrCodedText = findViewById(R.id.qr_coded);
        qrModelText = findViewById(R.id.qr_modle);

        whiteStripText = findViewById(R.id.whitestrip);
        nonCodedText = findViewById(R.id.non_coded);

        blueStripText = findViewById(R.id.bluestrip);
        noCodeModelText = findViewById(R.id.nocode_model);

        gdhNotificationText = findViewById(R.id.gdh_notification);

        //字体适配
        selectStripMsgText.setTypeface(MyApplication.regularTypeface);
        qrCodedText.setTypeface(MyApplication.regularTypeface);
        qrModelText.setTypeface(MyApplication.regularTypeface);
        whiteStripText.setTypeface(MyApplication.regularTypeface);
        nonCodedText.setTypeface(MyApplication.regularTypeface);
        blueStripText.setTypeface(MyApplication.regularTypeface);
        noCodeModelText.setTypeface(MyApplication.regularTypeface);
        gdhNotificationText.setTypeface(MyApplication.regularTypeface);

        requestApi = NetManager.getInstance().getRequestApi();
        // The Handler is created here on the main thread, so codes sent from the worker thread are
        // handled on the main thread.
        uiHandler = new UIHandler(this);

        // For US users, only the GDH bottle picture changes.
        if(Method.getCountryCode(this).equals("US")){
            gdhBottleImage.setImageDrawable(getResources().getDrawable(R.drawable.gdh_bottle_usa));
        }

        backLayout.setOnClickListener(this);
        godRadio.setOnClickListener(this);
        gdhRadio.setOnClickListener(this);
        godLayout.setOnClickListener(this);
        gdhLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        // The initial check mirrors the stored type, and any other stored value leaves both radios
        // unchecked. needsUpload stays false until a row or radio is tapped.
        if(StripSPUtil.getStripType(NewSelectStripTypeFragment.this).equals("GDH")){
            gdhRadio.setChecked(true);
            godRadio.setChecked(false);
        }else if(StripSPUtil.getStripType(NewSelectStripTypeFragment.this).equals("GOD")) {
            gdhRadio.setChecked(false);
            godRadio.setChecked(true);
        }else {
            gdhRadio.setChecked(false);
            godRadio.setChecked(false);

        }


    }


    @Override
    public void onClick(View v) {

        // Each row and its radio run the same logic, so tapping either the row or the button gives
        // the same result.
        switch (v.getId()){
            case R.id.back_rel:
                finish();
                break;
            case R.id.god:
                // When the last used meter is BG5S, GOD cannot be chosen: the row tap is ignored
                // here, and the radio case below undoes its own check. GDH has no such guard.
                if (MeasureDelegate.getInstance(this).getLastUsedDeviceType(this).equals("BG5S"))return;
                gdhRadio.setChecked(false);
                godRadio.setChecked(true);
                // Save is enabled either way, but needsUpload is set only when moving away from
                // the stored type. Example: with GDH stored, tapping GOD sets it to true, and
                // tapping GDH again resets it to false, so save then just finishes.
                if ("GDH".equals(StripSPUtil.getStripType(NewSelectStripTypeFragment.this))){
                    saveButton.setClickable(true);
                    saveButton.setFocusable(true);
                    saveButton.setBackgroundResource(R.drawable.shape_button_blue);
                    needsUpload = true;
                }else {
                    saveButton.setClickable(true);
                    saveButton.setFocusable(true);
                    saveButton.setBackgroundResource(R.drawable.shape_button_blue);
                    needsUpload = false;
                }
                break;
            case R.id.gdh:
                gdhRadio.setChecked(true);
                godRadio.setChecked(false);
                if ("GOD".equals(StripSPUtil.getStripType(NewSelectStripTypeFragment.this))){
                    saveButton.setClickable(true);
                    saveButton.setFocusable(true);
                    saveButton.setBackgroundResource(R.drawable.shape_button_blue);
                    needsUpload = true;
                }else {
                    saveButton.setClickable(true);
                    saveButton.setFocusable(true);
                    saveButton.setBackgroundResource(R.drawable.shape_button_blue);
                    needsUpload = false;
                }
                break;
            case R.id.god_radio:
                if (MeasureDelegate.getInstance(this).getLastUsedDeviceType(this).equals("BG5S")){
                    godRadio.setChecked(false);
                    return;
                }
                gdhRadio.setChecked(false);
                godRadio.setChecked(true);
                if ("GDH".equals(StripSPUtil.getStripType(NewSelectStripTypeFragment.this))){
                    saveButton.setClickable(true);
                    saveButton.setFocusable(true);
                    saveButton.setBackgroundResource(R.drawable.shape_button_blue);
                    needsUpload = true;
                }else {
                    saveButton.setClickable(true);
                    saveButton.setFocusable(true);
                    saveButton.setBackgroundResource(R.drawable.shape_button_blue);
                    needsUpload = false;
                }
                break;
            case R.id.gdh_radio:
                gdhRadio.setChecked(true);
                godRadio.setChecked(false);
                if ("GOD".equals(StripSPUtil.getStripType(NewSelectStripTypeFragment.this))){
                    saveButton.setClickable(true);
                    saveButton.setFocusable(true);
                    saveButton.setBackgroundResource(R.drawable.shape_button_blue);
                    needsUpload = true;
                }else {
                    saveButton.setClickable(true);
                    saveButton.setFocusable(true);
                    saveButton.setBackgroundResource(R.drawable.shape_button_blue);
                    needsUpload = false;
                }
                break;
            case R.id.save_btn:
                if (needsUpload){
                    // needsUpload can only be true after a tap that checked one radio, so one of
                    // these branches sets the type.
                    if (gdhRadio.isChecked()) {
                        selectedStripType = "GDH";
                    } else if (godRadio.isChecked()) {
                        selectedStripType = "GOD";
                    }
                    // The progress dialog is shown before the network check because the offline
                    // code 101 also dismisses it.
                    progressDialog = DialogUtil.showProgressDialog(this, getString(R.string.setting_user_proDia_message_upload));
                    if (!NetworkUtil.isNetworkAvailable(this)) {
                        // With no network, no request is made; code 101 shows a toast and the
                        // screen stays open.
                        uiHandler.sendEmptyMessage(101);
                        return;
                    }
                    // Both requests run synchronously with execute() on a plain thread. Every
                    // outcome is reported as a message code, and the UI is never touched here.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Response<BasicModel<HostListModel>> response;
                            try {
                                // The first call goes to the current host and asks for the service
                                // host list for this app version.
                                response = requestApi.getServicesList(MyApplication.abgVersion).execute();
                                if (response.code() == 200) {
                                    // A result message of "100" means success. Any other message
                                    // is parsed as an integer and used directly as the handler
                                    // code, so "999" shows the 999 dialog.
                                    if (response.body().getResultMessage().equals("100")) {
                                        List<HostListModel> list = response.body().getReturnValue();

                                        // Exactly one host entry is expected; an empty or longer
                                        // list reports 222.
                                        if (list.size() == 1) {
                                            // The cn, us and eu hosts are stored as host0, host1
                                            // and host2 under MyApplication.userName.
                                            // SpCloudUtil.getStripRegionHost then picks one of
                                            // them for setHost.
                                            SpManager.getInstance().put(MyApplication.userName, "_user_strip_region_host0", list.get(0).getCn());
                                            SpManager.getInstance().put(MyApplication.userName, "_user_strip_region_host1", list.get(0).getUs());
                                            SpManager.getInstance().put(MyApplication.userName, "_user_strip_region_host2", list.get(0).getEu());

                                            // requestApi is re-read after setHost, so the settings
                                            // call goes through the API instance NetManager
                                            // returns for the chosen region.
                                            NetManager.getInstance().setHost(SpCloudUtil.getStripRegionHost(MyApplication.userName));
                                            requestApi = NetManager.getInstance().getRequestApi();

                                            try {
                                                Map<String, String> params = new HashMap<>();
                                                params.put("UserStripType", selectedStripType);
                                                // UnixTS carries milliseconds since the epoch from
                                                // currentTimeMillis.
                                                params.put("UnixTS", "" + System.currentTimeMillis());
                                                AndonLogUtils.logError("hss","params.toString()="+params.toString());
                                                // The settings call is authenticated with the
                                                // current accessToken and userName, and the params
                                                // map forms its body.
                                                Response<BasicModel<Object>> response1 = requestApi.setUserStripSettings(MyApplication.accessToken, MyApplication.userName, params).execute();
                                                if (response1.code() == 200) {
                                                    AndonLogUtils.logError("hss","response1.body().getResultMessage()=="+response1.body().getResultMessage());
                                                    if (response1.body().getResultMessage().equals("100")) {
                                                        uiHandler.sendEmptyMessage(100);
                                                    } else {
                                                        uiHandler.sendEmptyMessage(Integer.parseInt(response1
                                                                .body().getResultMessage()));
                                                    }
                                                } else {
                                                    // A non-200 HTTP status from either call, or an
                                                    // IOException, is reported as 222, the generic
                                                    // strip-setting failure.
                                                    uiHandler.sendEmptyMessage(222);
                                                }
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                                uiHandler.sendEmptyMessage(222);
                                            }

                                        } else {
                                            uiHandler.sendEmptyMessage(222);
                                        }
                                    } else {
                                        uiHandler.sendEmptyMessage(Integer.parseInt(response
                                                .body().getResultMessage()));

                                    }
                                } else {
                                    uiHandler.sendEmptyMessage(222);
                                }
                            } catch (IOException e) {
                                uiHandler.sendEmptyMessage(222);
                                e.printStackTrace();
                            }
                        }

                    }).start();
                }else {
                    finish();
                }

                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    @Override
    protected void onDestroy() {
        saveButton.setClickable(false);
        saveButton.setFocusable(false);
        super.onDestroy();
    }

    /**
     * Static, holding only a WeakReference, so messages still queued from the worker thread do not
     * keep a closed screen alive. Once the activity has been collected, the message is dropped.
     */
    private static class UIHandler extends Handler {
        private final WeakReference<NewSelectStripTypeFragment> fragmentRef;

        public UIHandler(NewSelectStripTypeFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            NewSelectStripTypeFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Every case first dismisses the progress dialog. The codes are: 101 offline toast,
            // 222 and 211 strip-setting failure dialog, 999 and 102 login-style error dialogs, and
            // 100 success. Any other code is shown as raw text.
            switch (msg.what) {
                case 101:
                    DialogUtil.dismissDialog(fragment.progressDialog, fragment);
                    Toast.makeText(fragment, fragment.getString(R.string.user_login_signin_toast_902), Toast.LENGTH_SHORT).show();
                    break;
                case 222:
                    DialogUtil.dismissDialog(fragment.progressDialog, fragment);
                    DialogUtil.showErrorDialog(fragment.getString(R.string.strip_set_failed), 222, fragment);
                    break;
                case 999:
                    DialogUtil.dismissDialog(fragment.progressDialog, fragment);
                    DialogUtil.showErrorDialog(fragment.getResources().getString(R.string.user_login_signin_toast_999), 999, fragment);
                    break;
                case 100:
                    DialogUtil.dismissDialog(fragment.progressDialog, fragment);
                    if (fragment.gdhRadio.isChecked()) {//gdh
                        // Runs only when the stored type differs. If it already equals the checked
                        // one, dbUpdated keeps its earlier value, which starts as false.
                        if (!StripSPUtil.getStripType(fragment).equals("GDH")) {
                            // The type is stored first, then the current user's TB_UserInfo row
                            // gets a fixed bottleID and StripCode. The where clause doubles single
                            // quotes in the user name, so O'Neil becomes O''Neil inside the SQL
                            // literal.
                            StripSPUtil.setStripType(fragment, "GDH");


                            //切换GDH时，默认更新为GDH码
                            fragment.dbUpdated = new DataBaseTools(fragment).updateData(
                                    "TB_UserInfo",
                                    "UserName = '" + MyApplication.userName.replace("'", "''") + "'",
                                    "bottleID='" + 4294967295L + "',StripCode= '" + "123456e10adc3949ba59abbe56e057f20f883e"
                                            + "'");
                        }
                    } else if (fragment.godRadio.isChecked()) {//god

                        if (!StripSPUtil.getStripType(fragment).equals("GOD")) {
                            // The GOD branch writes an empty bottleID and the same fixed strip
                            // code as the GDH branch.
                            StripSPUtil.setStripType(fragment, "GOD");

                            //切换GOD时，默认更新为GOD码
                            fragment.dbUpdated = new DataBaseTools(fragment).updateData(
                                    "TB_UserInfo",
                                    "UserName = '" + MyApplication.userName.replace("'", "''") + "'",
                                    "bottleID='" + "" + "',StripCode= '" + "123456e10adc3949ba59abbe56e057f20f883e"
                                            + "'");
                        }
                    }

                    // If the update returned false, only a log line is written. The progress
                    // dialog is already gone, the screen stays open, and the strip type has
                    // already been stored in preferences.
                    if (fragment.dbUpdated) {
                        if (fragment.godRadio.isChecked()) {
                            // GOD sets isStripChangedToGdh false and isStripChangedToGod true; GDH sets the
                            // opposite pair.
                            MyApplication.isStripChangedToGdh = false;
                            MyApplication.isStripChangedToGod = true;

                            // Both outcomes finish this screen; a last-used BG5 meter also opens
                            // the back-proof risk notice first.
                            if (MeasureDelegate.getInstance(fragment)
                                    .getLastUsedDeviceType(fragment).equals("BG5")) {
                                Intent intent = new Intent();
                                intent.setClass(fragment, ChangeStripTypeRiskActivity.class);
                                fragment.startActivity(intent);
                                fragment.finish();
                            }else {
                                fragment.finish();
                            }

                        } else {
                            MyApplication.isStripChangedToGdh = true;
                            MyApplication.isStripChangedToGod = false;

                            if (MeasureDelegate.getInstance(fragment)
                                    .getLastUsedDeviceType(fragment).equals("BG5")) {
                                Intent intent = new Intent();
                                intent.setClass(fragment, ChangeStripTypeRiskActivity.class);
                                fragment.startActivity(intent);
                                fragment.finish();
                            }else {
                                fragment.finish();
                            }
                        }
                    } else {
                        Logger.d("写 db 耗时操作 没权限");
                    }
                    break;

                case 102:
                    DialogUtil.dismissDialog(fragment.progressDialog, fragment);
                    DialogUtil.showErrorDialog(fragment.getResources().getString(R.string.user_login_signin_toast_901), 102, fragment);
                    break;

                case 211:
                    DialogUtil.dismissDialog(fragment.progressDialog, fragment);
                    DialogUtil.showErrorDialog(fragment.getString(R.string.strip_set_failed), 211, fragment);
                    break;
                // Unlisted codes, such as a server result message of 300, are shown as their
                // number in a plain message dialog.
                default:
                    DialogUtil.dismissDialog(fragment.progressDialog, fragment);
                    DialogUtil.showMessageDialog(msg.what + "", fragment);
                    break;
            }
        }
    }
}
