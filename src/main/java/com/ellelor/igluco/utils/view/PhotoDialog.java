/*
 * Themed dialog that inflates its layout in onCreate, centers its window and exposes three row
 * views so callers can attach click handlers.
 */
package com.ellelor.igluco.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import brivaza.androidBg.start.R;

public class PhotoDialog extends Dialog {

	private RelativeLayout photoView;
	private RelativeLayout chooseView;
	private RelativeLayout cancelView;

	public PhotoDialog(Context context) {
		this(context, R.style.Dialog);
	}
	public PhotoDialog(Context context, int theme) {
		super(context, theme);
	}

	private void initViews(){
		cancelView = (RelativeLayout) findViewById(R.id.userinfo_dia_cancel);
		chooseView = (RelativeLayout) findViewById(R.id.userinfo_dia_choose);
		photoView = (RelativeLayout) findViewById(R.id.userinfo_dia_photo);
	}

	/**
	 * The getters return null until the dialog is created, which happens at the latest on its
	 * first show().
	 */
	public RelativeLayout getCancelView() {
		return cancelView;
	}

	public RelativeLayout getChooseView() {
		return chooseView;
	}

	public RelativeLayout getPhotoView() {
		return photoView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photodialog);
		initViews();

		Window win  = this.getWindow(); 
		WindowManager.LayoutParams lp  = win.getAttributes();
		win.setGravity(Gravity.CENTER);
		win.setAttributes(lp);
	}
}
