/*
 * Settings screen with a switch for the sound that accompanies a measurement result. onCreate
 * tints the status bar and reads the caller's "fromwhich" extra and the stored sound preference.
 * Only then does it call initViews, which needs both values to pick the switch icon and to decide
 * whether the sound row shows. Each tap on the switch flips the in-memory flag, swaps the icon and
 * writes the new value back through UserSPUtil, so the stored preference and the icon stay in
 * step.
 */
package com.ellelor.igluco.ui.settings.general.strip;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.ui.BaseActivityCommon;
import com.ellelor.igluco.utils.SharedPreferences.StripSPUtil;
import com.ellelor.igluco.utils.SharedPreferences.UserSPUtil;
import com.ellelor.igluco.utils.view.SystemBarTintManager;

import brivaza.androidBg.start.R;

public class NotificationsActivity extends BaseActivityCommon implements View.OnClickListener {

    private RelativeLayout backLayout;
    private RelativeLayout soundButtonLayout;
    private RelativeLayout soundLayout;
    private TextView soundResultText;
    private ImageView stripImage;


    /**
     * This is 0 when the starting intent carries no "fromwhich" extra. Any other value hides the
     * sound row when the supported strip type is 2.
     */
    private int fromWhich = 0;
    private boolean isSoudResultOpen = true;

    private void initViews() {

        backLayout = (RelativeLayout) findViewById(R.id.back_rel);
        soundButtonLayout = (RelativeLayout) findViewById(R.id.testresultsound_btn);
        stripImage = (ImageView) findViewById(R.id.teststrip_img);
        soundResultText = (TextView)findViewById(R.id.test_result_sound);
        soundLayout = findViewById(R.id.testresultsound_rel);
        backLayout.setOnClickListener(this);
        soundButtonLayout.setOnClickListener(this);


        soundResultText.setTypeface(MyApplication.regularTypeface);
        if (isSoudResultOpen) {
            stripImage.setImageResource(R.drawable.reminder_open);
        } else {
            stripImage.setImageResource(R.drawable.reminder_close);
        }
        // Strip type 2 shows the row only for fromWhich 0, and type 0 always shows it. Any other
        // type leaves the visibility that the layout declares.
        if (StripSPUtil.getSupportStripType(this) == 2){
            if (fromWhich == 0){
                soundLayout.setVisibility(View.VISIBLE);
            }else {
                soundLayout.setVisibility(View.GONE);
            }
        }else if (StripSPUtil.getSupportStripType(this) == 0){
            soundLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets or clears only the translucent status bar bit through a mask, so the other window flags
     * are kept.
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
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_rel:
                finish();
                break;
            case R.id.testresultsound_btn:
                if (isSoudResultOpen) {
                    stripImage.setImageResource(R.drawable.reminder_close);
                    isSoudResultOpen = false;
                } else {

                    stripImage.setImageResource(R.drawable.reminder_open);

                    isSoudResultOpen = true;
                }
                // Persisting on every tap means the next onCreate restores the last choice.
                UserSPUtil.setMeasureResultSound(this,isSoudResultOpen);

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);

        tintManager.setStatusBarTintResource(R.color.top_bg_color);
        setContentView(R.layout.activity_notifications);

        // Read before initViews, because initViews uses it for the row visibility.
        fromWhich = getIntent().getIntExtra("fromwhich", 0);

        isSoudResultOpen = UserSPUtil.getMeasureResultSound(this);
        initViews();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;

        }
        // Returns false for every key and never calls super, so keys other than back get no
        // default handling here.
        return false;
    }
}
