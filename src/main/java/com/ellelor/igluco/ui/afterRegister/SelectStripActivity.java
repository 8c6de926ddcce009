/*
 * Lets the user choose between two test strip types, GOD and GDH, saves the choice, then leaves in
 * the way chosen by the "login" extra. onCreate inflates and binds the layout, shows a warning
 * dialog whose text depends on the user's region flag, reads the extra and disables the save
 * button. Tapping a row checks its radio button and enables save. Saving writes the type through
 * StripSPUtil, may update TB_UserInfo for MyApplication.userName, and then opens MainActivity,
 * finishes, or finishes with result 1. The static isActive flag is true from onCreate until
 * onDestroy.
 */
package com.ellelor.igluco.ui.afterRegister;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.ui.BaseActivityCommon;
import com.ellelor.igluco.ui.MainActivity;
import com.ellelor.igluco.utils.SharedPreferences.StripSPUtil;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.LogUtil;
import com.ellelor.igluco.utils.ToastUtil;
import com.ellelor.igluco.utils.view.MaterialDialog;

import java.util.Locale;

import brivaza.androidBg.start.R;

/**
 * 选择试条类型
 */
public class SelectStripActivity extends BaseActivityCommon {

    @Bind(R.id.back)
    ImageView back;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.god_radio)
    AppCompatRadioButton godRadio;
    @Bind(R.id.god_layout)
    RelativeLayout godLayout;
    @Bind(R.id.gdh_radio)
    AppCompatRadioButton gdhRadio;
    @Bind(R.id.gdh_layout)
    RelativeLayout gdhLayout;
    @Bind(R.id.save)
    LinearLayout save;
    private MaterialDialog warningDialog;

    /**
     * Uses type 2 with request code 0, so a successful save calls setResult(1) and returns to the
     * caller.
     */
    public static void startForResult(Activity mActivity) {
        mActivity.startActivityForResult(createIntent(mActivity, 2), 0);
    }

    /**
     * Any intentType is accepted, but only 0 to 3 lead anywhere after saving.
     */
    public static void start(Context mAtivity, int intentType) {
        mAtivity.startActivity(createIntent(mAtivity, intentType));
    }

    @NonNull
    private static Intent createIntent(Context mAtivity, int intentType) {
        Intent mIntent = new Intent(mAtivity, SelectStripActivity.class);
        mIntent.putExtra("login", intentType);
        return mIntent;
    }

    // value of the "login" extra, decides where to go after saving
    private int loginType = -1;

    /**
     * The back icon is hidden and onBackPressed does nothing, so the user can only leave by
     * saving. The radios are made unclickable, so their state changes only through the row taps
     * handled in onClick.
     */
    private void initView() {
        back.setVisibility(View.INVISIBLE);
        title.setText(getString(R.string.select_activity_title));
        godRadio.setClickable(false);
        gdhRadio.setClickable(false);
    }

    @OnClick({R.id.god_layout, R.id.gdh_layout, R.id.save})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.god_layout:
                selectGod();
                break;
            case R.id.gdh_layout:
                selectGdh();
                break;
            case R.id.save:
                saveStripType();
                break;
        }
    }

    /**
     * The other radio is unchecked explicitly, so at most one is checked. Rows are the only place
     * save becomes clickable again after onCreate disables it.
     */
    private void selectGdh() {
        gdhRadio.setChecked(true);
        godRadio.setChecked(false);

        save.setClickable(true);
        save.setBackgroundResource(R.drawable.shape_button_green);
    }

    private void selectGod() {
        gdhRadio.setChecked(false);
        godRadio.setChecked(true);

        save.setClickable(true);
        save.setBackgroundResource(R.drawable.shape_button_green);
    }

    /**
     * 更新试条信息用
     */
    private void saveStripType() {

        // GOD path: read bottleID from the first row of TB_UserInfo. If it is empty, clear
        // bottleID and StripCode for the current user before leaving. If it is set, leave without
        // writing.
        if (godRadio.isChecked()) {//if选中了radio_god
            LogUtil.logDefault(new String[]{"hss", "选中god"});
            StripSPUtil.setStripType(this, "GOD");

            Cursor cursor = new DataBaseTools(this).selectData("TB_UserInfo", (String[]) null, (String) null);
            String s = "";
            // A null or empty cursor leaves s as "", which takes the write branch.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                s = cursor.getString(cursor.getColumnIndex("bottleID"));
            }
            if (cursor != null) {
                cursor.close();
            }
            if (TextUtils.isEmpty(s)) {
                // Single quotes in the user name are doubled so the name fits inside the quoted
                // SQL literal, e.g. O'Neil becomes O''Neil.
                if (new DataBaseTools(this).updateData("TB_UserInfo",
                        "UserName = '" + (MyApplication.userName.replace("'", "''")) + "'",
                        "bottleID='',StripCode= ''")) {//写成功
                    Logger.d("db" + loginType);
                    // Types 0 and 3 open MainActivity, 1 just finishes, and 2 sets result 1 and
                    // finishes. Any other value, including the default -1, stays on this screen.
                    switch (loginType) {
                        case 0:
                            goToMain();
                            break;
                        case 1:
                            finish();
                            break;
                        case 2:
                            setResult(1);
                            finish();
                            break;
                        case 3:
                            goToMain();
                            break;
                    }
                } else {
                    // The strip type is already stored in preferences at this point; only the
                    // database write failed, so the screen stays open.
                    ToastUtil.showToast(this, "没写数据库权限");
                    Logger.d("写 db 耗时操作 没权限");
                }

            } else {
                switch (loginType) {
                    case 0:
                        goToMain();
                        break;
                    case 1:
                        finish();
                        break;
                    case 2:
                        setResult(1);
                        finish();
                        break;
                    case 3:
                        goToMain();
                        break;
                }
            }
            LogUtil.logDefault(new String[]{"hss", "选择的试条类型：" + StripSPUtil.getStripType(this)});
            // Returning here keeps the GDH code below for the case where GOD is not checked.
            return;
        }
        // Reached when the GOD radio is unchecked; since save is only enabled by a row tap, GDH
        // was the last row chosen.
        LogUtil.logDefault(new String[]{"hss", "选中gdh"});
        StripSPUtil.setStripType(this, "GDH");
        LogUtil.logDefault(new String[]{"hss", "选择的试条类型：" + StripSPUtil.getStripType(this)});
        // GDH always writes fixed bottleID and StripCode values for the user. On success it also
        // sets MyApplication.stripCodeRequired to false, then leaves by the same loginType mapping
        // as the GOD path.
        if (new DataBaseTools(this).updateData("TB_UserInfo", "UserName = '" + (MyApplication.userName.replace("'", "''")) + "'", "bottleID='4294967295',StripCode= '123456e10adc3949ba59abbe56e057f20f883e'")) {
            // 写成功
            MyApplication.stripCodeRequired = false;
            switch (loginType) {
                case 0:
                    goToMain();
                    break;
                case 1:
                    finish();
                    break;
                case 2:
                    setResult(1);
                    finish();
                    break;
                case 3:
                    goToMain();
                    break;
            }
        } else {
            // 写失败
            ToastUtil.showToast(this, "没写数据库权限");
            Logger.d("写 db 耗时操作 没权限");
        }

    }

    /**
     * Static, so it is shared by every instance: set in onCreate and cleared in onDestroy.
     */
    public static boolean isActive = false;
    /**
     * Finishing after starting MainActivity keeps this screen out of the back stack.
     */
    private void goToMain(){
        final Intent mIntent = new Intent();
        mIntent.setClass(this, MainActivity.class);
        startActivity(mIntent);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_strip);
        ButterKnife.bind(this);

        // The dialog is built and shown on every onCreate, including recreation of the activity.
        warningDialog = new MaterialDialog(this);
        warningDialog.setTitleText(getString(R.string.warning));

        int hostType = Method.getRegionFlag(SelectStripActivity.this, MyApplication.userName);
        Log.e("hss", "hostType==" + hostType);

        Log.e("hss", "MyApplication.userName==" + MyApplication.userName);
        Log.e("hss", "Locale.getDefault().getLanguage()==" + Locale.getDefault().getLanguage());
        // Region flags 0 and 1 get one support contact appended and 2 gets another; any other flag
        // sets no message text.
        if (hostType == 1 || hostType == 0) {
            warningDialog.setMessageText(getString(R.string.warning_strip_change) + " support@meter-support.example.");
        } else if (hostType == 2) {
            warningDialog.setMessageText(getString(R.string.warning_strip_change) + " support@meter-support-eu.example.");
        }
        warningDialog.setMessageTextSize(13);
        warningDialog.addSecondButton(getString(R.string.yes), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                warningDialog.dismiss();
            }
        });
        // Not cancellable, so only the yes button closes it.
        warningDialog.setCancelable(false);
        warningDialog.show();

        // Falls back to -1 when the extra is absent, which makes saving store the type without
        // navigating.
        loginType = getIntent().getIntExtra("login", -1);
        initView();
        // This must follow ButterKnife.bind, because the binder's setOnClickListener makes save
        // clickable; it keeps save inert until a strip row is tapped.
        save.setClickable(false);

        isActive = true;
    }

    /**
     * Back presses are ignored on purpose, so the screen is left only through save.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared here so isActive reflects only a live instance.
        isActive = false;
    }
}
