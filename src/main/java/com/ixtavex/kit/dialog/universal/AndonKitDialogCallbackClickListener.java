/*
 * Turns a View click into a DialogOnClickListener call that also receives the dialog, without
 * dismissing it; dialog and listener must be set before a click arrives.
 */
package com.ixtavex.kit.dialog.universal;

import android.view.View;

class AndonKitDialogCallbackClickListener implements View.OnClickListener{
    AndonKitDialog dialog;
    AndonKitDialog.DialogOnClickListener listener;
    @Override
    public void onClick(View v) {
        listener.onClick(v,dialog);
    }
}
