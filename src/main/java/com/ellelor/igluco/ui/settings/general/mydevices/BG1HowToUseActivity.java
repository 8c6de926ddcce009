/*
 * Shows the BG1 how-to screen under a tinted translucent status bar. Back closes it, and the
 * how-to row opens HowToUseActivity tagged with the BG1 device type while this screen stays in the
 * back stack.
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

import brivaza.androidBg.start.R;

public class BG1HowToUseActivity extends BaseActivityCommon {
    private RelativeLayout backLayout, howToUseLayout;

    private TextView htuText;

    /**
     * OR-ing sets the translucent-status bit and AND-ing its complement clears it, leaving the
     * other window flags untouched. The changed params take effect only when they are written back
     * with setAttributes.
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
        // The translucent flag and the tint colour are applied before setContentView, so the
        // layout is inflated under the coloured status bar.
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.top_bg_color);
        setContentView(R.layout.activity_bg1howuse);
        htuText = findViewById(R.id.htu_txt);
        htuText.setTypeface(MyApplication.regularTypeface);
        backLayout = findViewById(R.id.back_rel);
        howToUseLayout = findViewById(R.id.howtouse_rel);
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
                intent.setClass(BG1HowToUseActivity.this,
                        HowToUseActivity.class);
                Bundle bundle = new Bundle();
                // The value 7 for fromWhichActivity and the device type "BG1" are passed as they
                // stand to HowToUseActivity.
                bundle.putInt("fromWhichActivity", 7);
                intent.putExtras(bundle);
                intent.putExtra("DeviceType", "BG1");
                startActivity(intent);
            }
        });
    }
}
