/*
 * Lets the user pick between GOD and GDH test strips and saves the choice on the server, then
 * locally. StripSPUtil's supported type decides what is selectable: 0 offers GOD only, and 2
 * offers both. Row or radio clicks set stripChanged by comparing the choice with the stored type.
 * Save then runs a worker thread that fetches the service host list, stores the per-user region
 * hosts, points NetManager at the chosen host, and posts the strip setting. Every outcome reaches
 * UIHandler as a message code on the main thread. Code 100 updates preferences, the database row
 * and the MyApplication flags, then either shows the BG1 risk dialog or uploads the selection
 * status. The resulting 213 or 222 decides the next screen or the error dialog.
 */
package com.ellelor.igluco.ui.settings.general.strip;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.db.Data_TB_DeviceUsed;
import com.ellelor.igluco.net.newapi.BasicModel;
import com.ellelor.igluco.net.newapi.HostListModel;
import com.ellelor.igluco.net.newapi.NetManager;
import com.ellelor.igluco.net.newapi.RequestApi;
import com.ellelor.igluco.net.newapi.SpCloudUtil;
import com.ellelor.igluco.net.newapi.SpManager;
import com.ellelor.igluco.net.newapi.StripChangeBasicModel;
import com.ellelor.igluco.net.newapi.UserStatus;
import com.ellelor.igluco.ui.BaseActivityCommon;
import com.ellelor.igluco.ui.measure.dao.MeasureDelegate;
import com.ellelor.igluco.utils.DialogUtil;
import com.ellelor.igluco.utils.NetworkUtil;
import com.ellelor.igluco.utils.SharedPreferences.StripSPUtil;
import com.ixtavex.kit.utils.AndonLogUtils;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brivaza.androidBg.start.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class USAselectStripTypeActivity extends BaseActivityCommon implements View.OnClickListener {

    private AppCompatRadioButton godRadio , gdhRadio;
    private RelativeLayout godLayout , gdhLayout ;
    private RelativeLayout saveButton , backLayout;
    private TextView messageText ,qrCodedText, qrModelText, whiteStripText, nonCodedText,blueStripText, noCodeModelText, gdhNotificationText;
    /**
     * True only when the checked type differs from the stored one; save does network work only in
     * that case and otherwise just finishes.
     */
    private boolean stripChanged;
    private ProgressDialog progressDialog;
    private UIHandler handler;
    /**
     * 成功修改数据库
     */
    private boolean dbUpdated = false;
    /**
     * Written on the main thread at save time, before the worker thread starts, and read by that
     * thread for the UserStripType parameter.
     */
    private String selectedStripType = "";
    private RequestApi requestApi =null ;
    private RelativeLayout gdnCoverLayout =null ;
    private TextView gdhNoticeView = null ;
    private RelativeLayout gdhRelLayout = null ;

    final private int resultCode = 321;

    /**
     * Created in initViews on the main thread, so every dialog, preference write and screen change
     * here runs there. The worker thread and the upload callback only post numeric codes to it.
     */
    private static class UIHandler extends Handler {
        private final WeakReference<USAselectStripTypeActivity> activityRef;

        public UIHandler(USAselectStripTypeActivity activity) {
            activityRef = new WeakReference<USAselectStripTypeActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            USAselectStripTypeActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {

                // Code 100 means the server accepted the new type. The preference and the
                // TB_UserInfo row are rewritten only if the stored type differs. Otherwise
                // dbUpdated keeps its previous value, which starts as false, so nothing below runs
                // except the log line.
                case 100:
                    DialogUtil.dismissDialog(activity.progressDialog, activity);
                    if (activity.gdhRadio.isChecked()) {
                        if (!StripSPUtil.getStripType(activity).equals("GDH")) {
                            StripSPUtil.setStripType(activity, "GDH");
                            // Single quotes in the user name are doubled to keep the SQL literal
                            // intact; for example, O'Neil becomes O''Neil.
                            activity.dbUpdated = new DataBaseTools(activity).updateData("TB_UserInfo",
                                    "UserName = '" + MyApplication.userName.replace("'", "''") + "'",
                                    "bottleID='4294967295',StripCode= '123456e10adc3949ba59abbe56e057f20f883e'");
                        }
                    } else if (activity.godRadio.isChecked()) {
                        if (!StripSPUtil.getStripType(activity).equals("GOD")) {

                            StripSPUtil.setStripType(activity, "GOD");
                            activity.dbUpdated = new DataBaseTools(activity).updateData("TB_UserInfo",
                                    "UserName = '" + MyApplication.userName.replace("'", "''") + "'",
                                    "bottleID='',StripCode= '123456e10adc3949ba59abbe56e057f20f883e'");
                        }
                    }

                    // isBG1 becomes true when exactly one device is recorded and its type is
                    // "BG1", or when none is recorded; two or more devices always give false.
                    ArrayList<Data_TB_DeviceUsed> deviceUsedList = MeasureDelegate.getInstance(activity).getDeviceUsedList();

                    boolean isBG1 = false ;
                    if(deviceUsedList.size() == 1){
                         isBG1 = deviceUsedList.get(0).getDeviceType().equals("BG1");
                    }else if( deviceUsedList.size()== 0){
                         isBG1 = true ;
                    }

                    // All following steps depend on the row update having succeeded.
                    if (activity.dbUpdated) {

                        // The global flags mirror the checked radio: GOD checked gives isGodStrip,
                        // and anything else gives isGdhStrip.
                        if(activity.godRadio.isChecked()){
                            MyApplication.isGdhStrip = false;
                            MyApplication.isGodStrip = true;
                        }else{
                            MyApplication.isGdhStrip = true;
                            MyApplication.isGodStrip = false;
                        }

                        // On the BG1 path the risk dialog is shown and this handler uploads
                        // nothing itself; every other device list goes straight to
                        // uploadStripSelection, which later posts 213 or 222.
                        if(isBG1){
                            BG1ChangeStripRiskActivity dialog = new BG1ChangeStripRiskActivity(activity);
                            dialog.show();
                        }else{
                            activity.uploadStripSelection();
                        }
                    } else {
                        Logger.d("写 db 耗时操作 没权限");
                    }
                    break;
                // Code 101 is posted directly by the save click when there is no network, after
                // the progress dialog was already shown.
                case 101:
                    DialogUtil.dismissDialog(activity.progressDialog, activity);
                    Toast.makeText(activity, activity.getString(R.string.user_login_signin_toast_902), Toast.LENGTH_SHORT).show();
                    break;
                // Codes 102 and 999 are server result codes from the worker thread; each shows its
                // own message and passes the code to the error dialog.
                case 102:
                    DialogUtil.dismissDialog(activity.progressDialog, activity);
                    DialogUtil.showErrorDialog(activity.getResources().getString(R.string.user_login_signin_toast_901), 102, activity);
                    break;
                case 999:
                    DialogUtil.dismissDialog(activity.progressDialog, activity);
                    DialogUtil.showErrorDialog(activity.getResources().getString(R.string.user_login_signin_toast_999), 999, activity);
                    break;
                case 213://更新上传服务器成功
                    // A successful upload sets the sync-meter status to 1. If the last used device
                    // is "BG5", the flow continues to the meter sync step and this screen closes.
                    // Otherwise the change confirmation opens with from=1, which hides its cancel
                    // button, and this screen stays underneath.
                    StripSPUtil.setSyncMeterStatus(activity, 1);
                    if(MeasureDelegate.getInstance(activity).getLastUsedDeviceType(activity).equals("BG5")){
                        activity.startActivity(new Intent(activity,SyncWithMeterStep2Activity.class));
                        activity.finish();
                    }else{
                        Intent intentChanged = new Intent(activity, TestStripTypeChangedActivity.class);
                        intentChanged.putExtra("from",1);
                        activity.startActivity(intentChanged);
                        activity.overridePendingTransition(R.anim.fade_out,R.anim.fade_in);
                    }

                    break;
                // Code 222 covers HTTP errors, IO failures, an unexpected host list size and
                // failed uploads; 211 is a server result code shown with the same text.
                case 222:
                    DialogUtil.dismissDialog(activity.progressDialog, activity);
                    DialogUtil.showErrorDialog(activity.getString(R.string.strip_set_failed), 222, activity);
                    break;
                case 211:
                    DialogUtil.dismissDialog(activity.progressDialog, activity);
                    DialogUtil.showErrorDialog(activity.getString(R.string.strip_set_failed), 211, activity);
                    break;
                default:
                    // Any other server result code is shown as its bare number; for example, a
                    // result of "205" shows the text "205".
                    DialogUtil.dismissDialog(activity.progressDialog, activity);
                    DialogUtil.showMessageDialog(msg.what + "", activity);
            }
        }
    }

    private void initViews(){


        // The layout must be set before any findViewById call below, otherwise every lookup
        // returns null.
        setContentView(R.layout.activity_usaselectstriptype);


        godRadio = (AppCompatRadioButton) findViewById(R.id.god_radio);
        gdhRadio = (AppCompatRadioButton) findViewById(R.id.gdh_radio);
        godLayout = (RelativeLayout) findViewById(R.id.god);
        gdhLayout = (RelativeLayout) findViewById(R.id.gdh);
        saveButton = (RelativeLayout) findViewById(R.id.save_btn);
        backLayout = (RelativeLayout) findViewById(R.id.back_rel);
        messageText = (TextView) findViewById(R.id.selectstrip_msg);

        qrCodedText = (TextView) findViewById(R.id.qr_coded);
        qrModelText = (TextView) findViewById(R.id.qr_modle);
        whiteStripText = (TextView) findViewById(R.id.whitestrip);
        nonCodedText = (TextView) findViewById(R.id.non_coded);
        blueStripText = (TextView) findViewById(R.id.bluestrip);
        noCodeModelText = (TextView) findViewById(R.id.nocode_model);
        gdhNotificationText = (TextView) findViewById(R.id.gdh_notification);

        // This looks up the same id as gdhNotificationText, so both fields refer to one view.
        gdhNoticeView = (TextView) findViewById(R.id.gdh_notification);

        gdnCoverLayout = (RelativeLayout) findViewById(R.id.gdn_cover);
        gdhRelLayout = ((RelativeLayout) findViewById(R.id.gdh_rel));



        messageText.setTypeface(MyApplication.regularTypeface);
        qrCodedText.setTypeface(MyApplication.regularTypeface);
        qrModelText.setTypeface(MyApplication.regularTypeface);
        whiteStripText.setTypeface(MyApplication.regularTypeface);
        nonCodedText.setTypeface(MyApplication.regularTypeface);
        blueStripText.setTypeface(MyApplication.regularTypeface);
        noCodeModelText.setTypeface(MyApplication.regularTypeface);
        gdhNotificationText.setTypeface(MyApplication.regularTypeface);

        // These four labels were given the regular typeface just above. The later call wins, so
        // they end up with the default bold face.
        qrCodedText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        whiteStripText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        nonCodedText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        blueStripText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        requestApi = NetManager.getInstance().getRequestApi();
        // requestApi and handler must exist before listeners are attached, because a save click
        // uses both.
        handler = new UIHandler(USAselectStripTypeActivity.this);

        // Config 0: only GOD strips are selectable; config 2: both strip types
        if (StripSPUtil.getSupportStripType(this) == 0){
            // In this mode the GDH radio and row get no listener, so GDH cannot be selected. GOD
            // is pre-checked and the cover and notice are shown over the GDH area. With any
            // supported type other than 0 or 2, no listeners are attached at all, so no control
            // responds.
            backLayout.setOnClickListener(this);
            godRadio.setOnClickListener(this);
            godLayout.setOnClickListener(this);
            saveButton.setOnClickListener(this);

            gdhRadio.setChecked(false);
            godRadio.setChecked(true);
            gdnCoverLayout.setVisibility(View.VISIBLE);
            gdhNoticeView.setVisibility(View.VISIBLE);
            gdhRelLayout.setVisibility(View.INVISIBLE);
        }else if (StripSPUtil.getSupportStripType(this) ==2)
        {
            backLayout.setOnClickListener(this);
            godRadio.setOnClickListener(this);
            gdhRadio.setOnClickListener(this);
            godLayout.setOnClickListener(this);
            gdhLayout.setOnClickListener(this);
            saveButton.setOnClickListener(this);

            gdnCoverLayout.setVisibility(View.GONE);
            gdhNoticeView.setVisibility(View.GONE);
            gdhRelLayout.setVisibility(View.VISIBLE);

            // The stored type is pre-checked. An unknown value leaves both unchecked, and
            // stripChanged stays false until a row is tapped.
            if(StripSPUtil.getStripType(USAselectStripTypeActivity.this).equals("GDH")){
                gdhRadio.setChecked(true);
                godRadio.setChecked(false);
            }else if(StripSPUtil.getStripType(USAselectStripTypeActivity.this).equals("GOD")){
                gdhRadio.setChecked(false);
                godRadio.setChecked(true);
            }else{
                gdhRadio.setChecked(false);
                godRadio.setChecked(false);
            }

        }
    }

    /**
     * Reports selection status 1. HTTP 200 with a body result of 200 posts 213, and every other
     * reply or a network failure posts 222, so the handler always receives exactly one of the two
     * codes.
     */
    private void uploadStripSelection(){

        requestApi = NetManager.getInstance().getRequestApi();
        requestApi.uploadUserStripStatus(MyApplication.accessToken,MyApplication.userName,"strips_selected_status ",1).enqueue(new Callback<StripChangeBasicModel<UserStatus>>() {
            @Override
            public void onResponse(Call<StripChangeBasicModel<UserStatus>> call, Response<StripChangeBasicModel<UserStatus>> response) {
                if(response.code() == 200){
                    if(response.body().getResultMessage() ==200){

                        handler.sendEmptyMessage(213);
                    }else{
                        handler.sendEmptyMessage(222);
                    }
                }else{
                    handler.sendEmptyMessage(222);
                }
            }

            @Override
            public void onFailure(Call<StripChangeBasicModel<UserStatus>> call, Throwable t) {
                handler.sendEmptyMessage(222);
            }
        });
    }


    @RequiresApi
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.god_radio:
            case R.id.god:
                // GOD strips cannot be used with a BG5S meter
                if (MeasureDelegate.getInstance(this).getLastUsedDeviceType(this).equals("BG5S")) {
                    // Tapping the radio has already checked it, so it is unchecked again; tapping
                    // the row changes nothing, and stripChanged keeps its last value.
                    if (v.getId() == R.id.god_radio) {
                        godRadio.setChecked(false);
                    }
                    return;
                }
                // Both branches make save clickable and blue. They differ only in stripChanged,
                // and "GOD".equals treats a null stored type as a change.
                gdhRadio.setChecked(false);
                godRadio.setChecked(true);
                if (!"GOD".equals(StripSPUtil.getStripType(this))) {

                    saveButton.setClickable(true);
                    saveButton.setFocusable(true);
                    saveButton.setBackgroundResource(R.drawable.shape_button_blue);
                    stripChanged = true;

                }else{

                    saveButton.setClickable(true);
                    saveButton.setFocusable(true);
                    saveButton.setBackgroundResource(R.drawable.shape_button_blue);
                    stripChanged = false;
                }
                break;

            case R.id.gdh_radio:
            case R.id.gdh:
                gdhRadio.setChecked(true);
                godRadio.setChecked(false);

                // Same rule as for GOD: choosing the type already stored means save will just
                // close the screen.
                if (!"GDH".equals(StripSPUtil.getStripType(this))) {

                    saveButton.setClickable(true);
                    saveButton.setFocusable(true);
                    saveButton.setBackgroundResource(R.drawable.shape_button_blue);
                    stripChanged = true;

                } else {
                    saveButton.setClickable(true);
                    saveButton.setFocusable(true);
                    saveButton.setBackgroundResource(R.drawable.shape_button_blue);
                    stripChanged = false;

                }
                break;

            case R.id.save_btn:

                if (stripChanged) {
                    if (gdhRadio.isChecked()) {
                        selectedStripType = "GDH";
                    } else if (godRadio.isChecked()) {
                        selectedStripType = "GOD";
                    }
                    // The progress dialog is shown before the network check, which is why code 101
                    // has to dismiss it.
                    progressDialog = DialogUtil.showProgressDialog(this, getString(R.string.setting_user_proDia_message_upload));
                    if (!NetworkUtil.isNetworkAvailable(this)) {
                        handler.sendEmptyMessage(101);
                        return;
                    }
                    // The blocking execute calls run on this worker thread, and every result is
                    // handed back through the handler instead of touching views here.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Response<BasicModel<HostListModel>> response = requestApi.getServicesList(MyApplication.abgVersion).execute();
                                if (response.code() == 200) {
                                    // The service list reports success with the string "100". Any
                                    // other result string is parsed as an integer and posted as
                                    // the message code.
                                    if (response.body().getResultMessage().equals("100")) {
                                        List<HostListModel> hostListModels = response.body().getReturnValue();
                                        // The hosts are applied only when exactly one entry comes
                                        // back; any other count is reported as message 222.
                                        if (hostListModels.size() == 1) {
                                            // The first entry's cn, us and eu hosts are saved
                                            // under user-scoped keys with suffixes 0, 1 and 2.
                                            // NetManager is then switched to the host SpCloudUtil
                                            // picks from them, and requestApi is fetched again so
                                            // the settings call goes to that host.
                                            SpManager.getInstance().put(MyApplication.userName, "_user_strip_region_host0", hostListModels.get(0).getCn());
                                            SpManager.getInstance().put(MyApplication.userName, "_user_strip_region_host1", hostListModels.get(0).getUs());
                                            SpManager.getInstance().put(MyApplication.userName, "_user_strip_region_host2", hostListModels.get(0).getEu());
                                            NetManager.getInstance().setHost(SpCloudUtil.getStripRegionHost(MyApplication.userName));
                                            requestApi = NetManager.getInstance().getRequestApi();
                                            try {
                                                Map<String, String> params = new HashMap<String, String>();
                                                params.put("UserStripType", selectedStripType);
                                                // The timestamp is the current time in milliseconds,
                                                // sent as a decimal string.
                                                params.put("UnixTS", System.currentTimeMillis() + "");
                                                AndonLogUtils.logDebug("hss", "params.toString()=" + params.toString());
                                                Response<BasicModel<Object>> response1 = requestApi.setUserStripSettings(MyApplication.accessToken, MyApplication.userName, params).execute();
                                                if (response1.code() == 200) {
                                                    AndonLogUtils.logDebug("hss", "response1.body().getResultMessage()==" + response1.body().getResultMessage());
                                                    if (response1.body().getResultMessage().equals("100")) {
                                                        handler.sendEmptyMessage(100);
                                                    } else {
                                                        // A result other than "100" becomes the message code
                                                        // itself, so the handler's 102, 999, 211 or default
                                                        // case decides what is shown.
                                                        handler.sendEmptyMessage(Integer.parseInt(response1.body().getResultMessage()));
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
                                        handler.sendEmptyMessage(Integer.parseInt(response.body().getResultMessage()));
                                    }
                                } else {
                                    handler.sendEmptyMessage(222);
                                }
                            } catch (IOException e) {
                                handler.sendEmptyMessage(222);
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    // Without a change nothing is sent or written, and the screen just closes.
                    finish();
                }
                break;

            case R.id.back_rel:
                finish();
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
        // The save button stops accepting clicks before the activity is torn down.
        saveButton.setClickable(false);
        saveButton.setFocusable(false);
        super.onDestroy();
    }
}
