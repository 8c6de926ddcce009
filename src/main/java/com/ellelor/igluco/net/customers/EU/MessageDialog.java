package com.ellelor.igluco.net.customers.EU;

import android.content.Context;
import android.view.View;

import com.ellelor.igluco.utils.view.MaterialDialog;

/**
 * A message with one button, as the EU contact screen shows its notes and results.
 */
public class MessageDialog extends MaterialDialog {

    public MessageDialog(Context context) {
        super(context);
    }

    public MessageDialog setMessage(CharSequence message) {
        setMessageText(message);
        return this;
    }

    public MessageDialog setPositiveButton(String text, View.OnClickListener onClickListener) {
        addFirstButtonText(text, onClickListener);
        return this;
    }
}
