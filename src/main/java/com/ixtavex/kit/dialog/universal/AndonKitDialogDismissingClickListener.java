/*
 * Forwards a click to its DialogOnClickListener and then dismisses the dialog, so the handler
 * still sees the dialog showing; both fields must be set first.
 */
package com.ixtavex.kit.dialog.universal;

import android.view.View;

class AndonKitDialogDismissingClickListener implements View.OnClickListener {
    AndonKitDialog dialog;
    AndonKitDialog.DialogOnClickListener listener;
    @Override
    public void onClick(View v) {
        listener.onClick(v,dialog);
        // Reached only if the listener returns normally; an exception thrown by the listener skips
        // the dismiss.
        dialog.dismiss();
    }
}
