/*
 * Screen for the test-strip reminder: an on/off switch and, while it is on, a row that opens a
 * 1–10 number picker for a strip count. The state lives in the "notify_strip" SharedPreferences
 * under notifyStatus and notifyNum. onCreate reads both (defaults 1 and 5) into reminderStatus,
 * stripNum and pickerValue before initViews builds the UI from those fields. Toggling the switch
 * saves notifyStatus at once, and switching it off also resets the count to 5. The picked count is
 * saved as notifyNum only when leaving through the back row or the back key.
 */
package com.ellelor.igluco.ui.settings.general.strip;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.ui.BaseActivityCommon;
import com.ellelor.igluco.utils.AnalysisUtils;
import com.ellelor.igluco.utils.view.SystemBarTintManager;

import brivaza.androidBg.start.R;

/**
 * 试纸提醒
 */
public class TestStripNotificationsActivity extends BaseActivityCommon implements View.OnClickListener{

    private TextView testStripText,  getNotifyText,
            notifyMeText, stripNumText, stripsText, strips2Text;
    private ImageView reminderImage;
    private LinearLayout notifyLayout;
    private RelativeLayout reminderButton, backLayout, stripPickerLayout;
    private AnalysisUtils tracker;
    private NumberPicker stripPicker;

    private int reminderStatus = 0;//开关状态
    private int stripNum = 0;//已选择的试纸数量
    /**
     * Count currently shown and edited in the picker; stripNum and notifyNum take this value only
     * when the screen is left.
     */
    private int pickerValue;
    /**
     * Whether the picker row is expanded; initViews applies it, and the notify row and the switch
     * change it.
     */
    private boolean pickerVisible = false;
    private View pickerTopDivider,  reminderDivider;

    /**
     * Sets or clears only the translucent-status bit in the window flags and leaves the other
     * flags as they are; the change takes effect only once the attributes are written back with
     * setAttributes.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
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
     * Must run after setContentView and after the preferences are read, because it renders
     * stripNum, reminderStatus, pickerValue and pickerVisible as they stand.
     */
    private void initViews() {
        testStripText = (TextView) findViewById(R.id.teststrip_txt);
        getNotifyText = (TextView) findViewById(R.id.getnotify_txt);
        notifyMeText = (TextView) findViewById(R.id.notifyme_txt);
        stripNumText = (TextView) findViewById(R.id.stirp_num);
        stripsText = (TextView) findViewById(R.id.strips_txt);
        strips2Text = (TextView) findViewById(R.id.strips2_txt);
        stripPicker = (NumberPicker) findViewById(R.id.stripspicker);
        pickerTopDivider = findViewById(R.id.line4);
        stripPickerLayout = (RelativeLayout) findViewById(R.id.selectnumberpicker);
        reminderImage = (ImageView)findViewById(R.id.teststrip_img);
        reminderButton = (RelativeLayout)findViewById(R.id.teststrip_btn);
        reminderDivider = findViewById(R.id.line3);
        notifyLayout = (LinearLayout) findViewById(R.id.notify_rel);
        backLayout = (RelativeLayout) findViewById(R.id.back_rel);

        // Only a count of exactly 1 uses the singular label; 0 and 2 to 10 use the plural one.
        stripNumText.setText(stripNum+"");
        if(stripNum == 1){
            stripsText.setText(R.string.strip);
            strips2Text.setText(R.string.strip);
        }else{
            stripsText.setText(R.string.strips);
            strips2Text.setText(R.string.strips);
        }

        testStripText.setTypeface(MyApplication.regularTypeface);
        getNotifyText.setTypeface(MyApplication.regularTypeface);
        notifyMeText.setTypeface(MyApplication.regularTypeface);
        stripNumText.setTypeface(MyApplication.regularTypeface);
        stripsText.setTypeface(MyApplication.regularTypeface);
        strips2Text.setTypeface(MyApplication.regularTypeface);

        reminderButton.setOnClickListener(this);
        notifyLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);

        // A status of 1 shows the count row and its divider; any other value hides them.
        if(reminderStatus == 1){
            reminderImage.setImageResource(R.drawable.reminder_open);
            notifyLayout.setVisibility(View.VISIBLE);
            reminderDivider.setVisibility(View.VISIBLE);
        }else{
            reminderImage.setImageResource(R.drawable.reminder_close);
            notifyLayout.setVisibility(View.GONE);
            reminderDivider.setVisibility(View.GONE);
        }

        stripPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal,
                                      int newVal) {
                // tracker is assigned in onCreate before initViews, so it is set by the time the
                // user moves the picker.
                tracker.logEvent("Settings_StripNotification_StripNumber");
                stripNumText.setText(newVal+"");
                // Only pickerValue and the labels change here; nothing is written to preferences
                // until the screen is left.
                pickerValue = newVal;
                if(newVal == 1){
                    stripsText.setText(R.string.strip);
                    strips2Text.setText(R.string.strip);
                }else{
                    stripsText.setText(R.string.strips);
                    strips2Text.setText(R.string.strips);
                }
            }

        });
        // The range 1..10 is set before the stored count is applied with setValue.
        stripPicker.setMaxValue(10);
        stripPicker.setMinValue(1);
        stripPicker.setValue(pickerValue);
        setStripPickerVisible(pickerVisible);
    }

    /**
     * Changes only the two views; callers that need the pickerVisible field updated set it
     * themselves.
     */
    private void setStripPickerVisible(boolean visible){
        if(visible){
            pickerTopDivider.setVisibility(View.VISIBLE);
            stripPickerLayout.setVisibility(View.VISIBLE);
        }else{
            pickerTopDivider.setVisibility(View.GONE);
            stripPickerLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view){
        switch(view.getId()){
            case R.id.teststrip_btn: {
                // A status of 0 means off, so this branch turns the reminder on and shows the
                // count row.
                if(reminderStatus == 0){
                    reminderImage.setImageResource(R.drawable.reminder_open);
                    reminderStatus = 1;
                    notifyLayout.setVisibility(View.VISIBLE);
                    reminderDivider.setVisibility(View.VISIBLE);
                }else{
                    reminderImage.setImageResource(R.drawable.reminder_close);
                    reminderStatus = 0;
                    notifyLayout.setVisibility(View.GONE);
                    reminderDivider.setVisibility(View.GONE);
                    // Switching off also collapses an open picker and resets pickerVisible, so the
                    // picker starts closed when the reminder is turned on again.
                    if(stripPickerLayout.getVisibility() == View.VISIBLE){
                        pickerVisible = false;
                        stripPickerLayout.setVisibility(View.GONE);
                        pickerTopDivider.setVisibility(View.GONE);
                    }
                    SharedPreferences sp = getSharedPreferences("notify_strip", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();

                    // Switching off writes notifyNum 5 at once and resets stripNum and pickerValue
                    // to 5; because 5 is not 1, the plural labels are set directly.
                    editor.putInt("notifyNum", 5);
                    editor.commit();
                    stripNum = 5;
                    pickerValue = 5;
                    stripNumText.setText(stripNum+"");
                    stripsText.setText(R.string.strips);
                    strips2Text.setText(R.string.strips);

                }
                // notifyStatus is saved on every toggle in both directions, and commit writes it
                // before the switch returns.
                SharedPreferences sp = getSharedPreferences("notify_strip", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();

                editor.putInt("notifyStatus", reminderStatus);
                editor.commit();
                break;
            }

            case R.id.notify_rel:
                // When the picker opens, it is set back to pickerValue, which a switch-off may
                // have reset to 5 while the picker was closed.
                if(!pickerVisible){
                    pickerVisible = true;
                    pickerTopDivider.setVisibility(View.VISIBLE);
                    stripPickerLayout.setVisibility(View.VISIBLE);
                    stripPicker.setValue(pickerValue);
                }else{
                    pickerVisible = false;
                    pickerTopDivider.setVisibility(View.GONE);
                    stripPickerLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.back_rel: {
                // The count is saved even if the picker never moved; for example, switching off
                // and then leaving stores 5 again.
                stripNum = pickerValue;
                SharedPreferences sp = getSharedPreferences("notify_strip", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();

                editor.putInt("notifyNum", pickerValue);
                editor.commit();
                this.finish();
                break;
            }
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status-bar tint is applied only on KitKat and later, the API level that
        // setTranslucentStatus is annotated for.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager systemBarTintManager = new SystemBarTintManager(this);
            systemBarTintManager.setStatusBarTintEnabled(true);
            systemBarTintManager.setStatusBarTintResource(R.color.top_bg_color);
        }
        setContentView(R.layout.activity_teststripnotification);
        SharedPreferences sp = getSharedPreferences("notify_strip", Activity.MODE_PRIVATE);
        // With nothing stored yet, the reminder starts on with a count of 5.
        reminderStatus = sp.getInt("notifyStatus", 1);
        stripNum = sp.getInt("notifyNum", 5);
        pickerValue = stripNum;
        tracker = AnalysisUtils.getInstance();
        initViews();
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key saves pickerValue and finishes exactly as the back row does.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            stripNum = pickerValue;
            SharedPreferences sp = getSharedPreferences("notify_strip", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();

            editor.putInt("notifyNum", pickerValue);
            editor.commit();
            this.finish();
        }
        // Returns false for every key, including back after finish() has been called.
        return false;
    }

}
