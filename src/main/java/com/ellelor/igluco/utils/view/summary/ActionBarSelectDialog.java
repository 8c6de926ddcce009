/*
 * Shows a dialog with the pop_select layout and shifts its window by a fixed offset, scaled from a
 * 2560x1440 design to the current design screen size; callers reach the inflated container through
 * getSelRel once the dialog has been created.
 */
package com.ellelor.igluco.utils.view.summary;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.ellelor.igluco.application.MyApplication;
import com.ixtavex.kit.utils.AndonLogUtils;

import brivaza.androidBg.start.R;

public class ActionBarSelectDialog extends Dialog {

	private RelativeLayout selRel;
	private Context context;

	public ActionBarSelectDialog(Context context) {
		this(context, R.style.Dialog1);
		this.context = context;
	}
	public ActionBarSelectDialog(Context context, int themeResId) {
		super(context, themeResId);
	}
	private void initViews(){
		selRel = (RelativeLayout)findViewById(R.id.sel_rel);
	}
	/**
	 * Returns null until onCreate has run, which happens on the first show() or create().
	 */
	public RelativeLayout getSelRel(){
		return selRel;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_select);
		initViews();
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams wl = dialogWindow.getAttributes();
		int x = 300;
		int y = -850;

		// Offsets are designed for 2560x1440 and scaled to other screens
		if (MyApplication.designScreenWidth != 2560 || MyApplication.designScreenHeight != 1440) {
			// Example: with a 1920-wide design screen, 1920 * -850 / 2560 = -637.5 truncates to
			// -637; x scales by the height, so 1080 gives 1080 * 300 / 1440 = 225.
			wl.y = MyApplication.designScreenWidth * y / 2560;
			wl.x = MyApplication.designScreenHeight * x / 1440;
			if(MyApplication.isDebug){
				AndonLogUtils.logError("HSS", "wl.y==" + wl.y);
				AndonLogUtils.logError("HSS", "wl.x==" + wl.x);
			}
		} else {
			wl.y = y;
			wl.x = x;
		}
		dialogWindow.setAttributes(wl);
	}

}
