/*
 * Declares a bottom dialog's listener types and keeps one listener; it sets no layout or views of
 * its own.
 */
package com.ixtavex.kit.dialog;

import android.app.Dialog;
import android.content.Context;

public class AndonBottomCheckedDialog extends Dialog {

	public interface OnHintSureListener {
	}
	
	public interface OnHintDialogListener {
	}
	
	public static class SimpleOnHintDialogListener implements OnHintDialogListener {
	}

	private OnHintDialogListener listener;

	public void setOnListener(OnHintDialogListener listener) {
		this.listener = listener;
	}

	/**
	 * Protected, so only this package or subclasses create it.
	 */
	protected AndonBottomCheckedDialog(Context context) {
		super(context);
	}
}
