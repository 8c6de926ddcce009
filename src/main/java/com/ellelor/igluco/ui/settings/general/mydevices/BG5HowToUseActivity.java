/*
 * Shows the BG5-family how-to screen under a tinted translucent status bar. The BG_TYPE extra and
 * the default locale's country decide the title, and BG_TYPE also decides which device type
 * HowToUseActivity receives when the how-to row is tapped. Back closes the screen.
 */
package com.ellelor.igluco.ui.settings.general.mydevices;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.ui.BaseActivityCommon;
import com.ellelor.igluco.utils.view.SystemBarTintManager;

import java.util.Locale;

import brivaza.androidBg.start.R;

public class BG5HowToUseActivity extends BaseActivityCommon {
    private RelativeLayout backLayout, howToUseLayout;

    private TextView htuText, titleText;

    /**
     * The translucent-status bit is set or cleared without touching other flags, and the params
     * must be written back for the change to apply.
     */
    @TargetApi(19)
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.top_bg_color);
        setContentView(R.layout.activity_bg5howuse);
        htuText = findViewById(R.id.htu_txt);
        htuText.setTypeface(MyApplication.regularTypeface);
        backLayout = findViewById(R.id.back_rel);
        howToUseLayout = findViewById(R.id.howtouse_rel);
        titleText = findViewById(R.id.title_txt);

        // BG_TYPE is -1 when the extra is absent, and it is final so the click listener below can
        // read it.
        final int bgType = getIntent().getIntExtra("BG_TYPE", -1);
        // Only 1 selects the smart-S title; any other value falls to the country check. For
        // example, with no extra and a French locale, -1 is not 1 and FR is neither US nor CA, so
        // the gluco title is used.
        if (bgType == 1) {
            titleText.setText(R.string.smart_s_glucometer);
        } else if (Locale.getDefault().getCountry().equals("US") || Locale.getDefault().getCountry().equals("CA")) {
            //区分产品显示
            titleText.setText(R.string.smart);
        } else {
            titleText.setText(R.string.gluco);
        }

        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        howToUseLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(BG5HowToUseActivity.this,
                        HowToUseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("fromWhichActivity", 7);
                intent.putExtras(bundle);
                // The same bgType test as the title: 1 sends "BG5L", and every other value,
                // including the missing-extra -1, sends "BG5". Both cases also pass
                // fromWhichActivity 7.
                if (bgType == 1) {
                    intent.putExtra("DeviceType", "BG5L");
                } else {
                    intent.putExtra("DeviceType", "BG5");
                }
                startActivity(intent);
            }
        });
    }
}
