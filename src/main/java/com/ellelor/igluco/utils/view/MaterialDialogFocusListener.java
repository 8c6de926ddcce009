/*
 * On any focus change, gained or lost, prints the new state, sets the builder's window to always
 * show the soft keyboard and toggles the keyboard with a forced show. Its builder and outer fields
 * must be assigned before any view calls it.
 */
package com.ellelor.igluco.utils.view;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

class MaterialDialogFocusListener implements View.OnFocusChangeListener{
	MaterialDialog.Builder builder;
	// dialog that owns the builder, used for its context
	MaterialDialog outer;
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		System.out.println("-->"+hasFocus);
		builder.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        InputMethodManager inputmanger = ( InputMethodManager ) outer.context.getSystemService( Context.INPUT_METHOD_SERVICE);
        inputmanger.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                                    InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

}
