/*
 * Shows an animated Bluetooth-search screen and, when the user taps continue, makes sure Bluetooth
 * is on before moving to the next pairing screen. If the adapter is missing or off, a dialog asks
 * permission and the yes button launches the system enable request, whose result comes back
 * through onEnableResult. The launcher is registered in onCreate and used only from that dialog.
 * goToNextPage finishes this activity, so the user does not return here. The search animation is
 * started in onCreate and released in onDestroy.
 */
package com.ellelor.igluco.ui.settings.general.mydevices;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.ui.BaseActivityCommon;
import com.ellelor.igluco.ui.settings.general.ctl.BleDeviceScanAndCtlMeasureActivity;
import com.ellelor.igluco.utils.view.MaterialDialog;
import com.orhanobut.logger.Logger;

import brivaza.androidBg.start.R;

public class AddDeviceBleActivity extends BaseActivityCommon implements View.OnClickListener {

    private RelativeLayout continueLayout, backLayout;
    private TextView msgText;
    private AnimationDrawable searchAnim = null;
    private ImageView connectingImg;
    /**
     * Both flags are read from the launching intent in onCreate. isCtl picks the next screen, and
     * fromMeasure is forwarded to the list screen.
     */
    private boolean fromMeasure = false;
    private boolean isCtl = false;

    /**
     * getDefaultAdapter returns null on devices without Bluetooth, which is why
     * checkBluetoothAndPrompt tests for null before isEnabled.
     */
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private MaterialDialog dialog;
    private ActivityResultLauncher<Intent> enableBtLauncher;


    /**
     * A missing or disabled adapter leads to the prompt dialog; an enabled one goes straight on.
     * Answering yes does not move on by itself: the move waits for onEnableResult.
     */
    private void checkBluetoothAndPrompt() {
        // 检查蓝牙适配器是否存在并已启用
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            // 初始化对话框
            dialog = new MaterialDialog(AddDeviceBleActivity.this);
            // Because the dialog is not cancelable, back presses and outside taps leave it open,
            // so only the no/yes buttons close it.
            dialog.setCancelable(false);

            // 设置对话框标题和提示信息
            dialog.setTitleText(getString(R.string.Bluetooth_permission_request));
            dialog.setMessageRes(R.string.Application_Bluetooth_permission_request);

            // 添加取消按钮
            dialog.addFirstButtonText(getResources().getString(R.string.no), this::onCancelDialog);

            // 添加确认按钮
            dialog.addSecondButton(getResources().getString(R.string.yes), this::onEnableBluetooth);

            // 显示对话框
            dialog.show();
        } else {
            // 如果蓝牙已启用，直接进入下一页
            goToNextPage();
        }
    }

    /**
     * The animation is stopped only when it is running, and the reference is cleared so the next
     * playSearchAnim reads a fresh drawable. The image is reset to the static frame in every case.
     */
    private void stopSearchAnim() {
        // 停止并释放动画
        if (searchAnim != null && searchAnim.isRunning()) {
            searchAnim.stop();
            searchAnim = null;
        }
        // 设置默认无动画状态的图片
        connectingImg.setImageResource(R.drawable.ic_ble_searching1);
    }

    // 处理对话框取消
    private void onCancelDialog(View v) {
        dialog.dismiss();
    }

    // 启用蓝牙并启动请求
    private void onEnableBluetooth(View v) {
        dialog.dismiss();
        // 使用ActivityResultLauncher启动蓝牙启用请求
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The result of this request is delivered to onEnableResult through the launcher
        // registered in onCreate.
        enableBtLauncher.launch(enableBtIntent);
    }

    // 处理ActivityResultLauncher结果
    private void onEnableResult(ActivityResult result) {
        // Any other result code, such as the user declining, leaves the user on this screen, where
        // continue can be tapped again.
        if (result.getResultCode() == RESULT_OK) {
            // 如果蓝牙已启用，进入下一页
            goToNextPage();
        }
    }

    private void playSearchAnim() {
        // The cast relies on startSearchAnim having set animation_ble_searching as the image. With
        // any other drawable in place this cast fails.
        searchAnim = (AnimationDrawable) connectingImg.getDrawable();
        searchAnim.start();

    }

    private void goToNextPage() {
        Intent intent;
        // 根据是否为CTL进行页面跳转
        if (isCtl) {
            intent = new Intent(AddDeviceBleActivity.this, BleDeviceScanAndCtlMeasureActivity.class);
        } else {
            intent = new Intent(AddDeviceBleActivity.this, AddDeviceBleListActivity.class);
            intent.putExtra("isCTL", isCtl);
            intent.putExtra("isFromMeasure", fromMeasure);
        }

        startActivity(intent);
        // Finishing here removes this screen from the back stack once the next one starts.
        finish();
    }

    private void startSearchAnim() {

        //先把动画停掉
        stopSearchAnim();
        // Any old animation is stopped first, then the animated drawable is set. Its start is
        // posted so it runs after the view is attached and laid out; starting an AnimationDrawable
        // during onCreate often has no visible effect.
        Logger.d("startAnim");
        connectingImg.clearAnimation();
        connectingImg.setImageResource(R.drawable.animation_ble_searching);

        connectingImg.post(this::playSearchAnim);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.continue_layout:
                checkBluetoothAndPrompt();
                break;
            case R.id.back_rel:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adddeviceble);
        // Both extras default to false when the caller does not supply them.
        isCtl = getIntent().getBooleanExtra("isCTL", false);
        fromMeasure = getIntent().getBooleanExtra("isFromMeasure", false);

        msgText = findViewById(R.id.msg1);
        connectingImg = findViewById(R.id.connecting_img);

        continueLayout = findViewById(R.id.continue_layout);
        backLayout = findViewById(R.id.back_rel);
        // This runs only after connectingImg has been looked up, since every animation helper
        // dereferences it.
        startSearchAnim();

        msgText.setTypeface(MyApplication.regularTypeface);

        continueLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);

        // Activity result launchers must be registered before the activity reaches STARTED, so
        // this is done in onCreate rather than when the dialog button is pressed.
        enableBtLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onEnableResult
        );
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog keeps its window from outliving the activity.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
        //把动画释放掉
        stopSearchAnim();
    }

}
