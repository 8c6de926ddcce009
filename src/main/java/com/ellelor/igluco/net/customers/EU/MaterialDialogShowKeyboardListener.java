/*
 * On every focus change, gained or lost, sets the builder's dialog window to keep the soft
 * keyboard visible and toggles the input method. builder, its window and its dialog's context must
 * be set before this listener fires.
 */
package com.ellelor.igluco.net.customers.EU;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

class MaterialDialogShowKeyboardListener
        implements View.OnFocusChangeListener {
    MaterialDialog.Builder builder;

    @Override
    public void onFocusChange(View view, boolean hasfocus) {
        System.out.println("-->" + hasfocus);
        builder.window
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        InputMethodManager imm = (InputMethodManager) builder.dialog.context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state, so it can also hide a keyboard
        // already showing.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);

    }

}
