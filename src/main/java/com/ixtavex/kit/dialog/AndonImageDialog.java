/*
 * Image dialog that keeps one listener of an empty interface and adds nothing else to the base
 * dialog.
 */
package com.ixtavex.kit.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * image dialog
 */
public class AndonImageDialog extends Dialog {

	public interface OnHintDialogListener {
	}

	private OnHintDialogListener listener;

	public void setOnListener(OnHintDialogListener listener) {
		this.listener = listener;
	}

	protected AndonImageDialog(Context context) {
		super(context);
	}
}
