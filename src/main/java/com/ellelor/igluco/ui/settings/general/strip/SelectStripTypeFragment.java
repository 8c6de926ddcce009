/*
 * Lets the user choose between the GOD and GDH strip types and saves the choice. onCreate
 * pre-checks the radio that matches the type stored in StripSPUtil and shows a warning dialog.
 * Tapping a row checks its radio and enables save only when that row differs from the stored type.
 * Save updates the user's row in TB_UserInfo and, only if that update succeeds, stores the new
 * type, sets the two MyApplication flags and closes the screen.
 */
package com.ellelor.igluco.ui.settings.general.strip;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.ui.BaseActivityCommon;
import com.ellelor.igluco.utils.SharedPreferences.StripSPUtil;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.view.MaterialDialog;

import brivaza.androidBg.start.R;

/**
 * Activity that switches the stored strip type between "GOD" and "GDH" through StripSPUtil. A
 * warning dialog is shown each time it is created.
 */
public class SelectStripTypeFragment extends BaseActivityCommon {

    /**
     * These fields are filled by the generated ViewBinder during ButterKnife.bind in onCreate, so
     * they are null before that call.
     */
    @Bind(R.id.god_radio)
    AppCompatRadioButton godRadio;
    @Bind(R.id.god_layout)
    RelativeLayout godLayout;
    @Bind(R.id.god_notification)
    TextView godNotification;
    @Bind(R.id.god_text)
    LinearLayout godText;
    @Bind(R.id.gdh_radio)
    AppCompatRadioButton gdhRadio;
    @Bind(R.id.gdh_layout)
    RelativeLayout gdhLayout;
    @Bind(R.id.gdh_text)
    LinearLayout gdhText;
    @Bind(R.id.save)
    LinearLayout save;
    @Bind(R.id.back_rel)
    RelativeLayout back_rel;

    /**
     * Single handler for all five bound click targets; the switch on the view id picks the action.
     */
    @OnClick({R.id.back_rel, R.id.god_layout, R.id.god_notification,
            R.id.gdh_layout, R.id.save})
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.back_rel:
                finish();
                break;

            case R.id.god_layout:
                gdhRadio.setChecked(false);
                godRadio.setChecked(true);
                // Tapping the row that is already chosen collapses its description again while its
                // radio stays checked.
                if (godText.getVisibility() != View.VISIBLE) {
                    godText.setVisibility(View.VISIBLE);
                } else {
                    godText.setVisibility(View.GONE);
                }
                gdhText.setVisibility(View.GONE);
                // Save turns green and clickable only when the tap moves away from the stored
                // type; for example, with GDH stored, tapping the GOD row enables it, and with GOD
                // stored it stays grey and unclickable.
                if ("GDH".equals(StripSPUtil.getStripType(this))) {
                    save.setClickable(true);
                    save.setBackgroundResource(R.drawable.shape_button_green);
                } else {
                    save.setClickable(false);
                    save.setBackgroundResource(R.drawable.shape_button_grey);
                }


                break;

            case R.id.god_notification:
                // The extra fromwhich=1 is passed to NotificationsActivity with the intent.
                Intent intent = new Intent(this, NotificationsActivity.class);
                intent.putExtra("fromwhich", 1);
                startActivity(intent);
                break;

            case R.id.gdh_layout:
                gdhRadio.setChecked(true);
                godRadio.setChecked(false);
                if (gdhText.getVisibility() != View.VISIBLE) {
                    gdhText.setVisibility(View.VISIBLE);
                } else {
                    gdhText.setVisibility(View.GONE);
                }
                godText.setVisibility(View.GONE);
                // Mirror of the GOD case: save is enabled only when GOD is the stored type.
                if ("GOD".equals(StripSPUtil.getStripType(this))) {
                    save.setClickable(true);
                    save.setBackgroundResource(R.drawable.shape_button_green);
                } else {
                    save.setClickable(false);
                    save.setBackgroundResource(R.drawable.shape_button_grey);
                }


                break;

            case R.id.save:
                // The stored type is checked again, so pressing save for the type already stored
                // does nothing and leaves the screen open.
                if (gdhRadio.isChecked()) {
                    if (!StripSPUtil.getStripType(this).equals("GDH")) {
                        DataBaseTools dbHelper = new DataBaseTools(this);
                        // Single quotes in the user name are doubled before it is placed inside
                        // the quoted literal, so O'Neil becomes O''Neil; this branch writes fixed
                        // bottleID and StripCode values.
                        boolean bo = dbHelper.updateData("TB_UserInfo", "UserName = '" + MyApplication.userName.replace("'", "''") + "'", "bottleID='4294967295',StripCode= '123456e10adc3949ba59abbe56e057f20f883e'");
                        // The preference, the flags and finish() run only when updateData reports
                        // success; otherwise nothing else changes and the screen stays open.
                        if (bo) {
                            StripSPUtil.setStripType(this, "GDH");
                            // Both flags are set together, so after a switch exactly one of them
                            // is true.
                            MyApplication.isGdhStrip = true;
                            MyApplication.isGodStrip = false;
                            finish();
                        }
                    }
                    break;
                } else if (godRadio.isChecked()) {
                    if (!StripSPUtil.getStripType(this).equals("GOD")) {
                        DataBaseTools dbHelper = new DataBaseTools(this);
                        // The GOD branch sets bottleID to an empty string but writes the same
                        // StripCode as the GDH branch.
                        boolean bo = dbHelper.updateData("TB_UserInfo", "UserName = '" + MyApplication.userName.replace("'", "''") + "'", "bottleID='',StripCode= '123456e10adc3949ba59abbe56e057f20f883e'");
                        if (bo) {
                            StripSPUtil.setStripType(this, "GOD");
                            MyApplication.isGdhStrip = false;
                            MyApplication.isGodStrip = true;
                            finish();
                        }
                    }
                    break;
                } else {
                    Log.d("zw", "33333");
                    break;
                }
            default:
                break;
        }


    }


    /**
     * Held in a field so that onDestroy can dismiss the dialog.
     */
    private MaterialDialog warningDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e("hss","onCreate");
        setContentView(R.layout.fragment_select_strip_type);
        ButterKnife.bind(this);

        // A stored value other than GDH or GOD leaves both radios unchecked.
        if (StripSPUtil.getStripType(this).equals("GDH")) {
            gdhRadio.setChecked(true);
            godRadio.setChecked(false);
        } else if (StripSPUtil.getStripType(this).equals("GOD")) {
            gdhRadio.setChecked(false);
            godRadio.setChecked(true);
        } else {
            gdhRadio.setChecked(false);
            godRadio.setChecked(false);
        }

        // Any dialog still held in the field is dismissed before a new one replaces it.
        if(warningDialog!=null) {
            warningDialog.dismiss();
        }
        warningDialog = new MaterialDialog(this);
        warningDialog.setTitleText(getString(R.string.warning));
        warningDialog.setMessageTextSize(13);
        // The region flag picks which support contact is appended to the warning: one contact for
        // 0 or 1, another for 2, and no message text for any other value.
        int type = Method.getRegionFlag(SelectStripTypeFragment.this, MyApplication.userName);
        if (type == 1 || type == 0) {
            warningDialog.setMessageText(getString(R.string.warning_strip_change) + " support@us.meterhelp.example");
        } else if (type == 2) {
            warningDialog.setMessageText(getString(R.string.warning_strip_change) + " support@eu.meterhelp.example");
        }
        warningDialog.addSecondButton(getString(R.string.yes), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                warningDialog.dismiss();
            }
        });
        // The dialog is made non-cancelable; the yes button's listener is the dismiss path set up
        // here.
        warningDialog.setCancelable(false);
        warningDialog.show();

    }

    @Override
    public void onResume() {
        Log.e("hss","onResume");
        super.onResume();
        Log.e("hss","mMaterialDialog.show()");

    }

    @Override
    public void onStart() {
        Log.e("hss","onstart");
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before the activity is destroyed, so it does not outlive the
        // activity's window.
        if (warningDialog != null) {
            warningDialog.dismiss();
        }
        super.onDestroy();
    }
}
