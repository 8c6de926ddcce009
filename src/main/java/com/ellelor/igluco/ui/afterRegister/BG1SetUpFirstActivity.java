/*
 * Shows the first setup screen for one meter type and only lets the user move on once the
 * microphone permission is granted. Tapping the setup area starts BG1SetUpActivity at once if
 * RECORD_AUDIO is already granted. Otherwise it requests the permission with code 6, and
 * onRequestPermissionsResult does the same launch when the grant comes back. The "isFromAdd" and
 * "from" extras read in onCreate are passed on unchanged. "isFromAdd" also decides where back
 * goes: true just closes this screen, false opens SetUpDeviceActivity first.
 */
package com.ellelor.igluco.ui.afterRegister;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.ui.BaseActivityCommon;
import com.ellelor.igluco.utils.view.SystemBarTintManager;

import brivaza.androidBg.start.R;

public class BG1SetUpFirstActivity extends BaseActivityCommon {

    private RelativeLayout setupLayout;
    private RelativeLayout backLayout;
    /**
     * Read from the "isFromAdd" extra. It is false when the extra is absent, which sends back
     * navigation to SetUpDeviceActivity.
     */
    private boolean fromAdd = false;
    /**
     * Read from the "from" extra, 0 when absent, and only passed on to BG1SetUpActivity.
     */
    private int fromSource;
    private TextView alignText;

    /**
     * Sets or clears only the translucent-status bit in the window flags and keeps every other
     * flag. For example, on=true ORs the bit in, and on=false masks it out with its complement.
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
        // The status bar is made translucent before the tint manager colours it with top_bg_color.
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.top_bg_color);

        this.setContentView(R.layout.activity_bg1setupfirst);

        fromAdd = getIntent().getBooleanExtra("isFromAdd", false);
        fromSource = getIntent().getIntExtra("from", 0);

        alignText = (TextView) findViewById(R.id.align_txt);
        setupLayout = (RelativeLayout) findViewById(R.id.setup_rel);
        alignText.setTypeface(MyApplication.regularTypeface);
        alignText.setText("Align");
        backLayout = (RelativeLayout) findViewById(R.id.back_rel);
        setupLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (ContextCompat.checkSelfPermission(BG1SetUpFirstActivity.this, Manifest.permission.RECORD_AUDIO) !=
                        PackageManager.PERMISSION_GRANTED) {
                    // The rationale toast is only extra. The request below runs either way and the
                    // click then returns, so the next screen opens only from the permission
                    // callback.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(BG1SetUpFirstActivity.this, Manifest.permission.RECORD_AUDIO)) {
                        Toast.makeText(BG1SetUpFirstActivity.this, getResources().getString(R.string.permission_record_audio), Toast.LENGTH_SHORT).show();
                    }
                    // Code 6 must match the case in onRequestPermissionsResult, or a grant would
                    // never open the next screen.
                    ActivityCompat.requestPermissions(BG1SetUpFirstActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 6);
                    return;
                }

                Intent intent = new Intent(BG1SetUpFirstActivity.this, BG1SetUpActivity.class);
                intent.putExtra("isFromAdd", fromAdd);
                intent.putExtra("from", fromSource);
                startActivity(intent);
                // finish() removes this screen so that back from the next screen does not return
                // here.
                finish();
            }
        });

        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (fromAdd) {
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(BG1SetUpFirstActivity.this, SetUpDeviceActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same rule as the back button. It returns true, which marks the
        // key as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fromAdd) {
                finish();
            } else {
                Intent intent = new Intent();
                intent.setClass(BG1SetUpFirstActivity.this, SetUpDeviceActivity.class);
                startActivity(intent);
                finish();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // A cancelled request can arrive with empty arrays. Returning early keeps permissions[0]
        // and grantResults[0] from being read.
        if (permissions.length == 0) {
            return;
        }

        switch (requestCode) {
            case 6:
                if (permissions[0].equals(Manifest.permission.RECORD_AUDIO)) {
                    // On denial nothing happens, and the user stays on this screen to tap again.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(BG1SetUpFirstActivity.this, BG1SetUpActivity.class);
                        intent.putExtra("isFromAdd", fromAdd);
                        intent.putExtra("from", fromSource);
                        startActivity(intent);
                        finish();
                    }
                }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
