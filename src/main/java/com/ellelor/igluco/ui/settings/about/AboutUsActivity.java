/*
 * Shows the installed version name through R.string.about_version below a tinted status bar; the
 * back control closes the screen.
 */
package com.ellelor.igluco.ui.settings.about;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ellelor.igluco.ui.BaseActivityCommon;
import com.ellelor.igluco.utils.view.SystemBarTintManager;

import brivaza.androidBg.start.R;

/**
 * Names the app and the version installed.
 */
public class AboutUsActivity extends BaseActivityCommon {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar tint is set before the layout is applied.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.top_bg_color);
        setContentView(R.layout.activity_aboutus);
        findViewById(R.id.back_rel).setOnClickListener(this::onBackClick);
        TextView versionText = (TextView) findViewById(R.id.version_txt);
        // If the package info can't be found, the version text keeps its layout value and the
        // error is only printed.
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionText.setText(getString(R.string.about_version, versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishing returns the user to the screen below.
     */
    private void onBackClick(View view) {
        finish();
    }
}
