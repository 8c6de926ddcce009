/*
 * Shows one row per meter model under a translucent, tinted status bar. Tapping a row stores that
 * model's type code (0, 1 or 2) through MeterSPUtil and leaves the screen open. The back row goes
 * through onBackPressed, so it behaves like the system back key.
 */
package com.ellelor.igluco.ui.settings.general.mydevices;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ellelor.igluco.ui.BaseActivityCommon;
import com.ellelor.igluco.utils.SharedPreferences.MeterSPUtil;
import com.ellelor.igluco.utils.view.SystemBarTintManager;

import brivaza.androidBg.start.R;
import brivaza.androidBg.start.databinding.ActivityMydevicesBinding;

public class MyDeviceActivity extends BaseActivityCommon {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTranslucentStatus(true);
		// 设置状态栏颜色
		SystemBarTintManager mTintManager = new SystemBarTintManager(this);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(R.color.top_bg_color);
		ActivityMydevicesBinding binding = ActivityMydevicesBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());

		binding.backRel.setOnClickListener(this::onBackClicked);
		binding.bg1Layout.setOnClickListener(this::onBg1Clicked);
		binding.bg5Layout.setOnClickListener(this::onBg5Clicked);
		binding.bg5lLayout.setOnClickListener(this::onBg5sClicked);
	}

	private void onBackClicked(View v) {
		onBackPressed();
	}

	/**
	 * Only the stored code changes; nothing on screen is updated to show the choice.
	 */
	private void onBg1Clicked(View v) {
		MeterSPUtil.setMeterType(this, 0);
	}

	private void onBg5Clicked(View v) {
		MeterSPUtil.setMeterType(this, 1);
	}

	private void onBg5sClicked(View v) {
		MeterSPUtil.setMeterType(this, 2);
	}

	private void setTranslucentStatus(boolean on) {
		// 透明状态栏
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Sets or clears only the translucent status bit and keeps the window's other flags, then
		// reapplies the attributes so the change takes effect.
		int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
}
