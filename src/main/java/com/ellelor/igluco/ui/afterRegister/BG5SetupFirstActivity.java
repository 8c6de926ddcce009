/*
 * Shows the first setup screen for a nearby-device meter and opens BG5SetUpActivity once the
 * nearby permissions from BasePermission are granted. Tapping the setup area calls
 * requestBlePermissions. That method resets the inherited permissionRequested flag and asks
 * PermissionUtil for the permissions. onAllow then checks the full set again and opens the next
 * screen at most once per request. The "isFromAdd" and "from" extras read in onCreate go on to the
 * next screen, and "isFromAdd" also picks the back target. The title text is set first from the
 * stored meter type and then from the device locale.
 */
package com.ellelor.igluco.ui.afterRegister;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.ui.BaseActivityCommon;
import com.ellelor.igluco.utils.BasePermission;
import com.ellelor.igluco.utils.SharedPreferences.MeterSPUtil;
import com.ellelor.igluco.utils.view.SystemBarTintManager;
import com.ixtavex.kit.permission.PermissionUtil;
import com.ixtavex.kit.utils.AndonLogUtils;

import java.util.Locale;

import brivaza.androidBg.start.R;
import brivaza.androidBg.start.databinding.ActivityBg5setupfirstBinding;

public class BG5SetupFirstActivity extends BaseActivityCommon {

    private RelativeLayout permissionLayout;
    private RelativeLayout backLayout;
    private boolean fromAdd = false;
    private int fromSource;
    private TextView alignText;

    private void requestBlePermissions() {
        // Reset here so that each tap can go ahead again. onAllow sets it, so later allow
        // callbacks from the same request cannot open the next screen a second time.
        permissionRequested = false;
        PermissionUtil.requestPermissions(BG5SetupFirstActivity.this, BasePermission.getNearbyPermissions(),
                new PermissionUtil.OnGrantResultListener() {
                    @Override
                    public void onNoAsk(String permissionName) {
                        AndonLogUtils.log("BG5SetupFirstActivity:", "--BlePermissions--, permissionName:"
                                + permissionName + "，onRequestNoAsk");
                        // Both denial callbacks end in handlePermissionDenied; nothing here moves on
                        // after a denial.
                        handlePermissionDenied(permissionName);
                    }

                    @Override
                    public void onRefuse(String permissionName) {
                        AndonLogUtils.log("BG5SetupFirstActivity:", "--BlePermissions--, permissionName:"
                                + permissionName + "，onRequestRefuse");
                        handlePermissionDenied(permissionName);
                    }

                    @Override
                    public void onAllow(String permissionName) {
                        boolean isGranted = PermissionUtil.hasPermissions(BG5SetupFirstActivity.this, BasePermission.getNearbyPermissions());
                        AndonLogUtils.log("BG5SetupFirstActivity:", "--BlePermissions--, permissionName:" + permissionName + "，isGranted：" + isGranted);

                        // Goes ahead when every nearby permission is held or the callback reports
                        // "all". For example, if two permissions are needed and only one is
                        // granted, isGranted is false and nothing opens until a later callback
                        // passes.
                        if (!permissionRequested&&(isGranted||"all".equals(permissionName))) {
                            permissionRequested = true;
                            openSetUpActivity();
                        }
                    }
                });
    }

    private void onPermissionClick(View view) {
        requestBlePermissions();
    }

    private void onBackClick(View view) {
        // Same choice as the back key in onKeyDown. From the add flow it simply closes; otherwise
        // it opens SetUpDeviceActivity and then closes.
        if (fromAdd) {
            finish();
        } else {
            Intent intent = new Intent();
            intent.setClass(BG5SetupFirstActivity.this, SetUpDeviceActivity.class);
            startActivity(intent);
            finish();
        }
    }
    TextView secondaryText ;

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

    /**
     * Passes both extras on unchanged, then finishes so that back from BG5SetUpActivity skips this
     * screen.
     */
    private void openSetUpActivity() {
        Intent intent = new Intent(BG5SetupFirstActivity.this, BG5SetUpActivity.class);
        intent.putExtra("isFromAdd", fromAdd);
        intent.putExtra("from", fromSource);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.top_bg_color);

        ActivityBg5setupfirstBinding binding = ActivityBg5setupfirstBinding.inflate(getLayoutInflater());
       setContentView(binding.getRoot());


        fromAdd = getIntent().getBooleanExtra("isFromAdd", false);
        fromSource = getIntent().getIntExtra("from", 0);

        alignText = binding.alignTxt;
        permissionLayout = binding.setupRel;
        secondaryText = binding.titleTxt;
        // Meter types 1 and 2 pick their product names. Any other value leaves the layout text
        // unchanged until the locale check below.
        int curMeterType = MeterSPUtil.getMeterType(this);
        switch (curMeterType) {
            case 1:
                alignText.setText(getString(R.string.wireless_glucometer2));
                secondaryText.setText(getString(R.string.wireless_glucometer2));
                break;
            case 2:
                alignText.setText(getString(R.string.smart_s));
                secondaryText.setText(getString(R.string.smart_s));
                break;
        }
        alignText.setTypeface(MyApplication.regularTypeface);

        // This check runs after the switch and always overwrites both texts. US or CA gets the
        // smart string; every other country, including an empty one, gets gluco.
        if (!Locale.getDefault().getCountry().equals("US")
                && !Locale.getDefault().getCountry().equals("CA")) {
            alignText.setText(R.string.gluco);
            secondaryText.setText(R.string.gluco);
        } else {
            alignText.setText(R.string.smart);
            secondaryText.setText(R.string.smart);
        }
        backLayout = binding.backRel;
        // permissionLayout is the setup_rel view, so tapping it starts the permission request.
        permissionLayout.setOnClickListener(view -> onPermissionClick(view));

        backLayout.setOnClickListener(view -> onBackClick(view));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for back so the default back handling does not also run. Other keys return
        // false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fromAdd) {
                finish();
            } else {
                Intent intent = new Intent();
                intent.setClass(BG5SetupFirstActivity.this, SetUpDeviceActivity.class);
                startActivity(intent);
                finish();
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
