/*
 * Builds a custom-layout alert dialog with an optional title, message, content view and up to two
 * transparent text buttons, through chained setters that only record values until show() is
 * called. The first show() creates the inner Builder, which creates and shows an AlertDialog,
 * swaps its window content for the inflated layout and copies the recorded values into the views.
 * After that, each setter also forwards to the Builder so the visible dialog updates, and later
 * show() calls redisplay the same dialog. Buttons, background, content view and dismiss listener
 * are applied only by that first build.
 */
package com.ellelor.igluco.utils.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import brivaza.androidBg.start.R;

/**
 * 具备材料风格的对话框
 */
public class MaterialDialog {
	Context context;

	public MaterialDialog(Context c) {
		this.context = c;
	}
	
	private AlertDialog dialog;
	private CharSequence titleText;
	private CharSequence messageText;
	private int titleResId;
	private int messageResId;
	private int messageTextSize;
	private Button firstButton;
	private Button secondButton;
	private LinearLayout.LayoutParams secondButtonParams;
	private boolean cancelable;
	/**
	 * Turns true on the first show(); it decides whether show() builds the dialog or redisplays
	 * the existing one.
	 */
	private boolean shown=false;
	/**
	 * Null until the first show(); setters check it to know whether a change must also reach the
	 * live views.
	 */
	private Builder builder;
	private int backgroundRes;
	private Drawable background;
	private View messageView;
	private View contentView;
	private DialogInterface.OnDismissListener dismissListener;

	/**
	 * Converts density-independent pixels to pixels, rounding to nearest by adding 0.5 before
	 * truncating: at density 1.5, 2 dp gives 3.5 and then 3 px.
	 */
	private int dpToPx(float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		dp = (dp * scale + 0.5f);
		return (int) dp;
	}

	/**
	 * Creates the second button in green; it is placed in the dialog only when the Builder runs,
	 * so call this before the first show().
	 */
	public MaterialDialog addSecondButton(String text, View.OnClickListener onClickListener) {
		secondButton = new Button(context);
		secondButtonParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		secondButton.setLayoutParams(secondButtonParams);
		secondButton.setBackgroundResource(R.drawable.button);
		secondButton.setText(text);// text
		secondButton.setTextColor(Color.argb(0xFF, 0x66, 0xbb, 0x6a));
		secondButton.setTextSize(14);
		secondButton.setGravity(Gravity.CENTER);
		secondButton.setOnClickListener(onClickListener);// 传递onClickListener参数
		// Always true, so the drawable background set above is replaced by a transparent one.
		if (isButtonTransparent()) {
			secondButton.setBackgroundResource(android.R.color.transparent);
		}
		return this;
	}

	public MaterialDialog setSecondButtonTextColor(int color) {
		secondButton.setTextColor(color);
		return this;
	}
	public MaterialDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
		this.dismissListener = listener;
		return this;
	}

	/**
	 * Creates the first button in blue from a string resource; like the second button, it is added
	 * to the layout only by the first show().
	 */
	public MaterialDialog addFirstButton(int text, View.OnClickListener onClickListener) {
		firstButton = new Button(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		firstButton.setLayoutParams(params);
		firstButton.setBackgroundResource(R.drawable.button);
		firstButton.setTextColor(Color.argb(0xFF, 0x23, 0x9f, 0xf2));
		firstButton.setText(text);// text
		firstButton.setGravity(Gravity.CENTER);
		firstButton.setTextSize(14);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// These margins replace the plain params set above: 2 dp left, 12 dp right and 9 dp
		// bottom.
		params2.setMargins(dpToPx(2),0,dpToPx(12),dpToPx(9));
		firstButton.setLayoutParams(params2);

		firstButton.setOnClickListener(onClickListener);// 传递onClickListener参数
		if (isButtonTransparent()) {
			firstButton.setBackgroundResource(android.R.color.transparent);
		}
		return this;
	}
	/**
	 * Same as addFirstButton, but takes literal text and uses the same green as the second button.
	 */
	public MaterialDialog addFirstButtonText(String text, View.OnClickListener onClickListener) {
		firstButton = new Button(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		firstButton.setLayoutParams(params);
		firstButton.setBackgroundResource(R.drawable.button);
		firstButton.setTextColor(Color.argb(0xFF, 0x66, 0xbb, 0x6a));
		firstButton.setText(text);// text
		firstButton.setGravity(Gravity.CENTER);
		firstButton.setTextSize(14);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params2.setMargins(dpToPx(2),0,dpToPx(12),dpToPx(9));
		firstButton.setLayoutParams(params2);

		firstButton.setOnClickListener(onClickListener);// 传递onClickListener参数
		if (isButtonTransparent()) {
			firstButton.setBackgroundResource(android.R.color.transparent);
		}
		return this;
	}

	public MaterialDialog setFirstButtonTextColor(int color) {
	firstButton.setTextColor(color);
	return this;
}

	/**
	 * A size of 0 counts as unset and is skipped when the dialog is built.
	 */
	public MaterialDialog setMessageTextSize(int sizeSP) {
		this.messageTextSize= sizeSP;
		if (null != builder) {
			builder.setMessageTextSize(sizeSP);
		}
		return this;
	}

	public MaterialDialog setTitleRes(int titleResId) {
		this.titleResId = titleResId;
		if (null != builder) {
			builder.setTitleRes(titleResId);
		}
		return this;
	}

	public MaterialDialog setTitleText(CharSequence title) {
		this.titleText = title;
		if (null != builder) {
			builder.setTitleText(titleText);
		}
		return this;
	}

	/**
	 * Building happens only once; later calls reuse the dialog, so buttons added after the first
	 * call are never placed.
	 */
	public void show() {
		if (!shown) {
			builder=new Builder();
		}else {
			dialog.show();
		}
		shown=true;
	}

	/**
	 * The dialog exists only after show(), so calling this earlier meets a null dialog.
	 */
	public void dismiss() {
		dialog.dismiss();
	}

	public MaterialDialog setCancelable(boolean cancelable) {
		this.cancelable=cancelable;
		if (null!=builder) {
			builder.setCancelable(cancelable);
		}
		return this;
	}

	/**
	 * Writes the same field as setCancelable, so whichever of the two is called last decides both
	 * flags at the first build; after that, each call changes only its own flag.
	 */
	public MaterialDialog setCanceledOnTouchOutside(boolean cancelOnTouchOutside) {
		this.cancelable=cancelOnTouchOutside;
		if (null!=builder) {
			builder.setCanceledOnTouchOutside(cancelOnTouchOutside);
		}
		return this;
	}

	public MaterialDialog setMessageRes(int messageResId) {
		this.messageResId=messageResId;
		if (null!=builder) {
			builder.setMessageRes(messageResId);
		}
		return this;
	}

	public MaterialDialog setMessageText(CharSequence message) {
		this.messageText=message;
		if (null!=builder) {
			builder.setMessageText(message);
		}
		return this;
	}

	private static boolean isButtonTransparent() {
		return true;
	}
	/**
	 * Sets a ListView's height so all rows show without scrolling, by measuring each row
	 * unconstrained and adding the dividers between rows. With three 40 px rows and a 2 px
	 * divider, the height becomes 120 + 2 × 2 = 124. With no rows, the result is minus one divider
	 * height.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		Adapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * Holds the live views of the shown dialog; its constructor does the whole build, so it is
	 * created only from show().
	 */
	class Builder {
		private TextView messageView;
		private TextView titleView;
		private LinearLayout buttonLayout;
		/**
		 * Package-visible so the focus listener can change its soft input mode.
		 */
		Window window;

		private Builder() {
			dialog=new AlertDialog.Builder(context).create();
			// The dialog is shown before its content is replaced, because AlertDialog installs its
			// own layout when first shown and would overwrite content set earlier.
			dialog.show();
			// Clearing these flags lets text fields in the custom layout take focus and receive
			// the soft keyboard, which is asked to appear.
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			window=dialog.getWindow();

			View dialogView = LayoutInflater.from(context).inflate(R.layout.layout_materialdialog, null);
			dialogView.setFocusable(true);
			dialogView.setFocusableInTouchMode(true);
			window.setBackgroundDrawableResource(R.drawable.material_dialog_window);
			window.setContentView(dialogView);
			WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_PHONE,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, PixelFormat.TRANSLUCENT);

			titleView = (TextView) window.findViewById(androidx.core.R.id.title);
			messageView = (TextView) window.findViewById(com.king.zxing.R.id.message);
			buttonLayout = (LinearLayout) window.findViewById(R.id.buttonLayout);

			if (contentView != null) {
				LinearLayout materialDialogWindow = (LinearLayout) window.findViewById(R.id.contentView);
				materialDialogWindow.removeAllViews();
				materialDialogWindow.addView(contentView);
			}

			// These calls reach the Builder's own methods, which write to the views; text is
			// applied after the resource, so it wins when both are set.
			if (titleResId != 0)setTitleRes(titleResId);
			if (titleText != null) setTitleText(titleText);
			if(titleText == null && titleResId == 0){
				titleView.setVisibility(View.GONE);
			}
			if (messageResId != 0) setMessageRes(messageResId);
			if (messageText != null) setMessageText(messageText);
			if (messageTextSize != 0) setMessageTextSize(messageTextSize);
			if (firstButton != null) buttonLayout.addView(firstButton);

			// If the container already has a child, the second button gets 12 dp left and 9 dp
			// bottom margins and is inserted at index 1; otherwise it is appended with no margins.
			if (secondButtonParams != null && secondButton != null) {
				if (buttonLayout.getChildCount() > 0) {
					secondButtonParams.setMargins(dpToPx(12),0,0,dpToPx(9));
					secondButton.setLayoutParams(secondButtonParams);
					buttonLayout.addView(secondButton, 1);
				} else {
					secondButton.setLayoutParams(secondButtonParams);
					buttonLayout.addView(secondButton);
				}
			}

			if (backgroundRes != 0) {
				LinearLayout materialBackground = (LinearLayout) window.findViewById(R.id.material_background);
				materialBackground.setBackgroundResource(backgroundRes);
			}

			// Applied after the resource, so a drawable replaces it when both are set.
			if (background != null) {
				LinearLayout materialBackground = (LinearLayout) window.findViewById(R.id.material_background);
				materialBackground.setBackground(background);
			}

			// The outer message view, not this Builder's TextView of the same name, becomes the
			// message content.
			if (MaterialDialog.this.messageView != null) setMessageContent(MaterialDialog.this.messageView);

			// Both flags come from the single cancelable field.
			dialog.setCanceledOnTouchOutside(cancelable);
			dialog.setCancelable(cancelable);

			if (dismissListener != null) {
				dialog.setOnDismissListener(dismissListener);
			}
		}

		public void setCancelable(boolean cancelable) {
			dialog.setCancelable(cancelable);
		}

		public void setCanceledOnTouchOutside(boolean cancelOnTouchOutside) {
			dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
		}

		/**
		 * Puts a view into the message content area, replacing what was there; layout params are
		 * set first so the ListView sizing below finds params to change.
		 */
		public void setMessageContent(View view) {
			view.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));

			if (view instanceof ListView) {
				MaterialDialog.setListViewHeightBasedOnChildren((ListView) view);
			}

			LinearLayout contentView = (LinearLayout) window.findViewById(R.id.message_content_view);

			if (contentView != null) {
				contentView.removeAllViews();
				contentView.addView(view);
			}

			// After replacement the given view is the only child, so this loop focuses it when it
			// is an AutoCompleteTextView.
			for (int i = 0; i < contentView.getChildCount(); i++) {
				if (contentView.getChildAt(i) instanceof AutoCompleteTextView) {
					AutoCompleteTextView child = (AutoCompleteTextView) contentView.getChildAt(i);
					child.setFocusable(true);
					child.requestFocus();
					child.setFocusableInTouchMode(true);
				}
			}
		}

		/**
		 * These setters write straight to the live views and are reached from the outer setters
		 * once the dialog is built.
		 */
		public void setMessageRes(int messageResId) {
			messageView.setText(messageResId);
		}

		public void setMessageText(CharSequence message) {
			messageView.setText(message);
		}

		public void setMessageTextSize(int sizeSP) {
			messageView.setTextSize(sizeSP);
		}

		public void setTitleRes(int titleResId) {
			titleView.setText(titleResId);
		}

		public void setTitleText(CharSequence title) {
			titleView.setText(title);
		}

	}

}
