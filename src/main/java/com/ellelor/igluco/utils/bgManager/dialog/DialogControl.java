/*
 * Builds the dialogs used around strip checks and measuring. Most are static factories that
 * create, configure and show a dialog, then return it so the caller can close it later with
 * removeDialog or removeMaterialDialog. Clicks report back either through a Handler message or by
 * starting ScanQRcodeActivity with request code 1. The device dialog sends 2, and the back key in
 * the bottle dialog sends 300. The strip dialog asks for the camera permission with the same code
 * 1. The singleton's onRequestPermissionsResult handles that code and starts the scanner when the
 * first result is granted.
 */
package com.ellelor.igluco.utils.bgManager.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ellelor.igluco.ui.measure.ScanQRcodeActivity;
import com.ellelor.igluco.utils.LogUtil;
import com.ellelor.igluco.utils.bgManager.BG1BroadcastReceiver;
import com.ellelor.igluco.utils.bgManager.strip.StripCallback;
import com.ellelor.igluco.utils.view.MaterialDialog;
import com.orhanobut.logger.Logger;

import brivaza.androidBg.start.R;

public class DialogControl implements ActivityCompat.OnRequestPermissionsResultCallback{
	/**
	 * volatile, so the double-checked lazy creation in getInstance publishes a fully built object.
	 */
	private volatile static DialogControl INSTANCE;
	private Activity activity;
	
	private DialogControl(Activity activity){
		this.activity = activity;
	}

	/**
	 * Only the first call's activity is kept; later calls return the same instance and ignore
	 * their argument. Creation locks on BG1BroadcastReceiver.class.
	 */
	public static DialogControl getInstance(Activity activity){
		if(INSTANCE == null){
			synchronized (BG1BroadcastReceiver.class) {
				if(INSTANCE == null){
					INSTANCE = new DialogControl(activity);
			}
			}
		}
		
		return INSTANCE;
	}

	// 测试条动画提示框
	public static Dialog showBloodingDialog(Context context) {

		// The dialog is not cancelable, so it stays until the caller dismisses the returned
		// dialog.
		final Dialog dialog = new Dialog(context, R.style.DialogStyle);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.dialog_test, null);
		RelativeLayout animationLayout = (RelativeLayout) layout
				.findViewById(R.id.img_test);
		dialog.setContentView(layout);
		dialog.setCancelable(false);
		Window dialogWindow = dialog.getWindow();
		AnimationDrawable animationDrawable = (AnimationDrawable) context
				.getResources().getDrawable(R.drawable.test_strip_change);
		animationLayout.setBackgroundDrawable(animationDrawable);
		// The animation is the background of img_test and starts before the dialog is shown.
		animationDrawable.start();
		dialog.show();
		return dialog;
	}
	
	/**
	 * Maps 1 to 10 to the texts lessthan1 to lessthan10. Any other number, such as 0 or 11,
	 * returns an empty string.
	 */
	public static String getStripHint(Context context ,int number){
		String hint = "";
		switch (number) {
			case 1:hint =context.getString(R.string.lessthan1);break;
			case 2:hint =context.getString(R.string.lessthan2);break;
			case 3:hint =context.getString(R.string.lessthan3);break;
			case 4:hint =context.getString(R.string.lessthan4);break;
			case 5:hint =context.getString(R.string.lessthan5);break;
			case 6:hint =context.getString(R.string.lessthan6);break;
			case 7:hint =context.getString(R.string.lessthan7);break;
			case 8:hint =context.getString(R.string.lessthan8);break;
			case 9:hint =context.getString(R.string.lessthan9);break;
			case 10:hint =context.getString(R.string.lessthan10);break;
		}
		return hint;
	}

	/**
	 * 试条校验界面
	 */
	public static MaterialDialog createStripMaterialDialog(Activity activity, String message, final boolean openScanner){
		final MaterialDialog mMaterialDialog = new MaterialDialog(activity);
		mMaterialDialog.setMessageText(message);
		mMaterialDialog.addFirstButtonText(activity.getString(R.string.yes),
													new View.OnClickListener() {
														@Override
														public void onClick(View v) {
															// Without openScanner, the yes button only closes
															// the dialog.
															if (openScanner) {
																// Without camera permission, the dialog closes and
																// the permission is requested with code 1. Otherwise
																// the scanner starts with request code 1 and the
																// dialog then closes.
																if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
																	ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA);
																	mMaterialDialog.dismiss();
																	ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 1);
																} else {
																	Intent intent = new Intent(activity, ScanQRcodeActivity.class);
																	activity.startActivityForResult(intent, 1);
																	mMaterialDialog.dismiss();
																}
															}else{
																mMaterialDialog.dismiss();
															}
														}
													});
		mMaterialDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {

			}
		});
		mMaterialDialog.setCanceledOnTouchOutside(false);
		// The dialog is shown only while the activity is not finishing, but it is returned either
		// way.
		if (!activity.isFinishing()){
			mMaterialDialog.show();
		}
		return mMaterialDialog;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Empty arrays return here, before any index is read.
		if(permissions.length == 0){
			return;
		}
		// Only code 1 and only the first permission and result are checked. The scanner starts
		// only when the camera permission is granted.
		if (requestCode == 1) {
			if(permissions[0].equals(Manifest.permission.CAMERA)){
				if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
					Intent intent = new Intent(activity, ScanQRcodeActivity.class);
					activity.startActivityForResult(intent, 1);
				}

			}
		}
	}

	/**
	 * 确认提示框，点击“是”时发送消息 2
	 */
	public static MaterialDialog createDeviceMaterialDialog(Activity activity, final Handler handler, int resId){
		final MaterialDialog dialog = new MaterialDialog(activity);
		dialog.setMessageText(activity.getString(resId));
		dialog.addFirstButtonText(activity.getResources().getString(R.string.yes), new OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(2);
				dialog.dismiss();
			}
		});
		// The no button only closes the dialog and sends no message.
		dialog.addSecondButton(activity.getResources().getString(R.string.no), new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		return dialog;
	}
	
	/**
	 * dialog控制信息弹框
	 */
	public static MaterialDialog creatErrorDialog( Activity activity, String msg) {
		final MaterialDialog mMaterialDialog = new MaterialDialog(activity);
		mMaterialDialog.setMessageText(msg);
		mMaterialDialog.addFirstButton(R.string.ok,
				new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mMaterialDialog.dismiss();						
					}
				});
		// Touches outside the dialog do not close it.
		mMaterialDialog.setCanceledOnTouchOutside(false);
		mMaterialDialog.show();
		return mMaterialDialog;
	}
	
	public static ScanQRResultDialog createBottleInfoScanQRResultDialog(Activity activity,StripCallback stripCallback,final Handler handler, 
			Message msg, boolean isCtl){
		Logger.d("createBottleInfoScanQRResultDialog");
		// msg.obj must be a Bundle, and bottleId must be a decimal string; otherwise
		// Long.parseLong throws NumberFormatException.
		Bundle bundle = (Bundle)msg.obj;
		long bottleID = Long.parseLong(bundle.getString("bottleId"));
		String sampleDate = bundle.getString("sampleDate");
		String overTime = bundle.getString("overTimeDate");
		int number = bundle.getInt("stripsNum");
		boolean is_overTime = bundle.getBoolean("isOver");
		boolean isTenStrips = bundle.getBoolean("isTen");
		boolean isNewBottle = bundle.getBoolean("isNew");
		String codeOfScan = bundle.getString("stripCodeOFScan");
		ScanQRResultDialog dialog = new ScanQRResultDialog(
				activity,stripCallback,R.style.scanQRDialog,sampleDate,overTime,number,bottleID,is_overTime,isTenStrips,codeOfScan,isNewBottle,isCtl);
		
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// A back key with repeat count 0 posts 300 and dismisses the dialog. Returning
				// false lets normal key handling continue.
				if(keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0){
					handler.sendEmptyMessage(300);
					dialog.dismiss();
				}
				return false;
			}
		});
		dialog.show();
		return dialog;
	}
	
	/**
	 * 圆形加载进度框
	 */
	public static Dialog createCircleProgressDialog(Activity activity){
		Dialog dialog = new Dialog(activity,R.style.DialogStyle);
		ProgressBar bar = new ProgressBar(activity.getApplicationContext());
		dialog.setContentView(bar);
		dialog.setCancelable(false);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Both values are 0.5, so the screen behind is half dimmed and the window is half
		// transparent.
		lp.dimAmount = 0.5f * 1.0f;
		lp.alpha = 0.5f * 1.0f;
		dialogWindow.setAttributes(lp);
		dialog.show();
		return dialog;
	}
	
	 public static void removeDialog(Dialog dialog){
        // A null dialog is ignored, and only a dialog that is showing gets dismissed.
        if(dialog == null){
            return;
        }
            if(dialog.isShowing()){
                dialog.dismiss();
            }

    }
	
	public static void removeMaterialDialog(MaterialDialog dialog){
        if(dialog == null){
            return;
        }
        // A failure inside dismiss is logged, not rethrown.
        try {
            dialog.dismiss();
        } catch (Exception e){
            LogUtil.logDefault(e.getMessage());
        }
    }
}
