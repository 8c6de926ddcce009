/*
 * Base class for the measurement screens. onCreate builds the loading dialog, starts MainActivity
 * when MyApplication.activeUserId is -1, then runs init and the subclass hooks initViews and
 * initData, in that order. init prepares the window, the application and context references, the
 * "iGluco" preferences and a Handler that forwards each message to onHandleMessage. isVisible
 * follows onResume and onPause and decides whether the loading helpers may show. Subclasses also
 * get helpers for typefaces, toasts, the loading or tip dialog and a one-time permission toast.
 */
package com.ellelor.igluco.ui.measure;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.ui.MainActivity;
import com.ellelor.igluco.utils.LogUtil;
import com.ellelor.igluco.utils.view.SystemBarTintManager;
import com.ixtavex.kit.dialog.tipLoadDialog.AndonTipLoadDialog;

import java.lang.reflect.Method;

import brivaza.androidBg.start.R;

public abstract class BasicActivity extends FragmentActivity implements View.OnClickListener {
	protected MyApplication application = null; // application对象
    protected Context appContext = null; // 上下文
    protected Handler handler = null;
    protected SharedPreferences preferences = null;
    /**
     * Starts true, turns false in onPause and true again in onResume. showLoading does nothing
     * while it is false; showTipMessage checks it only to decide whether to dismiss a dialog that
     * is already showing.
     */
    public boolean isVisible = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Created first so that onDestroy and the loading helpers find a dialog even on the path
        // that jumps to MainActivity.
        loadDialog = new AndonTipLoadDialog(this);
        // After gotoMainActivity finishes this activity, onCreate still goes on to run init and
        // both subclass hooks.
        if(MyApplication.activeUserId == -1) {
            gotoMainActivity();
        }
		// init runs before the hooks so application, appContext, preferences and handler are
		// already set when subclass code runs. It also issues requestWindowFeature, which Android
		// requires before any content view is added.
		init();
		initViews(); // 初始化控件
        initData(); //初始化数据
	}

	

	@Override
	protected void onPause() {
		super.onPause();
        isVisible = false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        isVisible = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(loadDialog != null) {
			loadDialog.dismiss();
		}
	}

	private void init() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Window localWindow = getWindow();
		// Makes the status bar translucent so the tint manager below can paint it with
		// top_bg_color.
		localWindow.getAttributes().flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		SystemBarTintManager mTintManager = new SystemBarTintManager(this);
		mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.color.top_bg_color);

        application = (MyApplication) getApplication();
        appContext = getApplicationContext();
        preferences = getSharedPreferences("iGluco", Activity.MODE_PRIVATE);
        preferences.edit();

        // The no-argument Handler binds to the looper of the thread running onCreate, so
        // onHandleMessage runs on the UI thread.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                onHandleMessage(msg.what, msg.arg1, msg.arg2, msg.obj, msg);
            }

        };


	}
	
	public abstract void initViews(); // 初始化控件
    public abstract void initData();//初始化数据

	public abstract void onHandleMessage(int what, int arg1, int arg2, Object obj, Message msg); // 消息处理

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, an existing MainActivity in the task has every activity above
     * it cleared, and this one also finishes itself.
     */
    protected void gotoMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        this.finish();
    }

	/**
	 * Sets the typeface through reflection, so any View type that has a public
	 * setTypeface(Typeface) works. A null varargs array returns at once; a null element fails
	 * inside the try and is only logged.
	 */
	protected void applyTypeface(Typeface typeface, View... views) {
		if (null == views) {
			return;
		}
		for (View view : views) {
			try {
                Class<? extends View> aClass = view.getClass();
                // getMethod also finds public methods inherited from a superclass; views without
                // such a method throw, and the error is only logged.
                Method method = aClass.getMethod("setTypeface", Typeface.class);
                method.invoke(view, typeface);
			} catch (Exception e) {
                LogUtil.logTagged("字体设置错误：:",e.getMessage());
			}

		}
	}

	/**
	 * 显示提示
	 */
	protected void showToast(int message) {
		// Takes a string resource id and shows it through the application context, which set by
		// init.
		Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
	}



    /**
     * A single dialog instance per activity, reused for both the loading style and the tip style.
     */
    private AndonTipLoadDialog loadDialog;

    /**
     * show loading dialog with message
     */
    public void showLoading(String msg) {
        if (!isVisible) {
            return;
        }
        // Shows only when the dialog is not already showing, so repeated calls do not restyle or
        // restack a visible loader.
        if (loadDialog != null && !loadDialog.isShowing()) {
            loadDialog.setBackground(R.drawable.dialog_custom_bg_corner).setLoadingStyle()
                    .setMsgAndType(msg, 5).show();
        }

    }

    public void hideLoading() {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    public void showTipMessage(String msg) {

        if (loadDialog == null) {
            return;
        }
        // While the screen is visible, a showing dialog is dismissed first. The same dialog is
        // then restyled as a tip with a 2000 ms time and shown whether or not the screen is
        // visible.
        if (isVisible) {
            if (loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
        }
        loadDialog.setBackground(R.drawable.dialog_custom_bg_corner).setTipStyle().setTipTime(2000)
                .setMsgAndType(msg, 2).show();
    }

	/**
	 * A single flag covers both permissions: after either toast has been shown, neither shows
	 * again for this activity instance until a subclass resets it. Permissions other than fine
	 * location and Bluetooth scan never show a toast.
	 */
	protected boolean permissionToastShown = false;

    protected void showPermissionTip(String permission) {
        if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission) && !permissionToastShown){
			permissionToastShown = true;
			String msg = getResources().getString(R.string.permission_location);
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}else if (Manifest.permission.BLUETOOTH_SCAN.equals(permission) && !permissionToastShown){
			permissionToastShown = true;
			String msg = getResources().getString(R.string.permission_ble);
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
    }
}
